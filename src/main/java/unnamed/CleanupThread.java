/*
 * Reloads messages in the background, then rebuilds the owner session's view so only the received
 * list is attached, active and on its first entry, before hiding the loading indicator.
 */
package unnamed;

final class CleanupThread extends Thread {
    private Session owner;

    CleanupThread(Session owner) {
        this.owner = owner;
    }

    public final void run() {
        Session.current = null;
        Session.loadMessages();
        this.owner.children.removeElement(this.owner.receivedList);
        this.owner.children.removeElement(this.owner.sentList);
        this.owner.reset();
        this.owner.addItem(this.owner.receivedList);
        if (this.owner.sentList != null) {
            this.owner.sentList.active = false;
        }

        this.owner.receivedList.active = true;
        this.owner.receivedList.selectFirst();
        DataManager.hideLoading();
    }
}
