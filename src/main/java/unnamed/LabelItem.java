/*
 * Form item that shows an optional caption on the left and its text centred in a content box to
 * the right. The constructor splits the given width between the caption and the box. paint draws
 * the caption, then clips to the box and draws the text centred at the box's middle. The framed
 * variants fill and outline the box before calling paint.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class LabelItem extends ToggleItem {


    public String caption;

    private byte padding;

    private int textX;

    public int contentX;

    public int contentWidth;

    /**
     * Sets width to contentX + contentWidth, leaving no right margin after the box.
     */
    public final void setContentWidth(final int contentWidth) {
        this.contentWidth = contentWidth;
        this.width = this.contentX + contentWidth;
    }

    /**
     * Example: a caption of width 50 and a total width of 200 give textX 5, contentX 59 and
     * contentWidth 136, so the box ends 5 pixels short of the right edge. Without a caption, the
     * box spans width - 10 starting at x 5. Height is one font line plus 4.
     */
    public LabelItem(final String text, final Font font, final int width) {
        this.padding = 4;
        this.x = 0;
        this.caption = text;
        this.width = width;
        this.font = font;
        if (text != null) {
            final int stringWidth = font.stringWidth(text);
            this.contentWidth = width - stringWidth - this.padding - 10;
            this.textX = 5;
            this.contentX = this.textX + stringWidth + this.padding;
        }
        else {
            this.contentWidth = width - 10;
            this.contentX = 5;
        }
        this.height = font.getHeight() + 4;
    }

    public final void paint(final Graphics graphics) {
        if (this.font != null) {
            graphics.setFont(this.font);
        }
        if (this.caption != null) {
            graphics.setColor(0);
            graphics.drawString(this.caption, this.x + this.textX, this.y + 3, 0);
        }
        GraphicsUtil.saveState(graphics);
        graphics.setClip(this.x + this.contentX, this.y, this.contentWidth, this.height);
        graphics.setColor(UiStyle.textPalette[0]);
        if (this.text != null) {
            graphics.drawString(this.text, this.x + this.contentX + (this.contentWidth >> 1), this.y + 2, 17);
        }
        GraphicsUtil.restoreState(graphics);
    }

    public final void paintFramed(final Graphics graphics) {
        graphics.setColor(16777215);
        graphics.fillRect(this.x + this.contentX, this.y, this.contentWidth, this.height);
        graphics.setColor(13158600);
        graphics.drawRect(this.x + this.contentX, this.y, this.contentWidth - 1, this.height - 1);
        this.paint(graphics);
    }

    public final void paintSelectedFramed(final Graphics graphics) {
        graphics.setColor(16777215);
        graphics.fillRect(this.x + this.contentX, this.y, this.contentWidth, this.height);
        graphics.setColor(5876190);
        graphics.drawRect(this.x + this.contentX, this.y, this.contentWidth - 1, this.height - 1);
        graphics.drawRect(this.x + this.contentX + 1, this.y + 1, this.contentWidth - 3, this.height - 3);
        this.paint(graphics);
    }

    public final void paintHighlight(final Graphics graphics, final int colour) {
    }
}
