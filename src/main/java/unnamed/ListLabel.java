/*
 * Draws a label whose selection bar, as wide as the item, starts at parent.width / 50 + 2, with
 * text centred between that point and the middle of the parent. Colours follow the same active,
 * inactive and unselected cases as HighlightLabel.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

final class ListLabel extends FormItem {
	private MenuPanel parent;

	ListLabel(MenuPanel parent, String text, Font font) {
		super(0, text, font);
		this.parent = parent;
	}

	public final void paint(Graphics g) {
		if (((ItemList) this.owner).getSelectedItem() == this) {
			if (((ItemList) this.owner).active) {
				g.setColor(3315412);
				g.fillRect(this.parent.width / 50 + 2, this.y + 1, this.width, this.height - 1);
				g.setColor(16777215);
				// For a parent width of 240 the start is 6 and the text centre is 6 + (120 - 4 -
				// 2) / 2 = 63.
				g.drawString(this.text, this.parent.width / 50 + 2 + (this.parent.width / 2 - this.parent.width / 50 - 2) / 2, this.y + (this.height - g.getFont().getHeight() >> 1), 17);
				return;
			}

			g.setColor(16777215);
			g.fillRect(this.parent.width / 50 + 2, this.y + 1, this.width, this.height - 1);
		}

		g.setColor(0);
		g.drawString(this.text, this.parent.width / 50 + 2 + (this.parent.width / 2 - this.parent.width / 50 - 2) / 2, this.y + (this.height - g.getFont().getHeight() >> 1), 17);
	}

	public final void paintHighlight(Graphics g, int colour) {
	}
}
