/*
 * Shows a two-tab achievement screen: a tab bar on top and, below it, either the player's own
 * achievements or a paged ranking of other profiles. Achievements are read from DataManager once
 * and split into static unlocked and locked vectors, which later instances reuse. Ranking profiles
 * are fetched by the static loadData, and reloadData shows a loading indicator and starts a
 * ReloadThread. onSelected swaps which list sits in children when the tab changes, and onEnter
 * moves key focus between the tab bar and the visible list. Each focus change deactivates one
 * element before activating the other, so input goes to a single target.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import app.ui.GameCanvas;

import java.util.Vector;

public final class AchievementMenu extends MenuPanel {
    /**
     * Ranking page to request next. It starts at 1, is stepped by one on previous or next
     * selections, and is overwritten by loadData with the page DataManager reports.
     */
    private static int pageIndex = 1;
    /**
     * Number of profiles requested per ranking page.
     */
    private static int pageSize = 10;
    /**
     * Paging figures copied from DataManager after each fetch and passed to
     * GraphicsUtil.layoutList together with the rank list.
     */
    private static int rankPageCount;
    private static int rankShownPage;
    /**
     * Static, so fetched profiles and the achievement split outlive a single menu instance.
     * rankProfiles stays null until the first fetch, and onSelected uses that null to decide
     * whether to load.
     */
    public static Vector rankProfiles;
    public static Vector unlockedAchievements;
    public static Vector lockedAchievements;

    public ItemList achievementList;

    public ItemList rankList;
    private ItemList tabBar;
    /**
     * Running y position. It starts at contentTop and moves down one rowHeight past the tab bar,
     * so both lists are laid out directly below the tabs.
     */
    private int listY = 0;
    private int rowHeight = 25;

    public AchievementMenu() {
        this.mode = 3;

        // The split runs only when a cache is missing. Each achievement goes into exactly one
        // vector according to its unlocked flag, and the source order is kept within each vector.
        if (lockedAchievements == null || unlockedAchievements == null) {
            Vector all = DataManager.getAchievements();
            int size = all.size();
            lockedAchievements = new Vector();
            unlockedAchievements = new Vector();

            for (int i = 0; i < size; ++i) {
                Achievement achievement = (Achievement) all.elementAt(i);
                if (!achievement.unlocked) {
                    lockedAchievements.addElement(achievement);
                } else {
                    unlockedAchievements.addElement(achievement);
                }
            }
        }

        this.labelFont = UiStyle.smallFont;
        this.listY = this.contentTop;
        // Index 0 is the own-achievements tab and index 1 the ranking tab; onSelected and onEnter
        // both branch on tabBar.selectedIndex with those values.
        this.tabBar = this.createTwoButtonForm("我的成就", "成就排行", this.contentLeft, this.listY, this.contentWidth, this.rowHeight, 0);
        this.tabBar.listener = this;
        // Focus starts on the tab bar with the list inactive, so the first DOWN in onEnter hands
        // focus to the list.
        this.tabBar.active = true;
        this.tabBar.selectFirst();
        this.listY += this.rowHeight;
        this.buildAchievementList();
        // Only the achievement list is added at construction; the rank list is built later, when
        // the ranking tab is chosen and profiles exist.
        this.addItem(this.achievementList);
        this.achievementList.listener = this;
        this.achievementList.active = false;
        this.achievementList.selectFirst();
    }

    private void buildRankList() {
        this.rankList = new SelectableList();
        this.rankList.listener = this;
        this.rankList.setWidth(this.contentWidth);
        this.rankList.active = false;
        // The list height leaves out the tab row plus a fixed 28 pixels. For example,
        // contentHeight 300 with rowHeight 25 gives 300 - 25 - 25 - 3 = 247.
        this.rankList.setBounds(this.contentLeft, this.listY, this.contentWidth, this.contentHeight - this.rowHeight - 25 - 3);
        this.rankList.listener = this;
        // rankProfiles must be non-null here. onSelected checks this before calling, while
        // rebuildLists calls straight in.
        int size = rankProfiles.size();

        for (int i = 0; i < size; ++i) {
            UserProfile profile = (UserProfile) rankProfiles.elementAt(i);
            ActionItem item = new ActionItem();
            item.verticalPadding = 6;
            item.width = this.rankList.innerWidth;
            TextList list = new TextList();
            // Right padding scales with the content width, for example 240 / 40 = 6 pixels.
            list.rightPad = (byte) (this.contentWidth / 40);
            list.bottomPad = 6;
            list.topPad = 6;
            list.itemSpacing = 3;
            list.font = UiStyle.smallFont;
            list.clipPaint = false;
            item.setContent(list);
            // Each ranking row shows the bold user name, a right-aligned score icon, the
            // achievement count and the gameFeint value.
            list.appendTextWithStyle(profile.userName, 0).font = UiStyle.boldSmallFont;
            System.out.println(profile.userName);

            list.placeRightAligned(new IconItem(DataManager.scoreIcon));
            list.appendText("已获得" + profile.achievementCount + "个成就");
            list.appendTextFlow(profile.gameFeint + "", 0);
            item.setContent(list);
            this.rankList.appendItem(item);
            item.setContent(list);
            list.active = false;
            list.selectIndex(0);
        }

        // With no profiles, a placeholder row is appended instead, and layoutList only runs when
        // at least one profile row exists.
        if (size == 0) {
            this.rankList.appendItem(GraphicsUtil.createEmptyItem(this.rankList.innerWidth, (byte) (this.contentWidth / 40)));
        } else {
            GraphicsUtil.layoutList(this.rankList, this.contentWidth, rankPageCount, rankShownPage);
        }

    }

    /**
     * Creates a fresh list on every call, so callers must take the old instance out of children
     * and add the new one, as onSelected does.
     */
    private void buildAchievementList() {
        this.achievementList = new SelectableList();
        this.achievementList.setWidth(this.contentWidth);
        this.achievementList.active = false;
        this.achievementList.setBounds(this.contentLeft, this.listY, this.contentWidth, this.contentHeight - this.rowHeight - 25 - 3);
        this.achievementList.listener = this;
        int unlockedCount = unlockedAchievements.size();

        int i;
        Achievement achievement;
        ImageItem imageItem;
        // Unlocked rows come first and show the name, the points after a score icon, and the
        // formatted unlock time.
        for (i = 0; i < unlockedCount; ++i) {
            achievement = (Achievement) unlockedAchievements.elementAt(i);
            imageItem = new ImageItem();
            imageItem.verticalPadding = 6;
            imageItem.highlighted = true;
            imageItem.setIcon(DataManager.unlockedIcon);
            imageItem.width = this.achievementList.innerWidth;
            TextList details;
            (details = new TextList()).rightPad = (byte) (this.contentWidth / 40);
            details.bottomPad = 6;
            details.topPad = 6;
            details.font = UiStyle.smallFont;
            details.clipPaint = false;
            imageItem.setLabel(details);
            (details.appendTextWithStyle(achievement.name, 0)).font = UiStyle.boldSmallFont;

            details.appendItem(new IconItem(DataManager.scoreIcon));
            details.appendWrappedText(achievement.points + "", 0);
            // On content wider than 200 pixels, the time icon is placed inline and moved left by
            // its own width from the time text's x, so it sits just before the text. On narrower
            // content, the icon and the time are appended after the points without that
            // repositioning.
            if (this.contentWidth > 200) {
                FormItem timeIcon = new IconItem(DataManager.timeIcon);
                details.placeInline(timeIcon);
                timeIcon.x = details.appendTextFlow(GraphicsUtil.formatTime(achievement.unlockTime), 0).x - timeIcon.width;
            } else {
                details.appendItem(new IconItem(DataManager.timeIcon));
                details.appendInline(GraphicsUtil.formatTime(achievement.unlockTime), 0);
            }

            details.active = false;
            details.selectIndex(0);
            imageItem.setLabel(details);
            this.achievementList.appendItem(imageItem);
            imageItem.setLabel(details);
        }

        int size = lockedAchievements.size();

        // Locked rows follow, with tighter 2-pixel padding and the description wrapped to the
        // label's inner width in place of points and time.
        for (i = 0; i < size; ++i) {
            achievement = (Achievement) lockedAchievements.elementAt(i);
            imageItem = new ImageItem();
            imageItem.highlighted = true;
            imageItem.setIcon(DataManager.lockedIcon);
            imageItem.width = this.achievementList.innerWidth;
            TextList details;
            (details = new TextList()).rightPad = (byte) (this.contentWidth / 40);
            details.bottomPad = 2;
            details.topPad = 2;
            details.font = UiStyle.smallFont;
            details.clipPaint = false;
            imageItem.setLabel(details);
            (details.appendTextWithStyle(achievement.name, 0)).font = UiStyle.boldSmallFont;
            GraphicsUtil.appendWrapped(details, achievement.description, details.innerWidth, 0);
            imageItem.setLabel(details);
            this.achievementList.appendItem(imageItem);
            imageItem.setLabel(details);
            details.active = false;
            details.selectIndex(0);
        }

        // The placeholder appears only when both vectors are empty.
        if (unlockedCount + size == 0) {
            this.achievementList.appendItem(GraphicsUtil.createEmptyItem(this.achievementList.innerWidth, (byte) (this.contentWidth / 40)));
        }

    }

    /**
     * Handles tab changes and row selections. On a tab change, both lists are removed before one
     * is rebuilt and added, so children never holds both. Vector.removeElement leaves the vector
     * unchanged when the element, including a still-null list, isn't present.
     */
    public final void onSelected(Object src, int index) {
        super.onSelected(src, index);
        if (src == this.tabBar) {
            if (this.tabBar.selectedIndex == 0) {
                this.children.removeElement(this.rankList);
                this.children.removeElement(this.achievementList);
                this.buildAchievementList();
                this.children.addElement(this.achievementList);
                if (this.rankList != null) {
                    this.rankList.active = false;
                }

                this.achievementList.active = false;
                // After a tab switch no row is selected and the list stays inactive; focus enters
                // it only through DOWN in onEnter.
                this.achievementList.selectIndex(-1);
            } else {
                // On the first visit to the ranking tab there is no data yet, so the lists are
                // removed and a load starts without adding a rank list.
                if (rankProfiles == null) {
                    this.children.removeElement(this.achievementList);
                    this.children.removeElement(this.rankList);
                    this.reloadData();
                    return;
                }

                this.children.removeElement(this.achievementList);
                this.children.removeElement(this.rankList);
                this.buildRankList();
                this.children.addElement(this.rankList);
                this.rankList.active = false;
                if (this.achievementList != null) {
                    this.achievementList.active = false;
                }

                this.rankList.selectIndex(-1);
            }
        } else {
            FormItem selectedItem;
            ActionItem actionItem;
            if (src == this.rankList) {
                // A kind 0 row opens the selected profile: it is stored in LoadTask and nextScreen
                // is set to 111. This assumes the row index equals the profile's position in
                // rankProfiles. A kind 1 action row steps the page back when its selected entry
                // reads 上一页; any other entry steps it forward. Both cases then reload.
                switch ((selectedItem = this.rankList.getSelectedItem()).kind) {
                    case 0:
                        LoadTask.profile = (UserProfile) rankProfiles.elementAt(this.rankList.selectedIndex);
                        LoadTask.message = "成就排行";
                        DataManager.game.nextScreen = 111;
                        break;
                    case 1:
                        if (selectedItem instanceof ActionItem) {
                            actionItem = (ActionItem) selectedItem;
                            if (((FormItem) actionItem.list.entries.elementAt(actionItem.list.selectedIndex)).text.equals("上一页")) {
                                --pageIndex;
                                this.reloadData();
                            } else {
                                ++pageIndex;
                                this.reloadData();
                            }
                        }

                        return;
                }
            }
        }

    }

    /**
     * Returns at once; the fetch happens on the new thread while the loading indicator shows.
     */
    private void reloadData() {
        DataManager.showLoading();
        (new ReloadThread(this)).start();
    }

    /**
     * Runs the current action against whichever element has focus, either the tab bar or one of
     * the lists.
     */
    public final void onEnter() {
        super.onEnter();
        // On the tab bar, DOWN moves focus into the list that matches the selected tab and selects
        // its first row. Every other action only updates the tab bar.
        if (this.tabBar.active) {
            this.tabBar.update();
            switch (GameCanvas.currentAction) {
                case Canvas.DOWN:
                    if (this.tabBar.selectedIndex == 0) {
                        this.tabBar.active = false;
                        this.achievementList.active = true;
                        this.achievementList.selectFirst();
                        return;
                    } else {
                        if (this.tabBar.selectedIndex != 1) {
                            return;
                        }

                        this.tabBar.active = false;
                        this.rankList.active = true;
                        this.rankList.selectFirst();
                        return;
                    }
            }
        } else {
            if (this.achievementList != null && this.achievementList.active) {
                // UP on the first row hands focus back to the tab bar. The row's nested label is
                // also deactivated and deselected, so no highlight remains inside it.
                if (GameCanvas.currentAction == Canvas.UP && this.achievementList.selectedIndex == 0) {
                    ImageItem imageItem;
                    if (this.achievementList.getSelectedItem() instanceof ImageItem) {
                        (imageItem = (ImageItem) this.achievementList.getSelectedItem()).label.active = false;
                        imageItem.label.selectIndex(-1);
                    }

                    this.tabBar.active = true;
                    this.achievementList.active = false;
                    this.achievementList.selectIndex(-1);
                    return;
                }

                this.achievementList.update();
            } else {
                // With neither list focused and the tab bar inactive, the action is ignored.
                if (this.rankList == null || !this.rankList.active) {
                    return;
                }

                if (GameCanvas.currentAction == Canvas.UP && this.rankList.selectedIndex == 0) {
                    ImageItem imageItem;
                    if (this.rankList.getSelectedItem() instanceof ImageItem) {
                        (imageItem = (ImageItem) this.rankList.getSelectedItem()).label.active = false;
                        imageItem.label.selectIndex(-1);
                    }

                    this.tabBar.active = true;
                    this.rankList.active = false;
                    this.rankList.selectIndex(-1);
                    return;
                }

                this.rankList.update();
            }

        }
    }

    /**
     * Leaving this menu always requests screen 0.
     */
    public final void onBack() {
        DataManager.game.nextScreen = 0;
    }

    /**
     * Fetches page pageIndex of pageSize profiles, passing "-1" as the first argument. pageIndex
     * is then set to the page DataManager reports, so paging continues from what was actually
     * returned. For example, stepping back from page 1 requests page 0, and if DataManager reports
     * page 1, pageIndex returns to 1.
     */
    static void loadData() {
        rankProfiles = DataManager.fetchRanking("-1", pageIndex, pageSize);
        rankPageCount = DataManager.pageCount;
        pageIndex = rankShownPage = DataManager.shownPage;
    }

    /**
     * Rebuilds only the rank list from the current profiles; it does not add the list to children.
     */
    static void rebuildLists(AchievementMenu menu) {
        menu.buildRankList();
    }
}
