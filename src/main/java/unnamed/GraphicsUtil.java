/*
 * Static helpers for the community pages: hit tests and range checks, a stack of saved clip
 * rectangles, text wrapping by pixel width, and box and background drawing. It also builds list
 * rows for empty lists and pagers, translucent and scaled images, time text and URL-encoded text,
 * and starts downloads through a platform request. The clip stack is shared static state, so each
 * saveState needs a matching later restoreState, in reverse order.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class GraphicsUtil {
	// characters a message may not hold
	private static final String SPECIAL = "<>&\"'\\|^`";
	private static final String HEX = "0123456789ABCDEF";
	// saved clip rectangles, innermost last
	private static final Vector clips = new Vector();

	public static void log(String message) {
		System.out.println(message);
	}

	public static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
		}
	}

	// a pointer that moved no more than 5 pixels is still a tap, not a drag
	public static boolean isNear(int x, int y, int x0, int y0) {
		return Math.abs(x - x0) <= 5 && Math.abs(y - y0) <= 5;
	}

	public static boolean contains(int px, int py, int x, int y, int w, int h) {
		return px >= x && px < x + w && py >= y && py < y + h;
	}

	/**
	 * True when the item's vertical span meets the view [top, top+viewH); an item that ends
	 * exactly at top is outside.
	 */
	public static boolean overlaps(int top, int viewH, int itemY, int itemH) {
		return itemY < top + viewH && itemY + itemH > top;
	}

	/**
	 * Both ends are inclusive, so inRange(5, 5) is true.
	 */
	public static boolean inRange(int v, int max) {
		return v >= 0 && v <= max;
	}

	public static void saveState(Graphics g) {
		clips.addElement(new int[] { g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight() });
	}

	public static void restoreState(Graphics g) {
		// Pops the clip saved last; with nothing saved, lastElement throws.
		int[] clip = (int[]) clips.lastElement();
		clips.removeElementAt(clips.size() - 1);
		g.setClip(clip[0], clip[1], clip[2], clip[3]);
	}

	// lines no wider than width, broken at '\n' too
	public static String[] wrapText(String text, Font font, int width) {
		Vector lines = new Vector();
		int start = 0;
		int lineWidth = 0;
		for (int i = 0; i < text.length(); ++i) {
			char c = text.charAt(i);
			if (c == '\n') {
				lines.addElement(text.substring(start, i));
				start = i + 1;
				lineWidth = 0;
				continue;
			}
			int charWidth = font.charWidth(c);
			// The i > start test puts at least one character on each line, so a character wider
			// than width still moves on. Example: width 20 with 8-pixel characters turns "abcd"
			// into "ab" and "cd".
			if (lineWidth + charWidth > width && i > start) {
				lines.addElement(text.substring(start, i));
				start = i;
				lineWidth = 0;
			}
			lineWidth += charWidth;
		}
		// The rest is always added, so empty text gives one empty line and a trailing '\n' gives
		// an empty last line.
		lines.addElement(text.substring(start));
		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}

	public static void drawBox(Graphics g, int colour, int x, int y, int w, int h) {
		g.setColor(colour);
		// drawRect covers w+1 pixels across, so w-1 keeps the frame inside the w x h area.
		g.drawRect(x, y, w - 1, h - 1);
	}

	public static void fillBackground(Graphics g, int colour, int x, int y, int w, int h) {
		g.setColor(colour);
		g.fillRect(x, y, w, h);
	}

	// the row of an empty list; kind 2 is neither a data row (0) nor a pager row (1)
	public static FormItem createEmptyItem(int width, byte pad) {
		ActionItem item = new ActionItem();
		item.kind = 2;
		item.width = width;
		item.verticalPadding = pad;
		TextList list = new TextList();
		list.font = UiStyle.smallFont;
		list.clipPaint = false;
		item.setContent(list);
		list.centerItem(list.appendText("暂无数据"));
		// setContent runs again after the text is added, so the row height comes from
		// list.totalHeight with the text in it.
		item.setContent(list);
		return item;
	}

	// appends the pager row (kind 1): "上一页" when a page lies before, "下一页" when one lies after; pages count from 1
	public static void layoutList(ItemList list, int width, int pageCount, int currentPage) {
		// A list of one page or none gets no pager row.
		if (pageCount <= 1) {
			return;
		}
		ActionItem pager = new ActionItem();
		pager.kind = 1;
		pager.width = list.innerWidth;
		TextList buttons = new TextList();
		// Example: width 240 gives rightPad 6.
		buttons.rightPad = (byte) (width / 40);
		buttons.font = UiStyle.smallFont;
		buttons.clipPaint = false;
		pager.setContent(buttons);
		// Example: page 2 of 3 gets both buttons, page 1 gets only 下一页, and page 3 gets only 上一页.
		if (currentPage > 1) {
			addPageButton(buttons, "上一页");
		}
		if (currentPage < pageCount) {
			addPageButton(buttons, "下一页");
		}
		// The buttons start inactive, with the first one selected.
		buttons.active = false;
		buttons.selectIndex(0);
		pager.setContent(buttons);
		list.appendItem(pager);
		// setContent reads this.y, so calling it after appendItem places the buttons at the y the
		// row has once appended.
		pager.setContent(buttons);
	}

	private static void addPageButton(TextList buttons, String text) {
		FormItem button = new FormItem(5876190, text, buttons.font);
		buttons.placeInline(button);
		// Each button sits 10 pixels right of where placeInline put it.
		button.x += 10;
		buttons.entries.addElement(button);
	}

	public static void appendWrapped(ItemList list, String text, int width, int colour) {
		String[] lines = wrapText(text, list.font, width);
		for (int i = 0; i < lines.length; ++i) {
			list.appendTextWithStyle(lines[i], colour);
		}
	}

	// w x h of the colour at opacity/10000 (5000 = half): dims the page under an overlay
	public static Image createBackground(int colour, int opacity, int w, int h) {
		int[] rgb = new int[w * h];
		// Example: opacity 5000 gives alpha 255*5000/10000 = 127, and the colour's own top byte is
		// masked off.
		int argb = (255 * opacity / 10000) << 24 | colour & 0xffffff;
		for (int i = 0; i < rgb.length; ++i) {
			rgb[i] = argb;
		}
		return Image.createRGBImage(rgb, w, h, true);
	}

	public static Image scaleImage(Image image, int w, int h) {
		int sourceW = image.getWidth();
		int sourceH = image.getHeight();
		int[] source = new int[sourceW * sourceH];
		image.getRGB(source, 0, sourceW, 0, 0, sourceW, sourceH);
		int[] rgb = new int[w * h];
		for (int y = 0; y < h; ++y) {
			for (int x = 0; x < w; ++x) {
				// Nearest neighbour: each target pixel takes the source pixel at row y*sourceH/h
				// and column x*sourceW/w. Example: scaling 100 wide to 50 takes source columns 0,
				// 2, 4 and so on.
				rgb[y * w + x] = source[y * sourceH / h * sourceW + x * sourceW / w];
			}
		}
		return Image.createRGBImage(rgb, w, h, true);
	}

	// the time is milliseconds since 1970 as decimal text; gives "yyyy-MM-dd HH:mm"
	public static String formatTime(String time) {
		// Calendar.getInstance uses the default time zone, so the text shows the device's local
		// time.
		Calendar c = Calendar.getInstance();
		c.setTime(new Date(Long.parseLong(time)));
		StringBuffer sb = new StringBuffer().append(c.get(Calendar.YEAR)).append('-');
		// Calendar months count from 0, hence the +1.
		appendTwoDigits(sb, c.get(Calendar.MONTH) + 1).append('-');
		appendTwoDigits(sb, c.get(Calendar.DAY_OF_MONTH)).append(' ');
		appendTwoDigits(sb, c.get(Calendar.HOUR_OF_DAY)).append(':');
		return appendTwoDigits(sb, c.get(Calendar.MINUTE)).toString();
	}

	private static StringBuffer appendTwoDigits(StringBuffer sb, int n) {
		// Pads 0 to 9 to two digits; the year is not padded.
		if (n < 10) {
			sb.append('0');
		}
		return sb.append(n);
	}

	public static void startDownload(MIDlet midlet, String url) {
		try {
			// A failure only prints a trace, and the caller gets no sign of it.
			midlet.platformRequest(url);
		} catch (ConnectionNotFoundException e) {
			e.printStackTrace();
		}
	}

	public static boolean containsSpecialChars(String text) {
		for (int i = 0; i < text.length(); ++i) {
			// Stops at the first character found in SPECIAL; empty text gives false.
			if (SPECIAL.indexOf(text.charAt(i)) >= 0) {
				return true;
			}
		}
		return false;
	}

	// URL-encodes the text's UTF-8 bytes (%XX; letters, digits and -_.* stay): java.net.URLDecoder "UTF-8" reads it back
	public static String encodeText(String text) {
		byte[] bytes;
		try {
			bytes = text.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Without UTF-8 support, the platform's default encoding is used.
			bytes = text.getBytes();
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < bytes.length; ++i) {
			int b = bytes[i] & 0xff;
			// Example: "a b" gives a%20b, and a Chinese character gives three %XX groups, one for
			// each UTF-8 byte.
			if (b >= 'a' && b <= 'z' || b >= 'A' && b <= 'Z' || b >= '0' && b <= '9' || "-_.*".indexOf(b) >= 0) {
				sb.append((char) b);
			} else {
				// b >> 4 picks the high digit and b & 15 the low one from HEX; because b was
				// masked to 0–255, neither index is negative.
				sb.append('%').append(HEX.charAt(b >> 4)).append(HEX.charAt(b & 15));
			}
		}
		return sb.toString();
	}
}
