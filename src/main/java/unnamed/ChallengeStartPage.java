/*
 * Lets the player set up a new challenge: a duration chosen from four hour values with arrow
 * entries, a level chosen from the cached levels when a session is active, and confirm and cancel
 * entries. All controls live in one TextList whose entries are indexed in the order they are
 * created. onSelected maps each index to an action, and onEnter jumps between rows. Confirm shows
 * the loading indicator and starts ChallengeStartThread in a session or ChallengeJoinThread
 * otherwise; cancel and back go to the screen in the static backCode.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import java.util.Vector;
import app.ui.GameCanvas;

public final class ChallengeStartPage extends MenuPanel
{
  /**
   * Screen number that cancel and back navigate to.
   */
  public static int backCode;
  public static String selectedLevelKey;
  private TextList menu;
  public LabelItem durationLabel;
  /**
   * Level name to preselect; the constructor looks it up in levels.
   */
  public static String selectedLevelName;
  private LabelItem levelLabel;
  /**
   * Static cache of level info, loaded at most once while a session is active and reused by later
   * pages.
   */
  public static Vector levels;
  /**
   * Hour choices; durationIndex stays within 0..3.
   */
  private final String[] durationOptions = { "6", "12", "24", "48" };
  private int durationIndex = 0;

  public int levelIndex = 0;

  private int baseDuration = 1;

  /**
   * Time of the last accepted confirm, used to ignore repeats within one second.
   */
  private long lastClickTime = 0L;
 
  public ChallengeStartPage()
  {
    this.title = "发起挑战";
    this.mode = 2;
    this.levelIndex = 0;
    // Levels are fetched only when the cache is empty and a session is active; without a session
    // the level row is skipped below.
    if (levels == null)
    {
      if (DataManager.sessionActive)
      {
        levels = DataManager.loadLevels();
        System.out.println(new StringBuffer().append("++++++=======").append(levels.size()).toString());
      }
    }
    this.menu = new TextList();
    this.menu.setBounds(this.contentLeft, this.contentTop, this.contentWidth, this.contentHeight);
    this.menu.useHighlight = false;
    this.menu.topPad = 6;
    this.menu.itemSpacing = 8;
    this.labelFont = UiStyle.smallFont;

    
    // The duration label gets a quarter of four fifths of the inner width: an inner width of 200
    // gives 160, then 40.
    int labelWidth = (this.menu.innerWidth * 4) / 5;

    
    FormItem durationTitle = new FormItem(0, "持续时间：", UiStyle.smallFont);
    this.menu.appendItem(durationTitle);
    // Each arrow is added to entries as it is created. The entry indexes are therefore 0 and 1 for
    // the duration arrows, 2 and 3 for the level arrows (session only), then confirm and cancel.
    this.menu.appendTextInline("＜", 5876190, UiStyle.smallFont);
    this.menu.entries.addElement(this.menu.items.lastElement());
    this.durationLabel = new LabelItem(null, this.labelFont, labelWidth >> 2);
    this.durationLabel.text = this.durationOptions[this.durationIndex];
    this.menu.placeInline(this.durationLabel);
    this.menu.appendTitle("＞", UiStyle.smallFont);
    this.menu.entries.addElement(this.menu.items.lastElement());
    this.menu.appendTextInline("小时", 0, UiStyle.smallFont);
    if (DataManager.sessionActive)
    {
      FormItem levelTitle = new FormItem(0, "选择关卡：", UiStyle.smallFont);
      this.menu.appendItem(levelTitle);
      this.menu.appendTextInline("＜", 5876190, UiStyle.smallFont);
      this.menu.entries.addElement(this.menu.items.lastElement());
      System.out.println(new StringBuffer().append("+++++++++++").append(selectedLevelName).toString());
      // Picks the last level whose levelName equals selectedLevelName; with no match, or a null
      // name, the index stays 0.
      for (int i = 0; i < levels.size(); ++i)
      {
        if (((SocialInfo)levels.elementAt(i)).levelName.equals(selectedLevelName))
        {
          this.levelIndex = i;
        }
      }
      String levelName = ((SocialInfo)levels.elementAt(this.levelIndex)).displayName;
      int textWidth = UiStyle.smallFont.stringWidth(levelName);
      // The label is sized to the width of the current level name.
      this.levelLabel = new LabelItem(null, UiStyle.smallFont, textWidth);
      this.levelLabel.setContentWidth(UiStyle.smallFont.stringWidth(levelName));
      this.levelLabel.text = levelName;
      this.menu.placeInline(this.levelLabel);
      this.menu.appendTitle("＞", UiStyle.smallFont);
      this.menu.entries.addElement(this.menu.items.lastElement());
    }
    
    FormItem confirmButton = new FormItem(5876190, "确定", this.menu.font);
    this.menu.appendItem(confirmButton);
    this.menu.entries.addElement(this.menu.items.lastElement());
    FormItem cancelButton = new FormItem(5876190, "取消", this.menu.font);
    this.menu.placeInline(cancelButton);
    cancelButton.x += 10;
    this.menu.entries.addElement(this.menu.items.lastElement());
    addItem(this.menu);
    // Selection starts on the left duration arrow.
    this.menu.selectIndex(0);
    addItem(this.menu);
    this.menu.active = true;
  }

  // Entry layout: duration arrows, then (in a session) level arrows, then confirm and cancel
  public final void onSelected(Object sender, int index)
  {
    super.onSelected(sender, index);
  
    // Index meanings shift with the mode: in a session confirm and cancel are 4 and 5, otherwise 2
    // and 3.
    if (DataManager.sessionActive)
    {
      if (sender == this.menu) {
        if (this.menu.selectedIndex == 0) {
          // The arrows clamp instead of wrapping: at index 3 the right arrow's check 4 <= 3 fails
          // and nothing changes.
          if (this.durationIndex - 1 >= 0) {
            this.durationIndex--;
            this.durationLabel.text = this.durationOptions[this.durationIndex];
          }
        }
        else if (this.menu.selectedIndex == 1)
        {
          if (this.durationIndex + 1 <= this.durationOptions.length - 1) {
            this.durationIndex++;
            this.durationLabel.text = this.durationOptions[this.durationIndex];
          }
        }
        else if (this.menu.selectedIndex == 2)
        {
          if (this.levelIndex - 1 >= 0) {
            this.levelIndex--;
            this.levelLabel.text = ((SocialInfo)levels.elementAt(this.levelIndex)).displayName;
          }
        }
        else if (this.menu.selectedIndex == 3)
        {
          if (this.levelIndex + 1 <= levels.size() - 1) {
            this.levelIndex++;
            this.levelLabel.text = ((SocialInfo)levels.elementAt(this.levelIndex)).displayName;
          }
        }
        else if (this.menu.selectedIndex == 4) {
          // A second confirm within 1000 ms of the last accepted one, for example 600 ms later, is
          // ignored. The time is recorded only when the request goes ahead.
          if (System.currentTimeMillis() - this.lastClickTime < 1000L) {
            return;
          }
          this.lastClickTime = System.currentTimeMillis();
          DataManager.showLoading();
          new ChallengeStartThread(this).start();
        }
        else if (this.menu.selectedIndex == 5)
        {
          DataManager.game.nextScreen = backCode;
        }
      }
    } else if (sender == this.menu) {
      if (this.menu.selectedIndex == 0) {
        if (this.durationIndex - 1 >= 0) {
          this.durationIndex--;
          this.durationLabel.text = this.durationOptions[this.durationIndex];
        }
      }
      else if (this.menu.selectedIndex == 1)
      {
        if (this.durationIndex + 1 <= this.durationOptions.length - 1) {
          this.durationIndex++;
          this.durationLabel.text = this.durationOptions[this.durationIndex];
        }
      }
      else if (this.menu.selectedIndex == 2) {
        if (System.currentTimeMillis() - this.lastClickTime < 1000L) {
          return;
        }
        this.lastClickTime = System.currentTimeMillis();
        DataManager.showLoading();
        new ChallengeJoinThread(this).start();
      }
      else if (this.menu.selectedIndex == 3)
      {
        DataManager.game.nextScreen = backCode;
      }
    }
  }


  /**
   * Vertical keys jump between rows by entry index before the list handles the key. DOWN from the
   * duration arrows goes to index 2 and UP from 2 or 3 returns to 0; in a session DOWN from the
   * level arrows goes to confirm at 4, and UP from 4 or 5 goes back to 2.
   */
  public final void onEnter() {
    super.onEnter();
    if ((this.menu.selectedIndex <= 1) && (GameCanvas.currentAction == Canvas.DOWN))
      this.menu.selectIndex(2);
    else if ((this.menu.selectedIndex > 1) && (this.menu.selectedIndex <= 3) && (GameCanvas.currentAction == Canvas.UP))
      this.menu.selectIndex(0);
    else if (DataManager.sessionActive && (this.menu.selectedIndex > 1) && (this.menu.selectedIndex <= 3) && (GameCanvas.currentAction == Canvas.DOWN))
      this.menu.selectIndex(4);
    else if ((this.menu.selectedIndex > 3) && (this.menu.selectedIndex <= 5) && (GameCanvas.currentAction == Canvas.UP))
      this.menu.selectIndex(2);
    // update() then handles the key from the adjusted selection.
    this.menu.update();
  }

  public final void pointerPressed()
  {
    super.pointerPressed();
  }

  public final void pointerReleased()
  {
    super.pointerReleased();
  }

  public final void onBack()
  {
    DataManager.game.nextScreen = backCode;
  }

  /**
   * Returns baseDuration, which the shown code leaves at 1.
   */
  static int getBaseDuration(ChallengeStartPage page)
  {
    return page.baseDuration;
  }

  /**
   * Shows the message in a dialog with view and back buttons by placing it in
   * DataManager.screens[1], the same slot the challenge list uses for its confirm dialog.
   */
  static void showResultDialog(ChallengeStartPage page, String message)
  {
    DialogBox dialog = new DialogBox();
    dialog.okText = "查看";
    dialog.cancelText = "返回";
    dialog.showMessage(message);
    DataManager.screens[1] = dialog;
  }
}
