/*
 * Serves as the MIDlet entry point: it fills in the shared GameConfig, then on the first start
 * creates one GameCanvasHost engine, installs a GameScreen in it and runs it on its own thread.
 * The engine and the MIDlet instance are kept in static fields, so other classes reach them
 * through getEngine, getInstance and quit. Pausing marks the engine suspended, and a later start
 * reuses the existing engine and only puts it back on the display.
 */
package com.valroto.home;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameCanvasHost;
import unnamed.GameConfig;
import unnamed.ImageUtil;

public class GameMidlet extends MIDlet {

    /**
     * Static so the engine survives repeated startApp calls; it stays null until the first start.
     */
    private static GameCanvasHost engine = null;
    private static GameMidlet instance = null;
    private GameConfig core = null;

	/**
	 * These settings are in place before startApp builds the engine: a 240 by 320 screen, a 100 ms
	 * frame setting, a 200 ms key delay, and sound turned off.
	 */
	public GameMidlet() {
		instance = this;
        core = GameConfig.getInstance();
		core.setScreenWidth(240);
        core.setScreenHeight(320);
        core.setFullScreen(false);
        core.setDebugMode(false);
        core.setFrameMillis(100);
        core.setSoundEnabled(false);
        core.setKeyDelay(200);
		core.setHelpText("\u6e38\u620f\u89c4\u5219\uff1a\n\u6e38\u620f\u4e2d\u8981\u63a7\u5236\u4e24\u53ea\u5c0f\u871c\u8702\uff0c\u5b83\u4eec\u7684\u65b9\u5411\u662f\u76f8\u53cd\u7684\uff0c\u5f53\u4ed6\u4eec\u540c\u65f6\u62b5\u8fbe\u5bb6\u65f6\uff0c\u5373\u53ef\u8fc7\u5173\u3002\n\u6e38\u620f\u64cd\u4f5c\uff1a\n 2\u952e\u6216\u5411\u4e0a\u952e\uff1a\u4e0a\n 8\u952e\u6216\u5411\u4e0b\u952e\uff1a\u4e0b\n 6\u952e\u6216\u5411\u53f3\u952e\uff1a\u53f3\n 4\u952e\u6216\u5411\u5de6\u952e\uff1a\u5de6\n 5\u952e/\u4e2d\u952e\uff1a\u9009\u62e9\n \u5de6\u8f6f\u952e\uff1a\u83dc\u5355\n \u53f3\u8f6f\u952e\uff1a\u8fd4\u56de\n \u7279\u6b8a\u9053\u5177\uff1a\n\u6728\u6869\uff1a\u963b\u6321\u871c\u8702\u56de\u5bb6\u7684\u9053\u8def\n\u5c0f\u82b1\uff1a\u6361\u5230\u5c0f\u82b1\u53ef\u4ee5\u8ba9\u6728\u6869\u6d88\u5931\n\u8349\u8393\uff1a\u6361\u5230\u8349\u8393\u53ef\u4ee5\u83b7\u5f9710\u5206\n\u672c\u6e38\u620f\u5177\u6709\u4e92\u52a8\u529f\u80fd\uff0c\u4f7f\u7528\u4e92\u52a8\u529f\u80fd\u5c06\u4f1a\u4ea7\u751f\u6d41\u91cf\uff0c\u6d41\u91cf\u8d44\u8d39\u6309\u4e2d\u56fd\u79fb\u52a8\u6d41\u91cf\u8d44\u8d39\u6807\u51c6\u6536\u53d6");
		core.setAboutText("\u6e38\u620f\u540d\u79f0\uff1a\u65b0\u7248\u5c0f\u871c\u8702\u56de\u5bb6\n\u8fd0\u8425\u516c\u53f8\uff1a\u793a\u4f8b\u6e38\u620f\u516c\u53f8\n\u5ba2\u670d\u7535\u8bdd\uff1a000-00000000\n\u5ba2\u670d\u90ae\u7bb1\uff1asupport@studio.example");
        // ProgressStore opens its record store under this name, and it rejects any name shorter
        // than two characters.
        core.setRecordStoreName("zaxurendddishssss");
		core.setChannelId(0);
        core.setFont(ImageUtil.defaultFont);
		core.setNetworkEnabled(true);
		GameConfig.getAudio().setVolume(50);
	}

	protected void pauseApp() {
		Display.getDisplay(this).getCurrent();
		if(engine!=null)
		engine.setSuspended(true);
	}

	public void destroyApp(boolean unconditional) {
	}

	public void startApp() {
        // The null check stops a resume from creating a second engine and a second thread.
        if (engine == null) {
            engine = new GameCanvasHost(this);
            GameCanvasHost.setActiveScreen(new GameScreen());
            new Thread(engine).start();
        }
        try
        {
            // This runs on every start, including resumes after pauseApp, so the existing engine
            // is shown again.
            Display.getDisplay(this).setCurrent(engine);
        }
        catch (Exception exception)
        {
            System.out.println("Exception " + exception);
        }
	}

	/**
	 * Relies on the instance stored by the constructor, so it can only work once the MIDlet has
	 * been created.
	 */
	public static void quit() {
		instance.destroyApp(true);
		instance.notifyDestroyed();
	}

	public static GameCanvasHost getEngine() {
		return engine;
	}
	public static GameMidlet getInstance() {
		return instance;
	}

}
