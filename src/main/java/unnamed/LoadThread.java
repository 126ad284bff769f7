package unnamed;

final class LoadThread extends Thread {
    private LoadTask owner;

    LoadThread(LoadTask owner) {
        this.owner = owner;
    }

    public final void run() {
        LoadTask.prepare(this.owner);
        this.owner.lists.removeElement(this.owner.first);
        this.owner.lists.removeElement(this.owner.second);
        this.owner.reset();
        this.owner.attach(this.owner.first);
        if (this.owner.second != null) {
            this.owner.second.active = false;
        }
        DataManager.saveState();
    }
}
