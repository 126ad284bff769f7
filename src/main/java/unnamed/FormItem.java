/*
 * A placed text item used as a row or label. It holds a box, the text, a font and a colour, and
 * paints the text at (x, y) either left-anchored or centred across its width. The selected and
 * framed paint variants and the input hooks are defaults for subclasses to override. The hit tests
 * compare the shared pointer position with the box.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import app.ui.GameCanvas;

public class FormItem extends ListBase {
	public int x, y, width, height;
	public String text;
	// null: the list's font
	public Font font;
	// text colour
	public int style;
	// 0 a data row, 1 a pager row
	public int kind;
	// 0 left, otherwise centred in the box
	public int align;

	public FormItem() {
	}

	public FormItem(String text) {
		this.text = text;
	}

	/**
	 * The box fits the text: the width comes from stringWidth and the height is one font line, so
	 * this constructor needs a font that is not null.
	 */
	public FormItem(int style, String text, Font font) {
		this.style = style;
		this.text = text;
		this.font = font;
		this.width = font.stringWidth(text);
		this.height = font.getHeight();
	}

	public void paint(Graphics g) {
		// With null text nothing is drawn and the Graphics is left as it was.
		if (this.text == null) {
			return;
		}
		if (this.font != null) {
			g.setFont(this.font);
		}
		g.setColor(this.style);
		if (this.align == 0) {
			g.drawString(this.text, this.x, this.y, 20);
		} else {
			// Centring uses x plus half the width with anchor TOP|HCENTER (17); left alignment
			// uses TOP|LEFT (20).
			g.drawString(this.text, this.x + (this.width >> 1), this.y, 17);
		}
	}

	public void paintSelected(Graphics g) {
		this.paint(g);
	}

	public void paintFramed(Graphics g) {
		this.paint(g);
	}

	public void paintSelectedFramed(Graphics g) {
		this.paint(g);
	}

	// drawn before the items, so the frame lies just outside the box
	public void paintHighlight(Graphics g, int colour) {
		// Example: a 100x20 box at (10,30) gets a 104x22 frame at (8,29), which drawBox outlines
		// from (8,29) to (111,50).
		GraphicsUtil.drawBox(g, colour, this.x - 2, this.y - 1, this.width + 4, this.height + 2);
	}

	public void handleInput() {
	}

	public boolean canMoveUp() {
		return true;
	}

	public boolean canMoveDown() {
		return true;
	}

	/**
	 * The right and bottom edges are exclusive.
	 */
	public boolean contains(int px, int py) {
		return GraphicsUtil.contains(px, py, this.x, this.y, this.width, this.height);
	}

	public boolean isPointerInside() {
		return this.contains(GameCanvas.pointerX, GameCanvas.pointerY);
	}
}
