/*
 * Static helpers that the screens share: a path-keyed image cache, drawing wrappers that skip a
 * null image, number drawing from a digit strip, whole-resource reading, literal string splitting,
 * a key-mask test and a bounded random integer. loadImage fills the cache and releaseCache empties
 * it. drawNumber turns a value into strip cell indices and hands them to drawDigits. drawDigits
 * sizes one cell from the strip width, applies the anchor to the whole run itself, and draws each
 * cell top-left through drawRegion. clearScreen takes the screen size from GameConfig.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 图片缓存与绘制、资源读取、按键和随机数的静态工具。
 */
public final class ImageUtil {

	/** 正文字体 */
	public static Font defaultFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);

	/**
	 * Maps a path to its Image. Entries stay until releaseCache, so every caller of one path gets
	 * the same Image object.
	 */
	private static Hashtable cache = new Hashtable();

	/**
	 * One generator shared by every randomRange call.
	 */
	private static Random random = new Random();

	private ImageUtil() {
	}

	/** 按路径缓存加载图片，资源不存在时返回 null */
	public static Image loadImage(String path) {
		Image img = (Image) cache.get(path);
		if (img == null) {
			try {
				img = Image.createImage(path);
				cache.put(path, img);
			} catch (IOException e) {
				// A failed load is not cached, so a missing path is tried again on each call.
				return null;
			}
		}
		return img;
	}

	public static void releaseCache() {
		cache.clear();
	}

	public static void drawImage(Graphics g, Image img, int x, int y, int anchor) {
		if (img != null) {
			g.drawImage(img, x, y, anchor);
		}
	}

	public static void drawRegion(Graphics g, Image img, int sx, int sy, int w, int h, int transform, int x, int y,
			int anchor) {
		if (img != null) {
			g.drawRegion(img, sx, sy, w, h, transform, x, y, anchor);
		}
	}

	public static void drawBackground(Graphics g, String path) {
		drawImage(g, loadImage(path), 0, 0, Graphics.TOP | Graphics.LEFT);
	}

	public static void clearScreen(Graphics g, int rgb) {
		g.setColor(rgb);
		g.fillRect(0, 0, GameConfig.getInstance().getScreenWidth(), GameConfig.getInstance().getScreenHeight());
	}

	/** 用横排数字图绘制整数；withColon 表示图中有 11 格（0-9 和 ':'） */
	public static void drawNumber(Graphics g, Image strip, boolean withColon, int value, int x, int y, int anchor) {
		// Each decimal character becomes its strip cell, so 305 becomes {3, 0, 5}.
		String digits = String.valueOf(value);
		int[] glyphs = new int[digits.length()];
		for (int i = 0; i < glyphs.length; i++) {
			glyphs[i] = digits.charAt(i) - '0';
		}
		drawDigits(g, strip, withColon, glyphs, x, y, anchor);
	}

	/** 按格号绘制数字图，格 10 为 ':'；整串按 anchor 定位 */
	public static void drawDigits(Graphics g, Image strip, boolean withColon, int[] glyphs, int x, int y, int anchor) {
		if (strip == null) {
			return;
		}
		// Cell width: a 110-pixel strip with the colon has 11 cells of 10 pixels, and without it
		// 10 cells of 11 pixels.
		int w = strip.getWidth() / (withColon ? 11 : 10);
		int h = strip.getHeight();
		int total = w * glyphs.length;
		// drawRegion can anchor only one cell, so the run's left and top edges are worked out here
		// and each cell is then drawn TOP|LEFT. For example, three 10-pixel cells with HCENTER at
		// x=60 give total 30 and start at 60-15=45.
		if ((anchor & Graphics.HCENTER) != 0) {
			x -= total / 2;
		} else if ((anchor & Graphics.RIGHT) != 0) {
			x -= total;
		}
		if ((anchor & Graphics.VCENTER) != 0) {
			y -= h / 2;
		} else if ((anchor & Graphics.BOTTOM) != 0) {
			y -= h;
		}
		for (int i = 0; i < glyphs.length; i++) {
			// Cell glyphs[i] is cut from x = glyphs[i] * w of the strip and placed i cells to the
			// right.
			drawRegion(g, strip, glyphs[i] * w, 0, w, h, 0, x + i * w, y, Graphics.TOP | Graphics.LEFT);
		}
	}

	/** 读取整个资源文件 */
	public static byte[] readResource(String path) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			InputStream in = ImageUtil.class.getResourceAsStream(path);
			byte[] buffer = new byte[1024];
			int n;
			// Copies in 1024-byte chunks until read reports no more bytes. After an IOException,
			// whatever was copied so far is returned.
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return out.toByteArray();
	}

	/** 按字面分隔符（可多字符）切分字符串 */
	public static String[] split(String s, String separator) {
		Vector parts = new Vector();
		int start = 0;
		int pos;
		// Each search starts just past the previous separator, so "a,,b" split on "," gives {"a",
		// "", "b"}. The text after the last separator, even if empty, is always added as the last
		// part.
		while ((pos = s.indexOf(separator, start)) != -1) {
			parts.addElement(s.substring(start, pos));
			start = pos + separator.length();
		}
		parts.addElement(s.substring(start));
		String[] result = new String[parts.size()];
		parts.copyInto(result);
		return result;
	}

	public static boolean keyMatches(int key, int mask) {
		// True when key shares any bit with mask, so one mask can stand for several keys.
		return (key & mask) != 0;
	}

	/** a 到 b 之间（含两端）的随机整数 */
	public static int randomRange(int a, int b) {
		// nextInt(b - a + 1) gives 0..b-a, so randomRange(3, 5) returns 3, 4 or 5. The range must
		// be non-empty, so a must not exceed b.
		return a + random.nextInt(b - a + 1);
	}

	/** 提示层绘制前的准备；当前没有需要准备的内容 */
	public static void prepare(int x, int y) {
	}
}
