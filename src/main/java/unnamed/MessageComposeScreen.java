/*
 * Screen for writing a message or a reply and sending it through DataManager. Callers set the
 * static recipient, messageType and backCode before building it: messageType 9 addresses
 * recipient.openId, 17 answers Session.current.id, and backCode is the screen to return to. The
 * form holds the text panel at index 0, send at 1 and back at 2, and both onSelected and onEnter
 * depend on that order.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import app.ui.GameCanvas;

public final class MessageComposeScreen extends MenuPanel {
	public static UserProfile recipient;
	public TextPanel inputField;
	private ItemList composeForm;
	private Button sendButton;
	private Button backButton;
	public static int backCode;
	public static int messageType;

	public MessageComposeScreen() {
		this.title = "发消息";
		this.mode = 2;
		this.labelFont = UiStyle.smallFont;
		// Layout runs downward: the caption 6 px below the content top, then a 6 px gap before the
		// form, whose height is whatever is left of the content area.
		int y = this.contentTop + 6;
		String text = "";
		if(messageType == 9) {
			text = (new StringBuffer()).append("TO").append(recipient.userName).append(":").toString();
		} else if(messageType == 17) {
			text = "回复:";
		}

		FormItem label;
		(label = new FormItem(text)).align = 0;
		label.x = this.contentLeft + 6;
		label.y = y;
		label.height = this.labelFont.getHeight();
		label.font = this.labelFont;
		label.width = this.labelFont.stringWidth(label.text);
		this.addItem(label);
		y = y + this.labelFont.getHeight() + 6;
		this.composeForm = new ItemList();
		this.composeForm.itemSpacing = 6;
		this.composeForm.leftPad = 6;
		this.composeForm.useHighlight = false;
		this.composeForm.setBounds(this.contentLeft, y, this.contentWidth, this.contentHeight - y + this.contentTop);
		this.composeForm.setWidth(this.width);
		this.composeForm.stopAtStart = true;
		this.inputField = new TextPanel(this.composeForm.innerWidth - (this.composeForm.leftPad << 1), this.contentHeight >> 1);
		this.inputField.x = this.contentLeft;
		this.inputField.y = y;
		this.composeForm.appendItem(this.inputField);
		this.sendButton = new Button("发送", this.labelFont);
		this.composeForm.appendItem(this.sendButton);
		this.backButton = new Button("返回", this.labelFont);
		this.composeForm.placeInline(this.backButton);
		// Both buttons are centred as a group with a 20 px gap, e.g. width 232, buttons of 40 and
		// 40 and a left edge of 4 give x 70 and x 130.
		this.sendButton.x = (this.contentWidth - (this.sendButton.width + 20 + this.backButton.width)) / 2 + this.contentLeft;
		this.backButton.x = this.sendButton.x + this.sendButton.width + 20;
		this.composeForm.selectIndex(0);
		this.addItem(this.composeForm);
	}

	public final void onSelected(Object sender, int actionId) {
		super.onSelected(sender, actionId);
		if(sender == this.composeForm) {
			if(this.composeForm.selectedIndex == 0) {
				// Choosing the text panel saves the current text in Settings.draft before it
				// issues request 11 or 13 for the message type.
				Settings.draft = this.inputField.text;
				if(messageType == 9) {
					DataManager.getRequester().request((byte)11);
				}

				if(messageType == 17) {
					DataManager.getRequester().request((byte)13);
				}
			} else if(this.composeForm.selectedIndex == 1) {
				// Send is disabled once a message goes out, so repeated presses do not send twice;
				// messageType values other than 9 or 17 pass every check without sending.
				if(!this.sendButton.enabled) {
					return;
				}

				if(this.inputField.text == null || "".equals(this.inputField.text.trim())) {
					DataManager.showAlert("不能为空!");
					return;
				}

				if(GraphicsUtil.containsSpecialChars(this.inputField.text)) {
					DataManager.showAlert("含有特殊字符");
					return;
				}

				if(messageType == 9) {
					this.sendButton.enabled = false;
					DataManager.sendMessage(recipient.openId, GraphicsUtil.encodeText(this.inputField.text));
					DataManager.game.nextScreen = backCode;
					return;
				}

				if(messageType == 17) {
					this.sendButton.enabled = false;
					DataManager.sendMessage(Session.current.id, GraphicsUtil.encodeText(this.inputField.text));
					DataManager.game.nextScreen = backCode;
					return;
				}
			} else if(this.composeForm.selectedIndex == 2) {
				DataManager.game.nextScreen = backCode;
			}
		}

	}

	public final void onEnter() {
		super.onEnter();
		if(this.composeForm.active) {
			// From send, up returns to the text panel and right moves to back; from back, up
			// returns to the text panel and left moves to send; fire on either runs the form's
			// update.
			if(this.composeForm.selectedIndex == 1) {
				switch(GameCanvas.currentAction) {
				case Canvas.UP:
					this.composeForm.selectIndex(0);
					break;
				case Canvas.RIGHT:
					this.composeForm.selectIndex(2);
					break;
				case Canvas.FIRE:
					this.composeForm.update();
					break;
				default:
					break;
				}

			} else if(this.composeForm.selectedIndex == 2) {
				switch(GameCanvas.currentAction) {
				case Canvas.UP:
					this.composeForm.selectIndex(0);
					break;
				case Canvas.LEFT:
					this.composeForm.selectIndex(1);
				case 3:
				default:
					break;
				case Canvas.FIRE:
					this.composeForm.update();
				}

			} else {
				this.composeForm.update();
				this.composeForm.active = true;
			}
		}
	}

	public final void onBack() {
		DataManager.game.nextScreen = backCode;
	}
}
