/*
 * Provides the shared base for game screens: subclasses supply tick, render, visibility and key
 * handling, and this class draws a message panel and the soft-key button bar. A caller sets text
 * with showMessage, which also records a stage number. paintStage then draws the background,
 * banner, text and a button pair chosen by that stage, until clearStage sets the stage back to -1.
 */
package com.valroto.home;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.GameCanvasHost;
import unnamed.GameConfig;
import unnamed.ImageUtil;
import unnamed.SplashScreen;
import unnamed.TextBox;

public abstract class BaseScreen extends SplashScreen {

    protected int screenWidth = GameConfig.getInstance().getScreenWidth();
    protected int screenHeight = GameConfig.getInstance().getScreenHeight();

    protected GameConfig core = GameConfig.getInstance();
    public TextBox dialog = new TextBox();
    protected byte screenState = 0;

    /**
     * -1 means no message is shown; 1, 3 and 5 each pick a fixed button pair, and any other
     * non-negative value picks frames 3 and 4.
     */
    private int stage = -1;

    public abstract void tick();

    public abstract void render(Graphics g);

	public abstract void onVisibilityChanged(boolean visible);

	public abstract void onKey(int keyCode);


	protected final void showMessage(String message, int stage) {
        // Wraps the text into a box 80 pixels narrower than the screen and 100 high; its position
        // is set later, in paintStage.
        dialog.setText(message, core.getFont(), 0, 0, screenWidth - 80, 100, 0);
        dialog.setLineSpacing(2);
        dialog.setColor(0);
        this.stage = stage;
    }

    protected final void paintStage(Graphics g) {
        if (stage >= 0) {

            Story.drawBackground(g);

            // Places the banner directly above the bottom bar; for example, with a 320-high
            // screen, a 40-high banner and a 30-high bar, bannerY is 250, and the text starts 20
            // pixels below that.
            int bannerY = screenHeight - ImageUtil.loadImage("/banner.png").getHeight() -
                    ImageUtil.loadImage("/bt.png").getHeight();
            ImageUtil.drawImage(g, ImageUtil.loadImage("/banner.png"), core.getCenterX(), bannerY, Graphics.TOP
                    | Graphics.HCENTER);
            dialog.setColor(0);
            dialog.setPosition(40, bannerY + 20);
            dialog.paint(g);

            if (stage == 1) {
                drawButtons(g, (byte) 0, (byte) -1);
            } else if (stage == 3) {
                drawButtons(g, (byte) 0, (byte) 1);
            } else if (stage == 5) {
                drawButtons(g, (byte) 6, (byte) 1);
            } else {
                drawButtons(g, (byte) 3, (byte) 4);
            }
        }
    }


    
    public final int getStage() {
        return stage;
    }


    public final void clearStage() {
        stage = -1;
        dialog.clear();
    }


    

    /**
     * Draws the bar image on each side that has a key; a key value is a frame index into bu.png,
     * which holds 10 equal frames stacked vertically, and -1 leaves that side empty.
     */
    public final void drawButtons(Graphics g, byte leftKey, byte rightKey) {
        Image buttons = ImageUtil.loadImage("/bu.png");
        int width = buttons.getWidth();
        int height = buttons.getHeight() / 10;
        // When the config reports swapped soft keys, the two frames trade sides.
        if (core.isSoftKeysSwapped()) {
            byte temp = leftKey;
            leftKey = rightKey;
            rightKey = temp;
        }
        Image bottomImg = ImageUtil.loadImage("/bt.png");
        int bx = (bottomImg.getWidth() - width) / 2;
        // Centres the frame horizontally within the bar; by is measured up from the screen bottom,
        // so the frame's top edge is drawn at screenHeight - by.
        int by = (bottomImg.getHeight() - height) / 2 + height - 1;
        if (leftKey != -1) {
            ImageUtil.drawImage(g, ImageUtil.loadImage("/bt.png"), 0, screenHeight, Graphics.LEFT
                    | Graphics.BOTTOM);
            ImageUtil.drawRegion(g, ImageUtil.loadImage("/bu.png"), 0, height * leftKey, width,
                    height, 0, bx + 0, screenHeight - by, Graphics.LEFT
                    | Graphics.TOP);
        }
        if (rightKey != -1) {
            ImageUtil.drawImage(g, ImageUtil.loadImage("/bt.png"), screenWidth, screenHeight,
                    Graphics.RIGHT | Graphics.BOTTOM);
            ImageUtil.drawRegion(g, ImageUtil.loadImage("/bu.png"), 0, height * rightKey, width,
                    height, 0, screenWidth - bx - width, screenHeight - by,
                    Graphics.LEFT | Graphics.TOP);
        }
    }


	/**
	 * Asks the platform to open a web page, and whether or not that succeeds, stops the music and
	 * shuts down both the MIDlet and the engine.
	 */
	public static void openHomepage() {
		try {
            GameMidlet.getInstance().platformRequest("http://wap.portal.example/?");
        } catch (ConnectionNotFoundException e) {
            e.printStackTrace();
        } finally {
            GameConfig.getAudio().stopMusic();
            GameMidlet.quit();
            GameCanvasHost.stop();
        }
	}
}
