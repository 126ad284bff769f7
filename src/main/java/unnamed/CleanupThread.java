package unnamed;

final class CleanupThread extends Thread {
    private Session owner;

    CleanupThread(Session owner) {
        this.owner = owner;
    }

    public final void run() {
        Session.current = null;
        Session.close();
        this.owner.children.removeElement(this.owner.first);
        this.owner.children.removeElement(this.owner.second);
        this.owner.reset();
        this.owner.addItem(this.owner.first);
        if (this.owner.second != null) {
            this.owner.second.active = false;
        }

        this.owner.first.active = true;
        this.owner.first.selectFirst();
        DataManager.hideLoading();
    }
}
