/*
 * Form item that shows one image at its own position, sized from the image in the constructor;
 * paint draws the whole image untransformed with its top-left corner at (x, y) unless the visible
 * flag is off.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class IconItem extends FormItem {

    private Image image;

    private int imageWidth;

    private int imageHeight;

    private boolean visible;

    public IconItem(final Image image) {
        this.visible = true;
        this.x = 0;
        this.image = image;
        this.width = image.getWidth();
        this.height = image.getHeight();
        this.imageWidth = this.width;
        this.imageHeight = this.height;
    }

    public final void paint(final Graphics graphics) {
        if (!this.visible) {
            return;
        }
        graphics.drawRegion(this.image, 0, 0, this.imageWidth, this.imageHeight, 0, this.x, this.y, 0);
    }
}
