/*
 * Holds a list of pre-wrapped lines and a top-line index, and paints only as many lines as fit the
 * box height, starting at that index. setText wraps through GraphicsUtil.wrapText and resets the
 * scroll. scrollUp and scrollDown move one line at a time and stop at either end.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * 多行文本框：按宽度自动换行（也按 '\n' 换行），可上下滚动。
 */
public final class TextBox {

	private Vector lines = new Vector();
	private Font font = ImageUtil.defaultFont;
	private int x;
	private int y;
	private int width;
	private int height;
	private int lineSpacing;
	private int color;
	/** 0 左对齐，2 居中 */
	private int alignment;
	/** 1 为描边文字 */
	private byte style;
	/**
	 * Index of the first painted line. scrollUp and scrollDown keep it within 0..lines.size() -
	 * visibleLines().
	 */
	private int topLine;

	public TextBox() {
	}

	/** 设置文字和文本框位置、大小，spacing 为行间距 */
	public final void setText(String text, Font f, int x, int y, int w, int h, int spacing) {
		this.font = f;
		this.x = x;
		this.y = y;
		this.width = w;
		this.height = h;
		this.lineSpacing = spacing;
		// Resets the outline style and the scroll, but keeps the colour and the alignment.
		this.style = 0;
		this.topLine = 0;
		lines.removeAllElements();
		String[] wrapped = GraphicsUtil.wrapText(text, f, w);
		for (int i = 0; i < wrapped.length; i++) {
			lines.addElement(wrapped[i]);
		}
	}

	public final void setLineSpacing(int spacing) {
		lineSpacing = spacing;
	}

	public final void setColor(int rgb) {
		color = rgb;
	}

	public final void setAlignment(int align) {
		alignment = align;
	}

	public final void setStyle(byte s) {
		style = s;
	}

	public final void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public final void clear() {
		lines.removeAllElements();
		topLine = 0;
	}

	public final void paint(Graphics g) {
		g.setFont(font);
		int tx = x;
		int anchor = Graphics.TOP | Graphics.LEFT;
		if (alignment == 2) {
			tx = x + width / 2;
			anchor = Graphics.TOP | Graphics.HCENTER;
		}
		int ty = y;
		int end = Math.min(lines.size(), topLine + visibleLines());
		for (int i = topLine; i < end; i++) {
			String s = (String) lines.elementAt(i);
			// Outline: the text is drawn in black at four one-pixel offsets, then in the set
			// colour on top.
			if (style == 1) {
				g.setColor(0);
				g.drawString(s, tx - 1, ty, anchor);
				g.drawString(s, tx + 1, ty, anchor);
				g.drawString(s, tx, ty - 1, anchor);
				g.drawString(s, tx, ty + 1, anchor);
			}
			g.setColor(color);
			g.drawString(s, tx, ty, anchor);
			ty += font.getHeight() + lineSpacing;
		}
	}

	public final boolean canScrollUp() {
		return topLine > 0;
	}

	public final boolean canScrollDown() {
		return topLine + visibleLines() < lines.size();
	}

	public final void scrollUp() {
		if (topLine > 0) {
			topLine--;
		}
	}

	public final void scrollDown() {
		if (canScrollDown()) {
			topLine++;
		}
	}

	private int visibleLines() {
		// n lines take n*fontH + (n-1)*spacing, hence this formula. For example, h=100, font 16
		// and spacing 4 give 104/20 = 5 lines. The minimum is 1, so a box shorter than one line
		// still shows a line.
		return Math.max(1, (height + lineSpacing) / (font.getHeight() + lineSpacing));
	}
}
