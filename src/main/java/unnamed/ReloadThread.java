/*
 * Refetches achievement data on its own thread. It clears the static rankProfiles, loads again,
 * then swaps in a rebuilt rankList that takes focus from achievementList before the loading
 * indicator is hidden. Only rankList is removed before the rebuild.
 */
package unnamed;

/**
 * 成就数据重新加载线程。
 * 在后台线程中重新加载数据并刷新排行列表。
 */
final class ReloadThread extends Thread
{
    /** 所属的成就菜单实例 */
    private AchievementMenu menu;

    /** 构造器：传入对应的成就菜单页面 */
    ReloadThread(AchievementMenu menu)
    {
        this.menu = menu;
    }

    /** 线程执行体：清空数据、重新加载并刷新排行列表 */
    public final void run()
    {
        // 清空已加载的数据
        AchievementMenu.rankProfiles = null;
        // 重新加载数据
        AchievementMenu.loadData();

        // 移除旧的排行列表并重新构建
        menu.children.removeElement(menu.rankList);
        AchievementMenu.rebuildLists(menu);

        // 禁用解锁列表、启用排行列表
        if (menu.achievementList != null)
        {
            menu.achievementList.active = false;
        }
        menu.rankList.active = true;
        menu.rankList.selectFirst();
        // 将重新构建的排行列表重新加入页面
        menu.addItem(menu.rankList);

        DataManager.hideLoading();
    }
}
