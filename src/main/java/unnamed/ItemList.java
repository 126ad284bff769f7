package unnamed;

import java.util.Vector;

import app.ui.GameCanvas;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class ItemList extends ListBase {

    public boolean useHighlight;

    public boolean active;

    public boolean stopAtStart;

    public boolean wrapAtEnd;

    public boolean wrapAtStart;

    public boolean handlesKeys;

    public boolean clipPaint;

    public Font font;

    private static Font defaultFont;

    public short selectedIndex;

    public int originX;

    public int originY;

    public int scrollOffset;

    private int savedScroll;

    public int width;

    public int viewHeight;

    public int height;

    public byte itemSpacing;

    public Vector items;

    public Vector entries;

    private boolean drawSelected;

    public boolean scrollable;

    public int totalHeight;

    public byte leftPad;

    public byte topPad;

    public byte bottomPad;

    public byte rightPad;

    public int innerWidth;

    private int highlightColor;

    public FormItem selectedItem;

    static {
        ItemList.defaultFont = UiStyle.baseFont;
    }

    public ItemList() {
        this.useHighlight = true;
        this.active = true;
        this.wrapAtEnd = true;
        this.wrapAtStart = true;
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
        final Vector vector = new Vector<FormItem>();
        this.items = vector;
        this.entries = vector;
    }

    private FormItem createItem(final String text) {
        final FormItem baseItem = new FormItem();
        baseItem.text = text;
        baseItem.width = this.font.stringWidth(text);
        baseItem.height = this.font.getHeight();
        return baseItem;
    }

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
        this.selectedIndex = (short)(this.entries.size() - 1);
    }

    public final void setBounds(final int originX, final int originY, final int width, final int height) {
        this.originX = originX;
        this.originY = originY;
        this.setWidth(width);
        this.setHeight(height);
    }

    public final void setWidth(final int width) {
        this.width = width;
        this.innerWidth = this.width - 5 - this.leftPad - this.rightPad;
    }

    public final void setHeight(final int height) {
        this.height = height;
        this.viewHeight = this.height - this.topPad - this.bottomPad;
    }

    private void paintItems(final Graphics graphics, final int n, final int n2, final int n3, final int clip, final boolean b) {
        if (this.items.size() == 0) {
            return;
        }
        if (this.clipPaint) {
            GraphicsUtil.saveState(graphics);
            graphics.setClip(n, n2, n3, clip);
        }
        graphics.translate(n, n2 - this.scrollOffset);
        if (this.active && this.selectedIndex != -1 && b && this.entries.size() > 0) {
            this.selectedItem = (FormItem)this.entries.elementAt(this.selectedIndex);
            if (GraphicsUtil.overlaps(this.scrollOffset, clip, this.selectedItem.y, this.selectedItem.height)) {
                final FormItem selectedItem = this.selectedItem;
                final Graphics g = graphics;
                final ItemList itemList = this;
                if (itemList.useHighlight) {
                    g.setColor(15461355);
                    if (itemList.scrollable) {
                        g.fillRect(itemList.leftPad, selectedItem.y, itemList.innerWidth - itemList.leftPad - 1, selectedItem.height);
                    }
                    else {
                        g.fillRect(itemList.leftPad, selectedItem.y, itemList.width, selectedItem.height);
                    }
                }
                else {
                    final int n4 = itemList.highlightColor;
                    selectedItem.paintHighlight(g, n4);
                }
            }
        }
        else {
            this.selectedItem = null;
        }
        for (int n5 = 0; n5 < this.items.size(); ++n5) {
            final FormItem formItem = (FormItem)this.items.elementAt(n5);
            if (GraphicsUtil.overlaps(this.scrollOffset, clip, formItem.y, formItem.height)) {
                this.paintItem(formItem, graphics);
            }
        }
        graphics.translate(-n, -n2 + this.scrollOffset);
        if (this.clipPaint) {
            GraphicsUtil.restoreState(graphics);
        }
    }

    public final void paint(Graphics g) {
        int viewHeight = this.totalHeight;
        this.scrollable = (this.totalHeight > this.viewHeight);
        int originX = this.originX + this.leftPad;
        int n = this.originX + this.width - 5;
        if (this.scrollable) {
            viewHeight = this.viewHeight;
        }
        if (this.scrollable) {
            this.paintItems(g, originX, this.originY + this.topPad, this.innerWidth, viewHeight, this.drawSelected);
        }
        else {
            this.paintItems(g, originX, this.originY + this.topPad, this.width, viewHeight, this.drawSelected);
        }
        if (this.scrollable) {
            if (this.clipPaint) {
                GraphicsUtil.saveState(g);
            }
            final int originY = this.originY;
            final int topPad = this.topPad;
            final int viewHeight2 = this.viewHeight;
            final int scrollOffset = this.scrollOffset;
            final int totalHeight = this.totalHeight;
            final int viewHeight3 = this.viewHeight;
            final int n2 = originY + topPad;
            int n3 = viewHeight2;
            final int scrollOffset2 = scrollOffset;
            int totalHeight2 = totalHeight;
            final int viewHeight4 = viewHeight3;
            int n4 = n;
            final int n5 = n2;
            final Graphics graphics = g;
            // scroll bar: track on the right edge, thumb sized by the visible share
            if (totalHeight2 != 0 && totalHeight2 >= viewHeight4) {
                int n6 = scrollOffset2;
                if (n6 + viewHeight4 > totalHeight2) {
                    n6 = totalHeight2 - viewHeight4;
                }
                graphics.setClip(n4, n5, 5, n3);
                graphics.setColor(13816530);
                graphics.fillRect(n4, n5, 5, n3);
                final int n7 = n3 * viewHeight4 / totalHeight2;
                final int n8 = n6 * n3 / totalHeight2;
                graphics.setColor(7105644);
                graphics.fillRect(n4, n5 + n8, 5, n7);
            }
            if (this.clipPaint) {
                GraphicsUtil.restoreState(g);
            }
        }
    }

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

    public final void appendItem(final FormItem formItem) {
        if (this.items.size() > 0) {
            totalHeight += itemSpacing;
        }
        formItem.y = totalHeight;
        items.addElement(formItem);
        totalHeight += formItem.height;
        formItem.owner = this;
    }

    public final FormItem prependText(final String s, final int style) {
        final FormItem a = this.createItem(s);
        a.style = 0;
        FormItem formItem = a;
        ItemList itemList = this;
        int height = formItem.height;
        if (itemList.items.size() > 0) {
            height += itemList.itemSpacing;
        }
        for (int i = 0; i < itemList.items.size(); ++i) {
            ((FormItem)itemList.items.elementAt(i)).y += height;
        }
        itemList.items.insertElementAt(formItem, 0);
        itemList.totalHeight += height;
        formItem.owner = itemList;
        return a;
    }

    public final void centerItem(final FormItem formItem) {
        formItem.x = this.innerWidth - formItem.width >> 1;
    }

    public final void addItemQuiet(final FormItem formItem) {
        this.items.addElement(formItem);
        formItem.owner = this;
    }

    public final FormItem appendText(final String s) {
        final FormItem baseItem = this.createItem(s);
        this.appendItem(baseItem);
        return baseItem;
    }

    public final FormItem appendTextWithFlag(final String s, final int style) {
        final FormItem text = this.appendText(s);
        text.style = style;
        return text;
    }

    public final FormItem appendTitle(final String s, final Font font) {
        final FormItem baseItem = this.createItem(s);
        baseItem.style = 5876190;
        baseItem.font = font;
        this.placeInline(baseItem);
        return baseItem;
    }

    public final FormItem appendTextWithFont(final String s, final Font font) {
        final FormItem text = this.appendText(s);
        text.style = 0;
        text.font = font;
        return text;
    }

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
            if (formItem.x + formItem.width + baseItem.width > this.innerWidth) {
                int x = formItem.x + formItem.width;
                int i = 0;
                int n = 0;
                while (i < s.length()) {
                    final char char1 = s.charAt(i);
                    x += this.font.charWidth(char1);
                    if (x >= this.innerWidth) {
                        n = i;
                        break;
                    }
                    ++i;
                }
                baseItem = this.createItem(s.substring(0, n));
                baseItem.style = 0;
                this.placeInline(baseItem);
                this.appendTextWithFlag(s.substring(n), 0);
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

    public final FormItem placeRightAligned(final FormItem formItem) {
        if (this.items.size() > 0) {
            final FormItem formItem2 = (FormItem)this.items.lastElement();
            formItem.x = this.innerWidth - formItem.width;
            formItem.y = formItem2.y;
            this.addItemQuiet(formItem);
        }
        else {
            this.appendItem(formItem);
        }
        return formItem;
    }

    public final void placeInline(final FormItem formItem) {
        if (this.items.size() > 0) {
            final FormItem formItem2 = (FormItem)this.items.lastElement();
            formItem.x = formItem2.x + formItem2.width;
            formItem.y = formItem2.y;
            this.addItemQuiet(formItem);
        }
        else {
            this.appendItem(formItem);
        }
    }

    public final void removeSelected() {
        final int selectedIndex = this.selectedIndex;
        final int n = 0;
        if (selectedIndex >= n) {
            final int selectedIndex2 = this.selectedIndex;
            final int size = this.items.size();
            if (selectedIndex2 < size) {
                final FormItem formItem = (FormItem)this.items.elementAt(this.selectedIndex);
                final ItemList itemList = this;
                if (itemList.items.size() != 0) {
                    final int indexOf = itemList.items.indexOf(formItem);
                    itemList.items.removeElement(formItem);
                    int height = formItem.height;
                    if (itemList.items.size() > 0) {
                        height += itemList.itemSpacing;
                    }
                    itemList.totalHeight -= height;
                    for (int n3 = indexOf; n3 < itemList.items.size(); ++n3) {
                        ((FormItem)itemList.items.elementAt(n3)).y -= height;
                    }
                    itemList.scrollOffset -= height;
                    if (itemList.scrollOffset < 0) {
                        itemList.scrollOffset = n;
                    }
                }
            }
            if (this.selectedIndex >= this.items.size()) {
                --this.selectedIndex;
            }
            return;
        }
    }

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
            int pointerX = GameCanvas.pointerX;
            int n = this.originX;
            int n2 = GameCanvas.pointerY;
            final int n3 = this.originY;
            GameCanvas.pointerX = pointerX - n - this.leftPad;
            GameCanvas.tapY = (GameCanvas.pointerY = n2 - n3 - this.topPad) + this.scrollOffset;
            System.out.println(".............item pointerPressgw");
            selectedItem.pointerPressed();
        }
        else {
            System.out.println("baseItem pressed...");
        }
    }

    public void pointerReleased() {
        this.selectedIndex = -1;
        this.selectedItem = null;
        this.selectItemAtPointer();
        if (this.selectedIndex == -1) {
            return;
        }
        final FormItem selectedItem = this.getSelectedItem();
        if (selectedItem instanceof ActionItem || selectedItem instanceof ImageItem) {
            int pointerX = GameCanvas.pointerX;
            int n = this.originX;
            int n2 = GameCanvas.pointerY;
            final int n3 = this.originY;
            GameCanvas.pointerX = pointerX - n - this.leftPad;
            GameCanvas.tapY = (GameCanvas.pointerY = n2 - n3 - this.topPad) + this.scrollOffset;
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

    public final boolean isPointerInside() {
        if (GraphicsUtil.contains(GameCanvas.pointerX, GameCanvas.pointerY, this.originX, this.originY, this.innerWidth, this.viewHeight)) {
            return true;
        }
        System.out.println(new StringBuffer("yOff:").append(this.scrollOffset).append(" MyCanvas.graphics.getTranslateY():").append(GameCanvas.graphics.getTranslateY()).toString());
        return false;
    }

    public void selectItemAtPointer() {
        if (this.selectedItem != null) {
            GraphicsUtil.log(new StringBuffer("  ").append(this.selectedItem).toString());
            this.selectedItem.pointerPressed();
        }
        final int pointerX = GameCanvas.pointerX;
        final int translateX = GameCanvas.graphics.getTranslateX();
        final int originX = this.originX;
        final int pointerY = GameCanvas.pointerY;
        final int translateY = GameCanvas.graphics.getTranslateY();
        final int originY = this.originY;
        final int n = pointerX - translateX - originX;
        final int n2 = pointerY - translateY - originY;
        if (!GraphicsUtil.contains(n, n2, 0, 0, this.innerWidth, this.viewHeight)) {
            return;
        }
        final int n3 = n2 + this.scrollOffset;
        short stop = -1;
        int i = 0;
        while (i < this.entries.size()) {
            final FormItem formItem = (FormItem)this.entries.elementAt(i);
            if (this.useHighlight) {
                if (GraphicsUtil.contains(n, n3, this.leftPad, formItem.y, this.innerWidth, formItem.height)) {
                    stop = (short)i;
                    break;
                }
            }
            else if (formItem.contains(n, n3)) {
                stop = (short)i;
                break;
            }
            ++i;
        }
        System.out.println(new StringBuffer("********************************************pIdx:").append(stop).append("      selIdx:").append(this.selectedIndex).toString());
        if (stop == -1) {
            return;
        }
        final boolean b = this.selectedIndex != stop;
        this.selectIndex(stop);
        if (b) {
            this.fireSelect(true);
        }
        else {
            this.fireSelect(true);
        }
    }

    public final void notifySelection() {
        this.fireSelect(true);
    }

    public final void fireSelect(final boolean b) {
        this.handleCommand(b, this.selectedIndex);
    }

    public final void handleCommand(final boolean b, final int n) {
        if (n == -2) {
            this.fireSelect(b);
        }
        else {
            super.handleCommand(b, n);
        }
    }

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
        final int n = formItem.y - this.scrollOffset;
        final int n2 = formItem.y + formItem.height - this.scrollOffset;
        final ItemList itemList = this;
        final int n3 = n;
        final int n4 = n2;
        final ItemList list = itemList;
        final boolean b = GraphicsUtil.inRange(n3, list.viewHeight);
        final boolean b2 = GraphicsUtil.inRange(n4, list.viewHeight);
        boolean b3 = false;
        boolean b4 = false;
        if (!b && !b2) {
            if (n4 < 0) {
                b3 = true;
            }
            else if (list.viewHeight < n3) {
                b4 = true;
            }
        }
        else {
            b3 = !b;
            b4 = !b2;
        }
        final int n5 = n2;
        final int n6 = n;
        if (b3) {
            itemList.scrollOffset += n6;
        }
        if (b4) {
            itemList.scrollOffset += n5 - list.viewHeight;
        }
    }

    public void paintList(final Graphics g) {
        final ItemList itemList = this;
        final ItemList itemList2 = this;
        final int lastPointerX = GameCanvas.lastPointerX;
        final int lastPointerY = GameCanvas.lastPointerY;
        final int originX = itemList2.originX;
        final int originY = itemList2.originY;
        final int innerWidth = itemList2.innerWidth;
        final int viewHeight = itemList2.viewHeight;
        if (GraphicsUtil.contains(lastPointerX, lastPointerY, originX, originY, innerWidth, viewHeight)) {
            if (GameCanvas.inputDown && !GameCanvas.dragging) {
                itemList.savedScroll = itemList.scrollOffset;
            }
            if (GameCanvas.dragging && itemList.scrollable) {
                final int dragStartY = GameCanvas.dragStartY;
                final int prevDragY = GameCanvas.prevInputY;
                final int viewHeight2 = itemList.viewHeight;
                final int savedScroll = itemList.savedScroll;
                final int totalHeight = itemList.totalHeight;
                final int viewHeight3 = itemList.viewHeight;
                final int n3 = savedScroll;
                final int n4 = totalHeight;
                final int n5 = dragStartY - prevDragY;
                final int n6 = viewHeight2;
                if (n4 != 0 && n4 >= viewHeight3) {
                    itemList.scrollOffset = ScrollMath.scroll(false, n3, n5, n6, n4);
                }
                else {
                    itemList.scrollOffset = n3;
                }
                System.out.println(new StringBuffer("###").append(itemList.scrollOffset).append("  PointY:").append(GameCanvas.pointerY).append(" ###startY:").append(GameCanvas.dragStartY).append(" ###LastY:").append(GameCanvas.prevInputY).toString());
            }
        }
        this.paint(g);
    }

    public final boolean isAtTop() {
        return this.scrollOffset == 0;
    }

    public final boolean isAtBottom() {
        return this.scrollOffset + this.viewHeight >= this.totalHeight;
    }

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
        this.prepare();
        this.handleAction();
    }

    protected void handleAction() {
        if (this.selectedItem != null) {
            this.selectedItem.handleInput();
        }
        int n = GameCanvas.currentAction;
        if (this.useResult) {
            n = GameCanvas.actionResult;
        }
        if (n == 1 || n == 6) {
            this.moveSelection(n);
        }
        else if (GameCanvas.heldFrames > 6) {
            n = GameCanvas.heldKeyAction;
            if (this.useResult) {
                n = GameCanvas.heldKeyActionAlt;
            }
            this.moveSelection(n);
        }
        if (this.handlesKeys) {
            switch (n) {
                case 2: {
                    this.handleCommand(false, this.cmdLeft);
                    break;
                }
                case 5: {
                    this.handleCommand(false, this.cmdRight);
                    break;
                }
            }
        }
    }

    private void moveSelection(final int n) {
        if (n != 1 && n != 6) {
            return;
        }
        if (n == 1) {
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

    public final void selectIndex(final int n) {
        if (n == -1) {
            this.selectedIndex = 0;
            this.scrollToSelection();
            this.selectedIndex = -1;
        }
        else {
            this.selectedIndex = (short)n;
            this.scrollToSelection();
        }
    }
}
