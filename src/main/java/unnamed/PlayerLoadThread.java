/*
 * Fetches the player page named by the static paging state on its own thread. It then rebuilds the
 * player list, puts it in place of whichever list was shown, activates it and hides the loading
 * indicator startPlayerLoad showed.
 */
package unnamed;

/** 玩家动态加载线程，后台拉取数据并刷新 */
final class PlayerLoadThread extends Thread
{
    /** 所属的动态页面实例 */
    private DynamicScreen screen;

    /** 构造器 */
    PlayerLoadThread(DynamicScreen screen)
    {
        this.screen = screen;
    }

    /** 线程执行体 */
    public final void run()
    {
        screen.playerItems = null;
        DynamicScreen.refreshPlayerData(screen);
        screen.children.removeElement(screen.playerList);
        screen.children.removeElement(screen.friendList);
        DynamicScreen.refreshPlayerView(screen);
        screen.addItem(screen.playerList);
        screen.playerList.active = true;
        if (screen.friendList != null)
        {
            screen.friendList.active = false;
        }
        screen.playerList.selectFirst();
        DataManager.hideLoading();
    }
}
