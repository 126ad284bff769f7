/*
 * Draws a framed box holding wrapped, scrollable text. setText wraps the string into a TextList
 * inset inside the frame, using the owning list's font. The paint methods draw a plain or a
 * selected frame, then the text. canMoveUp and canMoveDown let focus leave only once scrollable
 * text has reached its top or bottom.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TextPanel extends ToggleItem {
   private TextList textView;

   public TextPanel(int width, int height) {
      this.width = width;
      this.height = height;
   }

   /**
    * A null clears the view but keeps the previous text field. The owner must be an ItemList for
    * the font cast to succeed.
    */
   public final void setText(String text) {
      if (text == null) {
         this.textView = null;
      } else {
         this.text = text;
         // Wraps to 9 pixels less than the panel width (a 2-pixel inset on each side plus 5 more),
         // while the view's bounds use the 2-pixel inset only.
         this.textView = TextList.wrapText(text, this.width - 5 - 2 - 2, ((ItemList) this.owner).font);
         this.textView.setBounds(this.x + 2, this.y + 2, this.width - 2 - 2, this.height - 2 - 2);
      }
   }

   public final void drawText(Graphics graphics) {
      if (this.textView != null) {
         graphics.setColor(0);
         this.textView.paint(graphics);
      }
   }

   public final void paintFramed(Graphics graphics) {
      graphics.setColor(16777215);
      graphics.fillRect(this.x + 2, this.y + 2, this.width - 2 - 2, this.height - 2 - 2);
      graphics.setColor(13158600);
      graphics.drawRect(this.x + 2, this.y + 2, this.width - 2 - 2 - 1, this.height - 2 - 2 - 1);
      this.drawText(graphics);
   }

   /**
    * The selected frame draws two nested one-pixel borders, where the unselected one draws a
    * single border.
    */
   public final void paintSelectedFramed(Graphics graphics) {
      GraphicsUtil.fillBackground(graphics, UiStyle.palette[0], this.x + 2, this.y + 2, this.width - 2 - 2, this.height - 2 - 2);
      graphics.setColor(16777215);
      graphics.fillRect(this.x + 2, this.y + 2, this.width - 2 - 2, this.height - 2 - 2);
      graphics.setColor(5876190);
      graphics.drawRect(this.x + 2, this.y + 2, this.width - 2 - 2 - 1, this.height - 2 - 2 - 1);
      graphics.drawRect(this.x + 2 + 1, this.y + 2 + 1, this.width - 2 - 2 - 3, this.height - 2 - 2 - 3);
      this.drawText(graphics);
   }

   public final void handleInput() {
      if (this.textView != null) {
         this.textView.update();
      }

   }

   /**
    * Without a scrollable view, movement is always allowed; otherwise it is allowed only when the
    * view is scrolled to its bottom.
    */
   public final boolean canMoveDown() {
      if (this.textView != null && this.textView.scrollable) {
         return this.textView.isAtBottom();
      } else {
         return true;
      }
   }

   public final boolean canMoveUp() {
      if (this.textView != null && this.textView.scrollable) {
         return this.textView.isAtTop();
      } else {
         return true;
      }
   }
}
