/*
 * Drives the game's whole screen flow as a byte state machine on screenState. setScreenState
 * switches state and runs per-state setup, onKey routes each key press by the current state after
 * any open message stage, render draws the current state each frame, and tick advances level
 * loading and gameplay. Gameplay lives in one static GameBoard, which other classes reach through
 * getGameState, while ProgressStore scores decide which levels are open and what the gate map
 * shows. A usual path runs splash (1), cover (2), optional sound choice (7) and story (38), menu
 * (3), level select (16), loading (13), play or pause (14), then the level-clear screen (21) with
 * score submission. Menu and pause entries are integer ids, and each id both picks an action and
 * indexes a row of a sprite strip.
 */
package com.valroto.home;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.TextBox;
import unnamed.GameConfig;
import unnamed.DataManager;
import unnamed.GameCanvasHost;
import unnamed.ImageUtil;

public final class GameScreen extends BaseScreen
{
    /**
     * Set when the game starts without saved settings. It makes the first sound choice in state 7
     * lead into the story (38) instead of the menu, and it is cleared after that one use.
     */
    private boolean introPending = false;
    /**
     * Menu entry ids in display order. Each id picks the action in onKey state 3 and also the row
     * of /menuf.png that drawMenuItem draws, so the ids must stay within 0..7 for the eight-row
     * strip.
     */
    private int[] menuItems = new int[]{0, 5, 6, 7, 1, 2, 3, 4};
    /**
     * Position in menuItems, not an entry id; it wraps at both ends.
     */
    private int menuCursor = 0;
    /**
     * Pause entry ids in display order. Each one is an action id in the paused key switch and a
     * row of the six-row /pausew.png strip.
     */
    private int[] pauseItems = new int[]{0, 4, 5, 1, 2, 3};
    /**
     * While not -1, this blocks pause-list keys and board updates; the constructor sets it to -1.
     */
    private int pendingChoice;
    private int pauseCursor = 0;
    private boolean paused = false;
    /**
     * Current story page. -1 means before the first page, so the increment in nextStoryPage shows
     * page 0.
     */
    private int storyIndex = -1;
    /**
     * Static so that getGameState can reach it without a screen; each new GameScreen replaces it
     * with a board bound to itself.
     */
    private static GameBoard gameState = null;
    private int tempCounter = 0;
    /**
     * Counts cover frames in state 2; keys are ignored there until it passes 15.
     */
    private int loadTimer = 0;
    public ProgressStore progress = ProgressStore.getInstance();
    /**
     * Selected level, 0-based. It indexes Story.positions, the progress scores and the level
     * codes.
     */
    private int levelIndex = 0;
    private TextBox helpBox = null;
    private TextBox aboutBox = null;
    /**
     * Loading percent for state 13. tick steps it by 10 from 0 to 100.
     */
    private int loadProgress = 0;
    /**
     * Board code per level, indexed by level. The challenge loader reads the level back from the
     * fifth character, so the 10 entries cover levels 0 to 9.
     */
    private String[] codes = new String[]{"10310", "10311", "10312", "10313", "10314", "10315", "10316", "10317", "10318", "10319"};
    /**
     * Delayed state switch. While not -1, render counts pendingDelay down instead of drawing.
     */
    private byte pendingState = -1;
    private int pendingDelay = 0;

    /**
     * Records the load mode, then opens message stage 95. onKey checks that stage before any
     * screen state, so its answer is handled whatever state is showing.
     */
    public final void onLoadError(int mode)
    {
        setLoadMode(mode);
        showMessage("需要联网才能使用互动功能，是否立刻联网", 95);
    }

    /**
     * Picks the first state from whether settings exist: splash state 1 directly, or sound choice
     * state 7 with introPending set so the story runs after it. setScreenState is called before
     * gameState is built; this works because states 1 and 7 have no setup in setScreenState.
     */
    public GameScreen()
    {
        this.pendingChoice = -1;
        this.loadTimer = 0;
        SpriteSwarm.getInstance().reset(10);

        if (core.hasSettings())
        {
            this.setScreenState((byte) 1);
            this.introPending = false;
        }
        else
        {
            this.setScreenState((byte) 7);
            this.introPending = true;
        }

        gameState = new GameBoard(this);
        DataManager.init(10403, "YOUR_APP_ID", "YOUR_APP_SECRET");
        DataManager.configure(GameConfig.getInstance().getParams()[5], GameConfig.getInstance().getParams()[6]);
        // Lets DataManager start a challenge. The loader sets the level on the shared board and
        // jumps straight to loading state 13, skipping the menu.
        DataManager.levelLoader = new DataManager.LevelLoader()
        {
            // a challenge's level, by its board code "1031<level>"
            public void start(String levelId)
            {
                // A code such as "10317" has '7' at index 4, and '7' - '0' gives level 7. Only one
                // digit is read, so levels run 0 to 9, which matches codes.
                levelIndex = levelId.charAt(4) - '0';
                gameState.setLevel(levelIndex);
                setScreenState((byte) 13);
            }
        };
    }

    /**
     * Routes one key press. An open stage 95 network prompt takes every key first, whatever
     * screenState is; otherwise the current state decides. Keys are tested with
     * ImageUtil.keyMatches against mask values, and the same values recur across states for the
     * same roles.
     */
    public final void onKey(int keyCode)
    {
        if (this.getStage() == 95)
        {
            if (ImageUtil.keyMatches(keyCode, 32768))
            {
                // One answer goes online before closing the prompt; the other only closes it.
                connectNetwork();
                this.clearStage();
            }
            else if (ImageUtil.keyMatches(keyCode, 65536))
            {
                this.clearStage();
            }
            return;
        }
        
        switch (screenState)
        {
            case 1:
                handleKey(keyCode);
                break;
            case 2:
                // Keys count only after the cover has shown for more than 15 frames, and keyCode 0
                // never advances.
                if (this.loadTimer > 15 && keyCode != 0)
                {
                    this.setScreenState((byte) 38);
                }
                break;
            case 3:
                // Message stages over the menu. Stage 1 closes on one key. Stage 5 either closes
                // and starts loading (13) or just closes. Any other positive stage swallows all
                // keys.
                if (this.getStage() > 0)
                {
                    if (this.getStage() == 1)
                    {
                        if (ImageUtil.keyMatches(keyCode, 32768))
                        {
                            this.clearStage();
                        }
                        break;
                    }
                    if (this.getStage() != 5)
                    {
                        break;
                    }

                    if (ImageUtil.keyMatches(keyCode, 32768))
                    {
                        this.clearStage();
                        this.setScreenState((byte) 13);
                    }
                    else if (ImageUtil.keyMatches(keyCode, 65536))
                    {
                        this.clearStage();
                    }
                    break;
                }

                // The exit confirmation takes priority over menu navigation; confirming it goes to
                // the exit view (18).
                if (this.isConfirmVisible())
                {
                    if (ImageUtil.keyMatches(keyCode, 32768))
                    {
                        this.setScreenState((byte) 18);
                    }
                    else if (ImageUtil.keyMatches(keyCode, 65536))
                    {
                        this.setConfirmVisible(false);
                    }
                    break;
                }

                if (ImageUtil.keyMatches(keyCode, 5140))
                {
                    // Adds the length before the modulo so that moving back from 0 gives (0 - 1 +
                    // 8) % 8 = 7, the last entry, and not a negative index.
                    this.menuCursor = (this.menuCursor - 1 + this.menuItems.length) % this.menuItems.length;
                }
                else if (ImageUtil.keyMatches(keyCode, 10560))
                {
                    this.menuCursor = (this.menuCursor + 1) % this.menuItems.length;
                }
                else if (ImageUtil.keyMatches(keyCode, 49184))
                {
                    // Switches on the id at the cursor, not on the cursor itself. For example,
                    // cursor 1 holds id 5, which calls enterGame.
                    switch (this.menuItems[this.menuCursor])
                    {
                        case 0:
                            this.setScreenState((byte) 16);
                            break;
                        case 1:
                            this.setScreenState((byte) 7);
                            break;
                        case 2:
                            this.setScreenState((byte) 4);
                            break;
                        case 3:
                            this.setScreenState((byte) 5);
                            break;
                        case 4:
                            this.setConfirmVisible(true);
                            break;
                        case 5:
                            this.enterGame();
                            break;
                        case 6:
                            this.enterMenu();
                            break;
                        case 7:
                            BaseScreen.openHomepage();
                    }
                }
                break;
            case 4:
                if (ImageUtil.keyMatches(keyCode, 1028))
                {
                    this.helpBox.scrollUp();
                }
                else if (ImageUtil.keyMatches(keyCode, 2304))
                {
                    this.helpBox.scrollDown();
                }
                else if (ImageUtil.keyMatches(keyCode, 65536))
                {
                    // Help can be opened from the menu or the pause list. When paused, screenState
                    // is assigned directly because setScreenState(14) would call setPaused(false)
                    // and drop the pause list.
                    if (this.paused)
                    {
                        this.screenState = 14;
                    }
                    else
                    {
                        this.setScreenState((byte) 3);
                    }
                }
                break;
            case 5:
                if (ImageUtil.keyMatches(keyCode, 1028))
                {
                    this.aboutBox.scrollUp();
                }
                else if (ImageUtil.keyMatches(keyCode, 2304))
                {
                    this.aboutBox.scrollDown();
                }
                else if (ImageUtil.keyMatches(keyCode, 65536))
                {
                    this.setScreenState((byte) 3);
                }
                break;
            case 7:
                // Turns music on or off, then returns to where the sound screen was opened from.
                // That is the pause list (kept by direct assignment, as for help), the story on a
                // first start, or the menu.
                if (ImageUtil.keyMatches(keyCode, 32768))
                {
                    GameConfig.getAudio().setMusic(true);
                    if (this.paused)
                    {
                        this.screenState = 14;
                        GameConfig.getAudio().playMusic("/bg.mid", -1);
                    }
                    else if (this.introPending)
                    {
                        this.introPending = false;
                        this.setScreenState((byte) 38);
                        GameConfig.getAudio().playMusic("/bg.mid", -1);
                    }
                    else
                    {
                        this.setScreenState((byte) 3);
                        GameConfig.getAudio().playMusic("/bg.mid", -1);
                    }
                }
                else if (ImageUtil.keyMatches(keyCode, 65536))
                {
                    GameConfig.getAudio().setMusic(false);
                    GameConfig.getAudio().stopMusic();
                    if (this.paused)
                    {
                        this.screenState = 14;
                    }
                    else if (this.introPending)
                    {
                        this.introPending = false;
                        this.setScreenState((byte) 38);
                    }
                    else
                    {
                        this.setScreenState((byte) 3);
                    }
                }
                break;
            case 13:
            case 19:
            case 20:
            default:
                break;
            // During play, an open stage takes all keys. Stage 3 and stage 4 unpause and leave for
            // the menu or the exit view. Stage 1 only closes. Stage 5 reloads the current level
            // through state 13 without changing it.
            case 14:
                if (this.getStage() >= 0)
                {
                    if (this.getStage() == 3)
                    {
                        if (ImageUtil.keyMatches(keyCode, 49184))
                        {
                            this.setPaused(false);
                            this.setScreenState((byte) 3);
                            this.clearStage();
                        }
                        else if (ImageUtil.keyMatches(keyCode, 65536))
                        {
                            this.clearStage();
                        }
                    }
                    else if (this.getStage() == 4)
                    {
                        if (ImageUtil.keyMatches(keyCode, 49184))
                        {
                            this.setPaused(false);
                            this.setScreenState((byte) 18);
                            this.clearStage();
                        }
                        else if (ImageUtil.keyMatches(keyCode, 65536))
                        {
                            this.clearStage();
                        }
                    }
                    else if (this.getStage() == 1)
                    {
                        if (ImageUtil.keyMatches(keyCode, 65536))
                        {
                            this.clearStage();
                        }
                    }
                    else if (this.getStage() == 5)
                    {
                        if (ImageUtil.keyMatches(keyCode, 32768))
                        {
                            this.setScreenState((byte) 13);
                            this.clearStage();
                        }
                        else if (ImageUtil.keyMatches(keyCode, 65536))
                        {
                            this.clearStage();
                        }
                    }
                }
                else if (this.pendingChoice == -1)
                {
                    if (this.paused)
                    {
                        if (ImageUtil.keyMatches(keyCode, 2304))
                        {
                            // Down wraps from the last entry (index 5) to 0, and up wraps from 0
                            // to 5, using a ternary rather than a modulo.
                            this.pauseCursor = (this.pauseCursor == this.pauseItems.length - 1) ? 0 : this.pauseCursor + 1;
                        }
                        else if (ImageUtil.keyMatches(keyCode, 1028))
                        {
                            this.pauseCursor = (this.pauseCursor == 0) ? this.pauseItems.length - 1 : this.pauseCursor - 1;
                        }
                        else if (ImageUtil.keyMatches(keyCode, 49184))
                        {
                            // Switches on the entry id. Id 3 only asks for confirmation through
                            // stage 3; the return to the menu happens when that stage is
                            // confirmed.
                            switch (this.pauseItems[this.pauseCursor])
                            {
                                case 0:
                                    this.setPaused(false);
                                    break;
                                case 1:
                                    this.setScreenState((byte) 7);
                                    break;
                                case 2:
                                    this.setScreenState((byte) 4);
                                    break;
                                case 3:
                                    this.showMessage("\n确定要返回主菜单吗？", 3);
                                    break;
                                case 4:
                                    this.enterGame();
                                    break;
                                case 5:
                                    this.enterMenu();
                            }
                        }
                        else if (ImageUtil.keyMatches(keyCode, 65536))
                        {
                            this.setPaused(false);
                        }
                    }
                    else if (ImageUtil.keyMatches(keyCode, 32768))
                    {
                        this.setPaused(true);
                    }
                    else if (ImageUtil.keyMatches(keyCode, 65536))
                    {
                        this.showMessage("确定要重新开始游戏？", 5);
                    }
                    else
                    {
                        gameState.handleKey(keyCode);
                    }
                }
                break;
            case 15:
            case 17:
                if (ImageUtil.keyMatches(keyCode, 65536))
                {
                    this.setScreenState((byte) 3);
                }
                break;
            case 16:
                if (this.getStage() > 0)
                {
                    if (ImageUtil.keyMatches(keyCode, 32768))
                    {
                        this.clearStage();
                    }
                }
                else
                {
                    if (ImageUtil.keyMatches(keyCode, 10560))
                    {
                        // The level cursor wraps over Story.positions, so the number of gate
                        // positions is the number of selectable levels. With 10 positions, moving
                        // right from 9 gives 0.
                        this.levelIndex = (this.levelIndex + 1) % Story.positions.length;
                    }
                    else if (ImageUtil.keyMatches(keyCode, 5140))
                    {
                        this.levelIndex = (this.levelIndex - 1 + Story.positions.length) % Story.positions.length;
                    }
                    else if (ImageUtil.keyMatches(keyCode, 49184))
                    {
                        // A score of -1 in ProgressStore marks a locked level; any other value,
                        // including 0, lets the level load.
                        if (this.progress.getScores()[this.levelIndex] == -1)
                        {
                            this.showMessage("关卡尚未开通！", 1);
                        }
                        else
                        {
                            gameState.setLevel(this.levelIndex);
                            this.setScreenState((byte) 13);
                        }
                    }
                    else if (ImageUtil.keyMatches(keyCode, 65536))
                    {
                        this.setScreenState((byte) 3);
                    }
                }
                break;
            case 18:
                // The exit view offers the homepage or a full stop of the canvas host and the
                // MIDlet.
                if (ImageUtil.keyMatches(keyCode, 32768))
                {
                    BaseScreen.openHomepage();
                }
                else if (ImageUtil.keyMatches(keyCode, 65536))
                {
                    GameCanvasHost.stop();
                    GameMidlet.quit();
                }
                break;
            case 21:
                // While a submission state other than -1 is set, keys go only to this switch, and
                // the next-level, menu and submit handling below is skipped.
                if (this.getSubmitState() != -1)
                {
                    switch (this.getSubmitState())
                    {
                        case 0:
                            if (ImageUtil.keyMatches(keyCode, 65536))
                            {
                                this.setSubmitState((byte) -2);
                            }
                        case 1:
                            if (ImageUtil.keyMatches(keyCode, 65536))
                            {
                                this.setSubmitState((byte) -1);
                            }
                        case 2:
                            break;
                    }
                    break;
                }

                // Next level: levelIndex advances unless it is already 9, so finishing at 9 loads
                // 9 again. The board then reloads through state 13.
                if (ImageUtil.keyMatches(keyCode, 32768))
                {
                    if (this.levelIndex < 9)
                    {
                        ++this.levelIndex;
                    }

                    gameState.setLevel(this.levelIndex);
                    this.setScreenState((byte) 13);
                    break;
                }

                if (ImageUtil.keyMatches(keyCode, 65536))
                {
                    this.setScreenState((byte) 3);
                    break;
                }

                // Submission stays available unless the last one succeeded (state 0). The code
                // comes from the board's own level, so level 3 sends "10313".
                if (this.getSubmitState() != 0 && ImageUtil.keyMatches(keyCode, 32))
                {
                    this.submitScore(gameState.getScore(), this.codes[gameState.getLevel()]);
                }
                break;
            case 38:
                if (ImageUtil.keyMatches(keyCode, 32768))
                {
                    this.nextStoryPage();
                }
                break;
            case 39:
                break;
            case 101:
                if (ImageUtil.keyMatches(keyCode, 32768))
                {
                    this.setScreenState((byte) 3);
                }
                break;
        }
    }

    /**
     * Draws one frame for the current state, then any open message stage on top of it.
     */
    public final void render(Graphics g)
    {
        // A queued state switch waits out its delay before anything is drawn
        if (this.pendingState != -1)
        {
            --this.pendingDelay;
            if (this.pendingDelay <= 0)
            {
                this.setScreenState(this.pendingState);
            }
            return;
        }

        g.setFont(core.getFont());
        switch (screenState)
        {
            case 1:
                // Once drawSplash reports it is finished, music starts from the stored setting and
                // the cover state 2 begins. If offline, the network prompt (stage 95) opens over
                // the cover.
                if (this.drawSplash(g, true))
                {
                    GameConfig.getAudio().setMusic(GameConfig.getAudio().isMusicEnabled());
                    GameConfig.getAudio().playMusic("/bg.mid", -1);
                    this.setScreenState((byte) 2);
                    if (!this.isOnline())
                    {
                        this.onLoadError(0);
                    }
                }
                break;
            case 2:
                ImageUtil.drawImage(g, ImageUtil.loadImage("/cover.png"), 0, 0, 0);
                int offset = this.screenHeight - 30;
                // The first 16 frames show the loading image while loadTimer counts up to 16.
                // After that the continue text is drawn only on frames where randomRange(0, 3) is
                // above 0, so it flickers.
                if (this.loadTimer <= 15)
                {
                    ++this.loadTimer;
                    ImageUtil.drawImage(g, ImageUtil.loadImage("/load.png"), this.core.getCenterX(), 150, 33);
                }
                else if (ImageUtil.randomRange(0, 3) > 0)
                {
                    g.setFont(ImageUtil.defaultFont);
                    g.setColor(16711680);
                    g.drawString(GameMidlet.getEngine().hasPointerEvents() ? "按任意键继续" : "按任意键继续", this.core.getCenterX(), offset, 33);
                }
                break;
            case 3:
                // While the exit confirmation is up, it replaces the whole menu drawing.
                if (isConfirmVisible())
                {
                    this.drawExitPrompt(g);
                    break;
                }

                ImageUtil.drawImage(g, ImageUtil.loadImage("/cover.png"), 0, 0, 0);
                SpriteSwarm.getInstance().render(g);
                int menuY = this.screenHeight - 30;
                int menuX = this.core.getCenterX();
                ImageUtil.drawImage(g, ImageUtil.loadImage("/menuwbg.png"), menuX, menuY - 3, 3);
                // Draws the row for the selected entry's id, so the label shown always matches the
                // action that will run.
                drawMenuItem(g, this.menuItems[this.menuCursor], menuX - 3, menuY);
                Image arrows = ImageUtil.loadImage("/menujt.png");
                // Both arrows shift by the same random offset in opposite directions. For example,
                // wobble 1 puts the left arrow at menuX - 59 and the right at menuX + 59, so they
                // pulse toward and away from the label.
                int wobble = ImageUtil.randomRange(-1, 1);
                int jtx = menuX - 60;
                // /menujt.png holds the left and right arrows side by side, each half jtw wide.
                int jtw = arrows.getWidth() >> 1;
                ImageUtil.drawRegion(g, arrows, 0, 0, jtw, arrows.getHeight(), 0, jtx + wobble, menuY + 3, 3);
                ImageUtil.drawRegion(g, arrows, jtw, 0, jtw, arrows.getHeight(), 0, menuX + 60 - wobble, menuY + 3, 3);
                this.paintStage(g);
                break;
            case 4:
                this.drawBackdrop(g);
                this.helpBox.paint(g);
                if (this.helpBox.canScrollDown())
                {
                    ImageUtil.drawImage(g, ImageUtil.loadImage("/xx.png"), (this.screenWidth >> 1) + 10, this.screenHeight - 2, 33);
                }

                if (this.helpBox.canScrollUp())
                {
                    ImageUtil.drawImage(g, ImageUtil.loadImage("/ss.png"), (this.screenWidth >> 1) - 10, this.screenHeight - 2, 33);
                }

                this.drawButtons(g, (byte) -1, (byte) 1);
                break;
            case 5:
                this.drawBackdrop(g);
                this.aboutBox.paint(g);
                if (this.aboutBox.canScrollDown())
                {
                    ImageUtil.drawImage(g, ImageUtil.loadImage("/xx.png"), (this.screenWidth >> 1) - 10, this.screenHeight - 2, 33);
                }

                if (this.aboutBox.canScrollUp())
                {
                    ImageUtil.drawImage(g, ImageUtil.loadImage("/ss.png"), (this.screenWidth >> 1) + 10, this.screenHeight - 2, 33);
                }

                this.drawButtons(g, (byte) -1, (byte) 1);
                break;
            case 7:
                this.drawBackdrop(g);
                ImageUtil.drawImage(g, ImageUtil.loadImage("/sound.png"), this.screenWidth >> 1, 100, 17);
                this.drawButtons(g, (byte) 3, (byte) 4);
                break;
            case 13:
                // Clears to black before the map so that any area the map does not cover is blank.
                g.setColor(0);
                g.fillRect(0, 0, this.screenWidth, this.screenHeight);
                ImageUtil.drawBackground(g, "/map.png");

                Image progressE = ImageUtil.loadImage("/process.png");
                int progressX = (this.screenWidth - progressE.getWidth()) / 2;
                ImageUtil.drawImage(g, progressE, progressX, 100, 0);

                Image progressBar = ImageUtil.loadImage("/process1.png");
                int barX = (this.screenWidth - progressBar.getWidth()) / 2;
                int progHeight = progressBar.getHeight();
                int progWidth = progressBar.getWidth();
                // Crops the bar to the percent. With a 102 px wide image at 50%, 50 * 100 / 100 =
                // 50 px are drawn; even at 100% the last 2 px of the image are left out.
                ImageUtil.drawRegion(g, progressBar, 0, 0, this.loadProgress * (progWidth - 2) / 100, progHeight, 0, barX, 100, 0);

                g.setColor(16711680);
                g.setFont(GameConfig.getInstance().getFont());
                String progressText = "" + this.loadProgress + "% 载入中。。。";
                g.drawString(progressText, this.screenWidth >> 1, 90, 33);
                break;
            case 14:
                // Shows either the pause list or the board, depending on paused.
                this.renderPause(g);
                if (this.getStage() >= 0)
                {
                    this.paintStage(g);
                }
                break;
            case 16:
                this.renderGates(g);
                break;
            case 18:
                this.drawExitView(g);
                break;
            case 19:
            case 20:
                break;
            case 21:
                // Draws the paused view or the board underneath, then the level-clear panel over
                // it.
                this.renderPause(g);
                Story.drawBackground(g);
                Image ban = ImageUtil.loadImage("/banner.png");
                int centerX = this.core.getCenterX();
                ImageUtil.drawImage(g, ban, centerX, 90, 17);
                Image img = ImageUtil.loadImage("/guoguan.png");
                ImageUtil.drawImage(g, img, centerX, 100, 17);
                // Stacks the panel downward. The score label's y is 100 + 10 + title height + 10 +
                // label height, and the score number is drawn at that same y.
                int currentY = 100 + (10 + img.getHeight());
                img = ImageUtil.loadImage("/defen.png");
                currentY += 10 + img.getHeight();
                ImageUtil.drawImage(g, img, centerX, currentY, 40);
                Image scoreNum = ImageUtil.loadImage("/num2.png");
                ImageUtil.drawNumber(g, scoreNum, false, gameState.getScore(), centerX, currentY, 36);

                // The submit hint shows unless the last submission succeeded.
                if (this.getSubmitState() != 0)
                {
                    g.setColor(16711680);
                    g.drawString("按5键  提交成绩", this.core.getCenterX(), currentY + 37, 17);
                }

                // Submission states 2 (sending), 1 (failed) and 0 (succeeded) each draw their own
                // message and stop here; only the other states reach the default button set below.
                if (this.getSubmitState() == 2)
                {
                    Story.drawBackground(g);
                    g.setColor(16711680);
                    g.drawString("请稍后正在提交成绩", this.core.getCenterX(), currentY - 20, 17);
                    break;
                }

                if (this.getSubmitState() == 1)
                {
                    g.setColor(16711680);
                    g.drawString("提交失败！", this.core.getCenterX(), currentY + 7, 17);
                    this.drawButtons(g, (byte) -1, (byte) 1);
                    break;
                }

                if (this.getSubmitState() == 0)
                {
                    g.setColor(16711680);
                    g.drawString("提交成功！", this.core.getCenterX(), currentY + 7, 17);
                    this.drawButtons(g, (byte) -1, (byte) 1);
                    break;
                }

                this.drawButtons(g, (byte) 6, (byte) 1);
                break;
            case 38:
                this.renderStory(g);
                break;
            case 39:
                this.renderContinue(g);
                break;
            case 101:
                this.renderStory(g);
                break;
        }

        // Message stages are painted last, over whatever the state drew.
        if (this.getStage() != -1)
        {
            this.paintStage(g);
        }
    }

    /**
     * Draws the level map with each gate at its Story.positions point. Locked gates (score -1) use
     * the right half of /gate1.png; open gates use the left half with their score printed on top.
     * The /gate0.png marker then goes over the selected level.
     */
    private void renderGates(Graphics g)
    {
        ImageUtil.drawBackground(g, "/gatebg.png");

        Image gateImg = ImageUtil.loadImage("/gate1.png");

        int gateWidth = gateImg.getWidth() / 2;
        int gateHeight = gateImg.getHeight();
        int[] scores = this.progress.getScores();

        for (int i = 0; i < Story.positions.length; ++i)
        {
            if (scores[i] == -1)
            {
                ImageUtil.drawRegion(g, gateImg, gateWidth, 0, gateWidth, gateHeight, 0, Story.positions[i][0], Story.positions[i][1], 3);
            }
            else
            {
                ImageUtil.drawRegion(g, gateImg, 0, 0, gateWidth, gateHeight, 0, Story.positions[i][0], Story.positions[i][1], 3);
                Image gateNumImg = ImageUtil.loadImage("/num1.png");
                ImageUtil.drawNumber(g, gateNumImg, true, scores[i], Story.positions[i][0], Story.positions[i][1], 3);
            }
        }
        ImageUtil.drawImage(g, ImageUtil.loadImage("/gate0.png"), Story.positions[this.levelIndex][0], Story.positions[this.levelIndex][1], 3);
        this.drawButtons(g, (byte) 0, (byte) 1);

        this.paintStage(g);
    }

    /**
     * Shows the portrait /jq<storyIndex>.png with the dialog text below it; the page index and
     * dialog text are set by nextStoryPage.
     */
    private void renderStory(Graphics g)
    {
        ImageUtil.clearScreen(g, 0);
        Image headImg = ImageUtil.loadImage("/jq" + this.storyIndex + ".png");
        ImageUtil.drawImage(g, headImg, this.core.getCenterX(), 20, 17);
        // Places the dialog 10 px under the portrait, so a 100 px portrait puts it at y 130.
        this.dialog.setPosition(15, 20 + headImg.getHeight() + 10);
        this.dialog.paint(g);
        this.drawButtons(g, (byte) 6, (byte) -1);
    }

    /**
     * Draws a two-option panel from /contin.png, which is cut into four quarters. Option one uses
     * the top-right quarter at y 100, with the focus marker to its left. Option two uses the
     * bottom-left quarter at y 130.
     */
    private void renderContinue(Graphics g)
    {
        ImageUtil.drawBackground(g, "/gatebg.png");
        Image contImg = ImageUtil.loadImage("/contin.png");
        int halfWidth = contImg.getWidth() / 2;
        int halfHeight = contImg.getHeight() / 2;
        int centerX = this.core.getCenterX();

        for (int i = 0; i < 2; ++i)
        {
            if (0 == i)
            {
                ImageUtil.drawRegion(g, contImg, halfWidth, 0, halfWidth, halfHeight, 0, centerX, 100, 17);
                ImageUtil.drawImage(g, ImageUtil.loadImage("/fouce.png"), centerX - halfWidth / 2, 100, 24);
            }
            else
            {
                ImageUtil.drawRegion(g, contImg, 0, halfHeight, halfWidth, halfHeight, 0, centerX, 130, 17);
            }
        }

        this.drawButtons(g, (byte) 0, (byte) 1);
    }

    /**
     * For the pause list, /pausew.png is cut into six rows and two columns. The left column draws
     * unselected entries and the right column the selected one, with the row picked by entry id.
     * Entries step 47 px down from y 40, so six entries land at 40, 87, 134, 181, 228 and 275.
     */
    private void renderPause(Graphics g)
    {
        if (this.paused)
        {
            ImageUtil.drawImage(g, ImageUtil.loadImage("/pausebg.png"), 0, 0, 0);
            int xCenter = this.screenWidth >> 1;
            int yPos = 40;
            for (int i = 0; i < this.pauseItems.length; ++i)
            {
                int itemIndex = this.pauseItems[i];
                boolean selected = i == this.pauseCursor;
                Image menuImg = ImageUtil.loadImage("/pausew.png");
                int menuWidth = menuImg.getWidth() >> 1;
                int menuHeight = menuImg.getHeight() / 6;
                ImageUtil.drawImage(g, ImageUtil.loadImage("/menuwbg.png"), xCenter, yPos - 5, 3);
                if (selected)
                {
                    ImageUtil.drawRegion(g, menuImg, menuWidth, itemIndex * menuHeight, menuWidth, menuHeight, 0, xCenter, yPos, 3);
                }
                else
                {
                    ImageUtil.drawRegion(g, menuImg, 0, itemIndex * menuHeight, menuWidth, menuHeight, 0, xCenter, yPos, 3);
                }
                yPos += 47;
            }
            this.drawButtons(g, (byte) 0, (byte) 1);
        }
        else
        {
            gameState.draw(g);
            this.drawButtons(g, (byte) 2, (byte) 9);
        }
    }

    /**
     * Draws row i of the eight-row /menuf.png strip. With a 320 px tall strip each row is 40 px,
     * so i = 5 starts at y 200 of the image.
     */
    private static void drawMenuItem(Graphics g, int i, int x, int y)
    {
        Image menuImg = ImageUtil.loadImage("/menuf.png");
        int menuW = menuImg.getWidth();
        int menuH = menuImg.getHeight() / 8;
        ImageUtil.drawRegion(g, menuImg, 0, menuH * i, menuW, menuH, 0, x, y, 3);
    }

    /**
     * Advances one story page. Past the last page it resets storyIndex to -1 and returns to the
     * menu. Otherwise the page text is laid out below its portrait, with top at portrait height +
     * 35 and height screenHeight - portrait height - 45; a 320 px screen with a 100 px portrait
     * gives top 135 and height 175, with 15 px side margins.
     */
    private void nextStoryPage()
    {
        ++this.storyIndex;
        if (this.storyIndex >= Story.lines.length)
        {
            this.storyIndex = Story.lines.length - 1;
            this.storyIndex = -1;
            this.setScreenState((byte) 3);
            return;
        }

        Image portrait = ImageUtil.loadImage("/jq" + this.storyIndex + ".png");
        this.dialog.setText(Story.lines[this.storyIndex], this.core.getFont(), 15, portrait.getHeight() + 35, this.screenWidth - 30, this.screenHeight - portrait.getHeight() - 25 - 20, 3);
        this.dialog.setStyle((byte) 1);
        this.dialog.setColor(16777215);
    }

    /**
     * Draws the shared background for help, about and states 15 and 17, plus a title row from
     * /menuf.png. States 4 and 15 get row 2, states 5 and 17 get row 3, and every other state gets
     * only the background.
     */
    private void drawBackdrop(Graphics g)
    {
        if (this.screenState == 17)
        {
            ImageUtil.drawImage(g, ImageUtil.loadImage("/prizes/prizebg.png"), 0, 0, 0);
            SpriteSwarm.getInstance().render(g);
        }
        else
        {
            ImageUtil.drawImage(g, ImageUtil.loadImage("/commbg.png"), 0, 0, 0);
        }

        int menuIndex = -1;
        switch (this.screenState)
        {
            case 4:
                menuIndex = 2;
                break;
            case 5:
                menuIndex = 3;
                break;
            case 15:
                menuIndex = 2;
                break;
            case 17:
                menuIndex = 3;
                break;
        }

        if (menuIndex != -1)
        {
            int xPos = this.core.getCenterX();
            int yPos = 2;
            ImageUtil.drawImage(g, ImageUtil.loadImage("/menuwbg.png"), xPos, yPos, 17);
            // The title sits half the panel height plus 5 px below the panel's top at y 2, so a 40
            // px panel puts it at y 27.
            yPos += (ImageUtil.loadImage("/menuwbg.png").getHeight() / 2) + 5;
            drawMenuItem(g, menuIndex, xPos, yPos);
        }
    }

    /**
     * Switches state and runs setup for the state entered; calling it again for the same state
     * runs that setup again. System.gc runs first on every switch.
     */
    public final void setScreenState(byte newState)
    {
        System.gc();
        this.screenState = newState;
        switch (this.screenState)
        {
            // The help and about boxes are built on the first visit to the menu and reused
            // afterwards; states 4 and 5 read them.
            case 3:
                if (this.helpBox == null)
                {
                    this.helpBox = new TextBox();
                    this.helpBox.setText(this.core.getHelpText(), this.core.getFont(), 15, 50, this.screenWidth - 30, this.screenHeight - 80, 1);
                    this.helpBox.setColor(346275);
                    this.helpBox.setAlignment(0);
                }

                if (this.aboutBox == null)
                {
                    this.aboutBox = new TextBox();
                    this.aboutBox.setText(this.core.getAboutText(), this.core.getFont(), 15, 50, this.screenWidth - 30, this.screenHeight - 80, 3);
                    this.aboutBox.setColor(346275);
                    this.aboutBox.setAlignment(2);
                }

                // Every switch to the menu clears the pause flag, the pause cursor and the exit
                // confirmation.
                this.setPaused(false);
                break;
            case 4:
                if (this.dialog == null)
                {
                    this.dialog = new TextBox();
                }

                // Rewinds help to its top each time it opens.
                while (this.helpBox.canScrollUp())
                {
                    this.helpBox.scrollUp();
                }
                break;
            case 5:
                while (this.aboutBox.canScrollUp())
                {
                    this.aboutBox.scrollUp();
                }
                break;
            case 13:
                // Restarts the loading counter so that tick steps the board through loadStep from
                // 0.
                this.loadProgress = 0;
                break;
            case 14:
                // Preload the pause screen images
                ImageUtil.loadImage("/commbg.png");
                ImageUtil.loadImage("/pause.png");
                // Entering play through this method always starts unpaused. Callers that must keep
                // the pause list assign screenState directly instead.
                this.setPaused(false);
                break;
            case 18:
                this.showMoreGames();
                break;
            case 38:
                // Restarts the story so that nextStoryPage shows page 0; the case then falls into
                // the break of case 39.
                this.storyIndex = -1;
                this.nextStoryPage();
            case 39:
                break;
        }
    }

    /**
     * Advances timed work once per tick. While loading, the board gets loadStep with 0, 10, ...,
     * 100 (eleven calls), and play starts after the 100 step. During play, the board updates only
     * when it is neither paused nor waiting on a choice.
     */
    public final void tick()
    {
        switch (screenState)
        {
            case 13:
                gameState.loadStep(this.loadProgress);
                if (this.loadProgress >= 100)
                {
                    this.loadProgress = 100;
                    this.setScreenState((byte) 14);
                }
                else
                {
                    this.loadProgress += 10;
                }
                break;
            case 14:
                if (!this.paused && this.pendingChoice == -1)
                {
                    gameState.update();
                }
                break;
        }
    }

    /**
     * Every pause change resets the pause cursor to the first entry and hides the exit
     * confirmation.
     */
    private void setPaused(boolean paused)
    {
        this.paused = paused;
        this.pauseCursor = 0;
        this.setConfirmVisible(false);
    }

    /**
     * Resumes the background track when the screen becomes visible and pauses it when hidden.
     */
    public final void onVisibilityChanged(boolean visible)
    {
        if (visible)
        {
            GameConfig.getAudio().playMusic("/bg.mid", -1);
        }
        else
        {
            GameConfig.getAudio().pauseMusic();
        }
    }

    /**
     * Replaces the answer listener with a new one bound to this screen; the message text is not
     * used.
     */
    public final void onMessage(String message)
    {
        this.answerListener = new AnswerListener(this);
    }

    /**
     * Package access to the per-level board codes.
     */
    static String[] getCodes(GameScreen screen)
    {
        return screen.codes;
    }

    /**
     * Returns the board built by the most recent GameScreen, or null before any has been
     * constructed.
     */
    static GameBoard getGameState()
    {
        return gameState;
    }
}
