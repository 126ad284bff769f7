/*
 * Vertical list whose rows may hold an inner horizontal list: the label of an ImageItem or the
 * list of an ActionItem. When such a row is selected, update lets the parent class move the outer
 * selection. It then routes LEFT and RIGHT to the newly selected row's inner list, clamped to its
 * range. A plain row instead handles only UP and DOWN itself. Pointer events clear the inner
 * selection first.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import app.ui.GameCanvas;

public final class SelectableList extends ItemList {
	public final void update() {
		FormItem item;
		if ((item = this.getSelectedItem()) instanceof ImageItem) {
			ImageItem imageItem;
			if ((imageItem = (ImageItem)this.getSelectedItem()) != null) {
				// Deactivated before the outer move so a row that loses the selection keeps an
				// inactive inner list; only the row selected afterwards is reactivated.
				imageItem.label.active = false;
				if (imageItem.label.selectedIndex < 0) {
					imageItem.label.selectFirst();
				}
			}

			super.update();
			if ((item = this.getSelectedItem()) instanceof ImageItem && (imageItem = (ImageItem)item) != null) {
				imageItem.label.active = true;
				if (GameCanvas.actionResult == Canvas.LEFT) {
					--imageItem.label.selectedIndex;
					imageItem.label.clampSelection();
					return;
				}

				if (GameCanvas.actionResult == Canvas.RIGHT) {
					++imageItem.label.selectedIndex;
					imageItem.label.clampSelection();
					return;
				}
			}
		} else if (item instanceof ActionItem) {
			ActionItem actionItem;
			if ((actionItem = (ActionItem)this.getSelectedItem()) != null) {
				actionItem.list.active = false;
				if (actionItem.list.selectedIndex < 0) {
					actionItem.list.selectFirst();
				}
			}

			super.update();
			if ((item = this.getSelectedItem()) instanceof ActionItem && (actionItem = (ActionItem)item) != null) {
				actionItem.list.active = true;
				if (GameCanvas.actionResult == Canvas.LEFT) {
					--actionItem.list.selectedIndex;
					actionItem.list.clampSelection();
					return;
				}

				if (GameCanvas.actionResult == Canvas.RIGHT) {
					++actionItem.list.selectedIndex;
					actionItem.list.clampSelection();
					return;
				}
			}
		} else {
			// Plain rows skip the parent update and move the selection by one here.
			if (GameCanvas.actionResult == Canvas.DOWN) {
				this.selectIndex(this.selectedIndex + 1);
				return;
			}

			if (GameCanvas.actionResult == Canvas.UP) {
				this.selectIndex(this.selectedIndex - 1);
				return;
			}
		}

	}

	public final void pointerPressed() {
		this.resetInnerSelection();
		super.pointerPressed();
	}

	public final void pointerReleased() {
		this.resetInnerSelection();
		super.pointerReleased();
	}

	private void resetInnerSelection() {
		FormItem item;
		if ((item = this.getSelectedItem()) == null) {
			return;
		}

		if (item instanceof ActionItem) {
			((ActionItem)item).list.selectIndex(-1);
			return;
		}

		if (item instanceof ImageItem) {
			((ImageItem)item).label.selectIndex(-1);
		}

	}

	/**
	 * In highlight mode, draws a separator under the item unless a linear search finds it at the
	 * last index; an item not in items still gets one.
	 */
	public final void paintItem(FormItem item, Graphics g) {
		g.setFont(this.font);
		if (this.useHighlight) {
			if (this.selectedItem == item) {
				item.paintSelected(g);
			} else {
				item.paint(g);
			}

			boolean isLast = false;
			int size;
			if ((size = this.items.size()) != 0) {
				int index = -1;

				for (int i = 0; i < size; ++i) {
					if (item == this.items.elementAt(i)) {
						index = i;
						break;
					}
				}

				if (index == size - 1) {
					isLast = true;
				}
			}

			// separator line below every item except the last one
			if (!isLast) {
				int color = g.getColor();
				g.setColor(12703200);
				g.drawLine(this.leftPad, item.y + item.height, this.width, item.y + item.height);
				g.setColor(color);
			}

		} else if (this.selectedItem == item) {
			item.paintSelectedFramed(g);
		} else {
			item.paintFramed(g);
		}
	}
}
