/*
 * Adapts BaseScreen to the GameCanvas loop: refresh and dispatchKey forward to the base class and
 * onKey, and paintScreen calls draw unless screenState is -1.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

public abstract class MyScreen extends BaseScreen {

	public MyScreen() {
		super();
	}

	public abstract void onKey(int pressedKey);

	public abstract void draw(Graphics graphics);

	public final void refresh() {
		super.refresh();
	}

	public final void dispatchKey(int pressedKey) {
		onKey(pressedKey);
	}

	public final void paintScreen(Graphics graphics) {
		if (screenState == -1) {
			System.out.println("  myscreen  尚未初始化  !!!!");
			return;
		}
		draw(graphics);
	}

	/**
	 * Copied from GameCanvas when the screen is built, so later size changes are not seen here.
	 */
	public int screenWidth = GameCanvas.screenWidth,
			screenHeight = GameCanvas.screenHeight;

	public static int gameFrame = 0, gameStatus = 10;
}
