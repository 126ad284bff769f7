/*
 * Builds the dynamics menu page. At the top is a header with the player's icon, name, an editable
 * "(修改)" link and a value. Below it is a two-tab bar, and under that either the player-dynamics
 * list or the friend-dynamics list. The paging fields are static, so the page each list was on
 * persists across instances of the screen. Focus moves between header label, tab bar, player list
 * and friend list by toggling their active flags, and onEnter routes keys by testing those flags
 * in that order. Page changes fetch on PlayerLoadThread or FriendLoadThread, which call back
 * through the static helpers at the bottom to reload data and swap the rebuilt list into children.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import app.ui.GameCanvas;

/**
 * 动态菜单页面类。
 * 显示玩家信息栏、玩家动态列表和好友动态列表，支持分页加载。
 */
public final class DynamicScreen extends MenuPanel
{
    // ===== 分页与布局 =====
    private static int playerPage = 1;
    /**
     * Page size sent with every player fetch. playerPageCount and playerShownPage hold what
     * DataManager reported for the last fetch and are passed to layoutList when the list is
     * rebuilt.
     */
    private static int playerPageSize = 10;
    private static int playerPageCount;
    private static int playerShownPage;
    /**
     * Friend paging mirrors the player fields, but it is only filled once the friend tab is first
     * loaded, through loadFriendData.
     */
    private static int friendPage = 1;
    private static int friendPageSize = 10;
    private static int friendPageCount;
    private static int friendShownPage;

    // ===== UI 组件 =====
    public ImageItem panel;
    /**
     * Both lists are replaced by new objects on every rebuild, so an older reference stops
     * matching what is in children. friendList stays null until the first friend load builds it.
     */
    public ItemList playerList;
    public ItemList friendList;
    private ItemList tabBar;

    // ===== 数据源 =====
    public Vector playerItems;
    /**
     * friendItems stays null until a friend page is fetched. onSelected uses that null to choose
     * between starting a fetch and rebuilding from the cached vector.
     */
    public Vector friendItems;

    /** 当前内容区 Y 坐标 */
    private int contentY;

    // ===== 构造器 =====
    public DynamicScreen()
    {
        mode = 1;

        try
        {
            // 1. 初始化顶部信息栏（玩家信息）
            contentY = contentTop;
            // initHeader must run first because it assigns panel, which addItem and the layout
            // below read. The list area then starts one pixel under the header, leaving that row
            // for the separator painted in paintScreen.
            initHeader();
            addItem(panel);

            // 2. 玩家列表区域
            contentY = panel.y + panel.height + 1;

            menuItems = new String[] { "菜单", "返回游戏" };

            // 预加载玩家动态数据
            loadPlayers();

            // 3. Tab 切换栏
            labelFont = UiStyle.baseFont;
            // The tab bar takes a 25-pixel strip at contentY, and contentY is advanced by the same
            // 25 so the list starts directly beneath it.
            tabBar = createTwoButtonForm("玩家动态", "好友动态", contentLeft, contentY, contentWidth, 25, 6);
            contentY += 25;

            // 4. 构建玩家动态列表并显示
            buildPlayerList();
            // playerList was built from playerItems, which loadPlayers filled synchronously above
            // on the constructing thread. Later page changes fetch on PlayerLoadThread instead.
            addItem(playerList);

            // 5. 禁用顶部面板和玩家列表，启用 Tab 栏
            panel.label.active = false;
            // Only the tab bar starts focused, and selectFirst highlights its first tab, the one
            // whose list is already shown.
            playerList.active = false;
            tabBar.active = true;
            tabBar.selectFirst();
        }
        catch (Exception e)
        {
            // Failures are printed and swallowed, so construction returns normally and every step
            // after the failing one is skipped.
            e.printStackTrace();
        }
    }

    // ===== 顶部面板初始化 =====

    /** 初始化顶部信息栏：玩家头像、名称及数值 */
    public final void initHeader()
    {
        // Called again from onEnter to refresh the header, so it always creates a new panel. The
        // caller must remove the old panel from children before calling.
        panel = new ImageItem(contentTop, contentWidth);

        Image icon = GraphicsUtil.scaleImage(DataManager.defaultIcon, 35, 35);
        panel.setIcon(icon);

        TextList label = new TextList();
        label.font = UiStyle.baseFont;
        label.topPad = 5;
        label.appendTextWithStyle(DataManager.player.name, 0);
        label.appendInline("(修改)", 5876190);
        // Adding the just-appended "(修改)" item to entries makes it selectable. Choosing it reaches
        // onSelected with panel.label as the source.
        label.entries.addElement(label.items.lastElement());
        label.appendTextWithStyle(DataManager.player.value + "" + DataManager.player.unit, 0);
        panel.setLabel(label);
        // Routes the label's selection events to this screen's onSelected, which sends request
        // code 1.
        panel.label.listener = this;
    }

    // ===== 玩家列表构建 =====

    /** 构建玩家动态列表 */
    private void buildPlayerList()
    {
        // Builds a fresh list from the current playerItems each time. Callers remove the previous
        // playerList from children before calling and add the new one afterwards.
        playerList = new SelectableList();
        playerList.setWidth(contentWidth);
        playerList.stopAtStart = true;
        playerList.active = false;
        playerList.listener = this;
        // Height runs from contentY down to contentHeight + 25. For example, contentHeight 280 and
        // contentY 80 give the list 225 pixels.
        playerList.setBounds(contentLeft, contentY, contentWidth, contentHeight + 25 - contentY);

        for (int i = 0; i < playerItems.size(); i++)
        {
            Token token = (Token) playerItems.elementAt(i);
            ActionItem actionItem = new ActionItem();
            actionItem.width = playerList.innerWidth;

            TextList textLabel = new TextList();
            textLabel.font = UiStyle.smallFont;
            actionItem.setContent(textLabel);
            textLabel.clipPaint = false;
            textLabel.bottomPad = 2;
            textLabel.topPad = 2;
            // Each token's value is wrapped to the label's inner width, so a long entry grows into
            // several lines of small font.
            GraphicsUtil.appendWrapped(textLabel, token.value, textLabel.innerWidth, 0);
            actionItem.setContent(textLabel);
            playerList.appendItem(actionItem);
            actionItem.setContent(textLabel);
        }

        // An empty page gets one placeholder item whose byte argument is width / 40, e.g. 6 on a
        // 240-wide screen. No paging layout is applied in that case.
        if (playerItems.size() == 0)
        {
            playerList.appendItem(GraphicsUtil.createEmptyItem(
                playerList.innerWidth, (byte)(width / 40)));
        }
        else
        {
            // layoutList receives the page count and shown page reported by the most recent player
            // fetch.
            GraphicsUtil.layoutList(playerList, width, playerPageCount, playerShownPage);
        }
    }

    // ===== 好友列表构建 =====

    /** 构建好友动态列表 */
    private void buildFriendList()
    {
        // Same construction as buildPlayerList, applied to friendItems and the friend paging
        // values. friendItems must be non-null when this runs.
        friendList = new SelectableList();
        friendList.setWidth(contentWidth);
        friendList.stopAtStart = true;
        friendList.active = false;
        friendList.listener = this;
        friendList.setBounds(contentLeft, contentY, contentWidth, contentHeight + 25 - contentY);

        for (int i = 0; i < friendItems.size(); i++)
        {
            Token token = (Token) friendItems.elementAt(i);
            ActionItem actionItem = new ActionItem();
            actionItem.width = friendList.innerWidth;

            TextList textLabel = new TextList();
            textLabel.font = UiStyle.smallFont;
            actionItem.setContent(textLabel);
            textLabel.clipPaint = false;
            textLabel.bottomPad = 2;
            textLabel.topPad = 2;
            GraphicsUtil.appendWrapped(textLabel, token.value, textLabel.innerWidth, 0);
            actionItem.setContent(textLabel);
            friendList.appendItem(actionItem);
            actionItem.setContent(textLabel);
        }

        if (friendItems.size() == 0)
        {
            friendList.appendItem(GraphicsUtil.createEmptyItem(
                friendList.innerWidth, (byte)(width / 40)));
        }
        else
        {
            GraphicsUtil.layoutList(friendList, width, friendPageCount, friendShownPage);
        }
    }

    // ===== 数据加载 =====

    /** 加载指定页的玩家动态数据 */
    private void loadPlayers()
    {
        playerItems = new Vector();
        playerItems = DataManager.fetchPlayers(playerPage, playerPageSize);
        // pageCount and shownPage are read straight after the fetch, because loadFriendData reads
        // the same DataManager fields for the friend list.
        playerPageCount = DataManager.pageCount;
        // playerPage is re-synced to the page DataManager reports, so the next previous or next
        // step counts from the page actually shown rather than the one requested.
        playerPage = playerShownPage = DataManager.shownPage;
    }

    /** 启动后台线程加载玩家动态 */
    private void startPlayerLoad()
    {
        // The loading indicator shown here is hidden by PlayerLoadThread.run once the list has
        // been rebuilt.
        DataManager.showLoading();
        new PlayerLoadThread(this).start();
    }

    /** 启动后台线程加载好友动态 */
    private void startFriendLoad()
    {
        DataManager.showLoading();
        new FriendLoadThread(this).start();
    }

    // ===== 按键处理 =====

    /** 处理按键 */
    public final void onEnter()
    {
        super.onEnter();

        if (panel.label.active)
        {
            // 顶部面板：重建信息栏或转发按键
            if (GameCanvas.actionResult == Canvas.DOWN)
            {
                // DOWN on the header rebuilds it, re-reading name and value from
                // DataManager.player, and hands focus back to the tab bar.
                tabBar.active = true;
                // The old panel must leave children before initHeader replaces it; otherwise it
                // would stay there beside the new one.
                children.removeElement(panel);
                panel = null;
                initHeader();
                addItem(panel);
                panel.label.active = false;
            }
            else if (GameCanvas.actionResult == Canvas.FIRE)
            {
                panel.label.update();
            }
            // Keys other than DOWN and FIRE are consumed here without reaching the tab bar or the
            // lists.
            return;
        }

        if (tabBar.active)
        {
            // Tab 栏：更新并处理切换
            tabBar.update();

            // UP moves focus from the tab bar to the header label and selects its entry 0.
            if (GameCanvas.currentAction == Canvas.UP)
            {
                tabBar.active = false;
                panel.label.active = true;
                panel.label.selectIndex(0);
                return;
            }

            if (GameCanvas.currentAction == Canvas.DOWN)
            {
                tabBar.active = false;

                // DOWN enters the list belonging to the selected tab and selects its first row.
                if (tabBar.selectedIndex == 0)
                {
                    // 切换到玩家动态标签
                    playerList.active = true;
                    playerList.selectIndex(0);
                    return;
                }

                if (tabBar.selectedIndex == 1)
                {
                    // 切换到好友动态标签
                    friendList.active = true;
                    friendList.selectIndex(0);
                }
                return;
            }
            return;
        }
        else if (playerList.active)
        {
            // 玩家动态列表：处理按键
            if (GameCanvas.actionResult == Canvas.UP && playerList.selectedIndex == 0)
            {
                // UP on the first row returns focus to the tab bar. selectIndex(-1) clears the row
                // highlight while the tab bar has focus.
                playerList.active = false;
                tabBar.active = true;
                playerList.selectIndex(-1);
                return;
            }
            // Every other key, including UP below the first row, is handled by the list itself.
            playerList.update();
            return;
        }

        // friendList is null until the friend tab has been loaded once.
        if (friendList != null && friendList.active)
        {
            // 好友动态列表：处理按键
            if (GameCanvas.actionResult == Canvas.UP && friendList.selectedIndex == 0)
            {
                friendList.active = false;
                tabBar.active = true;
                friendList.selectIndex(-1);
                return;
            }
            friendList.update();
        }
    }

    /** 选中事件处理：列表分页 */
    public final void onSelected(Object source, int action)
    {
        super.onSelected(source, action);

        // Selecting the header's edit link sends request code 1 through DataManager's requester.
        if (source == panel.label)
        {
            // 信息栏：进入修改页面
            DataManager.getRequester().request((byte) 1);
            return;
        }

        if (source == tabBar)
        {
            // Picking the player tab rebuilds the list from the cached playerItems without
            // fetching. Both lists are removed first, so only the new one ends up in children.
            if (tabBar.selectedIndex == 0)
            {
                // 切换到玩家动态
                children.removeElement(friendList);
                children.removeElement(playerList);
                buildPlayerList();
                children.addElement(playerList);

                if (friendList != null)
                {
                    friendList.active = false;
                }
                // The rebuilt list is left unfocused with no highlighted row, keeping focus on the
                // tab bar until DOWN.
                playerList.active = false;
                playerList.selectIndex(-1);
                return;
            }
            if (tabBar.selectedIndex == 1)
            {
                // 切换到好友动态（未加载时先加载）
                if (friendItems == null)
                {
                    // No friend page has been fetched yet. The load thread then builds, adds and
                    // activates the list itself, so this branch returns at once.
                    startFriendLoad();
                    return;
                }

                // Later visits rebuild from the cached friendItems; a new fetch happens only
                // through the paging entries.
                children.removeElement(friendList);
                children.removeElement(playerList);
                buildFriendList();
                children.addElement(friendList);
                friendList.active = false;

                if (playerList != null)
                {
                    playerList.active = false;
                }
                friendList.selectIndex(-1);
            }
            return;
        }

        if (source == playerList)
        {
            // Only kind-1 action items act as paging controls. The entry text "上一页" steps back a
            // page, and any other selected entry steps forward.
            FormItem selected = playerList.getSelectedItem();
            switch (selected.kind)
            {
                case 1:
                    if (selected instanceof ActionItem)
                    {
                        ActionItem actionItem = (ActionItem) selected;
                        if (((FormItem) actionItem.list.entries.elementAt(actionItem.list.selectedIndex)).text.equals("上一页"))
                        {
                            // The page number changes before the load starts, and loadPlayers
                            // afterwards replaces it with the page DataManager reports.
                            playerPage--;
                            startPlayerLoad();
                            return;
                        }
                        playerPage++;
                        startPlayerLoad();
                    }
                    return;
            }
            return;
        }

        // Friend paging works the same way, using friendPage and FriendLoadThread.
        if (source == friendList)
        {
            FormItem selected = friendList.getSelectedItem();
            switch (selected.kind)
            {
                case 1:
                    if (selected instanceof ActionItem)
                    {
                        ActionItem actionItem = (ActionItem) selected;
                        if (((FormItem) actionItem.list.entries.elementAt(actionItem.list.selectedIndex)).text.equals("上一页"))
                        {
                            friendPage--;
                            startFriendLoad();
                            return;
                        }
                        friendPage++;
                        startFriendLoad();
                    }
                    return;
            }
            return;
        }
    }

    // ===== 绘制 =====

    /** 绘制页面 */
    public final void paintScreen(Graphics g)
    {
        super.paintScreen(g);

        g.setFont(UiStyle.smallFont);
        g.setColor(11908533);
        // A one-pixel line across the full width fills the row directly under the header, the row
        // the constructor left free above the tab bar.
        g.fillRect(0, panel.y + panel.height, width, 1);
    }

    /** 返回键处理 */
    public final void onBack()
    {
        // Back leaves through DataManager.goBack whichever part has focus.
        DataManager.goBack();
    }

    /** 向上移动焦点 */
    public final void pointerPressed()
    {
        super.pointerPressed();
    }

    public final void pointerReleased()
    {
        super.pointerReleased();
    }

    // ===== 数据刷新回调 =====

    /** 刷新玩家动态数据 */
    static void refreshPlayerData(DynamicScreen screen)
    {
        // These package-level static helpers let the load threads reach the private loadPlayers
        // and buildPlayerList.
        screen.loadPlayers();
    }

    /** 构建玩家动态列表 */
    static void refreshPlayerView(DynamicScreen screen)
    {
        screen.buildPlayerList();
    }

    /** 加载好友动态数据 */
    static void loadFriendData(DynamicScreen screen)
    {
        // Same steps as loadPlayers, but for friends. It writes the vector into the given screen,
        // while the paging numbers it updates are the static ones shared by all instances.
        screen.friendItems = new Vector();
        screen.friendItems = DataManager.fetchFriends(friendPage, friendPageSize);
        friendPageCount = DataManager.pageCount;
        friendPage = friendShownPage = DataManager.shownPage;
    }

    /** 构建好友动态列表 */
    static void refreshFriendView(DynamicScreen screen)
    {
        screen.buildFriendList();
    }
}
