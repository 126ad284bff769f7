/*
 * Holds a vertical list of form entries that scrolls by key and is hit-tested by pointer. update
 * reads either the current or the resolved canvas action: up and down scroll by 4 pixels when
 * scrollable, left and right move the selection, and fire notifies the listener.
 * selectItemAtPointer maps a tap into list coordinates, accounting for scroll and graphics
 * translation, and selects or fires the entry it lands on. wrapText builds a list with one entry
 * per wrapped line.
 */
package unnamed;

import app.ui.GameCanvas;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;

public final class TextList extends ItemList {
   // reads GameCanvas.currentAction instead of GameCanvas.actionResult
   private boolean followCurrentAction;

   public TextList() {
      // Starts in follow mode, so update reads GameCanvas.currentAction.
      this.followCurrentAction = true;
      this.init();
      this.useHighlight = false;
      this.handlesKeys = false;
      this.entries = new Vector();
      this.font = UiStyle.altFont;
      this.handlesKeys = false;
   }

   /**
    * Left and right step the selection using actionResult even when the switch value came from
    * currentAction, then scroll the selection into view.
    */
   public final void update() {
      int action = GameCanvas.actionResult;
      if (this.followCurrentAction) {
         action = GameCanvas.currentAction;
      }

      switch(action) {
      case Canvas.UP:
         if (this.scrollable) {
            this.scrollOffset = ScrollMath.scroll(this.wrapAtStart, this.scrollOffset, -4, this.viewHeight, this.totalHeight);
         }
         break;
      case Canvas.LEFT:
      case Canvas.RIGHT:
         if (GameCanvas.actionResult == Canvas.LEFT) {
            --this.selectedIndex;
         } else if (GameCanvas.actionResult == Canvas.RIGHT) {
            ++this.selectedIndex;
         }

         this.scrollToSelection();
         break;
      case Canvas.DOWN:
         if (this.scrollable) {
            this.scrollOffset = ScrollMath.scroll(this.wrapAtEnd, this.scrollOffset, 4, this.viewHeight, this.totalHeight);
         }
         break;
      case Canvas.FIRE:
         if (this.listener != null) {
            this.listener.onSelected(this, this.selectedIndex);
         }
      case 3:
      case 4:
      default:
      }
   }

   /**
    * Forwards the press to the current entry first, then converts the pointer to list-local
    * coordinates. A pending tap uses tapY without subtracting graphics translation and consumes it
    * by resetting it to -1. The hit test is done in viewport coordinates before scrollOffset is
    * added. For example, originY 40, tapY 100 and scrollOffset 30 give viewY 60 and content y 90.
    */
   public final void selectItemAtPointer() {
      if (this.selectedItem != null) {
         GraphicsUtil.log("  " + this.selectedItem);
         this.selectedItem.pointerPressed();
      }

      int localX;
      int localY;
      if (GameCanvas.tapY != -1) {
         localX = GameCanvas.pointerX - this.originX;
         int viewY = GameCanvas.tapY - this.originY;
         localY = viewY + this.scrollOffset;
         GameCanvas.tapY = -1;
         if (!GraphicsUtil.contains(localX, viewY, 0, 0, this.innerWidth, this.viewHeight)) {
            return;
         }
      } else {
         localX = GameCanvas.pointerX - GameCanvas.graphics.getTranslateX() - this.originX;
         int viewY = GameCanvas.pointerY - GameCanvas.graphics.getTranslateY() - this.originY;
         if (!GraphicsUtil.contains(localX, viewY, 0, 0, this.innerWidth, this.viewHeight)) {
            return;
         }

         localY = viewY + this.scrollOffset;
      }

      short hit = -1;

      for(short index = 0; index < this.entries.size(); ++index) {
         FormItem item = (FormItem)this.entries.elementAt(index);
         // With highlighting, a row matches across the full inner width from leftPad; otherwise
         // only the entry's own bounds count. The first match wins.
         if (this.useHighlight) {
            if (GraphicsUtil.contains(localX, localY, this.leftPad, item.y, this.innerWidth, item.height)) {
               hit = index;
               break;
            }
         } else if (item.contains(localX, localY)) {
            hit = index;
            break;
         }
      }

      // Tapping a different entry selects it and reports the change; tapping the already-selected
      // entry fires it instead.
      if (hit != -1) {
         boolean changed = this.selectedIndex != hit;
         this.selectIndex(hit);
         if (changed) {
            this.notifySelection();
         } else {
            this.fireSelect(true);
         }
      }
   }

   /**
    * Each wrapped line becomes one entry in the given font, so the list's height follows the line
    * count.
    */
   public static final TextList wrapText(String text, int width, Font font) {
      TextList list;
      (list = new TextList()).font = font;
      String[] lines = GraphicsUtil.wrapText(text, font, width);

      for(int i = 0; i < lines.length; ++i) {
         list.appendText(lines[i]).font = font;
      }

      return list;
   }

   public final void pointerPressed() {
      this.resetSelection();
      super.pointerPressed();
   }

   public final void pointerReleased() {
      this.resetSelection();
      super.pointerReleased();
   }

   /**
    * Pointer presses and releases start from no selection, so a previously selected entry is not
    * acted on.
    */
   private void resetSelection() {
      this.selectIndex(-1);
      this.selectedItem = null;
   }
}
