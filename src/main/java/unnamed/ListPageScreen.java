/*
 * Shows one page of entries from DataManager as a selectable list and turns selections into
 * downloads or page changes. The constructor loads the page first and then builds rows from it,
 * because building reads items and the icon. Page position lives in static fields, so it carries
 * over when the screen is rebuilt. Paging goes through reloadPage, which shows the loading
 * indicator and hands the work to a PageLoader thread; loadData and buildItems let other code in
 * the package run the private load and build steps on a given screen.
 */
package unnamed;

import java.util.Vector;

public final class ListPageScreen extends MenuPanel {
	public ItemList listForm;
	public Vector items;
	/**
	 * Page requested on the next fetch; being static, a new screen resumes at the last page, and
	 * each fetch overwrites it with the page DataManager reports.
	 */
	private static int pageIndex = 1;
	private static int pageSize = 10;
	private static int pageCount = 0;
	private static int shownPage = 0;
	/**
	 * Icon for the first row only; it stays null when the page is empty, and then no row reads it.
	 */
	private javax.microedition.lcdui.Image placeholderImage = null;

	public ListPageScreen() {
		this.mode = 2;
		this.title = "逛逛";
		// Without login the left soft label is emptied, which MenuPanel treats as no menu, and the
		// right label "返回游戏" makes MenuPanel call DataManager.goBack directly instead of onBack.
		if(!DataManager.loggedIn) {
			this.title = "精品推荐";
			this.menuItems = new String[]{"", "返回游戏"};
		}
		loadPageData();
		this.buildPageItems();
		this.addItem(this.listForm);
		this.listForm.active = true;
		this.listForm.selectIndex(0);
	}

	private void buildPageItems() {
		this.listForm = new SelectableList();
		this.listForm.setWidth(this.contentWidth);
		this.listForm.stopAtStart = true;
		this.listForm.setBounds(this.contentLeft, this.contentTop, this.contentWidth, this.contentHeight);
		int count = this.items.size();

		for(int i = 0; i < count; ++i) {
			PlayerInfo row = (PlayerInfo)this.items.elementAt(i);
			ImageItem imageRow;
			TextList textList;
			ActionItem actionRow;
			// Row 0 is an ImageItem that holds its text in label, and every other row is an
			// ActionItem that holds it in list; onSelected casts by the same index rule.
			if(i == 0) {
				// the first entry is shown with an icon
				(imageRow = new ImageItem()).verticalPadding = 6;
				imageRow.iconX = 0;
				imageRow.rightPadding = 0;
				imageRow.textGap = 0;
				imageRow.highlighted = false;
				imageRow.setIcon(GraphicsUtil.scaleImage(this.placeholderImage, 40, 40));
				imageRow.width = this.listForm.innerWidth;
				textList = new TextList();
				textList.leftPad = 0;
				textList.rightPad = 2;
				textList.bottomPad = 2;
				textList.topPad = 2;
				textList.itemSpacing = 0;
				textList.font = UiStyle.smallFont;
				textList.clipPaint = false;
				imageRow.setLabel(textList);
				GraphicsUtil.appendWrapped(textList, row.name, textList.innerWidth, 5876190);
				textList.appendTextWithFont((new StringBuffer()).append("有").append(row.playerCount).append("人在玩").toString(), UiStyle.smallFont);
				textList.appendTextFlow("下载", 16729344);
				// Only the last appended piece, the download text, goes into entries, so selecting
				// entry 0 selects that link, which is what onSelected checks for.
				textList.entries.addElement(textList.items.lastElement());
				textList.active = false;
				textList.selectIndex(0);

				imageRow.setLabel(textList);
				this.listForm.appendItem(imageRow);
				imageRow.setLabel(textList);
			} else {
				(actionRow = new ActionItem()).verticalPadding = 6;
				actionRow.indent = 0;
				actionRow.width = this.listForm.innerWidth;
				textList = new TextList();
				textList.itemSpacing = 0;
				textList.rightPad = 2;
				textList.bottomPad = 6;
				textList.topPad = 6;
				textList.font = UiStyle.smallFont;
				textList.clipPaint = false;
				actionRow.setContent(textList);
				GraphicsUtil.appendWrapped(textList, row.name, textList.innerWidth, 5876190);
				textList.appendTextWithFont((new StringBuffer()).append("有").append(row.playerCount).append("人在玩").toString(), UiStyle.smallFont);
				textList.appendTextFlow("下载", 16729344);
				textList.entries.addElement(textList.items.lastElement());
				textList.active = false;
				textList.selectIndex(0);

				actionRow.setContent(textList);
				this.listForm.appendItem(actionRow);
				actionRow.x = this.contentLeft;
				actionRow.setContent(textList);
			}
		}

		// An empty page gets a placeholder item sized from the screen width, e.g. 240 / 40 gives
		// 6; otherwise layoutList receives the page count and the shown page.
		if (this.items.size() == 0) {
			this.listForm.appendItem(GraphicsUtil.createEmptyItem(this.listForm.innerWidth, (byte)(this.width / 40)));
		} else {
			GraphicsUtil.layoutList(this.listForm, this.width, pageCount, shownPage);
		}

	}

	private void reloadPage() {
		DataManager.showLoading();
		(new PageLoader(this)).start();
	}

	private void loadPageData() {
		if (DataManager.cachedList == null) {
			DataManager.initData();
		}

		// Fetches only while items is null, so a second call on the same screen does nothing.
		if(this.items == null) {
			this.items = DataManager.fetchPage(pageIndex, pageSize);
			pageCount = DataManager.pageCount;
			pageIndex = shownPage = DataManager.shownPage;
			if(this.items.size() > 0) {
				String url = ((PlayerInfo)this.items.elementAt(0)).iconUrl;
				javax.microedition.lcdui.Image img;
				System.out.println(url);

				try {
					img = DataManager.loadImage(url);
				} catch (Exception ex) {
					img = null;
				}

				// A failed or null load falls back to DataManager.defaultImage, so the first row
				// still gets an image.
				if(img != null) {
					this.placeholderImage = img;
				} else {
					this.placeholderImage = DataManager.defaultImage;
				}
			}
		}
	}

	public final void onEnter() {
		super.onEnter();
		this.listForm.active = true;
		this.listForm.update();
	}

	public final void onSelected(Object sender, int actionId) {
		super.onSelected(sender, actionId);
		String name;
		if(sender == this.listForm) {
			FormItem selected = this.listForm.getSelectedItem();
			switch(selected.kind) {
			case 0:
				// Inner index 0 is the download entry, so a download starts only when that entry
				// is the one selected inside the row.
				if(this.listForm.selectedIndex == 0) {
					if(((ImageItem)this.listForm.getSelectedItem()).label.selectedIndex == 0) {
						name = ((PlayerInfo)this.items.elementAt(this.listForm.selectedIndex)).downloadUrl;
						GraphicsUtil.startDownload(DataManager.midlet, name);
					}
					break;
				}

				if(((ActionItem)this.listForm.getSelectedItem()).list.selectedIndex == 0) {
					name = ((PlayerInfo)this.items.elementAt(this.listForm.selectedIndex)).downloadUrl;
					GraphicsUtil.startDownload(DataManager.midlet, name);
				}

				break;
			// Pager row: the chosen entry's text sets the direction, "上一页" going back one page and
			// any other text going forward, then the page reloads on a background thread.
			case 1: {
				ActionItem pager = (ActionItem)selected;
				name = ((FormItem)pager.list.entries.elementAt(pager.list.selectedIndex)).text;
				if(name.equals("上一页")) {
					--pageIndex;
					this.reloadPage();
				} else {
					++pageIndex;
					this.reloadPage();
				}
			}
			default:
			}
		}
	}

	public final void onBack() {
		// Logged-in users leave by setting the game's nextScreen to 0; others go back through
		// DataManager.
		if(DataManager.loggedIn) {
			DataManager.game.nextScreen = 0;
		} else {
			DataManager.goBack();
		}
	}

	/**
	 * Static entry points so another class in the package can run the private load and build steps
	 * on this screen.
	 */
	static void loadData(ListPageScreen screen) {
		screen.loadPageData();
	}

	static void buildItems(ListPageScreen screen) {
		screen.buildPageItems();
	}
}
