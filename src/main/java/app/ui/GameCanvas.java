/*
 * Runs a fixed-rate game loop on its own thread and turns key and pointer callbacks into per-frame
 * input values kept in public static fields. Each pass maps the pending key to action codes, calls
 * refresh on the screen given to setCurrentScreen, clears the one-frame pointer flags, repaints
 * unless hidden, then sleeps to fill a 100 ms frame. paigw forwards drawing to the same screen.
 * Nothing is refreshed or drawn until a screen has been set, and the loop stops only when
 * isShutDown is set.
 */
package app.ui;

import com.kimjunco.j2me.ConvKeyCanvas;

import javax.microedition.lcdui.Graphics;

import unnamed.DataManager;
import unnamed.GraphicsUtil;

public final class GameCanvas extends ConvKeyCanvas implements Runnable {

	/**
	 * Raw codes of the soft keys; mapKey and mapKeyAlt turn them into 98 (right) and 99 (left)
	 * instead of a game action.
	 */
	public static int rightSoftKey = -7, leftSoftKey = -6;

	private static int INTERVAL = 100;

	private static MyScreen mGameScreen;

	/**
	 * canvasInitHeight keeps the height read before full-screen mode, so sizeChanged can tell
	 * whether the size is still the initial one.
	 */
	public static short screenWidth, screenHeight, canvasInitHeight;

	// true while the canvas is hidden
	public static boolean isHidden;
	public static boolean isShutDown;

	public static Graphics graphics;

	public static long frameStart, elapsed;

	/**
	 * currentAction is non-zero only on the frame a new key arrives, while heldKeyAction carries
	 * the mapped code of whatever key is pending that frame.
	 */
	public static int frameCount, currentAction, actionResult, heldKeyAction, heldKeyActionAlt;
	public static boolean inputPressed;
	public static boolean inputDown;
	public static boolean inputReleased;
	public static int pointerX, pointerY, lastPointerX, lastPointerY;
	public static int tapY = -1;
	public static boolean dragging;
	private static int dragX;
	private static int dragY;
	public static int dragStartX, dragStartY;
	public static int prevInputX;
	public static int prevInputY;
	private static int lastKey;
	private static int pendingKey;
	public static short heldFrames;

	public GameCanvas() {
		canvasInitHeight = (short) getHeight();
		setFullScreenMode(true);

		screenWidth = (short) getWidth();
		screenHeight = (short) getHeight();

	}

	/**
	 * @see java.lang.Runnable#run()
	 */
	public final void run() {
		while (!isShutDown) {
			frameCount++;
			try {
				frameStart = System.currentTimeMillis();
				// Clearing the action values first makes a frame without input report 0 in all of
				// them.
				heldKeyActionAlt = heldKeyAction = currentAction = actionResult = 0;
				// A key counts as new when it differs from lastKey; because both are cleared
				// below, each keyPressgw call is reported once, on the next frame.
				if (pendingKey != lastKey) {
					lastKey = pendingKey;
					actionResult = mapKeyAlt(pendingKey);
					heldFrames = 0;
				} else {
					if (pendingKey != 0) {
						heldFrames++;
					} else {
						heldFrames = 0;
					}
				}
				heldKeyActionAlt = mapKeyAlt(pendingKey);
				heldKeyAction = mapKey(pendingKey);
				if (actionResult != 0) {
					currentAction = mapKey(pendingKey);
				} else {
					currentAction = 0;
				}
				lastKey = pendingKey = 0;
				if (mGameScreen != null) {
					mGameScreen.refresh();
				}
				// Pointer press and release flags last for exactly one refresh call.
				if (inputPressed) {
					inputPressed = false;
				}
				if (inputReleased) {
					inputReleased = false;
				}
				if (!isHidden) {
					repaigw();
					serviceRepaints();
				}
				// Example: if the frame took 30 ms it sleeps 70 ms, about ten frames per second; a
				// frame over 100 ms does not sleep.
				elapsed = System.currentTimeMillis() - frameStart;
				if (elapsed < INTERVAL) {
					GraphicsUtil.sleep(INTERVAL - elapsed);
				}
				elapsed = System.currentTimeMillis() - frameStart;
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	public static void setCurrentScreen(MyScreen screen) {
		mGameScreen = screen;
	}

	protected final void sizeChanged(int w, int h) {
		super.sizeChanged(w, h);
		// Example: if the height read 180 both times in the constructor, a callback with 208 is
		// taken; after that 180 differs from 208 and later callbacks are ignored.
		if (canvasInitHeight == screenHeight) {
			screenHeight = (short) h;
			screenWidth = (short) w;
		}
	}

	public final void paigw(Graphics g) {
		if (isHidden) {
			return;
		}
		if (mGameScreen == null) {
			return;
		}
		graphics = g;
		mGameScreen.paintScreen(g);
		// The two text lines appear only while DataManager.testNumber is non-empty.
		if (DataManager.testNumber != null && !DataManager.testNumber.equals("")) {
			graphics.setColor(0x000000);
			graphics.drawString("去掉测试号码设置接口后", 0, 20, 0);
			graphics.drawString("此提示自动消失", 0, 20 * 2, 0);
		}

	}

	/**
	 * @see javax.microedition.lcdui.Canvas#hideNotify()
	 */
	public final void hideNotify() {
		isHidden = true;
		heldKeyActionAlt = 0;
		// Clearing the key state keeps a key held while hidden from firing when the canvas is
		// shown again.
		pendingKey = lastKey = 0;
	}

	/**
	 * @see javax.microedition.lcdui.Canvas#showNotify()
	 */
	public final void showNotify() {
		isHidden = false;
		heldKeyActionAlt = 0;
		pendingKey = lastKey = 0;
	}

	public final void keyPressgw(int keyCode) {
		pendingKey = keyCode;
	}

	private int mapKey(int keyCode) {
		if (keyCode == 0) {
			return 0;
		}
		if (keyCode == rightSoftKey) {
			return 98;
		}
		if (keyCode == leftSoftKey) {
			return 99;
		}
		return getGameAction(keyCode);
	}

	/**
	 * A release cancels the pending key only when it is the same key, so releasing an earlier key
	 * keeps a newer press.
	 */
	public final void keyReleasgw(int keyCode) {
		if (keyCode == pendingKey) {
			pendingKey = 0;
			lastKey = 0;
		}
	}

	private int mapKeyAlt(int keyCode) {
		if (keyCode == 0) {
			return 0;
		}
		if (keyCode == rightSoftKey) {
			return 98;
		}
		if (keyCode == leftSoftKey) {
			return 99;
		}
		return getGameAction(keyCode);
	}

	public final void keyRepeatgw(int keyCode) {

	}

	protected final void pointerPressgw(int x, int y) {
		inputPressed = true;
		inputDown = true;
		pointerX = x;
		pointerY = y;
		lastPointerX = pointerX;
		lastPointerY = pointerY;
		System.out.println(")))pressed... x:" + pointerX + " y:" + pointerY);

	}

	protected final void pointerReleasgw(int x, int y) {
		inputReleased = true;
		inputDown = false;
		// A release that ends a drag is not reported as a release, so screens can tell a tap from
		// a drag.
		if (dragging) {
			dragging = false;
			inputReleased = false;
		}
		System.out.println("released... x:" + x + " y:" + y);
		pointerX = x;
		pointerY = y;
		lastPointerX = pointerX;
		lastPointerY = pointerY;
	}

	/**
	 * The first drag event starts from the last press point; later events move the previous drag
	 * position into prevInputX/Y, so those hold the point before this event.
	 */
	protected final void pointerDragggw(int x, int y) {
		if (!dragging) {
			prevInputX = lastPointerX;
			dragStartX = prevInputX;
			prevInputY = lastPointerY;
			dragStartY = prevInputY;
			System.out.println(")))dragStartX... x:" + dragStartX + " dragStartY:"
					+ dragStartY + " pointX:" + pointerX + "  pointY:" + pointerY);
		} else {
			prevInputX = dragX;
			prevInputY = dragY;
		}
		dragX = x;
		dragY = y;
		if (dragging) {
			return;
		}
		// dragging turns on only once the pointer leaves the press point's neighbourhood as judged
		// by GraphicsUtil.isNear; until then each event keeps the press point as its start.
		if (!GraphicsUtil.isNear(x, y, lastPointerX, lastPointerY)) {
			dragging = true;
		}
	}

}
