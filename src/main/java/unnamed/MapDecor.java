/*
 * Holds the decorations of one map cell, decoded from a decimal cell value by decodeFlags, and
 * draws them. drawDecor draws one of two ground tiles with anchor 3. It then overlays the end
 * marker, mz, flower and fruit images with anchor 33 in that order, so later images cover earlier
 * ones. The flags persist until the next decode or a clear call.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MapDecor {

    private boolean tileVariant = true;

    private int endType = 0;

    private boolean hasFruit = false;

    private boolean hasMz = false;

    private boolean hasFlower = false;

    // Reads the low decimal digits of the cell value as flags and returns the remaining high digits.
    public final int decodeFlags(final int value) {
        // Example: 2114 gives tile digit 4 (4 % 3 = 1, so tileVariant is set), fruit digit 1, item
        // digit 1 (mz rather than flower) and end digit 2, and returns 0. mz and flower share one
        // digit, so at most one of them is set.
        this.tileVariant = (value % 10 % 3 == 1);
        final int afterTile = value / 10;
        this.hasFruit = (afterTile % 10 == 1);
        final int afterFruit = afterTile / 10;
        this.hasMz = (afterFruit % 10 == 1);
        this.hasFlower = (afterFruit % 10 == 2);
        final int afterItem = afterFruit / 10;
        this.endType = afterItem % 10;
        return afterItem / 10;
    }

    public final void drawDecor(final Graphics g, final int x, final int y) {
        Image image;
        if (this.tileVariant) {
            image = ImageUtil.loadImage("/map/tu0.png");
        }
        else {
            image = ImageUtil.loadImage("/map/tu1.png");
        }
        ImageUtil.drawImage(g, image, x, y, 3);
        if (this.endType == 1) {
            ImageUtil.drawImage(g, ImageUtil.loadImage("/map/end1.png"), x, y, 33);
        }
        else if (this.endType == 2) {
            ImageUtil.drawImage(g, ImageUtil.loadImage("/map/end2.png"), x, y, 33);
        }
        if (this.hasMz) {
            ImageUtil.drawImage(g, ImageUtil.loadImage("/map/mz.png"), x, y, 33);
        }
        if (this.hasFlower) {
            ImageUtil.drawImage(g, ImageUtil.loadImage("/map/flower.png"), x, y, 33);
        }
        if (this.hasFruit) {
            ImageUtil.drawImage(g, ImageUtil.loadImage("/map/fruit.png"), x, y, 33);
        }
    }

    public final boolean isTileVariant() {
        return this.tileVariant;
    }

    public final int getEndType() {
        return this.endType;
    }

    public final boolean hasFruitFlag() {
        return this.hasFruit;
    }

    /**
     * The argument is not read; the flag is always cleared.
     */
    public final void clearFruit(final boolean b) {
        this.hasFruit = false;
    }

    public final boolean hasMzFlag() {
        return this.hasMz;
    }

    public final void clearMz(final boolean b) {
        this.hasMz = false;
    }

    public final boolean hasFlowerFlag() {
        return this.hasFlower;
    }

    public final void clearFlower(final boolean b) {
        this.hasFlower = false;
    }
}
