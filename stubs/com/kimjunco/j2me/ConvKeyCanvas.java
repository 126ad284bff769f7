// Stand-in for outside code: the vendor's key-converting Canvas base class, which can't be had.
// It forwards the Canvas callbacks to the "...gw" hooks the project's canvases override.
package com.kimjunco.j2me;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public abstract class ConvKeyCanvas extends Canvas {

	protected abstract void paigw(Graphics g);

	protected final void paint(Graphics g) {
		paigw(g);
	}

	public final void repaigw() {
		repaint();
	}

	protected final void keyPressed(int keyCode) {
		keyPressgw(keyCode);
	}

	protected final void keyReleased(int keyCode) {
		keyReleasgw(keyCode);
	}

	protected final void keyRepeated(int keyCode) {
		keyRepeatgw(keyCode);
	}

	protected final void pointerPressed(int x, int y) {
		pointerPressgw(x, y);
	}

	protected final void pointerReleased(int x, int y) {
		pointerReleasgw(x, y);
	}

	protected final void pointerDragged(int x, int y) {
		pointerDragggw(x, y);
	}

	protected void keyPressgw(int keyCode) {
	}

	protected void keyReleasgw(int keyCode) {
	}

	protected void keyRepeatgw(int keyCode) {
	}

	protected void pointerPressgw(int x, int y) {
	}

	protected void pointerReleasgw(int x, int y) {
	}

	protected void pointerDragggw(int x, int y) {
	}
}
