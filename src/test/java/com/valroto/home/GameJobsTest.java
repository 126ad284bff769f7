/*
 * End-to-end JUnit run that drives one shared GameMidlet through simulated key presses and reads
 * private state by reflection. The tests run in name order, and each starts where the previous one
 * stopped. g01 reaches the main menu, and later tests play, clear and submit levels, pause,
 * restart, reload progress, visit the community pages and simulate an interruption. g99 ends the
 * MIDlet. A test run alone or out of order therefore lacks the state it expects. waitFor polls
 * whatever happens asynchronously, and move waits for both bees to stop.
 */
package com.valroto.home;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.media.Player;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.app.ui.Message;

import app.ui.GameCanvas;
import unnamed.AchievementMenu;
import unnamed.DataManager;
import unnamed.DynamicScreen;
import unnamed.GameCanvasHost;
import unnamed.GameConfig;
import unnamed.MapTile;
import unnamed.Phone;
import unnamed.TextBox;
import unnamed.UserProfile;

/** The game's jobs, in one run of GameMidlet with the community server; the methods run in name order. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameJobsTest {
	/**
	 * The same negative codes as KeyCodes. Digit keys are passed as their characters.
	 */
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SL = -6, SR = -7;
	/**
	 * The GameScreen found in g01 and used by every later test.
	 */
	static GameScreen s;

	/** a field the program keeps private (or a static one, given the class) */
	static Object get(Object o, String name) {
		// A Class argument means a static field. Otherwise the search starts at the object's class
		// and climbs the superclasses until one declares the name.
		Class c = o instanceof Class ? (Class) o : o.getClass();
		while (true) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				// Field.get takes null for a static field.
				return f.get(o instanceof Class ? null : o);
			} catch (NoSuchFieldException e) {
				c = c.getSuperclass();
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
	}

	static void key(int code) {
		Phone.key(GameMidlet.getEngine(), code);
	}

	static void waitFor(String what, BooleanSupplier ok) {
		// Polls every 50 ms, and fails with the description once 12 seconds pass without ok
		// becoming true.
		long end = System.currentTimeMillis() + 12000;
		while (!ok.getAsBoolean()) {
			assertTrue("timed out: " + what, System.currentTimeMillis() < end);
			Phone.sleep(50);
		}
	}

	static boolean music() {
		return GameConfig.getAudio().isMusicEnabled();
	}

	static int playerState() throws Exception {
		Player p = (Player) get(GameConfig.getAudio(), "player");
		// -1 means no player exists, which differs from every MMAPI Player state constant.
		return p == null ? -1 : p.getState();
	}

	static GameBoard board() {
		return GameScreen.getGameState();
	}

	/** bee A's row, column, then bee B's */
	static String bees() throws Exception {
		MapTile[] w = (MapTile[]) get(board(), "walkers");
		return w[0].getRow() + "," + w[0].getColumn() + " " + w[1].getRow() + "," + w[1].getColumn();
	}

	/** a move key in play; returns when both bees stand still */
	static void move(int code) throws Exception {
		MapTile[] w = (MapTile[]) get(board(), "walkers");
		// Both walkers at anim state 0 count as idle. Waiting before the key keeps a press from
		// landing mid-move, and waiting after lets callers read positions at once.
		BooleanSupplier idle = () -> w[0].getAnimState() == 0 && w[1].getAnimState() == 0;
		waitFor("bees idle", idle);
		key(code);
		waitFor("bees idle", idle);
	}

	/** main menu: right until the cursor is on menu slot i, then select */
	static void pick(int i) throws Exception {
		assertEquals(3, s.screenState);
		// At most 8 presses, after which FIRE is pressed anyway and the caller's next assertion
		// shows the miss.
		for (int n = 0; n < 8 && (Integer) get(s, "menuCursor") != i; n++) {
			key(RIGHT);
		}
		key(FIRE);
	}

	/** Start-up to the main menu, answering 是 (yes) or 否 to the sound and network questions */
	static void startToMenu(boolean server, boolean yes) throws Exception {
		Phone.start("com.valroto.home.GameMidlet", server);
		s = (GameScreen) get(GameCanvasHost.class, "activeScreen");
		assertEquals(1, s.screenState);
		// The answer key is pressed on every poll until phase leaves 110, so it takes effect once
		// the question accepts input.
		waitFor("开启声音？ answered", () -> { key(yes ? SL : SR); return (Byte) get(s, "phase") != 110; });
		assertEquals(yes, music());
		waitFor("logo, then 需要联网", () -> s.screenState == 2 && s.getStage() == 95);
		key(yes ? SL : SR);
		assertEquals(-1, s.getStage());
		assertEquals(yes, s.isOnline());
		// '5' is repeated until the cover gives way to state 38. Two more SL presses keep it at
		// 38, and the third reaches the menu.
		waitFor("按任意键继续 on the cover", () -> { key('5'); return s.screenState != 2; });
		assertEquals(38, s.screenState);
		key(SL);
		key(SL);
		assertEquals(38, s.screenState);
		key(SL);
		assertEquals(3, s.screenState);
	}

	@Test
	public void g01StartUp() throws Exception {
		startToMenu(true, true);
		assertEquals(Player.STARTED, playerState());
		assertEquals("/bg.mid", get(GameConfig.getAudio(), "current"));
	}

	@Test
	public void g02Menu() throws Exception {
		key('4'); // 开始游戏 wraps back to 退出
		key('5');
		assertTrue(s.isConfirmVisible());
		key(SR);
		assertFalse(s.isConfirmVisible());
		key(RIGHT);
		key(FIRE);
		assertEquals(16, s.screenState);
		key(SR);
		key(DOWN);
		key('8');
		key('6');
		key(RIGHT);
		key(DOWN);
		key(SL);
		assertEquals(4, s.screenState); // 帮助
		key(SR);
		key(UP);
		key('2');
		key(LEFT);
		key('4');
		key(UP);
		assertEquals(0, get(s, "menuCursor"));
	}

	@Test
	public void g03SoundHelpAbout() throws Exception {
		pick(4);
		assertEquals(7, s.screenState);
		key(SR);
		assertFalse(music());
		assertEquals(-1, playerState());
		pick(4);
		key(SL);
		assertTrue(music());
		assertEquals(Player.STARTED, playerState());
		assertEquals(3, s.screenState);
		pick(5);
		assertEquals(4, s.screenState);
		TextBox help = (TextBox) get(s, "helpBox");
		assertFalse(help.canScrollUp());
		assertTrue(help.canScrollDown());
		key(DOWN);
		assertTrue(help.canScrollUp());
		key('2');
		assertFalse(help.canScrollUp());
		key(SR);
		pick(6);
		assertEquals(5, s.screenState);
		key(SR);
		assertEquals(3, s.screenState);
	}

	@Test
	public void g05LevelSelect() throws Exception {
		pick(0);
		assertEquals(16, s.screenState);
		key(RIGHT);
		key(FIRE);
		assertEquals(1, s.getStage()); // 关卡尚未开通！
		key(SL);
		assertEquals(-1, s.getStage());
		assertEquals(16, s.screenState);
		key(LEFT);
		key('5');
		assertEquals(13, s.screenState); // the loading bar
		waitFor("play", () -> s.screenState == 14);
		assertEquals(0, board().getLevel());
	}

	@Test
	public void g06Play() throws Exception {
		// Positions are row,column. LEFT and UP are blocked at the start, and RIGHT moves bee A
		// right and bee B left.
		assertEquals("1,0 3,5", bees());
		move(LEFT); // edges
		move(UP); // holes
		assertEquals("1,0 3,5", bees());
		move(RIGHT);
		assertEquals("1,1 3,4", bees());
		assertEquals(0, board().getScore());
		move('6');
		assertEquals("1,2 3,3", bees());
		assertEquals(100, board().getScore()); // both on fruit
		int[] hud = (int[]) get(board(), "timeDigits");
		// Strip cell 10 is ':', so hud[2] == 10 shows the mm:ss colon, and hud[4] > 0 waits for
		// the last seconds digit to leave 0.
		waitFor("mm:ss", () -> hud[2] == 10 && hud[4] > 0);
		assertEquals(0, board().getLevel());
	}

	@Test
	public void g07LevelCleared() throws Exception {
		move(RIGHT);
		move(RIGHT);
		assertEquals(14, s.screenState);
		move(RIGHT);
		waitFor("过关", () -> s.screenState == 21);
		// The score must be 100 + 100 + 200 = 400 less the elapsed seconds, with one second of
		// slack.
		int secs = (Integer) get(board(), "elapsedSeconds"), used = 100 + 100 + 200 - board().getScore();
		assertTrue(used == secs || used == secs - 1); // the clock may tick once more in the winning frame
		assertEquals(board().getScore(), s.progress.getScores()[0]);
		assertEquals(0, s.progress.getScores()[1]);
		key(SL);
		waitFor("next level", () -> s.screenState == 14);
		assertEquals(1, board().getLevel());
		for (int i = 0; i < 5; i++) {
			// Sends '6', '6', '6', '8', '8' in turn; the char serves as its own key code.
			move("66688".charAt(i));
		}
		waitFor("过关", () -> s.screenState == 21);
		assertEquals(0, s.progress.getScores()[2]);
	}

	@Test
	public void g08SubmitScore() throws Exception {
		assertEquals(-1, s.getSubmitState());
		key('5');
		waitFor("提交成功", () -> s.getSubmitState() == 0);
		// Reads the first ten entries of ranking 10311 straight from the server, to confirm what
		// the submission stored.
		UserProfile top = (UserProfile) DataManager.fetchRanking("10311", 1, 10).elementAt(0);
		assertEquals(board().getScore(), top.score); // level 2's board on the server
		key(SR);
		assertEquals(-1, s.getSubmitState());
		key(SR);
		assertEquals(3, s.screenState);
	}

	@Test
	public void g09Pause() throws Exception {
		pick(0);
		key(FIRE);
		waitFor("play", () -> s.screenState == 14);
		key(SL);
		assertTrue((Boolean) get(s, "paused"));
		key(SR);
		assertFalse((Boolean) get(s, "paused"));
		key(SL);
		key(FIRE); // 继续游戏
		assertFalse((Boolean) get(s, "paused"));
		key(SL);
		key(DOWN);
		key(DOWN);
		key(DOWN);
		key(FIRE);
		assertEquals(7, s.screenState); // 声音
		key(SR);
		// SR in the sound screen turns the music off and returns to play.
		assertFalse(music());
		assertEquals(14, s.screenState);
		key(DOWN);
		key(FIRE);
		assertEquals(4, s.screenState); // 帮助
		key(SR);
		key(UP);
		key(FIRE);
		key(SL);
		assertTrue(music());
		assertEquals(14, s.screenState);
		assertTrue((Boolean) get(s, "paused"));
		key(DOWN);
		key(DOWN);
		key(FIRE);
		assertEquals(3, s.getStage()); // 确定要返回主菜单吗？
		key(SR);
		assertEquals(-1, s.getStage());
		key(FIRE);
		key(FIRE);
		assertEquals(3, s.screenState);
	}

	@Test
	public void g10Restart() throws Exception {
		pick(0);
		key(FIRE);
		waitFor("play", () -> s.screenState == 14);
		move(RIGHT);
		move(RIGHT);
		assertEquals("0,3 4,2", bees());
		assertEquals(100, board().getScore());
		key(SR);
		assertEquals(5, s.getStage()); // 确定要重新开始游戏？
		key(SR);
		assertEquals(-1, s.getStage());
		// The first SR cancels the restart question, and the next SR asks it again, which SL
		// confirms.
		key(SR);
		key(SL);
		waitFor("play", () -> s.screenState == 14);
		// A restart puts the bees back on their starting cells and the score back to 0.
		assertEquals("0,1 4,4", bees());
		assertEquals(0, board().getScore());
	}

	@Test
	public void g11Progress() throws Exception {
		int[] saved = s.progress.getScores().clone();
		// The progress expected from the earlier tests: scores in the first two slots, then a 0
		// and a -1.
		assertTrue(saved[0] > 0 && saved[1] > 0 && saved[2] == 0 && saved[3] == -1);
		Field f = ProgressStore.class.getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, null); // as in a new start: the scores are read back from RMS
		s.progress = ProgressStore.getInstance();
		assertArrayEquals(saved, s.progress.getScores());
	}

	@Test
	public void g12Community() throws Exception {
		Display d = Display.getDisplay(GameMidlet.getInstance());
		key(SL);
		key(DOWN);
		key(FIRE); // 排行榜 in the pause menu
		// The community pages run on their own GameCanvas. Keys therefore go to the display's
		// current canvas until the game engine is current again.
		waitFor("排行榜", () -> d.getCurrent() instanceof GameCanvas && DataManager.screens[0] instanceof AchievementMenu);
		Phone.key((GameCanvas) d.getCurrent(), SR); // 上一级
		waitFor("动态", () -> DataManager.screens[0] instanceof DynamicScreen);
		Phone.key((GameCanvas) d.getCurrent(), SR); // 返回游戏
		waitFor("the game", () -> d.getCurrent() == GameMidlet.getEngine());
		key('1');
		for (int i = 0; i < 4; i++) {
			key(DOWN);
		}
		key(FIRE);
		key(FIRE); // 返回主菜单
		// The community screen as it was before the menu entry. The wait below requires a
		// different object, which shows that a new DynamicScreen was made.
		Object home = DataManager.screens[0];
		pick(2); // 互动社区
		waitFor("互动社区", () -> d.getCurrent() instanceof GameCanvas && DataManager.screens[0] != home && DataManager.screens[0] instanceof DynamicScreen);
		Phone.key((GameCanvas) d.getCurrent(), SR);
		waitFor("the game", () -> d.getCurrent() == GameMidlet.getEngine());
		key('1');
		assertEquals(3, s.screenState);
	}

	@Test
	public void g13Interruption() throws Exception {
		assertEquals(Player.STARTED, playerState());
		Display d = Display.getDisplay(GameMidlet.getInstance());
		d.setCurrent(new Form("来电"));
		// Putting another Displayable on screen must mark the engine suspended and stop the
		// player.
		waitFor("按任意键继续", () -> (Boolean) get(GameMidlet.getEngine(), "suspended"));
		assertNotEquals(Player.STARTED, playerState());
		d.setCurrent(GameMidlet.getEngine());
		// Still suspended 300 ms after the game is back on screen. Only a key press resumes it,
		// and that also restarts the music.
		Phone.sleep(300);
		assertTrue((Boolean) get(GameMidlet.getEngine(), "suspended"));
		key('1');
		assertFalse((Boolean) get(GameMidlet.getEngine(), "suspended"));
		assertEquals(Player.STARTED, playerState());
	}

	/** 更多游戏, last as it ends the MIDlet (退出 is in GameOfflineTest) */
	@Test
	public void g99MoreGamesQuits() throws Exception {
		StringBuffer said = new StringBuffer();
		// Collects the text of every emulator message, so the wait can see the portal link shown
		// on leaving.
		Message.addListener((level, title, text, e) -> said.append(text));
		pick(3); // 更多游戏
		waitFor("the portal and the end", () -> said.indexOf("http://wap.portal.example/") >= 0);
		// The stopped flag on GameCanvasHost and a different current MIDlet show that the game has
		// ended.
		assertTrue((Boolean) get(GameCanvasHost.class, "stopped"));
		assertNotSame(GameMidlet.getInstance(), org.microemu.MIDletBridge.getCurrentMIDlet());
	}
}
