package unnamed;

final class CleanupThread extends Thread {
    private Session owner;

    CleanupThread(Session owner) {
        this.owner = owner;
    }

    public final void run() {
        Session.current = null;
        Session.close();
        this.owner.lists.removeElement(this.owner.first);
        this.owner.lists.removeElement(this.owner.second);
        this.owner.reset();
        this.owner.attach(this.owner.first);
        if (this.owner.second != null) {
            this.owner.second.active = false;
        }

        this.owner.first.active = true;
        this.owner.first.selectFirst();
        DataManager.saveState();
    }
}
