/*
 * Keeps the game's settings in one instance, created on first use. It stores the screen size,
 * frame time, font, help and about text, record store name and several flags. Some answers are
 * fixed in code rather than stored. getParams reads the MIDlet's application properties by the key
 * list. Sound goes through one MusicPlayer created when the class loads.
 */
package unnamed;

import javax.microedition.lcdui.Font;

import com.valroto.home.GameMidlet;

/**
 * 游戏全局配置（单例）。
 */
public final class GameConfig {

	/** getParams() 读取的应用属性；[5]、[6] 是互动社区的服务器地址和渠道 */
	private static final String[] PARAM_KEYS = new String[] { "MIDlet-Name", "MIDlet-Vendor", "MIDlet-Version",
			"MicroEdition-Profile", "MicroEdition-Configuration", "Community-Server", "Community-Channel" };

	private static GameConfig instance = null;

	/**
	 * Created when the class loads, before any instance exists, and shared by every caller of
	 * getAudio.
	 */
	private static MusicPlayer audio = new MusicPlayer();

	private int screenWidth = 240;
	private int screenHeight = 320;
	/**
	 * Milliseconds per frame; the setter takes an int and widens it to long.
	 */
	private long frameMillis = 100;
	private Font font = ImageUtil.defaultFont;
	private String helpText = "";
	private String aboutText = "";
	private String recordStoreName = null;
	private boolean fullScreen = false;
	private boolean debugMode = false;
	private int keyDelay = 0;
	private int channelId = 0;
	private boolean networkEnabled = false;

	private GameConfig() {
	}

	/**
	 * Every call after the first returns the same object.
	 */
	public static GameConfig getInstance() {
		if (instance == null) {
			instance = new GameConfig();
		}
		return instance;
	}

	public static MusicPlayer getAudio() {
		return audio;
	}

	public final int getScreenWidth() {
		return screenWidth;
	}

	public final void setScreenWidth(int width) {
		screenWidth = width;
	}

	public final int getScreenHeight() {
		return screenHeight;
	}

	public final void setScreenHeight(int height) {
		screenHeight = height;
	}

	/**
	 * Integer halves: 240x320 gives the centre (120,160), and an odd size rounds down.
	 */
	public final int getCenterX() {
		return screenWidth / 2;
	}

	public final int getCenterY() {
		return screenHeight / 2;
	}

	public final void setFrameMillis(int millis) {
		frameMillis = millis;
	}

	public final long getFrameMillis() {
		return frameMillis;
	}

	/** 内存占用超过该字节数时强制回收，0 为不回收 */
	public final long getGcThreshold() {
		return 0;
	}

	public final boolean isDoubleBufferEnabled() {
		return false;
	}

	/** 按键操作的游戏：不用触屏提示 */
	public final boolean isTouchEnabled() {
		return false;
	}

	public final Font getFont() {
		return font;
	}

	public final void setFont(Font f) {
		font = f;
	}

	public final String getHelpText() {
		return helpText;
	}

	public final void setHelpText(String text) {
		helpText = text;
	}

	public final String getAboutText() {
		return aboutText;
	}

	public final void setAboutText(String text) {
		aboutText = text;
	}

	public final String getRecordStoreName() {
		return recordStoreName;
	}

	public final void setRecordStoreName(String name) {
		recordStoreName = name;
	}

	public final boolean isSoftKeysSwapped() {
		return false;
	}

	/** 退出时是否显示更多游戏页面 */
	public final boolean isPromoEnabled() {
		return true;
	}

	/** 是否先经过平台启动画面（含声音询问） */
	public final boolean hasSettings() {
		return true;
	}

	public final String[] getParams() {
		String[] params = new String[PARAM_KEYS.length];
		for (int i = 0; i < PARAM_KEYS.length; i++) {
			// Each value sits at the index of its key, and a property the descriptor does not
			// define comes back null. GameMidlet.getInstance() must already return the running
			// MIDlet here.
			params[i] = GameMidlet.getInstance().getAppProperty(PARAM_KEYS[i]);
		}
		return params;
	}

	public final void setSoundEnabled(boolean enabled) {
		// Only the music is switched, and the flag is not kept in this object.
		audio.setMusic(enabled);
	}

	public final void setFullScreen(boolean full) {
		fullScreen = full;
	}

	public final void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public final void setKeyDelay(int delay) {
		keyDelay = delay;
	}

	public final void setChannelId(int id) {
		channelId = id;
	}

	public final void setNetworkEnabled(boolean enabled) {
		networkEnabled = enabled;
	}
}
