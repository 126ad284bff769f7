/*
 * Background task that reloads a LoadTask screen: after prepareLoad it swaps out the old lists,
 * resets the screen, installs feedList as the focused child and hides the loading indicator.
 */
package unnamed;

final class RefreshThread extends Thread {
	private LoadTask owner;

	RefreshThread(LoadTask screen) {
		this.owner = screen;
	}

	public final void run() {
		LoadTask.prepareLoad(this.owner);
		this.owner.children.removeElement(this.owner.profileList);
		if (this.owner.feedList != null) {
			this.owner.children.removeElement(this.owner.feedList);
		}

		this.owner.reset();
		this.owner.addItem(this.owner.feedList);
		this.owner.feedList.active = true;
		if (this.owner.profileList != null) {
			this.owner.profileList.active = false;
		}

		this.owner.feedList.selectFirst();
		DataManager.hideLoading();
	}
}
