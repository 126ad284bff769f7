/*
 * Runs LoadTask.prepare in the background, then rebuilds the owner's children so only the profile
 * list is attached, leaves the feed list inactive and hides the loading indicator.
 */
package unnamed;

final class LoadThread extends Thread {
    private LoadTask owner;

    LoadThread(LoadTask owner) {
        this.owner = owner;
    }

    public final void run() {
        LoadTask.prepare(this.owner);
        this.owner.children.removeElement(this.owner.profileList);
        this.owner.children.removeElement(this.owner.feedList);
        this.owner.reset();
        this.owner.addItem(this.owner.profileList);
        if (this.owner.feedList != null) {
            this.owner.feedList.active = false;
        }
        DataManager.hideLoading();
    }
}
