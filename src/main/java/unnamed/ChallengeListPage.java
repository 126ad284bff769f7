/*
 * Shows the challenge screen: a start-challenge button, a win-rate and honor-points row, a two-tab
 * bar, and below it either the own-challenges list or the received list, each paged through
 * DataManager. Up and down keys move focus from the button to the tab bar to a list and back by
 * toggling their active flags, and onSelected acts on whichever control sent the selection. Page
 * changes and the first visit to the received tab fetch data on a background thread that rebuilds
 * and swaps the list. Delete and refuse go through a confirm dialog that calls back into
 * deleteChallenge with the static selectedId.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import java.util.Vector;
import app.ui.GameCanvas;

public final class ChallengeListPage extends MenuPanel
{
  /**
   * Requested page and page size for the own-challenges list; after each fetch pageIndex is
   * overwritten with the page DataManager reports as shown.
   */
  private int pageIndex = 1;
  private int rowsPerPage = 10;
  /**
   * Page count and shown page from the last own fetch, handed to GraphicsUtil.layoutList when the
   * list is built.
   */
  private int ownPageCount;
  private int ownPageIndex;
  /**
   * The same paging state for the received tab, kept separate so each tab keeps its own page.
   */
  private int pageNumber = 1;
  private int pageSize = 10;
  private int receivedPageCount;
  private int receivedPageIndex;
  private Vector challenges;
  private Vector receivedChallenges;
  /**
   * Taken from entries 2 and 3 of DataManager.loadStats() at construction and shown in the stats
   * row.
   */
  private String winRate = "";
  private String honorPoints = "";
  public ItemList ownChallengesList;
  public ItemList receivedList;
  private Button startButton;
  private ItemList tabBar;
  /**
   * Running y coordinate while the header is laid out; once the constructor ends it marks the top
   * of whichever list is shown, and both build methods use it for their bounds.
   */
  private int yOffset;
  /**
   * Id of the challenge waiting for delete or refuse confirmation; static so deleteChallenge can
   * be called with it from ChallengeMenuAction.onConfirm.
   */
  static String selectedId;

  public ChallengeListPage()
  {
    this.title = "挑战";
    this.mode = 2;
    String[] stats = DataManager.loadStats();
    this.winRate = stats[2];
    this.honorPoints = stats[3];
    // Own challenges are fetched synchronously here, before the list is built below; received
    // challenges are not fetched until their tab is first opened.
    loadOwnChallenges();
    this.labelFont = UiStyle.smallFont;
    // Worked layout: with contentTop 30 the button sits at y 32, the stats row at 55, the tab bar
    // at 55 plus the label height plus 2, and the list starts 25 below the tab bar.
    this.yOffset = this.contentTop;
    this.yOffset += 2;
    this.startButton = new Button("发起挑战", UiStyle.baseFont, UiStyle.baseFont.stringWidth("发起挑战"));
    this.startButton.align = 1;
    this.startButton.x = (this.contentLeft + (this.contentWidth - this.startButton.width) / 2);
    this.startButton.y = this.yOffset;
    this.startButton.height = 21;
    this.startButton.active = false;
    addItem(this.startButton);
    this.yOffset += this.startButton.height;
    this.yOffset += 2;
    FormItem winRateItem = new FormItem(0, new StringBuffer().append("胜率:").append(this.winRate).toString(), UiStyle.smallFont);
    FormItem honorPointsItem = new FormItem(0, new StringBuffer().append("荣誉点数:").append(this.honorPoints).toString(), UiStyle.smallFont);
    winRateItem.x = (this.contentLeft + 6);
    winRateItem.y = this.yOffset;
    // Right-aligns the honor label with a 6-pixel margin that mirrors the win-rate label's left
    // margin.
    honorPointsItem.x = (this.contentLeft + this.contentWidth - honorPointsItem.width - 6);
    honorPointsItem.y = this.yOffset;
    addItem(winRateItem);
    addItem(honorPointsItem);
    this.yOffset += winRateItem.height;
    this.yOffset += 2;
    // Tab 0 shows the own-challenges list and tab 1 the received list; the tab bar starts with
    // focus.
    this.tabBar = createTwoButtonForm("竞技场", "查看战果", this.contentLeft, this.yOffset, this.contentWidth, 25, 6);
    this.tabBar.active = true;
    this.tabBar.selectFirst();
    this.yOffset += 25;
    buildOwnList();
    addItem(this.ownChallengesList);
    this.startButton.active = false;
    this.ownChallengesList.active = false;
  }

  /**
   * Fetches one page of own challenges and copies the page count and shown page back, so pageIndex
   * follows the server: requesting page 4 when shownPage comes back as 3 leaves pageIndex at 3 for
   * the next prev or next step.
   */
  private void loadOwnChallenges()
  {
    this.challenges = DataManager.fetchOwn(this.pageIndex, this.rowsPerPage);
    this.ownPageCount = DataManager.pageCount;
    this.ownPageIndex = DataManager.shownPage;
    this.pageIndex = this.ownPageIndex;
  }

  /**
   * Key routing is checked in this order: start button, tab bar, own list, received list. The
   * first active control handles the key and the method returns.
   */
  public final void onEnter()
  {
    super.onEnter();
    if (this.startButton.active) {
      switch (GameCanvas.actionResult)
      {
      // DOWN hands focus from the start button back to the tab bar; FIRE presses the button, which
      // then reaches onSelected.
      case Canvas.DOWN:
        this.startButton.active = false;
        this.tabBar.active = true;
        return;
      case Canvas.FIRE:
        this.startButton.press();
        break;
      }
      return;
    }
    else {
        // The tab bar handles the key itself first. UP then moves focus to the start button, and
        // DOWN moves it into the list that matches the selected tab.
        if (this.tabBar.active) {
          this.tabBar.update();
          switch (GameCanvas.currentAction) {
            case Canvas.UP:
              this.startButton.active = true;
              this.tabBar.active = false;
              return;
            case Canvas.DOWN:
              if (this.tabBar.selectedIndex == 0)
              {
                this.startButton.active = false;
                this.tabBar.active = false;
                this.ownChallengesList.active = true;
                this.ownChallengesList.selectFirst();
              } else if (this.tabBar.selectedIndex == 1) {
                this.startButton.active = false;
                this.tabBar.active = false;
                this.receivedList.active = true;
                this.receivedList.selectFirst();
              }
              break;
          }
          return;
        }
    }
    if ((this.ownChallengesList != null) && (this.ownChallengesList.active)) {
      // UP on the first row, or on an empty list, leaves the list for the tab bar. The selection
      // is cleared to -1 so no row stays highlighted; any other key is passed to the list.
      if ((GameCanvas.currentAction == Canvas.UP) && ((this.ownChallengesList.selectedIndex == 0) || (this.ownChallengesList.items.size() == 0)))
      {
        this.tabBar.active = true;
        this.ownChallengesList.active = false;
        ((ActionItem)this.ownChallengesList.getSelectedItem()).list.active = false;
        this.ownChallengesList.selectedIndex = -1;
        this.ownChallengesList.selectIndex(-1);
        return;
      }
      this.ownChallengesList.update();
      return;
    }
    // The same rule applies to the received list.
    if ((this.receivedList != null) && (this.receivedList.active))
      if ((GameCanvas.currentAction == Canvas.UP) && ((this.receivedList.selectedIndex == 0) || (this.receivedList.items.size() == 0)))
      {
        this.tabBar.active = true;
        this.receivedList.active = false;
        ((ActionItem)this.receivedList.getSelectedItem()).list.active = false;
        this.receivedList.selectedIndex = -1;
        this.receivedList.selectIndex(-1);
      }
      else
      {
        this.receivedList.update();
      }
  }

  /**
   * Dispatches on the sender. The start button goes to screen 1, the tab bar swaps lists, and each
   * list acts on the chosen row and its inner entry.
   */
  public final void onSelected(Object sender, int index)
  {
    super.onSelected(sender, index);
    if (sender == this.startButton)
      DataManager.game.nextScreen = 1;
    else if (sender == this.tabBar) {
      // Switching back to tab 0 rebuilds the own list from the cached challenges vector without a
      // new fetch. The list is added inactive so focus stays on the tab bar.
      if (this.tabBar.selectedIndex == 0)
      {
        children.removeElement(this.receivedList);
        children.removeElement(this.ownChallengesList);
        buildOwnList();
        children.addElement(this.ownChallengesList);
        this.ownChallengesList.active = false;
        if (this.receivedList != null)
          this.receivedList.active = false;
      }
      else if (this.tabBar.selectedIndex == 1)
      {
        // Received challenges are fetched only on the first visit, and the background thread
        // builds the list and also gives it focus. Later visits rebuild it from the cached
        // receivedChallenges.
        if (this.receivedList == null)
        {
          DataManager.showLoading();
          new ChallengeDeleteThread(this).start();
          return;
        }
        children.removeElement(this.ownChallengesList);
        children.removeElement(this.receivedList);
        buildReceivedList();
        children.addElement(this.receivedList);
        if (this.ownChallengesList != null)
          this.ownChallengesList.active = false;
        this.receivedList.active = false;
        this.receivedList.selectIndex(-1);
      }
    }
    else if (sender == this.ownChallengesList) {
      FormItem selectedItem = this.ownChallengesList.getSelectedItem();
      // Kind 0 is a challenge row; kind 1 is a pager row whose entry text chooses the direction.
      switch (selectedItem.kind)
      {
      case 0:
        ActionItem action = (ActionItem)this.ownChallengesList.getSelectedItem();
        // Rows and challenges share indexes, so the row's selectedIndex picks its ServerInfo;
        // deleteChallenge removes the same index from both to keep them in step.
        ServerInfo serverInfo = (ServerInfo)this.challenges.elementAt(this.ownChallengesList.selectedIndex);
        // Entry 0 (continue, accept or join) on a type 5 or type 0 challenge records its id,
        // returns to the game and starts loading its level. Other types do nothing.
        if (action.list.selectedIndex == 0)
        {
          if (serverInfo.type == 5)
          {
            DataManager.selectedChallengeId = serverInfo.id;
            DataManager.returnToGame();
            DataManager.selectedLevelId = serverInfo.levelId;
            System.out.println(new StringBuffer().append("....................levelId:").append(DataManager.selectedLevelId).toString());
            DataManager.levelLoader.start(DataManager.selectedLevelId);
          }
          else
          {
            if (serverInfo.type != 0)
              return;
            DataManager.selectedChallengeId = serverInfo.id;
            DataManager.returnToGame();
            DataManager.selectedLevelId = serverInfo.levelId;
            System.out.println(new StringBuffer().append("....................levelId:").append(DataManager.selectedLevelId).toString());
            DataManager.levelLoader.start(DataManager.selectedLevelId);
          }
        } else {
          // Entry 1 opens details screen 112 for type 5. For type 0 it asks to confirm delete or
          // refuse, and the dialog text is built from the entry's own label.
          if (action.list.selectedIndex != 1)
            return;
          System.out.println("...............xiang xi ye............");
          if (serverInfo.type == 5)
          {
            System.out.println("this is  challengerType55555555555555555");
            ChallengeSelection.info = serverInfo;
            DataManager.game.nextScreen = 112;
          }
          else
          {
            if (serverInfo.type != 0)
              return;
            // Stored before the dialog is shown, because the confirm callback receives only the
            // page.
            selectedId = serverInfo.id;
            ChallengeMenuAction confirm = new ChallengeMenuAction(this);
            confirm.showMessage(new StringBuffer().append("确定").append(((FormItem)action.list.entries.elementAt(action.list.selectedIndex)).text).append("？").toString());
            DataManager.screens[1] = confirm;
          }
        }
        break;
      case 1:
        ActionItem pager = (ActionItem)selectedItem;
        String pageText = ((FormItem)pager.list.entries.elementAt(pager.list.selectedIndex)).text;
        // Any pager entry other than the previous-page label counts as next page. The new page is
        // fetched on a background thread that rebuilds the list, and loadOwnChallenges then
        // corrects pageIndex to the page actually shown.
        if (pageText.equals("上一页"))
        {
          System.out.println("...prePage");
          this.pageIndex -= 1;
          loadChallenges();
        }
        else {
          System.out.println("...nextPage");
          this.pageIndex += 1;
          loadChallenges();
        }
        break;
      }
    } else if (sender == this.receivedList) {
      FormItem selectedItem = this.receivedList.getSelectedItem();
      switch (selectedItem.kind)
      {
      case 0:
        selectedItem = this.receivedList.getSelectedItem();
        // Received rows react only for type 5, opening the same details screen as the own list.
        ServerInfo receivedInfo = (ServerInfo)this.receivedChallenges.elementAt(this.receivedList.selectedIndex);
        if (receivedInfo.type == 5) {
          ChallengeSelection.info = receivedInfo;
          DataManager.game.nextScreen = 112;
        }
        break;
      case 1:
        ActionItem pager = (ActionItem)selectedItem;
        String pageText = ((FormItem)pager.list.entries.elementAt(pager.list.selectedIndex)).text;
        // Paging on the received tab changes pageNumber and uses the received loader instead.
        if (pageText.equals("上一页"))
        {
          System.out.println("...prePage");
          this.pageNumber -= 1;
          loadReceived();
        }
        else {
          System.out.println("...nextPage");
          this.pageNumber += 1;
          loadReceived();
        }
        break;
      }
    }
  }

  /**
   * Creates a fresh list on every call, one row per cached challenge, so callers must remove the
   * old list from children before adding the new one. Each row holds a TextList with the wrapped
   * title and, for types 0 and 5, two selectable entries; other types get only the title.
   */
  public final void buildOwnList()
  {
    this.ownChallengesList = new SelectableList();
    this.ownChallengesList.setWidth(this.contentWidth);
    this.ownChallengesList.stopAtStart = true;
    this.ownChallengesList.active = false;
    this.ownChallengesList.listener = this;
    for (int i = 0; i < this.challenges.size(); ++i)
    {
      ServerInfo challenge = (ServerInfo)this.challenges.elementAt(i);
      ActionItem row = new ActionItem();
      row.width = this.ownChallengesList.innerWidth;
      TextList rowList = new TextList();
      rowList.rightPad = 5;
      rowList.bottomPad = 2;
      rowList.topPad = 2;
      rowList.font = UiStyle.smallFont;
      rowList.clipPaint = false;
      row.setContent(rowList);
      GraphicsUtil.appendWrapped(rowList, challenge.title, rowList.innerWidth, 0);
      System.out.println(new StringBuffer().append("challenge.challengerUid").append(challenge.challengerUid).toString());
      System.out.println(new StringBuffer().append("GameCommunity.user.UID").append(DataManager.player.id).toString());
      switch (challenge.type)
      {
      case 0:
        {
          String acceptText;
          String rejectText;
          // The user's own challenges can be continued or deleted, others accepted or refused
          if (challenge.challengerUid.equals(DataManager.player.id))
          {
            acceptText = "继续";
            rejectText = "删除";
          }
          else
          {
            acceptText = "应战";
            rejectText = "拒绝";
          }
          FormItem acceptButton = new FormItem(5876190, acceptText, rowList.font);
          FormItem rejectButton = new FormItem(5876190, rejectText, rowList.font);
          rowList.appendItem(acceptButton);
          // The x nudges (6 before the first entry, 10 between them) space the two choices on one
          // line. Both are added to entries so they become the row's choices at index 0 and 1,
          // which onSelected reads.
          acceptButton.x += 6;
          rowList.placeInline(rejectButton);
          rejectButton.x += 10;
          rowList.entries.addElement(acceptButton);
          rowList.entries.addElement(rejectButton);
          break;
        }
      case 5:
        {
          FormItem joinButton = new FormItem(5876190, "参加", rowList.font);
          FormItem viewButton = new FormItem(5876190, "查看", rowList.font);
          rowList.appendItem(joinButton);
          joinButton.x += 6;
          rowList.placeInline(viewButton);
          viewButton.x += 10;
          rowList.entries.addElement(joinButton);
          rowList.entries.addElement(viewButton);
          break;
        }
      default:
        break;
      }
      rowList.active = false;
      // The first choice starts preselected, so entering a row lands on it.
      rowList.selectIndex(0);
      row.setContent(rowList);
      this.ownChallengesList.appendItem(row);
      row.setContent(rowList);
    }
    // An empty page shows a placeholder sized from width / 40 (width 240 gives 6); otherwise
    // layoutList receives the page count and shown page.
    if (this.challenges.size() == 0)
    {
      this.ownChallengesList.appendItem(GraphicsUtil.createEmptyItem(this.ownChallengesList.innerWidth, (byte)(this.width / 40)));
    }
    else
    {
      GraphicsUtil.layoutList(this.ownChallengesList, this.width, this.ownPageCount, this.ownPageIndex);
    }
    // The list fills the space from yOffset downward: its height is contentHeight + 25 - yOffset,
    // so contentHeight 200 and yOffset 90 give 135.
    this.ownChallengesList.setBounds(this.contentLeft, this.yOffset, this.contentWidth, this.contentHeight + 25 - this.yOffset);
    this.ownChallengesList.active = false;
  }

  /**
   * Builds the received list the same way from receivedChallenges, which must already be loaded.
   * Only type 5 rows get a single view entry.
   */
  public final void buildReceivedList()
  {
    this.receivedList = new SelectableList();
    this.receivedList.setWidth(this.contentWidth);
    this.receivedList.stopAtStart = true;
    this.receivedList.active = false;
    this.receivedList.listener = this;
    for (int i = 0; i < this.receivedChallenges.size(); ++i)
    {
      ServerInfo challenge = (ServerInfo)this.receivedChallenges.elementAt(i);
      ActionItem row = new ActionItem();
      row.width = this.ownChallengesList.innerWidth;
      TextList rowList = new TextList();
      rowList.rightPad = 5;
      rowList.bottomPad = 2;
      rowList.topPad = 2;
      rowList.font = UiStyle.smallFont;
      rowList.clipPaint = false;
      row.setContent(rowList);
      GraphicsUtil.appendWrapped(rowList, challenge.title, rowList.innerWidth, 0);
      if (challenge.type == 5)
      {
        FormItem viewButton = new FormItem(5876190, "查看", rowList.font);
        viewButton.x += 6;
        rowList.appendItem(viewButton);
        rowList.entries.addElement(viewButton);
      }
      rowList.active = false;
      rowList.selectIndex(0);
      row.setContent(rowList);
      this.receivedList.appendItem(row);
      row.setContent(rowList);
      this.receivedList.listener = this;
    }
    if (this.receivedChallenges.size() == 0)
    {
      this.receivedList.appendItem(GraphicsUtil.createEmptyItem(this.receivedList.innerWidth, (byte)(this.width / 40)));
    }
    else
    {
      GraphicsUtil.layoutList(this.receivedList, this.width, this.receivedPageCount, this.receivedPageIndex);
    }
    this.receivedList.setBounds(this.contentLeft, this.yOffset, this.contentWidth, this.contentHeight + 25 - this.yOffset);
    this.receivedList.active = false;
  }

  /**
   * Shows the loading indicator and refetches the own list on a background thread, which hides the
   * indicator when it finishes.
   */
  private void loadChallenges()
  {
    DataManager.showLoading();
    new ChallengeRefreshThread(this).start();
  }

  /**
   * The same for the received tab.
   */
  private void loadReceived()
  {
    DataManager.showLoading();
    new ChallengeDeleteThread(this).start();
  }

  public final void onBack()
  {
    DataManager.game.nextScreen = 0;
  }

  /**
   * Static hook that runs the own-challenges fetch on the given page.
   */
  static void reloadChallenges(ChallengeListPage page)
  {
    page.loadOwnChallenges();
  }

  static void loadReceivedChallenges(ChallengeListPage page)
  {
    // As in loadOwnChallenges, pageNumber is replaced by the shown page so later paging starts
    // from what the server returned.
    page.receivedChallenges = DataManager.fetchReceived(page.pageNumber, page.pageSize);
    page.receivedPageCount = DataManager.pageCount;
    page.receivedPageIndex = DataManager.shownPage;
    page.pageNumber = page.receivedPageIndex;
  }

  /**
   * Removes the challenge through DataManager, then drops the same index from both the vector and
   * the list so they stay aligned. If that empties the page, it steps back one page (never below
   * 1) and reloads synchronously: deleting the only challenge on page 3 reloads page 2, and on
   * page 1 it reloads page 1.
   */
  static void deleteChallenge(ChallengeListPage page, String id)
  {
    DataManager.removeChallenge(id);
    page.challenges.removeElementAt(page.ownChallengesList.selectedIndex);
    page.ownChallengesList.removeSelected();
    if (page.challenges.size() == 0)
    {
      if (page.pageIndex > 1) {
        page.pageIndex -= 1;
      }

      // Rebuilds the list and gives the fresh list focus with its first row selected.
      page.loadOwnChallenges();
      page.children.removeElement(page.ownChallengesList);
      page.buildOwnList();
      page.addItem(page.ownChallengesList);
      page.ownChallengesList.selectIndex(0);
      page.ownChallengesList.active = true;
    }
  }
}
