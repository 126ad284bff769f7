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
    public final int decodeFlags(final int n) {
        this.tileVariant = (n % 10 % 3 == 1);
        final int n2 = n / 10;
        this.hasFruit = (n2 % 10 == 1);
        final int n3 = n2 / 10;
        this.hasMz = (n3 % 10 == 1);
        this.hasFlower = (n3 % 10 == 2);
        final int n4 = n3 / 10;
        this.endType = n4 % 10;
        return n4 / 10;
    }

    public final void drawDecor(final Graphics g, final int n, final int n2) {
        Image image;
        if (this.tileVariant) {
            image = ImageUtil.loadImage("/map/tu0.png");
        }
        else {
            image = ImageUtil.loadImage("/map/tu1.png");
        }
        ImageUtil.drawImage(g, image, n, n2, 3);
        if (this.endType == 1) {
            ImageUtil.drawImage(g, ImageUtil.loadImage("/map/end1.png"), n, n2, 33);
        }
        else if (this.endType == 2) {
            ImageUtil.drawImage(g, ImageUtil.loadImage("/map/end2.png"), n, n2, 33);
        }
        if (this.hasMz) {
            ImageUtil.drawImage(g, ImageUtil.loadImage("/map/mz.png"), n, n2, 33);
        }
        if (this.hasFlower) {
            ImageUtil.drawImage(g, ImageUtil.loadImage("/map/flower.png"), n, n2, 33);
        }
        if (this.hasFruit) {
            ImageUtil.drawImage(g, ImageUtil.loadImage("/map/fruit.png"), n, n2, 33);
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
