package unnamed;

final class LoadThread extends Thread {
    private LoadTask owner;

    LoadThread(LoadTask owner) {
        this.owner = owner;
    }

    public final void run() {
        LoadTask.prepare(this.owner);
        this.owner.children.removeElement(this.owner.previousItem);
        this.owner.children.removeElement(this.owner.currentList);
        this.owner.reset();
        this.owner.addItem(this.owner.previousItem);
        if (this.owner.currentList != null) {
            this.owner.currentList.active = false;
        }
        DataManager.hideLoading();
    }
}
