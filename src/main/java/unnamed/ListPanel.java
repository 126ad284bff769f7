/*
 * Horizontal list stepped with LEFT and RIGHT, which move the selection by one, scroll to it and
 * notify the listener. Pointer presses are ignored, and a background fill is painted under the
 * items.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import app.ui.GameCanvas;

final class ListPanel extends ItemList {
	public final void pointerPressed() {
	}

	protected final void handleAction() {
		if (this.selectedItem != null) {
			this.selectedItem.handleInput();
		}

		// useResult picks actionResult instead of currentAction as the key source.
		int action = GameCanvas.currentAction;
		if (this.useResult) {
			action = GameCanvas.actionResult;
		}

		if (action == Canvas.LEFT || action == Canvas.RIGHT) {
			if (action == Canvas.LEFT) {
				--this.selectedIndex;
			} else {
				++this.selectedIndex;
			}

			this.scrollToSelection();
			this.listener.onSelected(this, this.selectedIndex);
		}

	}

	public final void paintList(Graphics g) {
		g.setColor(5876190);
		g.fillRect(this.originX, this.originY, this.width, this.height);
		super.paintList(g);
	}
}
