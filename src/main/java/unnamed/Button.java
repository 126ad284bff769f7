/*
 * A FormItem drawn as a bordered box, 16 pixels wider than the text and 6 taller than the font.
 * Its fill and text colours depend on active and enabled, and the text is inset by 8 or centred. A
 * pointer release presses the button, and a press calls handleCommand(false, 0) only while enabled
 * is set.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class Button extends FormItem {
	// keyboard focus when the button sits straight on a page
	public boolean active;
	public boolean enabled = true;

	public Button(String text, Font font) {
		this(text, font, font.stringWidth(text));
	}

	public Button(String text, Font font, int width) {
		super(0, text, font);
		// Example: text 40 pixels wide gives a 56-pixel box, with 8 pixels on each side.
		this.width = width + 16;
		this.height = font.getHeight() + 6;
	}

	public static Button create(String text, Font font) {
		return new Button(text, font);
	}

	public final void paint(Graphics g) {
		g.setColor(this.active ? 3315412 : 16777215);
		g.fillRect(this.x, this.y, this.width, this.height);
		GraphicsUtil.drawBox(g, 13158600, this.x, this.y, this.width, this.height);
		g.setFont(this.font);
		g.setColor(!this.enabled ? 10066329 : this.active ? 16777215 : 0);
		// Example: with a 12-pixel font the box is 18 tall, so the text starts 3 pixels below the
		// top.
		int textY = this.y + (this.height - this.font.getHeight() >> 1);
		if (this.align == 0) {
			// Anchor 20 is TOP|LEFT and anchor 17 is TOP|HCENTER.
			g.drawString(this.text, this.x + 8, textY, 20);
		} else {
			g.drawString(this.text, this.x + (this.width >> 1), textY, 17);
		}
	}

	public final void press() {
		if (this.enabled) {
			this.handleCommand(false, 0);
		}
	}

	public final void pointerReleased() {
		this.press();
	}
}
