/*
 * Modal confirmation box that wraps a message into a text list followed by an OK and a Cancel
 * button on one row. The choice is stored in result as 1 for the first button and 2 otherwise.
 * Then the onConfirm hook runs and the box closes by clearing DataManager.screens[1]. FIRE or
 * action codes 99 and 98 also close it.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import app.ui.GameCanvas;

public class DialogBox extends MenuPanel {
	private TextList prompt;
	/**
	 * Stays 0 until a button is chosen.
	 */
	public int result = 0;
	public String okText = "确定";
	public String cancelText = "取消";

	public DialogBox() {
		this.menuItems = new String[]{"", ""};
		this.setMode((byte)1);
		this.viewX = this.x;
		this.viewY = this.y;
		this.viewWidth = this.width;
		this.viewHeight = this.height;

		try {
			Thread.sleep(600L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

	}

	public final void showMessage(String message) {
		// Wrap width is ten elevenths of the view, e.g. 220 gives 200; a message wider than one
		// line switches to mode 4.
		int maxWidth = this.viewWidth * 10 / 11;
		if (UiStyle.smallFont.stringWidth(message) > maxWidth) {
			this.setMode((byte)4);
		} else {
			this.setMode((byte)1);
		}

		this.viewX = this.x;
		this.viewY = this.y;
		this.viewWidth = this.width;
		this.viewHeight = this.height;
		this.prompt = TextList.wrapText(message, maxWidth, UiStyle.smallFont);
		this.prompt.font = UiStyle.smallFont;
		Button okButton = Button.create(this.okText, UiStyle.smallFont);
		this.prompt.appendItem(okButton);
		// The button just appended is also recorded in entries; the Cancel button goes through the
		// same step below.
		this.prompt.entries.addElement(this.prompt.items.lastElement());
		Button cancelButton = Button.create(this.cancelText, UiStyle.smallFont);
		this.prompt.placeInline(cancelButton);
		cancelButton.x += 10;
		this.prompt.entries.addElement(this.prompt.items.lastElement());
		this.prompt.active = true;
		this.prompt.selectedIndex = 0;
		this.addItem(this.prompt);
		// x is (viewX + viewWidth) >> 2, e.g. 0 and 240 give 60.
		this.prompt.setBounds(this.viewX + this.viewWidth >> 2, this.viewY + 20, this.viewWidth, this.viewHeight);
	}

	public final void paintFrame(Graphics g) {
		g.setClip(this.x, this.y, this.width, this.height);
		g.setColor(16777215);
		g.fillRect(this.x, this.y, this.width, this.height);
		g.setColor(5876190);
		g.drawRect(this.x, this.y, this.width - 1, this.height - 1);
		g.setColor(0);
	}

	public final void onEnter() {
		super.onEnter();
		this.prompt.update();
		if (GameCanvas.actionResult == Canvas.FIRE || GameCanvas.actionResult == 99 || GameCanvas.actionResult == 98) {
			DataManager.screens[1] = null;
		}

	}

	public final void onSelected(Object source, int index) {
		if (source == this.prompt) {
			if (this.prompt.selectedIndex == 0) {
				this.result = 1;
			} else {
				this.result = 2;
			}

			// onConfirm runs before the box is closed so an override can read result.
			this.onConfirm();
			DataManager.screens[1] = null;
		}

	}

	public void onConfirm() {
	}

	public final void paintOverlay(Graphics g) {
		super.paintOverlay(g);
	}
}
