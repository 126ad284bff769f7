/*
 * Runs one friend fetch off the calling thread, then swaps the rebuilt friend list into the screen
 * in place of either list, activates and selects it, and hides the loading indicator
 * startFriendLoad showed.
 */
package unnamed;

/** 好友动态加载线程，后台拉取数据并刷新 */
final class FriendLoadThread extends Thread
{
    /** 所属的动态页面实例 */
    private DynamicScreen screen;

    /** 构造器 */
    FriendLoadThread(DynamicScreen screen)
    {
        this.screen = screen;
    }

    /** 线程执行体 */
    public final void run()
    {
        screen.friendItems = null;
        DynamicScreen.loadFriendData(screen);
        screen.children.removeElement(screen.playerList);
        screen.children.removeElement(screen.friendList);
        DynamicScreen.refreshFriendView(screen);
        screen.addItem(screen.friendList);
        if (screen.playerList != null)
        {
            screen.playerList.active = false;
        }
        screen.friendList.active = true;
        screen.friendList.selectFirst();
        DataManager.hideLoading();
    }
}
