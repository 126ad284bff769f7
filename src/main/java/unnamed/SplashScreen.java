/*
 * Runs a game's opening sequence and exit screens. drawSplash is called once per frame: it first
 * shows a sound prompt (phase 110) that handleKey answers, then a logo animation (phase 111), and
 * returns true when the animation finishes. The class also draws the exit prompt and exit page.
 * Entering the menu, entering the game and submitting a score all depend on the online flag: while
 * offline each reports mode code 2, 1 or 3 to the subclass's onLoadError, and connectNetwork later
 * resumes according to the code given to setLoadMode.
 */
package unnamed;

import com.valroto.home.GameMidlet;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 启动画面抽象类。
 * 负责显示启动 Logo 动画、声音授权界面、退出确认界面，
 * 并在加载完成后按加载模式跳转。
 */
public abstract class SplashScreen implements Screen
{
    /** 中央提示文本块 */
    private TextBox textBox;

    /**
     * Supplies screen size, font, centre point and soft-key layout.
     */
    private GameConfig settings;

    /** 下一个目标页面（菜单或游戏） */
    public Screen nextScreen;

    /** 答题结果监听 */
    public InputListener answerListener;

    /** 屏幕宽高缓存 */
    private int screenWidth;
    private int screenHeight;

    /** 退出确认是否激活 */
    private boolean exitPrompt;

    /** Logo 动画分段阶段 */
    private byte phase;

    /** 当前动画帧索引 */
    private int frameIndex;

    /** 帧计时： 每帧持续的计数 */
    private int frameTimer;

    /** Logo 动画各层图片 */
    private Image[] logoImages;

    /** 成绩提交状态 */
    private byte submitState;

    /** 待提交的成绩与关卡榜 */
    private int pendingScore;
    /**
     * pendingScore and pendingBoard keep the last submission so connectNetwork can send it again.
     */
    private String pendingBoard;
    private boolean online;
    /**
     * Uses the same codes as onLoadError: 1 game, 2 menu, 3 score submission. The initial 0
     * matches no case in connectNetwork.
     */
    private int loadMode;

    // ===== 退出确认状态 =====

    /** 返回退出确认提示是否激活 */
    public final boolean isConfirmVisible()
    {
        return exitPrompt;
    }

    /** 设置退出确认提示的激活状态 */
    public final void setConfirmVisible(boolean prompt)
    {
        exitPrompt = prompt;
    }

    // ===== 构造器 =====
    public SplashScreen ()
    {
        this.textBox = new TextBox();
        this.settings = GameConfig.getInstance();
        this.nextScreen = null;
        this.exitPrompt = false;
        // Phase 110 is the sound prompt and 111 the logo animation; these are the only two values
        // the class uses.
        this.phase = 110;
        this.frameIndex = 0;
        this.frameTimer = 0;
        this.logoImages = new Image[3];
        this.submitState = -1;
        this.pendingScore = 0;
        this.pendingBoard = "";
        this.online = false;
        this.loadMode = 0;
        // Screen size is read once here, so later changes in settings are not seen by this object.
        this.screenWidth = settings.getScreenWidth();
        this.screenHeight = settings.getScreenHeight();
    }

    // ===== 绘制方法 =====

    /** 绘制退出确认弹窗 */
    public final void drawExitPrompt(Graphics g)
    {
        if (exitPrompt)
        {
            // Draws only while exitPrompt is set. The question is anchored HCENTER|TOP (17) at the
            // screen centre, and the labels sit in the bottom corners with LEFT|BOTTOM (36) and
            // RIGHT|BOTTOM (40), 8 pixels above the edge.
            g.setFont(settings.getFont());
            ImageUtil.clearScreen(g, 0);
            g.setColor(16777215);
            g.drawString("确定退出？", screenWidth >> 1, screenHeight >> 1, 17);
            // Swapped soft keys put the confirm label in the right corner instead of the left.
            if (settings.isSoftKeysSwapped())
            {
                g.drawString("返回", 0, screenHeight - 8, 36);
                g.drawString("确定", screenWidth, screenHeight - 8, 40);
            }
            else
            {
                g.drawString("确定", 0, screenHeight - 8, 36);
                g.drawString("返回", screenWidth, screenHeight - 8, 40);
            }
        }
    }

    /** 绘制退出页面 */
    public final void drawExitView(Graphics g)
    {
        ImageUtil.clearScreen(g, 0);
        ImageUtil.drawImage(g, ImageUtil.loadImage("/bbx/last.png"),
            screenWidth >> 1, screenHeight >> 1, 3);
        g.setFont(settings.getFont());
        g.setColor(16777215);
        // Paints whatever text showMoreGames last set.
        textBox.paint(g);

        if (settings.isSoftKeysSwapped())
        {
            g.drawString("退出", 0, screenHeight - 8, 36);
            g.drawString("确定", screenWidth, screenHeight - 8, 40);
        }
        else
        {
            g.drawString("确定", 0, screenHeight - 8, 36);
            g.drawString("退出", screenWidth, screenHeight - 8, 40);
        }
    }

    /** 显示更多游戏推广文本；推广未开启时调用 GameCanvasHost.stop() */
    public final void showMoreGames()
    {

        if (settings.isPromoEnabled())
        {
            // The box is recreated only when null; otherwise its text is replaced.
            if (textBox == null)
            {
                textBox = new TextBox();
            }

            textBox.setText("更多精彩游戏\n尽在游戏频道\nwap.portal.example", Font.getDefaultFont(), 10, screenHeight / 3, screenWidth - 20, screenHeight / 2, 0);
            textBox.setColor(16777215);
            textBox.setAlignment(2);
        }
        else
        {
            GameCanvasHost.stop();
        }
    }

    // ===== 按键处理 =====

    /** 处理按键事件 */
    public final void handleKey(int key)
    {
        // Keys are ignored until drawSplash has raised frameTimer to 10 in the prompt phase. Once
        // the phase becomes 111, every key is ignored here.
        if (phase == 110 && frameTimer >= 10)
        {
            // One key mask turns music on and the other turns it off. Both reset the counters and
            // move on to the logo phase.
            if (ImageUtil.keyMatches(key, 32768))
            {
                GameConfig.getAudio().setMusic(true);

                // The opening tune plays only on screens wider than 129 pixels.
                if (screenWidth > 129)
                {
                    GameConfig.getAudio().playMusic("/bbx/sound1.mid", 1);
                }

                frameIndex = 0;
                frameTimer = 0;
                phase = 111;
            }
            else if (ImageUtil.keyMatches(key, 65536))
            {
                GameConfig.getAudio().setMusic(false);
                frameIndex = 0;
                frameTimer = 0;
                phase = 111;
            }
        }
    }

    /** 绘制启动画面，分段执行：声音授权 → 小屏/大屏 Logo 动画 */
    public final boolean drawSplash(Graphics g, boolean forceSkip)
    {
        if (phase == 110)
        {
            int askSound = 1;
            ImageUtil.clearScreen(g, 0);
            Image logoImg;

            // Screens at most 160 high get the logo at the top. Taller ones centre it on
            // (screenHeight - 40) / 2, e.g. y 140 on a 320-high screen.
            if (GameConfig.getInstance().getScreenHeight() <= 160)
            {
                logoImg = ImageUtil.loadImage("/bbx/gamelogo.png");
                // 小屏：顶部居中
                ImageUtil.drawImage(g, logoImg, screenWidth >> 1, 5, 17);
            }
            else
            {
                logoImg = ImageUtil.loadImage("/bbx/gamelogo.png");
                // 大屏：居中偏上
                ImageUtil.drawImage(g, logoImg, screenWidth >> 1, (screenHeight - 40) >> 1, 3);
            }

            // The first ten calls show only the logo. From the eleventh call the sound prompt is
            // drawn as well, and handleKey accepts keys from that point.
            if (frameTimer < 10)
            {
                frameTimer += 1;
            }
            else if (askSound == 0)
            {
                // 不询问声音时直接进入 Logo 阶段
                frameTimer = 0;
                phase = 111;
            }
            else
            {
                // 声音授权覆盖层：授权提示图 + 分隔线 + 按钮
                int overlayY = screenHeight - ImageUtil.loadImage("/bbx/no.png").getHeight() - 7;
                // overlayY places the prompt above the soft-key row by the height of no.png plus 7
                // pixels.
                ImageUtil.drawImage(g, ImageUtil.loadImage("/bbx/soundask.png"), settings.getCenterX(), overlayY, 33);
                logoImg = ImageUtil.loadImage("/bbx/xian.png");

                // 绘制分隔线
                if (logoImg != null)
                {
                    // The separator image is used when it loads; otherwise three one-pixel lines
                    // in different colours replace it.
                    g.drawImage(ImageUtil.loadImage("/bbx/xian.png"), 0, overlayY + 3, 36);
                }
                else
                {
                    g.setColor(12176844);
                    g.drawLine(0, overlayY + 1, screenWidth, overlayY + 1);
                    g.setColor(362688);
                    g.drawLine(0, overlayY + 2, screenWidth, overlayY + 2);
                    g.setColor(1130591);
                    g.drawLine(0, overlayY + 3, screenWidth, overlayY + 3);
                }

                // 软键位标签
                if (GameConfig.getInstance().isSoftKeysSwapped())
                {
                    ImageUtil.drawImage(g, ImageUtil.loadImage("/bbx/no.png"), 0, screenHeight - 2, 36);
                    ImageUtil.drawImage(g, ImageUtil.loadImage("/bbx/yes.png"), screenWidth, screenHeight - 2, 40);
                }
                else
                {
                    ImageUtil.drawImage(g, ImageUtil.loadImage("/bbx/yes.png"), 0, screenHeight - 2, 36);
                    ImageUtil.drawImage(g, ImageUtil.loadImage("/bbx/no.png"), screenWidth, screenHeight - 2, 40);
                }
            }

            // The prompt phase never completes the splash; only the logo branches return true.
            return false;
        }
        else if (screenWidth < 129)
        {
            // 小屏 Logo 阶段：依次显示 3 帧
            ImageUtil.clearScreen(g, 0);
            // frameTimer advances on every call and frameIndex on every 15th. So logo0 is drawn 14
            // times, logo1 and logo2 15 times each, and the 45th call returns true.
            frameTimer += 1;

            if (frameTimer == 15)
            {
                frameIndex += 1;
                frameTimer = 0;
            }

            if (frameIndex >= 3)
            {
                // 动画播放完毕，准备进入下一阶段
                frameIndex = 2;
                frameTimer = 0;
                // The cached logo images are released and a collection requested before completion
                // is signalled.
                ImageUtil.releaseCache();
                System.gc();
                return true;
            }

            Image logoImg = ImageUtil.loadImage("/bbx/logo" + frameIndex + ".png");
            g.drawImage(logoImg, screenWidth >> 1, (screenHeight - 40) >> 1, 3);
            return false;
        }

        Image logoImg;
        // Screens 129 or more wide, including exactly 129, take this path: a centred background
        // with three logo parts side by side, taken from logoImages for the current step.
        ImageUtil.drawImage(g, ImageUtil.loadImage("/bbx/bg.png"), settings.getCenterX(), settings.getCenterY(), 3);

        // 根据帧索引分配不同的 Logo 图片组
        switch (frameIndex)
        {
            case 0:
                // 初始帧：展示完整 Logo，延迟 10 帧后切换
                logoImages[0] = ImageUtil.loadImage("/bbx/logo2.png");
                logoImages[1] = ImageUtil.loadImage("/bbx/logo0.png");
                logoImages[2] = ImageUtil.loadImage("/bbx/logo1.png");

                // Step 0 lasts 10 calls. On the tenth, all three parts switch to logo50 for that
                // same call's drawing.
                frameTimer += 1;

                if (frameTimer == 10)
                {
                    frameIndex += 1;
                    frameTimer = 0;
                    logoImages[0] = ImageUtil.loadImage("/bbx/logo50.png");
                    logoImages[1] = ImageUtil.loadImage("/bbx/logo50.png");
                    logoImages[2] = ImageUtil.loadImage("/bbx/logo50.png");
                }
                break;
            case 1:
                // 过渡帧：双层闪烁效果
                logoImages[0] = frameTimer > 15 ? ImageUtil.loadImage("/bbx/logo4.png") : ImageUtil.loadImage("/bbx/logo5" + (frameTimer % 2 + 1) + ".png");
                logoImages[1] = frameTimer > 20 ? ImageUtil.loadImage("/bbx/logo2.png") : ImageUtil.loadImage("/bbx/logo5" + ((frameTimer + 1) % 2 + 1) + ".png");
                logoImages[2] = ImageUtil.loadImage("/bbx/logo5" + (frameTimer % 2 + 1) + ".png");
                frameTimer += 1;

                if (frameTimer == 25)
                {
                    frameIndex += 1;
                    frameTimer = 0;
                }
                break;
            case 2:
                // 最终帧：展示完整 Logo 左/中/右组合，保持 10 帧后进入下一阶段
                logoImages[0] = ImageUtil.loadImage("/bbx/logo4.png");
                logoImages[1] = ImageUtil.loadImage("/bbx/logo2.png");
                logoImages[2] = ImageUtil.loadImage("/bbx/logo3.png");
                break;
            default:
                break;
        }

        // Logo 三段间距
        int spacing = (screenWidth == 240 || screenWidth >= 360) ? 71 : 51;

        // 绘制三段 Logo（左、中、右错位排列）
        logoImg = logoImages[0];
        // Parts sit at the centre and spacing pixels either side: 71 on 240-wide screens or those
        // at least 360 wide, 51 otherwise. On a 240 screen that gives x = 49, 120 and 191.
        ImageUtil.drawImage(g, logoImg, (screenWidth >> 1) - spacing, screenHeight >> 1, 3);
        logoImg = logoImages[1];
        ImageUtil.drawImage(g, logoImg, screenWidth >> 1, screenHeight >> 1, 3);
        logoImg = logoImages[2];
        ImageUtil.drawImage(g, logoImg, (screenWidth >> 1) + spacing, screenHeight >> 1, 3);

        // Step 2's hold is counted here, after drawing, and begins on the same call that step 1
        // ends. The sequence therefore returns true on the 44th call.
        if (frameIndex == 2)
        {
            frameTimer += 1;

            if (frameTimer == 10)
            {
                // 动画结束，释放图片缓存后返回 true 以便进入下一阶段
                ImageUtil.releaseCache();
                logoImages[0] = null;
                logoImages[1] = null;
                logoImages[2] = null;
                System.gc();
                return true;
            }
        }

        return false;
    }

    /** 提交成绩 */
    public final void submitScore(int score, String board)
    {
        // Score and board are stored before the online check, so after onLoadError(3) a later
        // connectNetwork can resend them.
        pendingScore = score;
        pendingBoard = board;

        if (!online)
        {
            onLoadError(3);
            return;
        }

        // Online submissions run RequestTask on a new thread, so this method returns before the
        // request completes.
        new Thread(new RequestTask(this, score, board)).start();
    }

    /** 获取成绩提交状态 */
    public final byte getSubmitState()
    {
        return submitState;
    }

    /** 设置成绩提交状态 */
    public final void setSubmitState(byte newState)
    {
        submitState = newState;
    }

    /** 是否已联网 */
    public final boolean isOnline()
    {
        return online;
    }

    /** 联网后按加载模式继续先前的操作 */
    public final void connectNetwork()
    {
        // online is set before the switch, so the enter and submit methods called below proceed
        // instead of reporting an error again.
        online = true;

        // 根据加载模式跳转
        switch (loadMode)
        {
            case 1:
                enterGame();
                // 无 break：继续加载页面
            case 3:
                submitScore(pendingScore, pendingBoard);
                break;
            case 2:
                enterMenu();
                break;
        }
    }

    /** 设置加载模式 */
    public final void setLoadMode(int mode)
    {
        loadMode = mode;
    }

    // ===== 进入菜单 / 游戏 =====

    /** 未完成加载时以模式码回调 */
    public abstract void onLoadError (int mode );

    /** 进入主菜单页面 */
    public final void enterMenu()
    {
        // 未完成加载时回调
        if (!online)
        {
            onLoadError (2);
            return;
        }

        DataManager.openMenu(GameMidlet.getInstance());
    }

    public final void enterGame()
    {
        if (!online)
        {
            onLoadError (1);
            return;
        }

        // nextScreen is passed on as the screen to open with the game; it stays null unless a
        // caller assigns it.
        DataManager.openGame(GameMidlet.getInstance(), nextScreen);
    }

    public abstract void onMessage (String message );
}
