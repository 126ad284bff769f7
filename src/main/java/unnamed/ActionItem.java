package unnamed;

import javax.microedition.lcdui.Graphics;

// a row like ImageItem without the icon: a TextList of text and choices
public final class ActionItem extends FormItem {
	public TextList list;
	public int verticalPadding = 3;
	// x of the list inside the row
	public int indent = 9;

	public final void setContent(TextList list) {
		this.list = list;
		// The row is the list's height plus the padding above and below: a 20-pixel list with
		// padding 3 gives a 26-pixel row.
		this.height = list.totalHeight + this.verticalPadding + this.verticalPadding;
		list.setHeight(this.height);
		// The list is centred vertically. Minus binds tighter than >>, so the height difference is
		// halved.
		list.setBounds(this.indent, this.y + (this.height - list.height >> 1), this.width - this.indent, this.height);
	}

	public final void paint(Graphics g) {
		super.paint(g);
		// This is worked out again on every paint, so a row moved after setContent still centres
		// its list.
		this.list.originY = this.y + (this.height - this.list.height >> 1);
		this.list.paintList(g);
	}

	public final void pointerPressed() {
		this.list.pointerPressed();
	}

	public final void pointerReleased() {
		this.list.pointerReleased();
	}
}
