/*
 * Closable information panel with a 25-pixel header band, drawn as three coloured stripes of 12,
 * 11 and 2 pixels above a white, black-bordered body. FIRE, action codes 99 and 98, or any pointer
 * release close it by clearing DataManager.screens[1].
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import app.ui.GameCanvas;

public final class InfoPanel extends MenuPanel {
	public InfoPanel() {
		this.setMode((byte) 1);
		this.viewX = this.x;
		// The view starts below the 25-pixel header painted in paintFrame, so content does not
		// cover it.
		this.viewY = this.y + 25;
		this.viewWidth = this.width;
		this.viewHeight = this.height - 25;
	}

	public final void paintFrame(Graphics g) {
		g.setFont(UiStyle.smallFont);
		g.setClip(this.x, this.y, this.width, this.height);
		g.setColor(16777215);
		g.fillRect(this.x, this.y, this.width, this.height);
		g.setColor(0);
		g.drawRect(this.x, this.y, this.width - 1, this.height - 1);
		g.setColor(5876190);
		g.fillRect(this.x, this.y, this.width, 12);
		g.setColor(3315412);
		g.fillRect(this.x, this.y + 12, this.width, 11);
		g.setColor(4159242);
		g.fillRect(this.x, this.y + 23, this.width, 2);
	}

	public final void onEnter() {
		if (GameCanvas.actionResult == Canvas.FIRE || GameCanvas.actionResult == 99 || GameCanvas.actionResult == 98) {
			DataManager.screens[1] = null;
		}

	}

	public final void pointerReleased() {
		DataManager.screens[1] = null;
	}

	public final void paintOverlay(Graphics g) {
		super.paintOverlay(g);
	}
}
