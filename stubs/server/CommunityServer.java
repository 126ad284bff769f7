// Stands in for the game's community server, which can't be had: a plain HTTP server keeping in memory
// what the unnamed.DataManager clients send, and answering every call from that.
//
// Start: java -cp <classes> server.CommunityServer [port]      (bound to 127.0.0.1, port 8765 by default)
//
// Protocol. The client asks GET /<op>?uid=<player id>&<name>=<value>..., values %-encoded UTF-8.
// The answer is text/plain UTF-8: lines end with \n, fields are split by \t (text sent in is kept free
// of both). The first line is the status: "0" and its fields when done, "1\t<message>" when not.
// A list is asked with page and size (10 a page) and answers "0\t<page count>\t<page>", then a line a
// record. A profile line is: id name total-score rank achievement-points achievement-count.
// Boards are the game's level codes 10310..10319.
//   login ?uid=[id]&game&channel  0 id name value unit   (no or unknown uid: a new player is made)
//   rename ?name                  0
//   feed ?page&size[&friends=1][&of=id]  list of texts   (all players, my friends, or one player)
//   ranking ?board&page&size      list of profiles      (board -1: by achievement points, else by score)
//   profile ?id                   0, then a profile line
//   search ?name&page&size        list of profiles whose name holds name
//   friend ?to                    0 text                (a friend request; asked both ways: friends)
//   achievements                  0, then lines: name description points unlocked(0|1) time(ms)
//   score ?board&score            0 text                (best score kept per board)
//   levels                        0, then lines: board title
//   challenges ?list=own|done&page&size  list of: type(0 one-to-one, 5 arena) id text board creator-id
//   stats                         0 played win-rate honour-points
//   start ?board&hours            0 text                (an arena challenge, open to everyone)
//   join ?id&hours                0 text                (a one-to-one challenge to the arena's creator)
//   result ?id&score              0 text                (my score in a challenge)
//   remove ?id                    0                     (delete my challenge, or refuse one sent to me)
//   send ?to&text                 0 text
//   messages ?box=in|out          0, then lines: message id, other player's id, header, text
//   delete ?id                    0
//   games                         0, then lines: name icon-url download-url players
//   icon ?id                      a PNG;   download ?id   a text page
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.imageio.ImageIO;

public class CommunityServer implements HttpHandler {

	static class Player {
		int id, played, won, honour, challenges;
		String name, game = "", channel = "";
		Hashtable best = new Hashtable(); // board -> Integer
		Hashtable unlocked = new Hashtable(); // Integer achievement -> time
		Vector friends = new Vector(), asked = new Vector(); // Integer ids
	}

	static class Message {
		int id, from, to;
		String text, time;
	}

	static class Challenge {
		int id, type, from, to, hours;
		String board;
		long end;
		Hashtable scores = new Hashtable(); // Integer player -> Integer
	}

	static final String[][] ACHIEVEMENTS = { { "初出茅庐", "第一次提交成绩", "10" }, { "得分高手", "单关得分达到300分", "20" },
			{ "勤劳小蜜蜂", "通过5个关卡", "20" }, { "回家之路", "通过全部10个关卡", "50" }, { "广交朋友", "交到第一个好友", "10" },
			{ "挑战者", "发起或参加一次挑战", "10" }, { "常胜将军", "赢得一次一对一挑战", "20" } };

	static final String[] GAMES = { "10403", "新版小蜜蜂回家", "10401", "小蜜蜂回家", "10402", "蜜蜂迷宫", "10404", "花园寻宝",
			"10405", "草莓大作战", "10406", "森林探险", "10407", "小熊过河", "10408", "星星连线", "10409", "快乐农场", "10410",
			"水果消消乐", "10411", "极速赛车", "10412", "疯狂弹球" };

	Vector players = new Vector(), events = new Vector(), messages = new Vector(), challenges = new Vector();
	int lastId;

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", new CommunityServer());
		http.start();
		System.out.println("community server on http://127.0.0.1:" + port + "/");
	}

	public void handle(HttpExchange ex) {
		try {
			Hashtable q = new Hashtable();
			String query = ex.getRequestURI().getRawQuery();
			String[] pairs = query == null ? new String[0] : query.split("&");
			for (int i = 0; i < pairs.length; i++) {
				int eq = pairs[i].indexOf('=');
				if (eq > 0) {
					q.put(pairs[i].substring(0, eq), URLDecoder.decode(pairs[i].substring(eq + 1), "UTF-8").replace('\t', ' ').replace('\n', ' '));
				}
			}
			String op = ex.getRequestURI().getPath().substring(1);
			String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
			byte[] body;
			String type = "text/plain; charset=UTF-8";
			if (op.equals("icon")) {
				body = icon(q.get("id").hashCode());
				type = "image/png";
			} else {
				String answer;
				synchronized (this) {
					answer = answer(op, q, base);
				}
				System.out.println(op + " " + q + " -> " + answer.replace('\n', '|'));
				body = answer.getBytes("UTF-8");
			}
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(200, body.length);
			OutputStream out = ex.getResponseBody();
			out.write(body);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			ex.close();
		}
	}

	String answer(String op, Hashtable q, String base) {
		if (op.equals("login")) {
			Player p = player((String) q.get("uid"));
			if (p == null) {
				p = new Player();
				p.id = ++lastId;
				p.name = "玩家" + p.id;
				players.addElement(p);
				event(p, p.name + " 加入了社区");
			}
			p.game = (String) q.get("game");
			p.channel = (String) q.get("channel");
			return "0\t" + p.id + "\t" + p.name + "\t" + total(p) + "\t分";
		}
		if (op.equals("levels")) {
			StringBuffer b = new StringBuffer("0");
			for (int i = 0; i < 10; i++) {
				b.append("\n1031" + i + "\t" + level("1031" + i));
			}
			return b.toString();
		}
		if (op.equals("games")) {
			StringBuffer b = new StringBuffer("0");
			for (int i = 0; i < GAMES.length; i += 2) {
				int count = 0;
				for (int j = 0; j < players.size(); j++) {
					if (GAMES[i].equals(((Player) players.elementAt(j)).game)) {
						count++;
					}
				}
				b.append("\n" + GAMES[i + 1] + "\t" + base + "icon?id=" + GAMES[i] + "\t" + base + "download?id=" + GAMES[i] + "\t" + count);
			}
			return b.toString();
		}
		if (op.equals("download")) {
			return "0\t" + q.get("id") + " 的下载页";
		}
		Player me = player((String) q.get("uid"));
		if (me == null) {
			return "1\t请先登录";
		}
		String text = (String) q.get("text"), board = (String) q.get("board");
		Player other = player((String) (q.get("to") != null ? q.get("to") : q.get("id")));
		Challenge c = challenge((String) q.get("id"));
		Vector list = new Vector();
		if (op.equals("rename")) {
			event(me, me.name + " 改名为 " + q.get("name"));
			me.name = (String) q.get("name");
			return "0";
		} else if (op.equals("feed")) {
			for (int i = 0; i < events.size(); i++) {
				String[] e = (String[]) events.elementAt(i);
				Integer who = Integer.valueOf(e[0]);
				if (q.get("friends") != null ? me.friends.contains(who) : q.get("of") == null || q.get("of").equals(e[0])) {
					list.addElement(e[1]);
				}
			}
		} else if (op.equals("ranking") || op.equals("search")) {
			Vector sorted = sorted(board == null ? "0" : board);
			for (int i = 0; i < sorted.size(); i++) {
				Player p = (Player) sorted.elementAt(i);
				if (op.equals("ranking") || p != me && p.name.indexOf((String) q.get("name")) >= 0) {
					list.addElement(profile(p));
				}
			}
		} else if (op.equals("profile")) {
			return "0\n" + profile(other);
		} else if (op.equals("friend")) {
			if (other == me) {
				return "1\t不能加自己为好友";
			}
			if (me.friends.contains(new Integer(other.id))) {
				return "0\t" + other.name + " 已经是你的好友了";
			}
			if (!other.asked.contains(new Integer(me.id))) {
				me.asked.addElement(new Integer(other.id));
				message(me, other, "我想加你为好友，搜索我的名字并添加好友即可");
				return "0\t好友请求已发送给 " + other.name;
			}
			me.friends.addElement(new Integer(other.id));
			other.friends.addElement(new Integer(me.id));
			check(me);
			check(other);
			event(me, me.name + " 和 " + other.name + " 成为了好友");
			message(me, other, "我们已经是好友了");
			return "0\t你和 " + other.name + " 已成为好友";
		} else if (op.equals("achievements")) {
			StringBuffer b = new StringBuffer("0");
			for (int i = 0; i < ACHIEVEMENTS.length; i++) {
				String time = (String) me.unlocked.get(new Integer(i));
				b.append("\n" + ACHIEVEMENTS[i][0] + "\t" + ACHIEVEMENTS[i][1] + "\t" + ACHIEVEMENTS[i][2] + "\t"
						+ (time != null ? "1\t" + time : "0\t"));
			}
			return b.toString();
		} else if (op.equals("score")) {
			int score = Integer.parseInt((String) q.get("score"));
			Integer best = (Integer) me.best.get(board);
			event(me, me.name + " 在" + level(board) + "得到" + score + "分");
			if (best == null || best.intValue() < score) {
				me.best.put(board, new Integer(score));
				check(me);
				return "0\t新纪录！" + level(board) + "最高分 " + score;
			}
			return "0\t" + level(board) + "最高分仍是 " + best;
		} else if (op.equals("stats")) {
			return "0\t" + me.played + "\t" + (me.played == 0 ? 0 : me.won * 100 / me.played) + "%\t" + me.honour;
		} else if (op.equals("start")) {
			c = new Challenge();
			c.type = 5;
			c.board = board;
			open(c, me, 0, (String) q.get("hours"));
			event(me, me.name + " 在竞技场发起了" + level(board) + "的挑战");
			return "0\t挑战已发起：" + level(board) + "，" + c.hours + "小时内有效";
		} else if (op.equals("join")) {
			if (c == null || c.from == me.id) {
				return "1\t不能应战自己的挑战";
			}
			Challenge a = c;
			c = new Challenge();
			c.board = a.board;
			open(c, me, a.from, (String) q.get("hours"));
			message(me, player("" + a.from), "我在竞技场应战了你" + level(a.board) + "的挑战");
			return "0\t已向 " + player("" + a.from).name + " 发起" + level(a.board) + "的挑战";
		} else if (op.equals("result")) {
			int score = Integer.parseInt((String) q.get("score"));
			Integer old = (Integer) c.scores.get(new Integer(me.id));
			if (old == null || old.intValue() < score) {
				c.scores.put(new Integer(me.id), new Integer(score));
			}
			me.honour++;
			if (c.type == 0 && c.scores.size() == 2 && old == null) {
				Player a = player("" + c.from), b = player("" + c.to);
				int sa = ((Integer) c.scores.get(new Integer(a.id))).intValue(), sb = ((Integer) c.scores.get(new Integer(b.id))).intValue();
				a.played++;
				b.played++;
				Player winner = sa > sb ? a : sb > sa ? b : null;
				if (winner != null) {
					winner.won++;
					winner.honour += 10;
					check(winner);
				}
				event(me, level(c.board) + "挑战结束：" + a.name + " " + sa + " : " + sb + " " + b.name + (winner == null ? "，平局" : "，" + winner.name + " 获胜"));
			}
			return "0\t挑战成绩 " + score + " 已记录";
		} else if (op.equals("remove")) {
			if (c != null && c.to == me.id) {
				message(me, player("" + c.from), "我拒绝了你" + level(c.board) + "的挑战");
			}
			if (c != null && (c.from == me.id || c.to == me.id)) {
				challenges.removeElement(c);
			}
			return "0";
		} else if (op.equals("challenges")) {
			boolean own = "own".equals(q.get("list"));
			for (int i = 0; i < challenges.size(); i++) {
				c = (Challenge) challenges.elementAt(i);
				String line = challengeText(c, me, own);
				if (line != null) {
					list.addElement(c.type + "\t" + c.id + "\t" + line + "\t" + c.board + "\t" + c.from);
				}
			}
		} else if (op.equals("send")) {
			message(me, other, text);
			return "0\t消息已发送给 " + other.name;
		} else if (op.equals("messages")) {
			StringBuffer b = new StringBuffer("0");
			boolean in = "in".equals(q.get("box"));
			for (int i = messages.size() - 1; i >= 0; i--) {
				Message m = (Message) messages.elementAt(i);
				if ((in ? m.to : m.from) == me.id) {
					Player p = player("" + (in ? m.from : m.to));
					b.append("\n" + m.id + "\t" + p.id + "\t" + (in ? "来自 " : "发给 ") + p.name + "  " + m.time + "\t" + m.text);
				}
			}
			return b.toString();
		} else if (op.equals("delete")) {
			for (int i = 0; i < messages.size(); i++) {
				Message m = (Message) messages.elementAt(i);
				if (String.valueOf(m.id).equals(q.get("id")) && (m.to == me.id || m.from == me.id)) {
					messages.removeElementAt(i);
				}
			}
			return "0";
		} else {
			return "1\t不认识的请求 " + op;
		}
		return page(list, (String) q.get("page"), (String) q.get("size"));
	}

	// one page of a list: "0\t<pages>\t<page>" and its lines
	static String page(Vector list, String page, String size) {
		int n = Integer.parseInt(size), pages = Math.max(1, (list.size() + n - 1) / n);
		int p = Math.max(1, Math.min(pages, Integer.parseInt(page)));
		StringBuffer b = new StringBuffer("0\t" + pages + "\t" + p);
		for (int i = (p - 1) * n; i < list.size() && i < p * n; i++) {
			b.append("\n" + list.elementAt(i));
		}
		return b.toString();
	}

	Player player(String id) {
		for (int i = 0; i < players.size(); i++) {
			Player p = (Player) players.elementAt(i);
			if (String.valueOf(p.id).equals(id)) {
				return p;
			}
		}
		return null;
	}

	Challenge challenge(String id) {
		for (int i = 0; i < challenges.size(); i++) {
			Challenge c = (Challenge) challenges.elementAt(i);
			if (String.valueOf(c.id).equals(id)) {
				return c;
			}
		}
		return null;
	}

	void open(Challenge c, Player me, int to, String hours) {
		c.id = ++lastId;
		c.from = me.id;
		c.to = to;
		c.hours = Integer.parseInt(hours);
		c.end = System.currentTimeMillis() + c.hours * 3600000L;
		challenges.addElement(c);
		me.challenges++;
		check(me);
	}

	// the text of a challenge line as one player sees it; null when it is not in that list
	String challengeText(Challenge c, Player me, boolean own) {
		Integer mine = (Integer) c.scores.get(new Integer(me.id));
		if (c.type == 5) {
			boolean open = c.end > System.currentTimeMillis();
			if (own ? !open : mine == null) {
				return null;
			}
			int rank = 1, best = 0;
			for (Enumeration e = c.scores.elements(); e.hasMoreElements();) {
				int s = ((Integer) e.nextElement()).intValue();
				best = Math.max(best, s);
				rank += mine != null && s > mine.intValue() ? 1 : 0;
			}
			String head = "[竞技场] " + player("" + c.from).name + " 的" + level(c.board) + "挑战，" + c.scores.size() + "人参加，最高" + best + "分";
			return own ? head + "，剩余" + ((c.end - System.currentTimeMillis()) / 3600000L + 1) + "小时" : head + "，你" + mine + "分，第" + rank + "名";
		}
		if (c.from != me.id && c.to != me.id || own == (c.scores.size() == 2)) {
			return null;
		}
		Player a = player("" + c.from), b = player("" + c.to);
		return a.name + " 向 " + b.name + " 发起" + level(c.board) + "的挑战：" + score(c, a) + " : " + score(c, b);
	}

	static String score(Challenge c, Player p) {
		Integer s = (Integer) c.scores.get(new Integer(p.id));
		return s == null ? "未玩" : s + "分";
	}

	static String level(String board) {
		return board != null && board.length() == 5 && board.startsWith("1031") ? "第" + (board.charAt(4) - '0' + 1) + "关" : board;
	}

	static int total(Player p) {
		int sum = 0;
		for (Enumeration e = p.best.elements(); e.hasMoreElements();) {
			sum += ((Integer) e.nextElement()).intValue();
		}
		return sum;
	}

	static int points(Player p) {
		int sum = 0;
		for (Enumeration e = p.unlocked.keys(); e.hasMoreElements();) {
			sum += Integer.parseInt(ACHIEVEMENTS[((Integer) e.nextElement()).intValue()][2]);
		}
		return sum;
	}

	// players best first: by achievement points (board -1), by total score (0), or by the score on a board
	Vector sorted(String board) {
		Vector list = new Vector();
		for (int i = 0; i < players.size(); i++) {
			Player p = (Player) players.elementAt(i);
			int j = 0;
			while (j < list.size() && key(board, (Player) list.elementAt(j)) >= key(board, p)) {
				j++;
			}
			list.insertElementAt(p, j);
		}
		return list;
	}

	static int key(String board, Player p) {
		Integer s = (Integer) p.best.get(board);
		return board.equals("-1") ? points(p) : board.equals("0") ? total(p) : s == null ? -1 : s.intValue();
	}

	String profile(Player p) {
		return p.id + "\t" + p.name + "\t" + total(p) + "\t" + (sorted("0").indexOf(p) + 1) + "\t" + points(p) + "\t" + p.unlocked.size();
	}

	void check(Player p) {
		int top = 0;
		for (Enumeration e = p.best.elements(); e.hasMoreElements();) {
			top = Math.max(top, ((Integer) e.nextElement()).intValue());
		}
		boolean[] met = { p.best.size() > 0, top >= 300, p.best.size() >= 5, p.best.size() >= 10, p.friends.size() > 0,
				p.challenges > 0, p.won > 0 };
		for (int i = 0; i < met.length; i++) {
			if (met[i] && p.unlocked.get(new Integer(i)) == null) {
				p.unlocked.put(new Integer(i), String.valueOf(System.currentTimeMillis()));
				event(p, p.name + " 获得了成就「" + ACHIEVEMENTS[i][0] + "」");
			}
		}
	}

	void event(Player p, String text) {
		events.insertElementAt(new String[] { "" + p.id, now("MM-dd HH:mm") + " " + text }, 0);
	}

	void message(Player from, Player to, String text) {
		Message m = new Message();
		m.id = ++lastId;
		m.from = from.id;
		m.to = to.id;
		m.text = text;
		m.time = now("MM-dd HH:mm");
		messages.addElement(m);
	}

	static String now(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	// a flat-colour 40x40 PNG, its colour taken from the game id
	static byte[] icon(int seed) throws Exception {
		BufferedImage img = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
		for (int i = 0; i < 1600; i++) {
			img.setRGB(i % 40, i / 40, seed * 40503 & 0xffffff);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
