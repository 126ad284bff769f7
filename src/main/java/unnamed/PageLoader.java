/*
 * Background thread that fetches another page for a ListPageScreen. It drops the old list,
 * reloads, rebuilds, adds the list back with row 0 selected, and then hides the loading indicator.
 */
package unnamed;

/** loads another page of the 逛逛 list */
final class PageLoader extends Thread {
	private ListPageScreen screen;

	PageLoader(ListPageScreen screen) {
		this.screen = screen;
	}

	public final void run() {
		this.screen.items = null;
		ListPageScreen.loadData(this.screen);
		this.screen.children.removeElement(this.screen.listForm);
		ListPageScreen.buildItems(this.screen);
		this.screen.addItem(this.screen.listForm);
		this.screen.listForm.active = true;
		this.screen.listForm.selectIndex(0);
		DataManager.hideLoading();
	}
}
