/*
 * Runs the community client as a MyScreen. The game enters through openMenu or openGame, which set
 * a page code, and on the next frame onKey builds the page for that code, logging in first when
 * there is no session. Pages are kept in the shared screens array: [1] is an overlay, such as an
 * alert, that takes input ahead of the page in [0]. draw paints both, then a loading box while
 * loading is set. Server calls build an op?query URL, read the reply as UTF-8 lines of
 * tab-separated fields, and turn the rows after the status row into model objects; a native
 * TextBox handles text entry and returns through commandAction.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import app.ui.GameCanvas;
import app.ui.MyScreen;

/**
 * The community's root: shows the page of nextScreen (screens[0]) and an overlay (screens[1]),
 * asks the community server over HTTP, and is the bridge the game calls.
 */
public final class DataManager extends MyScreen implements CommandListener {
	/** launches a challenge's level; the game installs its own */
	public interface LevelLoader {
		void start(String levelId);
	}

	/**
	 * The single instance: the constructor stores itself here, and open makes a new one only when
	 * this is null.
	 */
	public static DataManager game;
	/**
	 * A pending page change is marked by nextScreen differing from shownScreen. Setting
	 * shownScreen to -1 forces the current code to be built again.
	 */
	public int nextScreen = 0;
	private int shownScreen = -1;
	/**
	 * [0] is the page and [1] the overlay; while [1] is set it gets the input instead of the page.
	 */
	public static BaseScreen[] screens = new BaseScreen[2];
	/**
	 * While loading is true, onKey passes no input to any screen and draw shows the loading box.
	 * The loader threads clear it through hideLoading.
	 */
	public static boolean loading, ready;
	/**
	 * fetchList sets these from the status row, and fetchPage sets them from the cached list.
	 * Pages count from 1.
	 */
	public static int pageCount, shownPage;
	public static AccountInfo player;
	public static MIDlet midlet;
	// the tabs of MenuScreen: 排行 and 设置 have no page
	public static boolean[] tabEnabled = { false, true, true, true, true, true, true, false };
	public static Image menuIcon, defaultIcon, defaultImage, scoreIcon, timeIcon, unlockedIcon, lockedIcon;
	/**
	 * Holds the player id after a successful login, and ask appends it as uid. While it is null,
	 * showPage logs in before building a page.
	 */
	public static Object session;
	public static boolean sessionActive, loggedIn;
	public static String testNumber;
	public static Vector cachedList;
	/**
	 * While selectedChallengeId is set, needsSync answers true; commit clears it.
	 */
	public static String selectedChallengeId, selectedLevelId;
	public static LevelLoader levelLoader;

	private static String serverUrl, channel;
	private static int gameId;
	private static GameCanvas canvas;
	private static Displayable previous;
	private javax.microedition.lcdui.TextBox editor;
	private Displayable editorOpener;
	private byte editing;
	private Command okCommand = new Command("确定", Command.OK, 1);
	private Command cancelCommand = new Command("取消", Command.CANCEL, 1);

	public DataManager() {
		game = this;
		if (levelLoader == null) {
			// the community on its own has no game to play a challenge's level
			levelLoader = new LevelLoader() {
				public void start(String levelId) {
					showAlert("请在游戏中进行挑战");
				}
			};
		}
		// An IOException stops the loading at that image, so that image and every one after it
		// stay null.
		try {
			menuIcon = Image.createImage("/community/menu.png");
			defaultIcon = Image.createImage("/community/avatar.png");
			defaultImage = Image.createImage("/community/game.png");
			scoreIcon = Image.createImage("/community/score.png");
			timeIcon = Image.createImage("/community/time.png");
			unlockedIcon = Image.createImage("/community/unlocked.png");
			lockedIcon = Image.createImage("/community/locked.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// ===== the game's calls =====

	public static void init(int id, String appId, String secret) {
		// Only the id is kept, and it goes into the login query.
		gameId = id;
	}

	public static void configure(String url, String channelId) {
		serverUrl = url;
		channel = channelId;
	}

	public static void openMenu(MIDlet m) {
		// Code 0 builds DynamicScreen.
		open(m, 0);
	}

	/** the game's 排行榜: the community's ranking, on the 成就 page */
	public static void openGame(MIDlet m, Screen back) {
		open(m, 2);
	}

	/**
	 * The order matters: the canvas thread starts only once, the instance exists before it is made
	 * the current screen, and previous is read before the canvas replaces it on the display, so
	 * goBack can return there.
	 */
	private static void open(MIDlet m, int code) {
		midlet = m;
		if (canvas == null) {
			canvas = new GameCanvas();
			new Thread(canvas).start();
		}
		if (game == null) {
			new DataManager();
		}
		GameCanvas.setCurrentScreen(game);
		previous = Display.getDisplay(m).getCurrent();
		// log in again: the header shows the player's total as it is now
		session = null;
		loggedIn = false;
		// With shownScreen at -1, the next onKey builds the page for code even when it matches the
		// page shown last.
		game.nextScreen = code;
		game.shownScreen = -1;
		Display.getDisplay(m).setCurrent(canvas);
	}

	/** leaves the community for the game; on its own (MainMidlet) the community ends */
	public static void goBack() {
		if (previous == null) {
			midlet.notifyDestroyed();
			return;
		}
		Display.getDisplay(midlet).setCurrent(previous);
	}

	/** logs in with the player id kept in RMS; the server makes a new player when there is none */
	public static void openSession() {
		try {
			RecordStore store = RecordStore.openRecordStore("community", true);
			// Record 1 is the only record this method writes; while the store is empty the uid
			// sent is empty.
			String id = store.getNumRecords() > 0 ? new String(store.getRecord(1)) : "";
			// On success, row 0 holds "0", then the id, name, value and unit.
			String[] a = ask("login", "uid=" + id + "&game=" + gameId + "&channel=" + GraphicsUtil.encodeText(channel))[0];
			if (a[0].equals("0")) {
				player = new AccountInfo();
				player.id = a[1];
				player.name = a[2];
				player.value = a[3];
				player.unit = a[4];
				session = a[1];
				loggedIn = true;
				// a server that lost the player made a new one: keep the id it gave
				if (store.getNumRecords() == 0) {
					// The first record added to an empty store gets id 1, the one read above.
					store.addRecord(a[1].getBytes(), 0, a[1].length());
				} else {
					store.setRecord(1, a[1].getBytes(), 0, a[1].length());
				}
			}
			store.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** sends a score for a board (the level code); [0] ends with "0" when done */
	public static String[] sendRequest(int score, String board) {
		// This uses ask, not fetch, so a failure shows no alert; the caller reads the status row.
		return ask("score", "board=" + board + "&score=" + score)[0];
	}

	/** a challenge is being played: its score goes to it too */
	public static boolean needsSync() {
		return selectedChallengeId != null;
	}

	public static void sync(int score) {
		// The reply is ignored, and a failed sync shows no alert.
		ask("result", "id=" + selectedChallengeId + "&score=" + score);
	}

	public static void commit() {
		selectedChallengeId = null;
	}

	/** before a challenge's level: back to the game that plays it */
	public static void returnToGame() {
		// When there is no previous displayable, the display is left as it is.
		if (previous != null) {
			Display.getDisplay(midlet).setCurrent(previous);
		}
	}

	// ===== pages =====

	public final void onKey(int pressedKey) {
		// opener is the code shown before, handed to pages that need a way back. Example: going
		// from 3 to 112 stores 3 in ChallengeStartPage.backCode.
		if (this.nextScreen != this.shownScreen) {
			int opener = this.shownScreen;
			this.shownScreen = this.nextScreen;
			this.showPage(opener);
		}
		// The page change above still happens while loading; only input is held back.
		if (loading) {
			return;
		}
		// While an overlay is set, only it gets input; the page under it gets none until
		// screens[1] is cleared.
		if (screens[1] != null) {
			screens[1].onEnter();
		} else if (screens[0] != null) {
			screens[0].onEnter();
		}
	}

	private void showPage(int opener) {
		if (session == null) {
			openSession();
			if (session == null) {
				showAlert("无法连接服务器");
			}
		}
		// Without a login, every code falls through to page 7.
		int code = loggedIn ? this.nextScreen : 7;
		switch (code) {
		case 0:
			screens[0] = new DynamicScreen();
			break;
		case 1:
		case 112:
			// Codes 1 and 112 build the same page, and sessionActive tells it which of the two was
			// asked for.
			sessionActive = code == 1;
			ChallengeStartPage.backCode = opener;
			screens[0] = new ChallengeStartPage();
			break;
		case 2:
			screens[0] = new AchievementMenu();
			break;
		case 3:
			screens[0] = new ChallengeListPage();
			break;
		case 5:
		case 52:
			// Codes 5 and 52 open the native editor instead of a page, so screens[0] stays as it
			// was.
			this.request((byte)code);
			break;
		case 6:
			screens[0] = new Session();
			break;
		case 7:
			screens[0] = new ListPageScreen();
			break;
		case 9:
		case 17:
			MessageComposeScreen.messageType = code;
			MessageComposeScreen.backCode = opener;
			screens[0] = new MessageComposeScreen();
			break;
		case 53:
			screens[0] = new FriendSearchPage();
			break;
		case 111:
			// Coming from 9 keeps the LoadTask.backCode set when the page was opened earlier.
			if (opener != 9) {
				LoadTask.backCode = opener;
			}
			screens[0] = new LoadTask();
			break;
		}
	}

	/**
	 * Paint order is the page, then the overlay, then the loading box. The clip is reset first so
	 * the box is not cut by a clip the screens left behind.
	 */
	public final void draw(Graphics g) {
		if (screens[0] != null) {
			screens[0].paintScreen(g);
		}
		if (screens[1] != null) {
			screens[1].paintScreen(g);
		}
		if (loading) {
			int w = GameCanvas.screenWidth, h = GameCanvas.screenHeight;
			g.setClip(0, 0, w, h);
			g.setFont(UiStyle.smallFont);
			g.setColor(3315412);
			// The box is 80x24, centred on the screen, with the text centred inside it.
			g.fillRect(w / 2 - 40, h / 2 - 12, 80, 24);
			g.setColor(16777215);
			g.drawString("加载中...", w / 2, h / 2 - UiStyle.smallFont.getHeight() / 2, Graphics.TOP | Graphics.HCENTER);
		}
	}

	public static void showLoading() {
		loading = true;
	}

	public static void hideLoading() {
		loading = false;
	}

	/** an InfoPanel with the text over the page */
	public static void showAlert(String text) {
		// Setting screens[1] replaces any overlay shown before. The text is wrapped to the panel's
		// view width less 5 pixels on each side.
		InfoPanel panel = new InfoPanel();
		TextList list = TextList.wrapText(text, panel.viewWidth - 10, UiStyle.smallFont);
		list.setBounds(panel.viewX + 5, panel.viewY + 5, panel.viewWidth - 10, panel.viewHeight - 10);
		panel.addItem(list);
		screens[1] = panel;
	}

	// ===== the native editor: 1 own name, 11 message, 13 reply, 5 and 52 the friend search =====

	public static DataManager getRequester() {
		return game;
	}

	/**
	 * Code 1 starts from the player's name, 11 and 13 start from the saved draft, and any other
	 * code starts empty with the search title. Messages allow 140 characters; everything else
	 * allows 16.
	 */
	public final void request(byte code) {
		this.editing = code;
		String text = "";
		String title = "查找好友";
		if (code == 1) {
			title = "修改昵称";
			text = player.name;
		} else if (code == 11 || code == 13) {
			title = "输入消息";
			text = Settings.draft;
		}
		this.editor = new javax.microedition.lcdui.TextBox(title, text, code == 11 || code == 13 ? 140 : 16, TextField.ANY);
		this.editor.addCommand(this.okCommand);
		this.editor.addCommand(this.cancelCommand);
		this.editor.setCommandListener(this);
		// The displayable shown now is kept so that commandAction can return to it.
		this.editorOpener = Display.getDisplay(midlet).getCurrent();
		Display.getDisplay(midlet).setCurrent(this.editor);
	}

	public final void commandAction(Command c, Displayable d) {
		// The text is read before the editor is replaced, and the opener is shown again whichever
		// command was chosen.
		String text = this.editor.getString();
		Display.getDisplay(midlet).setCurrent(this.editorOpener);
		// For the search codes, OK leads to the results page 53 and cancel to page 0; the change
		// takes effect on the next onKey.
		if (this.editing == 5 || this.editing == 52) {
			if (c == this.okCommand) {
				FriendSearchPage.setSearchParams(text, null);
				this.nextScreen = 53;
			} else {
				this.nextScreen = 0;
			}
		} else if (c == this.okCommand) {
			if (this.editing == 1) {
				// The name changes locally only when the server answers "0", and shownScreen -1
				// rebuilds the page so it shows the new name. On failure, fetch shows the server's
				// text.
				if (fetch("rename", "name=" + GraphicsUtil.encodeText(text))[0][0].equals("0")) {
					player.name = text;
					this.shownScreen = -1;
				}
			} else {
				// Codes 11 and 13 save the text as the draft and put it in the field of
				// screens[0], which this branch casts to MessageComposeScreen.
				Settings.draft = text;
				((MessageComposeScreen)screens[0]).inputField.setText(text);
			}
		}
	}

	// ===== the server's calls (protocol: stubs/server/CommunityServer.java) =====

	public static Vector fetchPlayers(int page, int size) {
		return fetchFeed("", page, size);
	}

	public static Vector fetchFriends(int page, int size) {
		return fetchFeed("&friends=1", page, size);
	}

	/** a page of 动态 texts: all players', the friends' ("&friends=1") or one player's ("&of=id") */
	static Vector fetchFeed(String which, int page, int size) {
		// Row 0 is the status row, and the first field of each later row becomes one Token.
		String[][] rows = fetchList("feed", which, page, size);
		Vector v = new Vector();
		for (int i = 1; i < rows.length; ++i) {
			Token t = new Token();
			t.value = rows[i][0];
			v.addElement(t);
		}
		return v;
	}

	public static Vector fetchRanking(String board, int page, int size) {
		return profiles(fetchList("ranking", "&board=" + board, page, size));
	}

	public static Vector searchFriends(String name, String key, int page, int size) {
		return profiles(fetchList("search", "&name=" + GraphicsUtil.encodeText(name), page, size));
	}

	/** the player's data as the server has it now */
	static UserProfile fetchProfile(UserProfile p) {
		// When the reply has no data row, as on a failure, the profile passed in is returned as it
		// is.
		String[][] rows = fetch("profile", "id=" + p.openId);
		return rows.length > 1 ? profile(rows[1]) : p;
	}

	/** the add-friend request */
	public static void addFriend(String openId) {
		// Field 1 of the status row is the server's message, and it is shown whether the request
		// worked or not.
		showAlert(fetch("friend", "to=" + openId)[0][1]);
	}

	public static Vector getAchievements() {
		String[][] rows = fetch("achievements", "");
		Vector v = new Vector();
		for (int i = 1; i < rows.length; ++i) {
			Achievement a = new Achievement();
			a.name = rows[i][0];
			a.description = rows[i][1];
			// Field 2 must be a decimal number or parseInt throws, and a field 3 of "1" means
			// unlocked.
			a.points = Integer.parseInt(rows[i][2]);
			a.unlocked = rows[i][3].equals("1");
			a.unlockTime = rows[i][4];
			v.addElement(a);
		}
		return v;
	}

	public static Vector fetchOwn(int page, int size) {
		return challenges("own", page, size);
	}

	public static Vector fetchReceived(int page, int size) {
		return challenges("done", page, size);
	}

	private static Vector challenges(String list, int page, int size) {
		// Each row's fields are the type, the id, the title, the level id and the challenger uid;
		// the type must parse as an int.
		String[][] rows = fetchList("challenges", "&list=" + list, page, size);
		Vector v = new Vector();
		for (int i = 1; i < rows.length; ++i) {
			ServerInfo s = new ServerInfo();
			s.type = Integer.parseInt(rows[i][0]);
			s.id = rows[i][1];
			s.title = rows[i][2];
			s.levelId = rows[i][3];
			s.challengerUid = rows[i][4];
			v.addElement(s);
		}
		return v;
	}

	/** [2] the win rate, [3] the honour points */
	public static String[] loadStats() {
		return fetch("stats", "")[0];
	}

	public static Vector loadLevels() {
		String[][] rows = fetch("levels", "");
		Vector v = new Vector();
		for (int i = 1; i < rows.length; ++i) {
			SocialInfo level = new SocialInfo();
			level.levelName = rows[i][0];
			level.displayName = rows[i][1];
			v.addElement(level);
		}
		return v;
	}

	/** an arena challenge on a level; gives the server's answer */
	static String startChallenge(String levelId, int hours) {
		// Returns field 1 of the status row, the server's answer text, whether the call worked or
		// not.
		return ask("start", "board=" + levelId + "&hours=" + hours)[0][1];
	}

	/** a one-to-one challenge against an arena challenge's creator; gives the server's answer */
	static String joinChallenge(String id, int hours) {
		return ask("join", "id=" + id + "&hours=" + hours)[0][1];
	}

	public static void removeChallenge(String id) {
		fetch("remove", "id=" + id);
	}

	public static void sendMessage(String openId, String text) {
		showAlert(fetch("send", "to=" + openId + "&text=" + text)[0][1]);
	}

	/** the messages received ("in") or sent ("out") */
	static Vector fetchMessages(String box) {
		String[][] rows = fetch("messages", "box=" + box);
		Vector v = new Vector();
		for (int i = 1; i < rows.length; ++i) {
			SocialInfo m = new SocialInfo();
			m.levelName = rows[i][0];
			m.id = rows[i][1];
			m.displayName = rows[i][2];
			m.content = rows[i][3];
			v.addElement(m);
		}
		return v;
	}

	static void deleteMessage(String id) {
		fetch("delete", "id=" + id);
	}

	/** the 逛逛 games list, asked once */
	public static void initData() {
		// The whole list comes in one request, and fetchPage pages it locally afterwards.
		String[][] rows = fetch("games", "");
		cachedList = new Vector();
		for (int i = 1; i < rows.length; ++i) {
			PlayerInfo g = new PlayerInfo();
			g.name = rows[i][0];
			g.iconUrl = rows[i][1];
			g.downloadUrl = rows[i][2];
			g.playerCount = rows[i][3];
			cachedList.addElement(g);
		}
	}

	public static Vector fetchPage(int page, int size) {
		// Example: 23 games with size 10 give pageCount 3, and asking for page 5 clamps it to 3,
		// which returns items 20 to 22. An empty list still counts as one page with no items.
		pageCount = Math.max(1, (cachedList.size() + size - 1) / size);
		shownPage = Math.max(1, Math.min(pageCount, page));
		Vector v = new Vector();
		for (int i = (shownPage - 1) * size; i < cachedList.size() && i < shownPage * size; ++i) {
			v.addElement(cachedList.elementAt(i));
		}
		return v;
	}

	public static Image loadImage(String url) throws IOException {
		byte[] data = get(url);
		return Image.createImage(data, 0, data.length);
	}

	// ===== HTTP =====

	private static Vector profiles(String[][] rows) {
		Vector v = new Vector();
		for (int i = 1; i < rows.length; ++i) {
			v.addElement(profile(rows[i]));
		}
		return v;
	}

	private static UserProfile profile(String[] f) {
		UserProfile p = new UserProfile();
		p.openId = f[0];
		p.userName = f[1];
		p.score = Integer.parseInt(f[2]);
		p.rank = Integer.parseInt(f[3]);
		p.gameFeint = f[4];
		p.achievementCount = f[5];
		return p;
	}

	/** a page of a list; sets pageCount and shownPage */
	private static String[][] fetchList(String op, String query, int page, int size) {
		// Before the reply, both values equal the page asked for, and they stay so when the status
		// is not "0". On success, row 0 gives the page count in field 1 and the shown page in
		// field 2.
		pageCount = shownPage = page;
		String[][] rows = fetch(op, "page=" + page + "&size=" + size + query);
		if (rows[0][0].equals("0")) {
			pageCount = Integer.parseInt(rows[0][1]);
			shownPage = Integer.parseInt(rows[0][2]);
		}
		return rows;
	}

	/** ask, and show the trouble when it fails */
	private static String[][] fetch(String op, String query) {
		String[][] rows = ask(op, query);
		// Any status other than "0" shows field 1 as an alert over the page.
		if (!rows[0][0].equals("0")) {
			showAlert(rows[0][1]);
		}
		return rows;
	}

	/** the server's answer: its lines split into fields; one line {"1", why, "", ""} when it can't be had */
	private static String[][] ask(String op, String query) {
		try {
			// op is appended straight after serverUrl, then "?" and the query, then "&uid=" and
			// the session when there is one. An empty query gives op?&uid=42 for session 42.
			String url = serverUrl + op + "?" + query + (session != null ? "&uid=" + session : "");
			String[] lines = ImageUtil.split(new String(get(url), "UTF-8"), "\n");
			String[][] rows = new String[lines.length][];
			for (int i = 0; i < lines.length; ++i) {
				rows[i] = ImageUtil.split(lines[i], "\t");
			}
			return rows;
		} catch (Exception e) {
			e.printStackTrace();
			return new String[][] { { "1", "无法连接服务器", "", "" } };
		}
	}

	private static byte[] get(String url) throws IOException {
		HttpConnection c = (HttpConnection)Connector.open(url);
		InputStream in = null;
		try {
			in = c.openInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[512];
			int n;
			// Reads in 512-byte pieces until read returns -1 at the end of the stream.
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			// The stream and the connection are closed whether the reading succeeds or throws.
			if (in != null) {
				in.close();
			}
			c.close();
		}
	}
}
