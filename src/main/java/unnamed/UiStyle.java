/*
 * Holds shared fonts, colour palettes and spacing values computed once at class load. Fonts use
 * MIDP getFont(face, style, size): size 8 is small, 0 medium and 16 large, and style 1 is bold.
 * Spacing shrinks on screens under 240 pixels tall, and lineHeight derives from the main font plus
 * that spacing.
 */
package unnamed;

import app.ui.GameCanvas;

import javax.microedition.lcdui.Font;

public final class UiStyle {
   private static char sampleChar = '滕';
   public static final Font smallFont = Font.getFont(0, 0, 8);
   public static final Font baseFont = Font.getFont(0, 0, 0);
   public static final Font largeFont = Font.getFont(0, 0, 16);
   public static final Font boldSmallFont = Font.getFont(0, 1, 8);
   public static final Font mainFont;
   public static final Font altFont;
   public static final int[] palette;
   public static final int[] textPalette;
   public static byte spacing;
   public static byte margin;
   public static final byte lineHeight;

   public static boolean isCursorOnTab() {
      return GraphicsUtil.contains(GameCanvas.pointerX, GameCanvas.pointerY, 0, 0, 0, 0);
   }

   public static boolean isCursorOnItem() {
      return GraphicsUtil.contains(GameCanvas.pointerX, GameCanvas.pointerY, 0, 0, 0, 0);
   }

   static {
      Font.getFont(0, 1, 16);
      baseFont.charWidth(sampleChar);
      largeFont.charWidth(sampleChar);
      largeFont.getHeight();
      mainFont = largeFont;
      altFont = baseFont;
      palette = new int[]{1197672, 2171169, 9157837, 12933246};
      int[] lightTheme = {14086142, 13027014, 14873594, 16573678};
      int[] blueTheme = {1730198, 5197647, 7325942, 15164039};
      int[] skyTheme = {7390199, 9605778, 12642815, 16485804};
      int[] paleTheme = {12049393, 16692513, 16773577, 16639983};
      int[] darkTheme = {1657708, 2368291, 16309383, 16035017};
      textPalette = new int[]{8535, 0, 8535, 7929894};
      int[] softTheme = {10868211, 10066329, 8535, 7929894};
      int[] deepTheme = {3113913, 6447714, 2396354, 10168646};
      spacing = 10;
      margin = 4;
      // Short screens get 2-pixel spacing instead of 10.
      if (GameCanvas.screenHeight < 240) {
         spacing = 2;
      }

      // Line height is 5 plus the main font height plus spacing; for example, a 20-pixel font with
      // spacing 10 gives 35.
      lineHeight = (byte)(5 + mainFont.getHeight() + spacing);
   }
}
