/*
 * Animates one walking figure on a GameBoard grid from a sheet of five equal-width frames. moveTo
 * records the new cell at once but draws the figure offset back toward the old one, and update
 * shrinks that offset while the three-frame walk plays, then returns to the two-frame idle loop.
 * The board hears onWalkerLeave in moveTo and onWalkerEnter each time idle starts, including
 * construction, so the enter for a new cell arrives only after the walk ends.
 */
package unnamed;

import com.valroto.home.GameBoard;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * 地图角色精灵类。
 * 负责角色的渲染、移动动画和朝向。包含两种动作：静止(0)与移动(1)。
 */
public final class MapTile
{
    /** 地图编号 */
    private int mapIndex;

    /** 逻辑位置 */
    private int row;
    private int col;

    /** 图片尺寸 */
    private int tileWidth;
    private int tileHeight;

    /**
     * frame is a position within FRAMES[animState], not a sheet column; the column is
     * FRAMES[animState][frame].
     */
    private byte animState;
    private int frame;
    private int facing;

    /** 移动动画偏移量，逐帧逼近 0 播放移动过渡 */
    private int offsetY;
    private int offsetX;

    /** 各动作类型的帧序列（帧索引数组） */
    private static int[][] FRAMES = new int[][]
    {
        new int[]
        {
            0, 1
        },
        new int[]
        {
            2, 3, 4
        }
    };

    /** 精灵图片路径 */
    private String imagePath;

    /** 关联的地图视图（回调移动事件） */
    private GameBoard mapView;

    // ===== 构造器 =====

    public MapTile(GameBoard mapView, int mapIndex)
    {
        imagePath = "";
        this.mapView = null;
        this.tileWidth = 0;
        this.tileHeight = 0;
        this.animState = 0;
        this.frame = 0;
        this.facing = Sprite.TRANS_NONE;
        this.offsetY = 0;
        this.offsetX = 0;
        this.mapIndex = 0;
        // mapView must be set before setAnimState below, which reports the initial cell (0, 0)
        // through onWalkerEnter.
        this.mapView = mapView;

        this.mapIndex = mapIndex;
        imagePath = "/map/mf" + mapIndex + ".png";
        Image img = ImageUtil.loadImage(imagePath);
        // Five frames sit side by side, matching the largest index, 4, used in FRAMES.
        tileWidth = img.getWidth() / 5;
        tileHeight = img.getHeight();

        setAnimState((byte) 0);
    }

    /** 移动到目标位置，自动切换移动动画并通知视图角色离开原格子 */
    public final void moveTo(int targetRow, int targetCol)
    {
        // Moving right keeps the unflipped image; moving left or staying in the same column
        // mirrors it.
        if (this.col < targetCol)
        {
            facing = Sprite.TRANS_NONE;
        }
        else
        {
            facing = Sprite.TRANS_MIRROR;
        }

        if (this.row != targetRow)
        {
            // Offsets are the cell difference times 48 pixels per row and 40 per column. Going
            // from column 3 to column 4, for example, gives offsetX = -40.
            offsetY = (this.row - targetRow) * 48;
        }
        else
        {
            offsetY = 0;
        }

        if (this.col != targetCol)
        {
            offsetX = (this.col - targetCol) * 40;
        }
        else
        {
            offsetX = 0;
        }

        setAnimState((byte) 1);
        // The leave event carries the old cell, which is why row and col are updated only after
        // this call.
        mapView.onWalkerLeave(this, row, col);

        this.row = targetRow;
        this.col = targetCol;
    }

    /** 根据目标行设置朝向 */
    public final void setFacing(int targetCol)
    {
        if (col < targetCol)
        {
            facing = Sprite.TRANS_NONE;
        }
        else
        {
            facing = Sprite.TRANS_MIRROR;
        }
    }

    /** 绘制精灵：计算屏幕坐标并输出当前帧 */
    public final void draw(Graphics g, int unused1, int unused2)
    {
        // The figure is shifted 7 pixels: left when unflipped, right when mirrored.
        int drawX = GameBoard.columnX(row, col) + (facing == Sprite.TRANS_NONE ? -7 : 7);
        int drawY = GameBoard.rowY(row);

        if (animState == 1)
        {
            drawX += offsetX;
            drawY += offsetY;
        }
        else
        {
            // 非移动状态：按帧奇偶偏移 1 像素
            drawX += frame % 2;
        }

        // The source x is the sheet column times tileWidth, so walking frame 1 reads column 3.
        int srcX = tileWidth * FRAMES[animState][frame];
        ImageUtil.drawRegion(g, ImageUtil.loadImage(imagePath), srcX, 0, tileWidth, tileHeight, facing, drawX, drawY, 33);
    }

    /** 逐帧更新动画：根据当前状态推进帧索引和偏移量 */
    public final void update()
    {
        switch (animState)
        {
            case 0:
                // Idle loops 0, 1, 0, 1 on each update and never ends on its own.
                frame = (frame + 1) % FRAMES[animState].length;
                return;
            case 1:
                break;
            default:
                return;
        }

        // The walk ends on the update that finds its last frame, switching to idle, which reports
        // the new cell to the board.
        if (frame == FRAMES[animState].length - 1)
        {
            setAnimState((byte) 0);
            return;
        }

        frame += 1;

        // 逐帧逼近 0，播放移动平滑过渡
        if (offsetX != 0)
        {
            // Each step keeps two thirds with integer division toward zero, so -40 becomes -26,
            // then -17. Only two such steps happen before the walk ends, and idle drawing ignores
            // the offset.
            offsetX = offsetX << 1;
            offsetX /= 3;
        }

        if (offsetY != 0)
        {
            offsetY = offsetY << 1;
            offsetY /= 3;
        }
    }

    public final int getRow()
    {
        return row;
    }

    public final int getColumn()
    {
        return col;
    }

    /** 切换动画状态：重置帧号，进入静止状态时通知视图角色进入该格 */
    private void setAnimState(byte newState)
    {
        animState = newState;
        frame = 0;

        if (newState == 0)
        {
            mapView.onWalkerEnter(this, row, col);
        }
    }

    public final byte getAnimState()
    {
        return animState;
    }

    public final int getMapNumber()
    {
        // Map numbers are one-based while the image path uses mapIndex directly, so mapIndex 0
        // loads mf0.png and reports 1.
        return mapIndex + 1;
    }
}
