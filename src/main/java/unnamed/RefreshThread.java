package unnamed;

final class RefreshThread extends Thread {
	private LoadTask owner;

	RefreshThread(LoadTask screen) {
		this.owner = screen;
	}

	public final void run() {
		LoadTask.prepareLoad(this.owner);
		LoadTask m = this.owner;
		m.children.removeElement(m.previousItem);
		m = this.owner;
		if (m.currentList != null) {
			m.children.removeElement(m.currentList);
		}

		m = this.owner;
		m.reset();
		m = this.owner;
		m.addItem(m.currentList);
		m = this.owner;
		m.currentList.active = true;
		m = this.owner;
		if (m.previousItem != null) {
			m.previousItem.active = false;
		}

		m = this.owner;
		m.currentList.selectFirst();
		DataManager.hideLoading();
	}
}
