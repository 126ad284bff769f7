/*
 * Shows one page of friend-search results for the name and key stored by setSearchParams, which
 * must be called before the page is constructed. The constructor fetches the first page
 * synchronously and builds a list with one row per user, each offering add-friend and view
 * entries. Pager rows change the page number and refetch behind the loading indicator on a
 * FriendSearchThread. reloadResults and rebuildResultList expose the fetch and build steps to
 * other classes in the package.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import java.util.Vector;
import app.ui.GameCanvas;

public final class FriendSearchPage extends MenuPanel
{
  /**
   * Requested page; after each fetch it is replaced by the page DataManager reports as shown.
   */
  private int pageNumber = 1;
  private int pageSize = 10;
  private int resultPageCount;
  private int resultPageIndex;
  /**
   * Search criteria shared by all instances and set before construction.
   */
  private static String searchName;
  private static String searchKey;
  public ItemList resultList;
  private Vector results;
  
  public static void setSearchParams(String name, String key)
  {
    searchName = name;
    searchKey = key;
  }

  public FriendSearchPage()
  {
    this.mode = 2;
    this.title = "搜索结果";
    loadResults();
    buildResultList();
    addItem(this.resultList);
    this.resultList.active = true;
    this.resultList.selectIndex(0);
  }

  private void buildResultList()
  {
    this.resultList = new SelectableList();
    this.resultList.setWidth(this.contentWidth);
    this.resultList.stopAtStart = true;
    this.resultList.setBounds(this.contentLeft, this.contentTop, this.contentWidth, this.contentHeight);
    // Each row shows the user name with province and city at the half-width mark, then the
    // add-friend entry (index 0) and the view entry (index 1), also at half width.
    for (int i = 0; i < this.results.size(); ++i)
    {
      UserProfile profile = (UserProfile)this.results.elementAt(i);
      ActionItem row = new ActionItem();
      row.width = this.resultList.innerWidth;
      TextList nameList = new TextList();
      nameList.rightPad = 5;
      nameList.bottomPad = 2;
      nameList.topPad = 2;
      nameList.font = UiStyle.smallFont;
      nameList.clipPaint = false;
      row.setContent(nameList);
      nameList.appendTextWithStyle(profile.userName, 0);
      FormItem infoLabel = new FormItem(0, new StringBuffer().append(String.valueOf(profile.province)).append(profile.city).toString(), nameList.font);
      nameList.placeInline(infoLabel);
      infoLabel.x = (this.resultList.innerWidth / 2);
      nameList.entries.addElement(nameList.appendTextWithStyle("添加好友", 5876190));
      FormItem viewButton = new FormItem(5876190, "查看", nameList.font);
      nameList.placeInline(viewButton);
      viewButton.x = (this.resultList.innerWidth / 2);
      nameList.entries.addElement(nameList.items.lastElement());
      nameList.active = false;
      nameList.selectIndex(0);
      row.setContent(nameList);
      this.resultList.appendItem(row);
      row.setContent(nameList);
    }
    // An empty result shows a placeholder sized from width / 40 and skips the pager layout.
    if (this.results.size() == 0)
    {
      this.resultList.appendItem(GraphicsUtil.createEmptyItem(this.resultList.innerWidth, (byte)(this.width / 40)));
      return;
    }
    GraphicsUtil.layoutList(this.resultList, this.width, this.resultPageCount, this.resultPageIndex);
  }

  private void loadPage()
  {
    DataManager.showLoading();
    new FriendSearchThread(this).start();
  }

  private void loadResults()
  {
    this.results = DataManager.searchFriends(searchName, searchKey, this.pageNumber, this.pageSize);
    this.resultPageCount = DataManager.pageCount;
    this.resultPageIndex = DataManager.shownPage;
    // Keeps paging in step with the server: requesting page 5 when shownPage is 4 leaves
    // pageNumber at 4.
    this.pageNumber = this.resultPageIndex;
  }

  public final void onEnter()
  {
    super.onEnter();
    // At the first row, UP sets the selection to the last row index before update() handles the
    // key.
    if (this.resultList.active) {
      switch (GameCanvas.actionResult)
      {
      case Canvas.UP:
        if (this.resultList.selectedIndex == 0) {
          this.resultList.selectedIndex = (short)(this.resultList.items.size() - 1);
        }
        break;
      default:
        break;
      }
    }
    // The list is set active on every key so it keeps focus.
    this.resultList.active = true;
    this.resultList.update();
  }

  public final void onSelected(Object sender, int index)
  {
    super.onSelected(sender, index);
    if (sender == this.resultList) {
      FormItem selectedItem = this.resultList.getSelectedItem();
      switch (selectedItem.kind)
      {
      case 0:
        // Entry 0 sends a friend request for the row's user. Entry 1 stores the profile and a
        // title for screen 111 and switches to that screen.
        if (((ActionItem)this.resultList.getSelectedItem()).list.selectedIndex == 0) {
          DataManager.addFriend(((UserProfile)this.results.elementAt(this.resultList.selectedIndex)).openId);
        } else {
          LoadTask.profile = (UserProfile)this.results.elementAt(this.resultList.selectedIndex);
          LoadTask.message = "好友搜索结果";
          DataManager.game.nextScreen = 111;
        }
        break;
      case 1:
        ActionItem action = (ActionItem)selectedItem;
        String pageText = ((FormItem)action.list.entries.elementAt(action.list.selectedIndex)).text;
        // Any entry other than the previous-page label counts as next, and the fetch runs in the
        // background behind the loading indicator.
        if (pageText.equals("上一页"))
        {
          this.pageNumber -= 1;
          loadPage();
        } else {
          this.pageNumber += 1;
          loadPage();
        }
        break;
      }
    }
  }

  public final void onBack()
  {
    // Back always returns to screen 52.
    DataManager.game.nextScreen = 52;
  }

  static void reloadResults(FriendSearchPage page)
  {
    page.loadResults();
  }

  static void rebuildResultList(FriendSearchPage page)
  {
    page.buildResultList();
  }
}
