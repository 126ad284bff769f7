/*
 * Reloads the search results off the paint thread, replaces the page's result list with a rebuilt
 * active one with its first row selected, then clears loading so input resumes.
 */
package unnamed;

/** loads another page of the friend search results */
final class FriendSearchThread extends Thread {
	private FriendSearchPage page;

	FriendSearchThread(FriendSearchPage page) {
		this.page = page;
	}

	public final void run() {
		FriendSearchPage.reloadResults(this.page);
		this.page.children.removeElement(this.page.resultList);
		FriendSearchPage.rebuildResultList(this.page);
		this.page.addItem(this.page.resultList);
		this.page.resultList.active = true;
		this.page.resultList.selectIndex(0);
		DataManager.hideLoading();
	}
}
