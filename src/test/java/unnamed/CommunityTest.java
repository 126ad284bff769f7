/*
 * Drives the community pages of MainMidlet end to end. Keys go in through the game canvas, and
 * each page is read back as '|'-joined text from DataManager.screens, where slot 0 is the page and
 * slot 1 is any overlay. What the server holds is checked by plain HTTP requests made as other
 * players. Tests run in name order against one shared server, so later tests see the players,
 * arenas, friends and names that startUp and earlier tests created. Every wait polls a condition
 * and fails with "timed out".
 */
package unnamed;

import static org.junit.Assert.*;

import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.app.ui.Message;

import app.ui.GameCanvas;
import app.ui.MyMidlet;

/** The community jobs in unnamed.MainMidlet against the server stand-in; other players speak HTTP. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CommunityTest {
	/**
	 * Key codes are handed unchanged to keyPressgw: LSOFT opens the menu overlay and RSOFT takes a
	 * page's second menu item, as the tests use them.
	 */
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LSOFT = -6, RSOFT = -7;
	/**
	 * me is the phone's own player id, b a second player, and bName her name, taken from the third
	 * tab field of her login answer.
	 */
	static String me, b, bName;
	/**
	 * This collects the text of each emulator message posted after startUp; c11 waits here for the
	 * download.
	 */
	static Vector<String> infos = new Vector<String>();

	@BeforeClass
	public static void startUp() throws Exception {
		Phone.start("unnamed.MainMidlet", true);
		// DataManager.player is read only once the home page is up.
		await(() -> DataManager.screens[0] instanceof DynamicScreen);
		me = DataManager.player.id;
		ask("score", me, "board=10310&score=150"); // unlocks 初出茅庐
		b = login();
		bName = ask("login", b, "game=10403").split("\t")[2]; // b plays this game: 逛逛 counts her
		// With me, b and x from c01 added, there are more than ten players, so ranking and search
		// lists, fetched ten at a time, get a second page.
		for (int i = 0; i < 11; i++) {
			login(); // more players than a page
		}
		// The listener is added last, so start-up messages are not recorded.
		Message.addListener((level, title, text, t) -> infos.add(text));
	}

	@Before
	public void closeOverlay() {
		// Waiting before clearing keeps a load still running from the last test from putting an
		// overlay back after the clear.
		await(() -> !DataManager.loading); // the last test's loads are done
		DataManager.screens[1] = null;
	}

	@Test
	public void c01_homeShowsHeaderAndPagedFeeds() throws Exception {
		String x = login();
		// x's ten scores come before the friendship, which makes the friendship x's newest event.
		for (int i = 0; i < 10; i++) {
			ask("score", x, "board=10312&score=" + i);
		}
		ask("friend", me, "to=" + x);
		ask("friend", x, "to=" + me); // x's newest event: a friend's 动态
		DynamicScreen d = (DynamicScreen) go(0);
		assertEquals(DataManager.player.name + "|(修改)|0分|", text(d.panel.label)); // the total at login
		press(DOWN);
		// There are ten players on the page plus the pager row.
		assertEquals(11, d.playerList.items.size());
		assertEquals("下一页|", text(d.playerList.items.lastElement()));
		ItemList page1 = d.playerList;
		// After the DOWN above reaches the first row, ten more reach the pager. Loading page 2
		// builds a new ItemList, so the wait compares identity.
		press(DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, FIRE);
		await(() -> d.playerList != page1 && !DataManager.loading);
		assertTrue(text(d.playerList.items.lastElement()).startsWith("上一页|"));
		press(UP, RIGHT); // to the tab bar, then 好友动态
		// The tab loads its list on demand; the test waits until it exists, is attached and has
		// finished loading.
		await(() -> d.friendList != null && d.children.contains(d.friendList) && !DataManager.loading);
		String friends = text(d.friendList);
		assertTrue(friends, friends.contains(" 和 " + DataManager.player.name + " 成为了好友"));
		assertFalse(friends, friends.contains(DataManager.player.name + " 加入了社区"));
	}

	@Test
	public void c02_renameReachesServer() throws Exception {
		DynamicScreen d = (DynamicScreen) go(0);
		press(UP, FIRE); // the header's (修改)
		javax.microedition.lcdui.TextBox box = editor();
		assertEquals(DataManager.player.name, box.getString());
		// The OK command sends the new name, so the server's profile row shows it at once.
		answer(box, "蜜蜂一号");
		assertTrue(ask("profile", me, "id=" + me).contains("\n" + me + "\t蜜蜂一号\t"));
		// The home page is rebuilt after the rename, so the header is read from the new page, not
		// from d.
		await(() -> DataManager.screens[0] != d);
		assertTrue(text(((DynamicScreen) DataManager.screens[0]).panel.label).startsWith("蜜蜂一号|"));
	}

	@Test
	public void c03_menuSwitchesEnabledTabsAndSoftKeysGoBack() {
		MenuPanel home = (MenuPanel) go(0);
		press(LSOFT);
		assertTrue(DataManager.screens[1] instanceof MenuScreen);
		assertEquals("返回", home.menuItems[0]);
		press(UP, LEFT, FIRE); // 排行 is off
		assertTrue(DataManager.screens[1] instanceof MenuScreen);
		press(RIGHT, FIRE); // 成就
		await(() -> DataManager.screens[0] instanceof AchievementMenu);
		MenuPanel p = (MenuPanel) DataManager.screens[0];
		assertNull(DataManager.screens[1]);
		// A first LSOFT opens the menu and a second closes it, leaving the page untouched.
		press(LSOFT, LSOFT); // the menu opens and closes
		assertNull(DataManager.screens[1]);
		assertEquals("菜单|上一级", p.menuItems[0] + "|" + p.menuItems[1]);
		press(RSOFT); // 上一级
		await(() -> DataManager.screens[0] instanceof DynamicScreen);
		assertEquals("返回游戏", ((MenuPanel) DataManager.screens[0]).menuItems[1]);
	}

	@Test
	public void c04_achievementsAndPagedRankingOpenProfile() throws Exception {
		go(0);
		menu(UP);
		await(() -> DataManager.screens[0] instanceof AchievementMenu);
		AchievementMenu a = (AchievementMenu) DataManager.screens[0];
		String t = text(a.achievementList);
		// The unlocked achievement shows +10 and its unlock time to the minute; the locked one
		// shows its description instead.
		assertTrue(t, t.matches("(?s)初出茅庐\\|+10\\|+\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d\\|.*回家之路\\|通过全部10个关卡\\|.*"));
		press(RIGHT);
		await(() -> a.rankList != null && !DataManager.loading);
		// Server answers begin with a status line; tab-separated rows follow, with the id in field
		// 0 and the name in field 1.
		String[] top = ask("ranking", me, "board=-1&page=1&size=10").split("\n")[1].split("\t");
		assertTrue(text(a.rankList.items.firstElement()).startsWith(top[1] + "|"));
		ItemList page1 = a.rankList;
		press(DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, FIRE); // the pager: 下一页
		await(() -> a.rankList != page1 && !DataManager.loading);
		press(FIRE); // the first player of page 2
		await(() -> DataManager.screens[0] instanceof LoadTask && !DataManager.loading);
		String second = ask("ranking", me, "board=-1&page=2&size=10").split("\n")[1].split("\t")[0];
		// Opening a player stores the profile in the static LoadTask.profile, which c08 later sets
		// directly.
		assertEquals(second, LoadTask.profile.openId);
		assertEquals("成就排行", ((LoadTask) DataManager.screens[0]).title);
	}

	@Test
	public void c05a_challengesStatsArenaAndDeleteWithConfirmation() throws Exception {
		ask("start", b, "board=10311&hours=6");
		String a0 = newest(b);
		// Joining b's arena creates a challenge from me to b: the row with 继续/删除.
		ask("join", me, "id=" + a0 + "&hours=6");
		String mine = newest(me); // mine to b: 继续/删除
		ask("start", me, "board=10312&hours=6");
		String m0 = newest(me);
		// b joins my arena twice. The first challenge stays open for me to answer; the second, the
		// newest in b's list, is played out with 100 against my 200.
		ask("join", b, "id=" + m0 + "&hours=6"); // b's to me: 应战/拒绝
		ask("join", b, "id=" + m0 + "&hours=6");
		String done = newest(b);
		ask("result", b, "id=" + done + "&score=100");
		ask("result", me, "id=" + done + "&score=200"); // I win
		// Eleven arenas by b, each given a result of mine, push 查看战果 past one page.
		for (int i = 0; i < 11; i++) { // arenas I played: two pages of results
			ask("start", b, "board=10313&hours=6");
			ask("result", me, "id=" + newest(b) + "&score=" + i);
		}
		go(0);
		menu(UP, RIGHT);
		await(() -> DataManager.screens[0] instanceof ChallengeListPage);
		ChallengeListPage c = (ChallengeListPage) DataManager.screens[0];
		// The 荣誉点数 shown must equal field 3 of the server's stats answer.
		String[] stats = ask("stats", me, "").split("\t");
		assertTrue(text(c).contains("胜率:100%|荣誉点数:" + stats[3] + "|"));
		String[] rows = { "参加|查看|", "继续|删除|", "参加|查看|", "应战|拒绝|" }; // b's arena, mine to b, my arena, b's to me
		for (int i = 0; i < rows.length; i++) {
			assertTrue(text(c.ownChallengesList.items.elementAt(i)).endsWith(rows[i]));
		}
		assertTrue(text(c.ownChallengesList.items.firstElement()).replace("|", "").contains(bName + " 的第2关挑战"));
		assertEquals("下一页|", text(c.ownChallengesList.items.lastElement()));
		// Two DOWNs reach the second row, and RIGHT moves to its 删除 button.
		press(DOWN, DOWN, RIGHT, FIRE); // 删除 on mine
		assertEquals("确定删除？", text(DataManager.screens[1]).split("\\|")[0]);
		press(FIRE); // 确定
		assertNull(DataManager.screens[1]);
		// The server no longer lists the deleted id, and the page drops the row without a manual
		// refresh.
		assertFalse(ask("challenges", me, "list=own&page=1&size=100").contains("\t" + mine + "\t"));
		assertFalse(text(c.ownChallengesList).contains("继续"));
	}

	@Test
	public void c05b_resultsListPagesItself() {
		go(0);
		menu(UP, RIGHT);
		await(() -> DataManager.screens[0] instanceof ChallengeListPage);
		ChallengeListPage c = (ChallengeListPage) DataManager.screens[0];
		press(RIGHT); // 查看战果
		await(() -> c.receivedList != null && !DataManager.loading);
		assertEquals("下一页|", text(c.receivedList.items.lastElement()));
		ItemList page1 = c.receivedList;
		// Eleven DOWNs here reach the pager after the tab switch.
		press(DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, FIRE);
		await(() -> c.receivedList != page1 && !DataManager.loading);
		// The results list takes the own list's place among the page's children instead of being
		// added beside it.
		assertTrue(c.children.contains(c.receivedList) && !c.children.contains(c.ownChallengesList));
		assertTrue(text(c.receivedList.items.lastElement()).startsWith("上一页|"));
	}

	@Test
	public void c06_startAndJoinChallenge() throws Exception {
		go(0);
		menu(UP, RIGHT);
		await(() -> DataManager.screens[0] instanceof ChallengeListPage);
		press(UP, FIRE); // 发起挑战
		await(() -> DataManager.screens[0] instanceof ChallengeStartPage);
		press(RIGHT, FIRE, DOWN, RIGHT, FIRE, DOWN, FIRE); // 12 hours, 第2关, 确定
		await(() -> DataManager.screens[1] instanceof DialogBox);
		assertTrue(text(DataManager.screens[1]).replace("|", "").startsWith("挑战已发起：第2关，12小时内有效"));
		String last = ask("challenges", me, "list=own&page=1&size=100");
		// The newest own row must carry status 5, the remaining 12 hours, board 10311 for 第2关, and
		// me as owner.
		assertTrue(last.substring(last.lastIndexOf('\n')).matches("\n5\t\\d+\t.*剩余12小时\t10311\t" + me));
		press(FIRE, RIGHT, FIRE); // close, 取消: back to 挑战
		await(() -> DataManager.screens[0] instanceof ChallengeListPage);
		press(DOWN, RIGHT, FIRE); // 查看 on b's arena
		await(() -> DataManager.screens[0] instanceof ChallengeStartPage);
		press(DOWN, DOWN, FIRE); // 确定 (a second DOWN stays on it)
		await(() -> DataManager.screens[1] instanceof DialogBox);
		assertTrue(text(DataManager.screens[1]).replace("|", "").startsWith("已向 " + bName + " 发起第2关的挑战"));
		String joined = ask("challenges", me, "list=own&page=1&size=100");
		// Joining another's arena writes a row with status 0 naming her.
		assertTrue(joined.substring(joined.lastIndexOf('\n')).matches("\n0\t\\d+\t.* 向 " + bName + " 发起第2关的挑战.*\t" + me));
	}

	@Test
	public void c07_friendSearchPagesAddsAndViews() throws Exception {
		go(0);
		menu(LEFT); // 好友
		javax.microedition.lcdui.TextBox box = editor();
		assertEquals("查找好友", box.getTitle());
		answer(box, "玩家");
		await(() -> DataManager.screens[0] instanceof FriendSearchPage && !DataManager.loading);
		FriendSearchPage f = (FriendSearchPage) DataManager.screens[0];
		ItemList page1 = f.resultList;
		press(DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, FIRE); // 下一页
		await(() -> f.resultList != page1 && !DataManager.loading);
		// The name is encoded because the query carries Chinese text.
		String[] first = ask("search", me, "name=" + enc("玩家") + "&page=2&size=10").split("\n")[1].split("\t");
		assertTrue(text(f.resultList.items.firstElement()).startsWith(first[1] + "|"));
		press(FIRE); // 添加好友
		assertEquals("好友请求已发送给 " + first[1] + "|", text(DataManager.screens[1]));
		// A friend request arrives as a message in the found player's inbox.
		assertTrue(ask("messages", first[0], "box=in").contains("我想加你为好友"));
		press(FIRE, RIGHT, FIRE); // close, 查看
		await(() -> DataManager.screens[0] instanceof LoadTask && !DataManager.loading);
		assertEquals(first[0], LoadTask.profile.openId);
	}

	@Test
	public void c08_profileShowsDataSendsMessageAndAddsFriend() throws Exception {
		// The static profile and back-label that LoadTask reads are set by hand, and then page
		// code 111 is opened directly.
		LoadTask.profile = new UserProfile();
		LoadTask.profile.openId = b;
		LoadTask.message = "好友搜索结果";
		go(111); // the way there is c04's and c07's
		LoadTask p = (LoadTask) DataManager.screens[0];
		String[] server = ask("profile", me, "id=" + b).split("\n")[1].split("\t");
		// The header's total and rank must match fields 2 and 3 of the server's profile row.
		assertTrue(text(p.profileList), text(p.profileList).startsWith(bName + "|总分:" + server[2] + "  排名:" + server[3] + "|"));
		press(DOWN, FIRE); // 发送消息
		await(() -> DataManager.screens[0] instanceof MessageComposeScreen);
		assertTrue(text(DataManager.screens[0]), text(DataManager.screens[0]).startsWith("TO" + bName + ":|"));
		press(RSOFT); // 上一级: back to the profile
		await(() -> DataManager.screens[0] instanceof LoadTask && !DataManager.loading);
		press(DOWN, RIGHT, FIRE); // 添加好友
		assertTrue(text(DataManager.screens[1]), text(DataManager.screens[1]).contains(bName));
		// The request to b is signed with my name, as the messages answer shows.
		assertTrue(ask("messages", b, "box=in"), ask("messages", b, "box=in").contains("\t" + me + "\t来自 " + DataManager.player.name));
		press(FIRE, UP, RIGHT); // close, the 动态 tab
		LoadTask q = (LoadTask) DataManager.screens[0];
		await(() -> q.feedList != null && !DataManager.loading);
		String feed = text(q.feedList);
		// The 动态 tab shows b's own events only, none of mine.
		assertTrue(feed, feed.contains(bName + " 在竞技场发起了") && !feed.contains(DataManager.player.name));
	}

	@Test
	public void c09_messagesReplyBackAndDelete() throws Exception {
		// The text is encoded because it contains Chinese and a comma.
		ask("send", b, "to=" + me + "&text=" + enc("你好，蜜蜂"));
		go(0);
		menu(RIGHT); // 消息
		await(() -> DataManager.screens[0] instanceof Session);
		Session s = (Session) DataManager.screens[0];
		assertTrue(text(s.receivedList.items.firstElement()).matches("来自 " + bName + " .*\\|你好，蜜蜂\\|回复\\|删除\\|"));
		press(DOWN, FIRE); // 回复
		await(() -> DataManager.screens[0] instanceof MessageComposeScreen);
		// Session.current is set to the sender, so the reply goes to b.
		assertEquals(b, Session.current.id);
		assertTrue(text(DataManager.screens[0]).startsWith("回复:|"));
		press(DOWN, RIGHT, FIRE); // 返回
		await(() -> DataManager.screens[0] instanceof Session);
		Session s2 = (Session) DataManager.screens[0];
		press(DOWN, RIGHT, FIRE); // 删除
		// Deleting reloads the list, so the test waits for the message text to disappear.
		await(() -> !DataManager.loading && !text(s2.receivedList).contains("你好，蜜蜂"));
		assertFalse(ask("messages", me, "box=in").contains("你好，蜜蜂"));
	}

	@Test
	public void c10_composeChecksTextAndSends() throws Exception {
		ask("send", b, "to=" + me + "&text=hi");
		go(0);
		menu(RIGHT);
		await(() -> DataManager.screens[0] instanceof Session);
		press(DOWN, FIRE); // 回复
		await(() -> DataManager.screens[0] instanceof MessageComposeScreen);
		// An empty text is refused with an alert before anything is sent.
		press(DOWN, FIRE); // 发送 with nothing typed
		assertEquals("不能为空!|", text(DataManager.screens[1]));
		// FIRE closes the alert, UP returns to the text field and FIRE opens the native editor.
		press(FIRE, UP, FIRE);
		answer(editor(), "a<b");
		press(DOWN, FIRE);
		assertEquals("含有特殊字符|", text(DataManager.screens[1]));
		press(FIRE, UP, FIRE);
		answer(editor(), "谢谢 你好");
		press(DOWN, FIRE);
		assertEquals("消息已发送给 " + bName + "|", text(DataManager.screens[1]));
		await(() -> DataManager.screens[0] instanceof Session);
		assertTrue(ask("messages", b, "box=in").matches("(?s)0\n\\d+\t" + me + "\t来自 " + DataManager.player.name + " [^\n]*\t谢谢 你好\n.*"));
	}

	@Test
	public void c11_gamesListCountsPagesAndDownloads() throws Exception {
		go(0);
		menu(LEFT, DOWN); // 逛逛
		await(() -> DataManager.screens[0] instanceof ListPageScreen);
		ListPageScreen g = (ListPageScreen) DataManager.screens[0];
		String[] first = ask("games", me, "").split("\n")[1].split("\t");
		assertEquals("新版小蜜蜂回家|有" + first[3] + "人在玩|下载|", text(g.listForm.items.firstElement()));
		// Only b logged in with game=10403, so the first game counts one player.
		assertEquals("1", first[3]);
		assertEquals("下一页|", text(g.listForm.items.lastElement()));
		press(FIRE); // 下载
		// Downloading posts a message holding field 2 of the game's row.
		await(() -> infos.toString().contains(first[2]));
		ItemList page1 = g.listForm;
		press(DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, FIRE);
		await(() -> g.listForm != page1 && !DataManager.loading);
		assertTrue(text(g.listForm).matches("(?s)极速赛车\\|.*疯狂弹球\\|.*上一页\\|"));
	}

	/**
	 * This holds the result of the last confirmation, with 0 while it is unanswered.
	 */
	static int confirmed;

	/** a confirmation as the pages make them (c05a, c06), recording its answer */
	static void confirmation() {
		// This is a dialog of the kind pages use, with onConfirm overridden to record the chosen
		// result.
		DialogBox box = new DialogBox() {
			public void onConfirm() {
				confirmed = this.result;
			}
		};
		box.showMessage("确定？");
		confirmed = 0;
		// Placing the box in slot 1 makes it the overlay that keys go to next.
		DataManager.screens[1] = box;
	}

	@Test
	public void c12_alertsAndDialogsCloseWithFireAndSoftKeys() {
		go(0);
		menu(UP); // a page where the soft keys would do something
		await(() -> DataManager.screens[0] instanceof AchievementMenu);
		MenuPanel page = (MenuPanel) DataManager.screens[0];
		int[] keys = { FIRE, LSOFT, RSOFT };
		for (int i = 0; i < keys.length; i++) {
			DataManager.showAlert("提示");
			press(keys[i]);
			assertNull(DataManager.screens[1]);
			confirmation();
			press(keys[i]);
			assertNull(DataManager.screens[1]);
			// FIRE answers 1, while either soft key only closes the dialog, leaving confirmed at 0
			// and the page behind unchanged.
			assertEquals(keys[i] == FIRE ? 1 : 0, confirmed); // only fire answers
			assertSame(page, DataManager.screens[0]);
			assertEquals("菜单|上一级", page.menuItems[0] + "|" + page.menuItems[1]);
		}
		confirmation();
		// RIGHT moves to 取消, whose result is 2.
		press(RIGHT, FIRE); // 取消
		assertEquals(2, confirmed);
		assertNull(DataManager.screens[1]);
	}

	@Test
	public void r1_dataManagerReadsAnswersAndRefusals() throws Exception {
		// There is no page 0, and DataManager still copies the page count and page from the
		// server's header line.
		Vector<?> v = DataManager.fetchRanking("-1", 0, 10); // no page 0: the server's page count and page
		String[] lines = ask("ranking", me, "board=-1&page=0&size=10").split("\n");
		assertEquals(lines[0], "0\t" + DataManager.pageCount + "\t" + DataManager.shownPage);
		UserProfile last = (UserProfile) v.lastElement();
		// The fields of each row map in order to openId, userName, score, rank, gameFeint and
		// achievementCount.
		assertEquals(lines[lines.length - 1], last.openId + "\t" + last.userName + "\t" + last.score + "\t" + last.rank + "\t" + last.gameFeint + "\t" + last.achievementCount);
		Vector<?> all = DataManager.getAchievements();
		Achievement a = (Achievement) all.firstElement(), locked = (Achievement) all.elementAt(3);
		assertTrue(a.unlocked && a.points == 10 && a.unlockTime.matches("\\d{13}"));
		assertEquals("回家之路|通过全部10个关卡|50|false", locked.name + "|" + locked.description + "|" + locked.points + "|" + locked.unlocked);
		Object session = DataManager.session;
		DataManager.session = null;
		// With no session, openSession logs in with the id saved in RMS and gets the same player
		// back.
		DataManager.openSession(); // the id kept in RMS: the same player
		assertEquals(me, DataManager.session);
		DataManager.session = null;
		// Without a session, fetchOwn is refused with an empty result and a 请先登录 alert.
		assertEquals(0, DataManager.fetchOwn(3, 10).size()); // refused: no uid
		// The session is put back before the checks, so later requests still carry a uid.
		DataManager.session = session;
		assertEquals("3/3", DataManager.pageCount + "/" + DataManager.shownPage);
		assertEquals("请先登录|", text(DataManager.screens[1]));
	}

	// ===== helpers =====

	/** each key pressed until the canvas has run a whole frame with it; waits out loading first */
	static void press(int... keys) {
		GameCanvas canvas = MyMidlet.instance.gameCanvas;
		for (int k : keys) {
			await(() -> !DataManager.loading);
			// Waiting for two frame ticks past the count taken before the press ensures that at
			// least one whole frame ran with the key down, since the frame in progress may have
			// started before it.
			int frame = GameCanvas.frameCount;
			canvas.keyPressgw(k);
			while (GameCanvas.frameCount < frame + 2) {
				Phone.sleep(10);
			}
			canvas.keyReleasgw(k);
		}
	}

	/** the menu overlay, keys on its tabs (動态 selected first), fire */
	static void menu(int... keys) {
		// LSOFT opens the overlay on its 动态 tab, the given keys move across tabs, and FIRE opens
		// the chosen one.
		press(LSOFT);
		press(keys);
		press(FIRE);
	}

	/** shortcut to a page by its code (the key paths there are other tests') */
	static BaseScreen go(int code) {
		BaseScreen old = DataManager.screens[0];
		// When the pending code already equals the wanted one, it is cleared and two frames are
		// allowed to pass, so writing it again reads as a new request.
		if (DataManager.game.nextScreen == code) {
			DataManager.game.nextScreen = -1;
			int f = GameCanvas.frameCount;
			await(() -> GameCanvas.frameCount > f + 1);
		}
		DataManager.game.nextScreen = code;
		// Success means a different page object, so go(0) from the home page still waits for a
		// fresh one.
		await(() -> DataManager.screens[0] != old && !DataManager.loading);
		return DataManager.screens[0];
	}

	static void await(BooleanSupplier condition) {
		// It makes at most 200 polls 50 ms apart, about ten seconds, and checks once more so a
		// late success still passes.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Phone.sleep(50);
		}
		assertTrue("timed out", condition.getAsBoolean());
	}

	static javax.microedition.lcdui.TextBox editor() {
		// The native editor becomes the display's current screen while the canvas is hidden.
		await(() -> Display.getDisplay(DataManager.midlet).getCurrent() instanceof javax.microedition.lcdui.TextBox);
		return (javax.microedition.lcdui.TextBox) Display.getDisplay(DataManager.midlet).getCurrent();
	}

	/** types the text into the native editor and gives its OK command to the DataManager */
	static void answer(javax.microedition.lcdui.TextBox box, String text) throws Exception {
		box.setString(text);
		// getCommands is not public on Displayable, so it is reached by reflection, and each OK
		// command is passed to the game as if chosen.
		Method commands = Displayable.class.getDeclaredMethod("getCommands");
		commands.setAccessible(true);
		for (Object c : (Vector<?>) commands.invoke(box)) {
			if (((Command) c).getCommandType() == Command.OK) {
				DataManager.game.commandAction((Command) c, box);
			}
		}
		await(() -> !GameCanvas.isHidden); // the canvas is shown again
	}

	/** the texts shown by a page, list or row, each followed by '|' */
	static String text(Object o) {
		// Pages flatten their children and lists their items, so a pager row alone gives "下一页|".
		if (o instanceof BaseScreen || o instanceof ItemList) {
			StringBuilder s = new StringBuilder();
			for (Object c : o instanceof ItemList ? ((ItemList) o).items : ((BaseScreen) o).children) {
				s.append(text(c));
			}
			return s.toString();
		}
		// An ActionItem is read through its list and an ImageItem through its label; anything else
		// is taken as a FormItem, with null text shown as "".
		if (o instanceof ActionItem || o instanceof ImageItem) {
			return text(o instanceof ActionItem ? ((ActionItem) o).list : ((ImageItem) o).label);
		}
		return (((FormItem) o).text == null ? "" : ((FormItem) o).text) + "|";
	}

	/** another player's request: GET /op?uid=..&query */
	static String ask(String op, String uid, String query) throws Exception {
		// The query is appended after uid, so an empty query leaves a trailing '&'.
		URL url = new URL("http://127.0.0.1:" + Phone.port + "/" + op + "?uid=" + uid + "&" + query);
		// The \A delimiter reads the whole body as one token; an empty body yields "".
		Scanner in = new Scanner(url.openStream(), "UTF-8").useDelimiter("\\A");
		String answer = in.hasNext() ? in.next() : "";
		in.close();
		return answer;
	}

	static String login() throws Exception {
		// A login with an empty uid creates a new player, whose id is field 1 of the answer.
		return ask("login", "", "").split("\t")[1];
	}

	/** the id of the newest challenge in the player's own list */
	static String newest(String uid) throws Exception {
		String list = ask("challenges", uid, "list=own&page=1&size=100");
		// The newest challenge is the last row of the own list, and its id is field 1.
		return list.substring(list.lastIndexOf('\n') + 1).split("\t")[1];
	}

	static String enc(String s) throws Exception {
		// Form encoding turns spaces into '+'.
		return URLEncoder.encode(s, "UTF-8");
	}
}
