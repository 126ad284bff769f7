/*
 * Runs the two-tab message page. The constructor fetches both message vectors through
 * loadMessages, then builds and shows the received list. The sent list is built only when its tab
 * is chosen. onEnter passes the focus between the tab bar and the lists with DOWN and UP.
 * onSelected switches tabs and handles 回复 and 删除 on a received message.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import app.ui.GameCanvas;

import java.util.Vector;

/**
 * The 消息 page (code 6): the messages received, each with 回复 and 删除 (tab 1), and the messages
 * sent (tab 2).
 */
public final class Session extends MenuPanel {
	/** the message being answered */
	public static SocialInfo current;
	/**
	 * Static so that the static loadMessages can refill it. Its indexes line up with the rows of
	 * receivedList.
	 */
	private static Vector received;
	private static Vector sent;

	public ItemList receivedList;
	public ItemList sentList;
	private ItemList tabBar;
	private int listY;

	public Session() {
		this.title = "消息";
		this.mode = 2;
		loadMessages();
		this.listY = this.contentTop;
		this.labelFont = UiStyle.smallFont;
		this.tabBar = this.createTwoButtonForm("收到的消息", "发出的消息", this.contentLeft, this.listY, this.contentWidth, 25, 6);
		this.tabBar.active = true;
		this.tabBar.selectFirst();
		this.listY += 25;
		// reset builds receivedList but does not add it, so the next line adds it.
		this.reset();
		this.addItem(this.receivedList);
	}

	/** reloads the messages */
	static void loadMessages() {
		received = DataManager.fetchMessages("in");
		sent = DataManager.fetchMessages("out");
	}

	/** rebuilds the list of the messages received */
	void reset() {
		this.receivedList = this.buildList(received, true);
	}

	/**
	 * withActions adds the 回复 and 删除 pair to each row. An empty vector yields a single placeholder
	 * item instead.
	 */
	private ItemList buildList(Vector messages, boolean withActions) {
		ItemList list = new SelectableList();
		list.setWidth(this.contentWidth);
		list.stopAtStart = true;
		list.active = false;
		list.listener = this;
		list.setBounds(this.contentLeft, this.listY, this.contentWidth, this.contentHeight + 25 - this.listY);
		for (int i = 0; i < messages.size(); ++i) {
			SocialInfo m = (SocialInfo)messages.elementAt(i);
			ActionItem row = new ActionItem();
			row.width = list.innerWidth;
			TextList text = new TextList();
			text.rightPad = 5;
			text.bottomPad = 2;
			text.topPad = 2;
			text.font = UiStyle.smallFont;
			text.clipPaint = false;
			row.setContent(text);
			text.appendTextWithStyle(m.displayName, 5876190);
			GraphicsUtil.appendWrapped(text, m.content, text.innerWidth, 0);
			if (withActions) {
				// Entry 0 is 回复 and entry 1 is the 删除 button. onSelected tells them apart by this
				// index.
				text.entries.addElement(text.appendTextWithStyle("回复", 5876190));
				FormItem deleteButton = new FormItem(5876190, "删除", text.font);
				text.placeInline(deleteButton);
				deleteButton.x = list.innerWidth / 2;
				text.entries.addElement(deleteButton);
			}
			text.active = false;
			text.selectIndex(0);
			row.setContent(text);
			list.appendItem(row);
			row.setContent(text);
		}
		if (messages.size() == 0) {
			list.appendItem(GraphicsUtil.createEmptyItem(list.innerWidth, (byte)(this.width / 40)));
		}
		return list;
	}

	public final void onSelected(Object src, int index) {
		super.onSelected(src, index);
		if (src == this.tabBar) {
			// Both lists come out before the chosen one is added back, so only one list is among
			// the children.
			this.children.removeElement(this.receivedList);
			this.children.removeElement(this.sentList);
			if (this.tabBar.selectedIndex == 0) {
				this.reset();
				this.children.addElement(this.receivedList);
			} else {
				// The sent list is rebuilt from the last fetch each time its tab is chosen.
				this.sentList = this.buildList(sent, false);
				this.children.addElement(this.sentList);
				this.receivedList.active = false;
			}
		} else if (src == this.receivedList && this.receivedList.getSelectedItem().kind == 0) {
			// The row index equals the message index because buildList appends one row per
			// message, in order.
			current = (SocialInfo)received.elementAt(this.receivedList.selectedIndex);
			if (((ActionItem)this.receivedList.getSelectedItem()).list.selectedIndex == 0) {
				DataManager.game.nextScreen = 17;
			} else {
				// The delete uses the message's levelName as its key. CleanupThread then runs
				// behind the loading indicator.
				DataManager.deleteMessage(current.levelName);
				DataManager.showLoading();
				(new CleanupThread(this)).start();
			}
		}
	}

	public final void onEnter() {
		super.onEnter();
		if (this.tabBar.active) {
			this.tabBar.update();
			if (GameCanvas.currentAction == Canvas.DOWN) {
				ItemList list = this.tabBar.selectedIndex == 0 ? this.receivedList : this.sentList;
				this.tabBar.active = false;
				list.active = true;
				list.selectFirst();
			}
		} else {
			ItemList list = this.tabBar.selectedIndex == 0 ? this.receivedList : this.sentList;
			// UP on the first row gives the focus back to the tab bar. The return keeps
			// list.update from also acting on this UP.
			if (GameCanvas.currentAction == Canvas.UP && list.selectedIndex == 0) {
				this.tabBar.active = true;
				list.active = false;
				list.selectIndex(-1);
				return;
			}
			list.update();
		}
	}

	public final void onBack() {
		DataManager.game.nextScreen = 0;
	}
}
