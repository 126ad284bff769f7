/*
 * Holds a page's screen box, its content and view areas and its children. Each frame it passes the
 * pointer press and release to hooks that subclasses override. It paints in three stages: the
 * frame, then the children in the order they were added, then the overlay. setMode resizes the box
 * and centres it on the screen.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import app.ui.GameCanvas;

public class BaseScreen {
	public int x, y, width, height;
	public int contentLeft, contentTop, contentWidth, contentHeight;
	public int viewX, viewY, viewWidth, viewHeight;
	public int leftIndex, rightIndex;
	/**
	 * An element that is an ItemList is painted as a list even if it is also a FormItem. An
	 * element of any other type is kept but never drawn.
	 */
	public Vector children = new Vector();
	public Font labelFont = UiStyle.baseFont;

	/**
	 * The box and the view start as the whole screen, and x and y start at 0.
	 */
	public BaseScreen() {
		this.width = GameCanvas.screenWidth;
		this.height = GameCanvas.screenHeight;
		this.viewWidth = this.width;
		this.viewHeight = this.height;
	}

	// 1: small centred box, 4: tall box for long text, else the whole screen
	public void setMode(byte mode) {
		// Example at 240x320: mode 1 gives a 160x106 box at (40,107), and mode 4 gives 160x213 at
		// (40,53).
		this.width = GameCanvas.screenWidth;
		this.height = GameCanvas.screenHeight;
		if (mode == 1) {
			this.width = GameCanvas.screenWidth * 2 / 3;
			this.height = GameCanvas.screenHeight / 3;
		} else if (mode == 4) {
			this.width = GameCanvas.screenWidth * 2 / 3;
			this.height = GameCanvas.screenHeight * 2 / 3;
		}
		this.x = (GameCanvas.screenWidth - this.width) / 2;
		this.y = (GameCanvas.screenHeight - this.height) / 2;
	}

	// once a frame: a press goes to pointerPressed, a release to pointerReleased
	public void onEnter() {
		// The two flags are checked separately, so a frame with both set calls pointerPressed
		// first and then pointerReleased.
		if (GameCanvas.inputPressed) {
			this.pointerPressed();
		}
		if (GameCanvas.inputReleased) {
			this.pointerReleased();
		}
	}

	public void pointerPressed() {
	}

	public void pointerReleased() {
	}

	public void paintFrame(Graphics g) {
	}

	public void paintScreen(Graphics g) {
		this.paintFrame(g);
		for (int i = 0; i < this.children.size(); ++i) {
			Object item = this.children.elementAt(i);
			if (item instanceof ItemList) {
				((ItemList)item).paintList(g);
			} else if (item instanceof FormItem) {
				((FormItem)item).paint(g);
			}
		}
		this.paintOverlay(g);
	}

	public void paintOverlay(Graphics g) {
	}
}
