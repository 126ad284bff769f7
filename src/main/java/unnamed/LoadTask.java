/*
 * Runs the two-tab page for another player: a tab bar on top and, below it, either a profile list
 * or a feed list. The constructor shows the loading indicator and starts LoadThread. prepare and
 * prepareLoad fill the static profile, feed and paging fields from DataManager, and reset builds
 * the selected tab's list from them. onEnter passes the focus between the tab bar and the list
 * with DOWN and UP. onSelected handles tab changes, the two profile actions and the feed's page
 * buttons.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import app.ui.GameCanvas;

import java.util.Vector;

/**
 * Another player's page (code 111): the player's data with 发送消息 and 添加好友 (tab 1, loaded by
 * LoadThread), and the player's 动态 (tab 2, loaded by RefreshThread).
 */
public final class LoadTask extends MenuPanel {
	/**
	 * Static so that the static prepare methods can read it and replace it. prepare swaps in the
	 * server's copy.
	 */
	public static UserProfile profile;
	/** where the player was found: the caption */
	public static String message;
	/** the code of the page that opened this one */
	public static int backCode;
	/**
	 * Page number of the feed, starting at 1. Each new page resets it to 1, and the server's
	 * shownPage overwrites it after every fetch.
	 */
	private static int feedPage = 1;
	private static int feedPages;
	private static Vector feed;

	public ItemList profileList;
	public ItemList feedList;
	private ItemList tabBar;
	private int listY;

	public LoadTask() {
		this.title = message;
		this.mode = 2;
		// listY tracks the next free y. The tab bar sits at contentTop and the lists start 25
		// pixels below it.
		this.listY = this.contentTop;
		this.labelFont = UiStyle.smallFont;
		this.tabBar = this.createTwoButtonForm("资料", "动态", this.contentLeft, this.listY, this.contentWidth, 25, 6);
		this.tabBar.active = true;
		this.tabBar.selectFirst();
		this.listY += 25;
		feedPage = 1;
		// No list is built here. profileList stays null until reset runs with tab 0 selected.
		DataManager.showLoading();
		(new LoadThread(this)).start();
	}

	/** rebuilds the list of the selected tab */
	void reset() {
		if (this.tabBar.selectedIndex == 0) {
			this.buildProfile();
		} else {
			this.buildFeed();
		}
	}

	private void buildProfile() {
		this.profileList = new SelectableList();
		this.profileList.setWidth(this.contentWidth);
		this.profileList.stopAtStart = true;
		this.profileList.active = false;
		this.profileList.listener = this;
		// The list ends at y = contentHeight + 25. For example, with contentTop 30 and
		// contentHeight 200, listY is 55 and the height is 225 - 55 = 170.
		this.profileList.setBounds(this.contentLeft, this.listY, this.contentWidth, this.contentHeight + 25 - this.listY);
		ActionItem row = new ActionItem();
		row.width = this.profileList.innerWidth;
		TextList details = new TextList();
		details.rightPad = 5;
		details.bottomPad = 2;
		details.topPad = 2;
		details.itemSpacing = 3;
		details.font = UiStyle.smallFont;
		details.clipPaint = false;
		row.setContent(details);
		details.appendTextWithStyle(profile.userName, 0).font = UiStyle.boldSmallFont;
		details.appendText("总分:" + profile.score + "  排名:" + profile.rank);
		details.appendText("已获得" + profile.achievementCount + "个成就  成就点数:" + profile.gameFeint);
		// Entry 0 of the inner list is 发送消息 and entry 1 is the 添加好友 button. onSelected tells them
		// apart by this index.
		details.entries.addElement(details.appendTextWithStyle("发送消息", 5876190));
		FormItem addButton = new FormItem(5876190, "添加好友", details.font);
		details.placeInline(addButton);
		// Set after placeInline, so the button starts at half the list's inner width, to the right
		// of 发送消息.
		addButton.x = this.profileList.innerWidth / 2;
		details.entries.addElement(addButton);
		details.active = false;
		// Preselects 发送消息 so the row's inner selection starts on the first action.
		details.selectIndex(0);
		row.setContent(details);
		this.profileList.appendItem(row);
		row.setContent(details);
	}

	private void buildFeed() {
		this.feedList = new SelectableList();
		this.feedList.setWidth(this.contentWidth);
		this.feedList.stopAtStart = true;
		this.feedList.active = false;
		this.feedList.listener = this;
		this.feedList.setBounds(this.contentLeft, this.listY, this.contentWidth, this.contentHeight + 25 - this.listY);
		for (int i = 0; i < feed.size(); ++i) {
			ActionItem row = new ActionItem();
			row.width = this.feedList.innerWidth;
			TextList text = new TextList();
			text.font = UiStyle.smallFont;
			text.clipPaint = false;
			text.bottomPad = 2;
			text.topPad = 2;
			row.setContent(text);
			// Each feed entry is a Token whose value is wrapped to the row's text width.
			GraphicsUtil.appendWrapped(text, ((Token)feed.elementAt(i)).value, text.innerWidth, 0);
			row.setContent(text);
			this.feedList.appendItem(row);
			row.setContent(text);
		}
		// An empty page shows one placeholder item. Otherwise layoutList gets the page count and
		// the current page, and onSelected treats items of kind 1 as the page buttons.
		if (feed.size() == 0) {
			this.feedList.appendItem(GraphicsUtil.createEmptyItem(this.feedList.innerWidth, (byte)(this.width / 40)));
		} else {
			GraphicsUtil.layoutList(this.feedList, this.width, feedPages, feedPage);
		}
	}

	private void loadFeed() {
		DataManager.showLoading();
		(new RefreshThread(this)).start();
	}

	public final void onSelected(Object src, int index) {
		super.onSelected(src, index);
		if (src == this.tabBar) {
			if (this.tabBar.selectedIndex == 0) {
				// Both lists are taken out first so that only the rebuilt profile list stays among
				// the children. A list that is still null is simply not found.
				this.children.removeElement(this.feedList);
				this.children.removeElement(this.profileList);
				this.reset();
				this.children.addElement(this.profileList);
				if (this.feedList != null) {
					this.feedList.active = false;
				}
				this.profileList.active = false;
				// With the list inactive and nothing selected, the focus stays on the tab bar
				// until DOWN.
				this.profileList.selectIndex(-1);
			} else {
				// The feed tab loads in the background, so nothing is rebuilt here.
				this.loadFeed();
			}
		} else if (src == this.profileList) {
			// An inner selection of 0 means 发送消息, and any other value means 添加好友.
			if (((ActionItem)this.profileList.getSelectedItem()).list.selectedIndex == 0) {
				MessageComposeScreen.recipient = profile;
				DataManager.game.nextScreen = 9;
			} else {
				DataManager.addFriend(profile.openId);
			}
		} else if (src == this.feedList) {
			FormItem selected = this.feedList.getSelectedItem();
			// Kind 1 is the pager row. feedPage moves one page before the reload, and prepareLoad
			// then replaces it with the server's shownPage.
			if (selected.kind == 1) {
				ActionItem pager = (ActionItem)selected;
				if (((FormItem)pager.list.entries.elementAt(pager.list.selectedIndex)).text.equals("上一页")) {
					--feedPage;
				} else {
					++feedPage;
				}
				this.loadFeed();
			}
		}
	}

	public final void onEnter() {
		super.onEnter();
		if (this.tabBar.active) {
			this.tabBar.update();
			// The list under the selected tab. The feed list is null until the feed has been built
			// once, which is why it is checked.
			ItemList list = this.tabBar.selectedIndex == 0 ? this.profileList : this.feedList;
			if (GameCanvas.currentAction == Canvas.DOWN && list != null) {
				this.tabBar.active = false;
				list.active = true;
				list.selectFirst();
			}
		} else {
			ItemList list = this.profileList.active ? this.profileList : this.feedList;
			// UP on the first row gives the focus back to the tab bar and clears the selection.
			// The return skips update, so the same UP does not also move inside the list.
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
		// Returns to whichever screen code the opening page stored.
		DataManager.game.nextScreen = backCode;
	}

	/** tab 1's data: the player as the server has it now */
	static void prepare(LoadTask page) {
		profile = DataManager.fetchProfile(profile);
	}

	/** tab 2's data: a page of the player's 动态 */
	static void prepareLoad(LoadTask page) {
		// Asks for 10 entries of feedPage, filtered by the player's openId. pageCount and
		// shownPage, read straight after, describe this fetch.
		feed = DataManager.fetchFeed("&of=" + profile.openId, feedPage, 10);
		feedPages = DataManager.pageCount;
		feedPage = DataManager.shownPage;
	}
}
