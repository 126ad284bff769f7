package unnamed;

import java.util.Vector;

public final class FriendSearchPage extends MenuPanel
{
  private int pageNumber = 1;
  private int pageSize = 10;
  private int viewWidth;
  private int viewHeight;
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
    this.resultList.setWidth(this.contentHeight);
    this.resultList.stopAtStart = true;
    this.resultList.setBounds(this.left, this.top, this.width, this.height);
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
      nameList.appendTextWithFlag(profile.name, 0);
      FormItem infoLabel = new FormItem(0, new StringBuffer().append(String.valueOf(profile.province)).append(profile.city).toString(), nameList.font);
      nameList.placeInline(infoLabel);
      infoLabel.originX = (this.resultList.innerWidth / 2);
      nameList.entries.addElement(nameList.appendTextWithFlag("添加好友", 5876190));
      FormItem viewButton = new FormItem(5876190, "查看", nameList.font);
      nameList.placeInline(viewButton);
      viewButton.originX = (this.resultList.innerWidth / 2);
      nameList.entries.addElement(nameList.items.lastElement());
      nameList.active = false;
      nameList.selectIndex(0);
      row.setContent(nameList);
      this.resultList.appendItem(row);
      row.setContent(nameList);
    }
    if (this.results.size() == 0)
    {
      this.resultList.appendItem(GraphicsUtil.emptyNotice(this.resultList.innerWidth, (byte)(this.contentHeight / 40)));
      return;
    }
    GraphicsUtil.layoutRows(this.resultList, this.contentHeight, this.viewWidth, this.viewHeight);
  }

  private void loadPage()
  {
    DataManager.showLoading();
    new FriendSearchThread(this).start();
  }

  private void loadResults()
  {
    this.results = DataManager.searchFriends(searchName, searchKey, this.pageNumber, this.pageSize);
    this.viewWidth = DataManager.lastWidth;
    this.viewHeight = DataManager.lastHeight;
    this.pageNumber = this.viewHeight;
  }

  public final void update()
  {
    super.update();
    if (this.resultList.active) {
      switch (Game.canvas.actionResult)
      {
      case 1:
        if (this.resultList.selectedIndex == 0) {
          this.resultList.selectedIndex = (short)(this.resultList.items.size() - 1);
        }
        break;
      default:
        break;
      }
    }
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
        if (((ActionItem)this.resultList.getSelectedItem()).content.selectedIndex == 0) {
          DataManager.openProfile(((UserProfile)this.results.elementAt(this.resultList.selectedIndex)).openId);
        } else {
          LoadTask.profile = (UserProfile)this.results.elementAt(this.resultList.selectedIndex);
          LoadTask.message = "好友搜索结果";
          DataManager.game.nextScreen = 111;
        }
        break;
      case 1:
        ActionItem action = (ActionItem)selectedItem;
        String pageText = ((FormItem)action.content.entries.elementAt(action.content.selectedIndex)).text;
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
