/*
 * Scrollable vertical list of FormItem rows. Text helpers measure strings with the list font, then
 * either stack a new item below the previous one (growing totalHeight) or place it on the current
 * row beside or right-aligned to the last item. Selection is an index into entries, moved by
 * UP/DOWN in update or set by pointer hit tests; both paths call scrollToSelection, which applies
 * the wrap rules through clampSelection and adjusts scrollOffset to keep the item in view.
 * paintList applies drag scrolling and then paint draws the selection background, the visible
 * items shifted by scrollOffset and a 5-pixel scroll bar. Pointer handlers convert GameCanvas
 * pointer coordinates into list-local ones and report releases to the listener.
 */
package unnamed;

import java.util.Vector;

import app.ui.GameCanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class ItemList extends ListBase {

    /**
     * When true, selection draws a filled row background and hit tests span the whole row; when
     * false, items draw themselves framed and hit testing uses FormItem.contains.
     */
    public boolean useHighlight;

    /**
     * Cleared by clampSelection when stepping above the first entry with stopAtStart set; while
     * false, update ignores input and no selection is drawn.
     */
    public boolean active;

    /**
     * Takes precedence over wrapAtStart: moving above index 0 deactivates the list instead of
     * wrapping or stopping at 0.
     */
    public boolean stopAtStart;

    /**
     * Moving past the last entry jumps to 0 when set; otherwise the selection stays on the last
     * entry.
     */
    public boolean wrapAtEnd;

    /**
     * Moving above index 0 jumps to the last entry when set; otherwise the selection stays at 0.
     */
    public boolean wrapAtStart;

    /**
     * Enables the LEFT/RIGHT dispatch to cmdLeft/cmdRight in handleAction.
     */
    public boolean handlesKeys;

    /**
     * When set, painting saves the graphics state and clips to the list area, restoring the state
     * afterwards.
     */
    public boolean clipPaint;

    public Font font;

    private static Font defaultFont;

    /**
     * Index into entries, where -1 means nothing is selected; stored as a short, so assignments
     * cast.
     */
    public short selectedIndex;

    public int originX;

    public int originY;

    /**
     * Pixels of content scrolled above the view top; an item's content y minus this gives its y in
     * the view.
     */
    public int scrollOffset;

    /**
     * Scroll offset captured when a press starts; drag distance is applied relative to it.
     */
    private int savedScroll;

    /**
     * Full width, including the 5-pixel scroll bar column on the right.
     */
    public int width;

    public int viewHeight;

    public int height;

    /**
     * Vertical gap inserted before each stacked row except the first.
     */
    public byte itemSpacing;

    /**
     * Items in layout and paint order.
     */
    public Vector items;

    /**
     * Items that selection and hit testing index; the constructor makes it the same Vector as
     * items.
     */
    public Vector entries;

    private boolean drawSelected;

    /**
     * Recomputed on every paint as totalHeight > viewHeight.
     */
    public boolean scrollable;

    /**
     * Height of the stacked rows including spacing; inline and right-aligned items do not add to
     * it.
     */
    public int totalHeight;

    public byte leftPad;

    public byte topPad;

    public byte bottomPad;

    public byte rightPad;

    /**
     * Usable content width: width minus the 5-pixel bar and the left and right padding.
     */
    public int innerWidth;

    private int highlightColor;

    /**
     * Item drawn as selected. paintItems sets it on each paint and clears it when nothing is
     * selected, so paintItem compares against the current frame's selection.
     */
    public FormItem selectedItem;

    static {
        // Every list starts with this font; it is read once, when the class loads.
        ItemList.defaultFont = UiStyle.baseFont;
    }

    public ItemList() {
        this.useHighlight = true;
        this.active = true;
        this.wrapAtEnd = true;
        this.wrapAtStart = true;
        // Copies useHighlight after that flag has been set to true, so keys are handled by
        // default.
        this.handlesKeys = this.useHighlight;
        this.clipPaint = true;
        this.selectedIndex = -1;
        this.itemSpacing = 0;
        this.drawSelected = true;
        this.leftPad = 0;
        this.topPad = 0;
        this.bottomPad = 0;
        this.rightPad = 0;
        this.highlightColor = 5876190;
        this.selectedItem = null;
        this.init();
        this.font = ItemList.defaultFont;
        // A single Vector serves as both items and entries, so a selection index addresses the
        // same element in either.
        final Vector vector = new Vector();
        this.items = vector;
        this.entries = vector;
    }

    /**
     * Builds a text item sized to the string width and one line of the list font; the callers set
     * style and placement.
     */
    private FormItem createItem(final String text) {
        final FormItem baseItem = new FormItem();
        baseItem.text = text;
        baseItem.width = this.font.stringWidth(text);
        baseItem.height = this.font.getHeight();
        return baseItem;
    }

    /**
     * Brings selectedIndex back into range after a step. With 3 entries, -1 becomes 2 when
     * wrapAtStart is set, 0 when it is not, or stays -1 with the list deactivated under
     * stopAtStart; 3 becomes 0 with wrapAtEnd and 2 without. An empty list is left unchanged.
     */
    public final void clampSelection() {
        if (this.entries.size() == 0) {
            return;
        }
        if (this.selectedIndex < 0) {
            if (this.stopAtStart) {
                this.active = false;
                this.selectedIndex = -1;
                return;
            }
            if (!this.wrapAtStart) {
                this.selectedIndex = 0;
                return;
            }
        } else {
            if (this.selectedIndex <= this.entries.size() - 1) {
                return;
            }
            if (this.wrapAtEnd) {
                this.selectedIndex = 0;
                return;
            }
        }
        // Reached both from the wrap-to-start case and from the no-wrap end case; both land on the
        // last entry.
        this.selectedIndex = (short)(this.entries.size() - 1);
    }

    /**
     * Uses the setters so that innerWidth and viewHeight are recomputed from the current padding.
     */
    public final void setBounds(final int originX, final int originY, final int width, final int height) {
        this.originX = originX;
        this.originY = originY;
        this.setWidth(width);
        this.setHeight(height);
    }

    public final void setWidth(final int width) {
        this.width = width;
        // Example: width 240 with no padding gives innerWidth 235. Padding changed later takes
        // effect only when setWidth runs again.
        this.innerWidth = this.width - 5 - this.leftPad - this.rightPad;
    }

    public final void setHeight(final int height) {
        this.height = height;
        this.viewHeight = this.height - this.topPad - this.bottomPad;
    }

    /**
     * Paints the selection background, then each item whose vertical span overlaps the visible
     * window, in content coordinates shifted by scrollOffset. It also refreshes selectedItem,
     * which paintItem reads.
     */
    private void paintItems(final Graphics graphics, final int x, final int y, final int w, final int h, final boolean showSelection) {
        if (this.items.size() == 0) {
            return;
        }
        if (this.clipPaint) {
            GraphicsUtil.saveState(graphics);
            graphics.setClip(x, y, w, h);
        }
        // After this translation, an item at content y is drawn at y minus scrollOffset inside the
        // area.
        graphics.translate(x, y - this.scrollOffset);
        // Selection is drawn only when the list is active, has a selection, the caller asks for it
        // and entries is non-empty; otherwise selectedItem is cleared so that no item paints as
        // selected.
        if (this.active && this.selectedIndex != -1 && showSelection && this.entries.size() > 0) {
            this.selectedItem = (FormItem)this.entries.elementAt(this.selectedIndex);
            // The background is skipped when the selected row is scrolled out of the window, but
            // selectedItem stays set.
            if (GraphicsUtil.overlaps(this.scrollOffset, h, this.selectedItem.y, this.selectedItem.height)) {
                if (this.useHighlight) {
                    graphics.setColor(15461355);
                    // With a scroll bar present, the fill is narrowed so it stops short of the bar
                    // column.
                    if (this.scrollable) {
                        graphics.fillRect(this.leftPad, this.selectedItem.y, this.innerWidth - this.leftPad - 1, this.selectedItem.height);
                    }
                    else {
                        graphics.fillRect(this.leftPad, this.selectedItem.y, this.width, this.selectedItem.height);
                    }
                }
                else {
                    // Without a filled row, the item draws its own highlight.
                    this.selectedItem.paintHighlight(graphics, this.highlightColor);
                }
            }
        }
        else {
            this.selectedItem = null;
        }
        for (int i = 0; i < this.items.size(); ++i) {
            final FormItem formItem = (FormItem)this.items.elementAt(i);
            if (GraphicsUtil.overlaps(this.scrollOffset, h, formItem.y, formItem.height)) {
                this.paintItem(formItem, graphics);
            }
        }
        // Undoes the earlier translation exactly before the saved state is restored.
        graphics.translate(-x, -y + this.scrollOffset);
        if (this.clipPaint) {
            GraphicsUtil.restoreState(graphics);
        }
    }

    /**
     * Recomputes scrollable, then paints items across innerWidth when a bar is needed and across
     * the full width otherwise, then draws the bar. A list that is not scrollable paints only its
     * totalHeight, which can be less than viewHeight.
     */
    public final void paint(Graphics g) {
        int paintHeight = this.totalHeight;
        this.scrollable = (this.totalHeight > this.viewHeight);
        int x = this.originX + this.leftPad;
        int barX = this.originX + this.width - 5;
        if (this.scrollable) {
            paintHeight = this.viewHeight;
        }
        if (this.scrollable) {
            this.paintItems(g, x, this.originY + this.topPad, this.innerWidth, paintHeight, this.drawSelected);
        }
        else {
            this.paintItems(g, x, this.originY + this.topPad, this.width, paintHeight, this.drawSelected);
        }
        if (this.scrollable) {
            if (this.clipPaint) {
                GraphicsUtil.saveState(g);
            }
            final int barY = this.originY + this.topPad;
            // scroll bar: track on the right edge, thumb sized by the visible share
            if (this.totalHeight != 0 && this.totalHeight >= this.viewHeight) {
                int offset = this.scrollOffset;
                // The offset is capped at totalHeight - viewHeight so the thumb stays on the
                // track: offset 350 is treated as 300, which gives thumbY 75 and a thumb ending at
                // 100.
                if (offset + this.viewHeight > this.totalHeight) {
                    offset = this.totalHeight - this.viewHeight;
                }
                g.setClip(barX, barY, 5, this.viewHeight);
                g.setColor(13816530);
                g.fillRect(barX, barY, 5, this.viewHeight);
                final int thumbHeight = this.viewHeight * this.viewHeight / this.totalHeight;
                final int thumbY = offset * this.viewHeight / this.totalHeight;
                g.setColor(7105644);
                g.fillRect(barX, barY + thumbY, 5, thumbHeight);
            }
            if (this.clipPaint) {
                GraphicsUtil.restoreState(g);
            }
        }
    }

    /**
     * Chooses one of four item paint calls: plain or selected in highlight mode, framed or
     * selected-framed otherwise, matching selectedItem by identity.
     */
    public void paintItem(final FormItem formItem, final Graphics graphics) {
        graphics.setFont(this.font);
        if (this.useHighlight) {
            if (this.selectedItem == formItem) {
                formItem.paintSelected(graphics);
            }
            else {
                formItem.paint(graphics);
            }
        }
        else if (this.selectedItem == formItem) {
            formItem.paintSelectedFramed(graphics);
        }
        else {
            formItem.paintFramed(graphics);
        }
    }

    /**
     * Stacks the item as a new row at the current bottom; its x is left as it is. With spacing 2
     * and two items of height 12, the first lands at y 0 (total 12) and the second at y 14 (total
     * 26).
     */
    public final void appendItem(final FormItem formItem) {
        if (this.items.size() > 0) {
            totalHeight += itemSpacing;
        }
        formItem.y = totalHeight;
        items.addElement(formItem);
        totalHeight += formItem.height;
        formItem.owner = this;
    }

    /**
     * Inserts a new text row at the top and pushes every existing item down by its height plus
     * spacing (the spacing applies only if items already exist), growing totalHeight by the same
     * amount. selectedIndex is not adjusted, so after this call it refers to a different element.
     */
    public final FormItem prependText(final String s, final int style) {
        final FormItem item = this.createItem(s);
        item.style = 0;
        int height = item.height;
        if (this.items.size() > 0) {
            height += this.itemSpacing;
        }
        for (int i = 0; i < this.items.size(); ++i) {
            ((FormItem)this.items.elementAt(i)).y += height;
        }
        this.items.insertElementAt(item, 0);
        this.totalHeight += height;
        item.owner = this;
        return item;
    }

    /**
     * Centres the item within innerWidth, since the subtraction binds before the shift: innerWidth
     * 235 and width 35 give x 100.
     */
    public final void centerItem(final FormItem formItem) {
        formItem.x = this.innerWidth - formItem.width >> 1;
    }

    /**
     * Adds the item without touching its y or totalHeight; the caller sets the position, as
     * placeInline and placeRightAligned do.
     */
    public final void addItemQuiet(final FormItem formItem) {
        this.items.addElement(formItem);
        formItem.owner = this;
    }

    public final FormItem appendText(final String s) {
        final FormItem baseItem = this.createItem(s);
        this.appendItem(baseItem);
        return baseItem;
    }

    public final FormItem appendTextWithStyle(final String s, final int style) {
        final FormItem item = this.appendText(s);
        item.style = style;
        return item;
    }

    /**
     * Places the title after the last item on the current row, or as a new row in an empty list.
     * Its width was measured with the list font, not the font given here.
     */
    public final FormItem appendTitle(final String s, final Font font) {
        final FormItem baseItem = this.createItem(s);
        baseItem.style = 5876190;
        baseItem.font = font;
        this.placeInline(baseItem);
        return baseItem;
    }

    public final FormItem appendTextWithFont(final String s, final Font font) {
        final FormItem item = this.appendText(s);
        item.style = 0;
        item.font = font;
        return item;
    }

    /**
     * Keeps the item on the current row when it fits within innerWidth after the last item, and
     * otherwise starts a new row. Example: innerWidth 235, last item ending at 200, new width 30:
     * the item ends at 230 and fits.
     */
    public final FormItem appendTextInline(final String s, final int style, final Font font) {
        final FormItem baseItem = this.createItem(s);
        baseItem.style = style;
        baseItem.font = font;
        if (this.items.size() > 0) {
            final FormItem formItem = (FormItem)this.items.lastElement();
            if (formItem.x + formItem.width + baseItem.width <= this.innerWidth) {
                this.placeInline(baseItem);
            }
            else {
                this.appendItem(baseItem);
            }
        }
        else {
            this.appendItem(baseItem);
        }
        return baseItem;
    }

    // Splits the text where it overflows the current line; the rest continues on a new line.
    public final FormItem appendWrappedText(final String s, final int style) {
        FormItem baseItem = this.createItem(s);
        baseItem.style = 0;
        if (this.items.size() > 0) {
            final FormItem formItem = (FormItem)this.items.lastElement();
            // The string is split only when the whole of it overflows the current row.
            if (formItem.x + formItem.width + baseItem.width > this.innerWidth) {
                int x = formItem.x + formItem.width;
                int i = 0;
                int splitAt = 0;
                // Adds character widths starting from the end of the last item; the split falls at
                // the first character whose width reaches innerWidth. Example: innerWidth 100,
                // last item ending at 80, 6-pixel characters: 86, 92, 98, then 104 at index 3, so
                // three characters stay on this row.
                while (i < s.length()) {
                    x += this.font.charWidth(s.charAt(i));
                    if (x >= this.innerWidth) {
                        splitAt = i;
                        break;
                    }
                    ++i;
                }
                // The head goes on the current row and the tail becomes one new row that is not
                // split again; the method returns the head.
                baseItem = this.createItem(s.substring(0, splitAt));
                baseItem.style = 0;
                this.placeInline(baseItem);
                this.appendTextWithStyle(s.substring(splitAt), 0);
            }
            else {
                this.placeInline(baseItem);
            }
        }
        else {
            this.placeInline(baseItem);
        }
        return baseItem;
    }

    /**
     * Right-aligns the item on the current row when it would fit after the last item; otherwise it
     * starts a new row with x unchanged.
     */
    public final FormItem appendTextFlow(final String s, final int style) {
        final FormItem baseItem = this.createItem(s);
        baseItem.style = style;
        if (this.items.size() > 0) {
            final FormItem formItem = (FormItem)this.items.lastElement();
            if (formItem.x + formItem.width + baseItem.width <= this.innerWidth) {
                this.placeRightAligned(baseItem);
            }
            else {
                this.appendItem(baseItem);
            }
        }
        else {
            this.appendItem(baseItem);
        }
        return baseItem;
    }

    public final FormItem appendTextRightAligned(final String s, final int style) {
        final FormItem baseItem = this.createItem(s);
        baseItem.style = style;
        this.placeRightAligned(baseItem);
        return baseItem;
    }

    public final FormItem appendInline(final String s, final int style) {
        final FormItem baseItem = this.createItem(s);
        baseItem.style = style;
        this.placeInline(baseItem);
        return baseItem;
    }

    /**
     * Right-aligns the item on the last item's row; an empty list gets an ordinary stacked row
     * instead.
     */
    public final FormItem placeRightAligned(final FormItem formItem) {
        if (this.items.size() > 0) {
            final FormItem last = (FormItem)this.items.lastElement();
            formItem.x = this.innerWidth - formItem.width;
            formItem.y = last.y;
            this.addItemQuiet(formItem);
        }
        else {
            this.appendItem(formItem);
        }
        return formItem;
    }

    /**
     * Places the item just right of the last item on the same row. totalHeight is not changed, so
     * the row's height comes from the item that started it.
     */
    public final void placeInline(final FormItem formItem) {
        if (this.items.size() > 0) {
            final FormItem last = (FormItem)this.items.lastElement();
            formItem.x = last.x + last.width;
            formItem.y = last.y;
            this.addItemQuiet(formItem);
        }
        else {
            this.appendItem(formItem);
        }
    }

    /**
     * Removes the selected item and moves later items up by its height plus spacing (the spacing
     * applies only if items remain). It also scrolls up by the same amount, but not below 0. Does
     * nothing when no item is selected.
     */
    public final void removeSelected() {
        if (this.selectedIndex >= 0) {
            if (this.selectedIndex < this.items.size()) {
                final FormItem formItem = (FormItem)this.items.elementAt(this.selectedIndex);
                if (this.items.size() != 0) {
                    final int indexOf = this.items.indexOf(formItem);
                    this.items.removeElement(formItem);
                    int height = formItem.height;
                    if (this.items.size() > 0) {
                        height += this.itemSpacing;
                    }
                    this.totalHeight -= height;
                    for (int i = indexOf; i < this.items.size(); ++i) {
                        ((FormItem)this.items.elementAt(i)).y -= height;
                    }
                    this.scrollOffset -= height;
                    if (this.scrollOffset < 0) {
                        this.scrollOffset = 0;
                    }
                }
            }
            // Example: with 3 items and index 2 selected, removal leaves 2 items, so the index
            // becomes 1.
            if (this.selectedIndex >= this.items.size()) {
                --this.selectedIndex;
            }
            return;
        }
    }

    /**
     * Clears the selection and repeats the hit test. An action or image item under the pointer
     * then receives pointerPressed, with GameCanvas.pointerX/pointerY rewritten to list-local
     * coordinates and tapY set to the content y including scroll.
     */
    public void pointerPressed() {
        this.selectedIndex = -1;
        this.selectedItem = null;
        this.selectItemAtPointer();
        System.out.println(new StringBuffer("::::::::::CM_list selIdx:").append(this.selectedIndex).toString());
        if (this.selectedIndex == -1) {
            return;
        }
        final FormItem selectedItem = this.getSelectedItem();
        if (selectedItem instanceof ActionItem || selectedItem instanceof ImageItem) {
            // These writes replace the shared GameCanvas pointer values, so any code reading them
            // after this call sees list-local coordinates.
            GameCanvas.pointerX = GameCanvas.pointerX - this.originX - this.leftPad;
            GameCanvas.tapY = (GameCanvas.pointerY = GameCanvas.pointerY - this.originY - this.topPad) + this.scrollOffset;
            System.out.println(".............item pointerPressgw");
            selectedItem.pointerPressed();
        }
        else {
            System.out.println("baseItem pressed...");
        }
    }

    /**
     * Uses the same hit test and coordinate conversion as pointerPressed, forwarding
     * pointerReleased to action or image items. When an item was hit, it then notifies the
     * listener, passing 1 as the index argument.
     */
    public void pointerReleased() {
        this.selectedIndex = -1;
        this.selectedItem = null;
        this.selectItemAtPointer();
        if (this.selectedIndex == -1) {
            return;
        }
        final FormItem selectedItem = this.getSelectedItem();
        if (selectedItem instanceof ActionItem || selectedItem instanceof ImageItem) {
            GameCanvas.pointerX = GameCanvas.pointerX - this.originX - this.leftPad;
            GameCanvas.tapY = (GameCanvas.pointerY = GameCanvas.pointerY - this.originY - this.topPad) + this.scrollOffset;
            System.out.println(".............item pointerReleasgw");
            selectedItem.pointerReleased();
        }
        if (this.selectedIndex == -1) {
            return;
        }
        if (this.listener != null) {
            System.out.println("...menuAction...");
            this.listener.onSelected(this, 1);
        }
    }

    /**
     * Tests the raw pointer against the list box, using innerWidth so the bar column lies outside;
     * unlike selectItemAtPointer, it ignores the graphics translation.
     */
    public final boolean isPointerInside() {
        if (GraphicsUtil.contains(GameCanvas.pointerX, GameCanvas.pointerY, this.originX, this.originY, this.innerWidth, this.viewHeight)) {
            return true;
        }
        System.out.println(new StringBuffer("yOff:").append(this.scrollOffset).append(" MyCanvas.graphics.getTranslateY():").append(GameCanvas.graphics.getTranslateY()).toString());
        return false;
    }

    /**
     * Maps the pointer into content coordinates by removing the graphics translation and the list
     * origin and adding scrollOffset to y, then selects the first entry hit. A pointer outside the
     * viewport, or one that misses every entry, leaves the selection unchanged.
     */
    public void selectItemAtPointer() {
        // pointerPressed and pointerReleased clear selectedItem just before calling this method,
        // so this forwarding does not run from them.
        if (this.selectedItem != null) {
            GraphicsUtil.log(new StringBuffer("  ").append(this.selectedItem).toString());
            this.selectedItem.pointerPressed();
        }
        final int localX = GameCanvas.pointerX - GameCanvas.graphics.getTranslateX() - this.originX;
        final int viewY = GameCanvas.pointerY - GameCanvas.graphics.getTranslateY() - this.originY;
        if (!GraphicsUtil.contains(localX, viewY, 0, 0, this.innerWidth, this.viewHeight)) {
            return;
        }
        final int localY = viewY + this.scrollOffset;
        short hit = -1;
        int i = 0;
        while (i < this.entries.size()) {
            final FormItem formItem = (FormItem)this.entries.elementAt(i);
            // In highlight mode, a hit is anywhere in the row rectangle starting at leftPad and
            // innerWidth wide; otherwise the item's own contains test decides.
            if (this.useHighlight) {
                if (GraphicsUtil.contains(localX, localY, this.leftPad, formItem.y, this.innerWidth, formItem.height)) {
                    hit = (short)i;
                    break;
                }
            }
            else if (formItem.contains(localX, localY)) {
                hit = (short)i;
                break;
            }
            ++i;
        }
        System.out.println(new StringBuffer("********************************************pIdx:").append(hit).append("      selIdx:").append(this.selectedIndex).toString());
        if (hit == -1) {
            return;
        }
        // fireSelect(true) runs in both branches, so tapping the already-selected entry still
        // fires.
        final boolean changed = this.selectedIndex != hit;
        this.selectIndex(hit);
        if (changed) {
            this.fireSelect(true);
        }
        else {
            this.fireSelect(true);
        }
    }

    public final void notifySelection() {
        this.fireSelect(true);
    }

    /**
     * Passes the current index to handleCommand as the command id.
     */
    public final void fireSelect(final boolean byPointer) {
        this.handleCommand(byPointer, this.selectedIndex);
    }

    /**
     * Id -2 is sent back to fireSelect; every other id goes to the ListBase handler.
     */
    public final void handleCommand(final boolean byPointer, final int id) {
        if (id == -2) {
            this.fireSelect(byPointer);
        }
        else {
            super.handleCommand(byPointer, id);
        }
    }

    /**
     * Clamps the index, then shifts scrollOffset by the smallest amount that brings the selected
     * entry's hidden edge into view. Example: viewHeight 100, scrollOffset 0, entry at y 120 with
     * height 20: top 120 and bottom 140 are both outside and below the view, so scrollOffset
     * becomes 40 and the entry spans 80..100.
     */
    public final void scrollToSelection() {
        this.clampSelection();
        if (!this.active) {
            return;
        }
        if (this.selectedIndex == -1) {
            return;
        }
        if (this.entries.size() <= 0) {
            return;
        }
        final FormItem formItem = (FormItem)this.entries.elementAt(this.selectedIndex);
        final int top = formItem.y - this.scrollOffset;
        final int bottom = formItem.y + formItem.height - this.scrollOffset;
        final boolean topInView = GraphicsUtil.inRange(top, this.viewHeight);
        final boolean bottomInView = GraphicsUtil.inRange(bottom, this.viewHeight);
        boolean scrollUp = false;
        boolean scrollDown = false;
        // When neither edge is in view, the side the entry lies on picks the direction; an entry
        // partly in view scrolls toward its hidden edge.
        if (!topInView && !bottomInView) {
            if (bottom < 0) {
                scrollUp = true;
            }
            else if (this.viewHeight < top) {
                scrollDown = true;
            }
        }
        else {
            scrollUp = !topInView;
            scrollDown = !bottomInView;
        }
        if (scrollUp) {
            // top is negative here, so adding it aligns the entry's top with the view top.
            this.scrollOffset += top;
        }
        if (scrollDown) {
            this.scrollOffset += bottom - this.viewHeight;
        }
    }

    /**
     * Applies drag scrolling before painting, but only while the last pointer position lies inside
     * the list. A press without a drag records the base offset; during a drag, ScrollMath.scroll
     * computes the offset from that base and the distance between the drag start and the previous
     * pointer y.
     */
    public void paintList(final Graphics g) {
        if (GraphicsUtil.contains(GameCanvas.lastPointerX, GameCanvas.lastPointerY, this.originX, this.originY, this.innerWidth, this.viewHeight)) {
            if (GameCanvas.inputDown && !GameCanvas.dragging) {
                this.savedScroll = this.scrollOffset;
            }
            if (GameCanvas.dragging && this.scrollable) {
                if (this.totalHeight != 0 && this.totalHeight >= this.viewHeight) {
                    this.scrollOffset = ScrollMath.scroll(false, this.savedScroll, GameCanvas.dragStartY - GameCanvas.prevInputY, this.viewHeight, this.totalHeight);
                }
                else {
                    this.scrollOffset = this.savedScroll;
                }
                System.out.println(new StringBuffer("###").append(this.scrollOffset).append("  PointY:").append(GameCanvas.pointerY).append(" ###startY:").append(GameCanvas.dragStartY).append(" ###LastY:").append(GameCanvas.prevInputY).toString());
            }
        }
        this.paint(g);
    }

    public final boolean isAtTop() {
        return this.scrollOffset == 0;
    }

    /**
     * Also true when all of the content fits in the view.
     */
    public final boolean isAtBottom() {
        return this.scrollOffset + this.viewHeight >= this.totalHeight;
    }

    /**
     * Reads from items, which the constructor makes the same Vector as entries; returns null for
     * -1 or an out-of-range index.
     */
    public final FormItem getSelectedItem() {
        if (this.selectedIndex >= 0 && this.selectedIndex < this.items.size()) {
            return (FormItem)this.items.elementAt(this.selectedIndex);
        }
        return null;
    }

    public final void selectFirst() {
        if (this.items.size() > 0) {
            this.selectIndex(0);
        }
    }

    public void update() {
        if (!this.active) {
            return;
        }
        this.handleFire();
        this.handleAction();
    }

    /**
     * Lets the selected item handle input first, then reads this frame's action, or the alternate
     * result when useResult is set. UP and DOWN move at once; after a key has been held for more
     * than 6 frames, the held key's action replaces the current one, which gives key repeat. The
     * final action also drives the LEFT/RIGHT commands when handlesKeys is set.
     */
    protected void handleAction() {
        if (this.selectedItem != null) {
            this.selectedItem.handleInput();
        }
        int action = GameCanvas.currentAction;
        if (this.useResult) {
            action = GameCanvas.actionResult;
        }
        if (action == Canvas.UP || action == Canvas.DOWN) {
            this.moveSelection(action);
        }
        else if (GameCanvas.heldFrames > 6) {
            action = GameCanvas.heldKeyAction;
            if (this.useResult) {
                action = GameCanvas.heldKeyActionAlt;
            }
            this.moveSelection(action);
        }
        if (this.handlesKeys) {
            switch (action) {
                case Canvas.LEFT: {
                    this.handleCommand(false, this.cmdLeft);
                    break;
                }
                case Canvas.RIGHT: {
                    this.handleCommand(false, this.cmdRight);
                    break;
                }
            }
        }
    }

    /**
     * The selected item can veto the step through canMoveUp or canMoveDown. Otherwise the index
     * moves by one and scrollToSelection wraps or clamps it: with 5 entries, DOWN from index 4
     * gives 5, which wrapAtEnd turns into 0.
     */
    private void moveSelection(final int action) {
        if (action != Canvas.UP && action != Canvas.DOWN) {
            return;
        }
        if (action == Canvas.UP) {
            if (this.selectedItem != null && !this.selectedItem.canMoveUp()) {
                return;
            }
            --this.selectedIndex;
        }
        else {
            if (this.selectedItem != null && !this.selectedItem.canMoveDown()) {
                return;
            }
            ++this.selectedIndex;
        }
        this.scrollToSelection();
    }

    /**
     * -1 scrolls as if entry 0 were selected, bringing the first entry into view, and then clears
     * the selection. Other indexes are cast to short and then clamped by scrollToSelection.
     */
    public final void selectIndex(final int index) {
        if (index == -1) {
            this.selectedIndex = 0;
            this.scrollToSelection();
            this.selectedIndex = -1;
        }
        else {
            this.selectedIndex = (short)index;
            this.scrollToSelection();
        }
    }
}
