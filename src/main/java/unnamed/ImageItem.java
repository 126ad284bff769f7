/*
 * List row showing an icon at the left with a wrapped text list beside it, both vertically
 * centred. The row is as tall as the taller of the two plus padding above and below. The icon must
 * be set before the label, since setLabel reads its width to place the text.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageItem extends FormItem {
	public Image icon;
	public TextList label;
	public int iconX = 9;
	public int textGap = 9;
	public int rightPadding = 4;
	public int verticalPadding = 3;
	public boolean highlighted;

	public ImageItem() {
	}

	public ImageItem(int y, int width) {
		this.y = y;
		this.width = width;
	}

	public final void setIcon(Image icon) {
		this.icon = icon;
		this.layoutItem();
	}

	public final void setLabel(TextList label) {
		this.label = label;
		this.layoutItem();
		int textX = this.iconX + this.icon.getWidth() + this.textGap;
		label.setHeight(this.height);
		// Text starts after the icon and gap, e.g. 9 + 16 + 9 = 34, and fills the row width minus
		// that and rightPadding.
		label.setBounds(textX, this.y + (this.height - label.height >> 1), this.width - textX - this.rightPadding, this.height);
	}

	/**
	 * Height is max(label total height, icon height) + 2 * verticalPadding, e.g. label 30 and icon
	 * 24 give 36.
	 */
	private void layoutItem() {
		int labelHeight = 0;
		if (this.label != null) {
			labelHeight = this.label.totalHeight;
		}

		int iconHeight = 0;
		if (this.icon != null) {
			iconHeight = this.icon.getHeight();
		}

		if (labelHeight > iconHeight) {
			this.height = labelHeight + this.verticalPadding + this.verticalPadding;
		} else {
			this.height = iconHeight + this.verticalPadding + this.verticalPadding;
		}

	}

	public final void paint(Graphics g) {
		if (this.highlighted) {
			GraphicsUtil.drawBox(g, 10000536, this.iconX - 2, this.y + (this.height - this.icon.getHeight() >> 1) - 2, this.icon.getWidth() + 4, this.icon.getHeight() + 4);
		}

		super.paint(g);
		g.drawImage(this.icon, this.iconX, this.y + (this.height - this.icon.getHeight() >> 1), 0);
		// Recomputed on every paint so the label follows the row when its y changes.
		this.label.originY = this.y + (this.height - this.label.height >> 1);
		this.label.paintList(g);
	}

	public final void pointerPressed() {
		this.label.pointerPressed();
	}

	public final void pointerReleased() {
		if (this.label != null) {
			this.label.pointerReleased();
		}

	}
}
