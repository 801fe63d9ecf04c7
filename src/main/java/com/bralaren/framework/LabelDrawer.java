/*
 * Static helpers that draw HUD text: each multiplies x and y by ImageDrawer's scale factors and
 * hands the text, font, alignment and color to DragonApp.hudRenderer.drawAligned. The label and
 * caption forms do the same work; the plain forms fix the alignment to the default constants,
 * while the aligned forms pass the caller's values through unchecked.
 */
package com.bralaren.framework;

import com.bralaren.dragon.DragonApp;

public class LabelDrawer {

   //Text alignment constants
   public static final int ALIGN_X_DEFAULT = 1;
   /**
    * drawLabel and drawCaption always use these as their alignment; the aligned variants accept
    * any int instead.
    */
   public static final int ALIGN_Y_DEFAULT = 2;
   public static final int ALIGN_Y_BOTTOM = 3;

   /**
    * Font IDs are passed unchanged to hudRenderer.drawAligned.
    */
   public static final int FONT_DEFAULT = 1;
   public static final int FONT_LARGE = 3;

   //**************************************************************
   // Label method
   //**************************************************************
   public static void drawLabel(int fontID, String text, float x, float y,
         Types.Color aColor) {
      //**************************************************************
      // General label drawer
      //**************************************************************
      x = x * ImageDrawer.scaleX;
      // Positions are scaled before drawing, so with scale factors of 2 a label at (100, 40) lands
      // at (200, 80).
      y = y * ImageDrawer.scaleY;

      // The fifth argument is 0 in every call in this class.
      DragonApp.hudRenderer.drawAligned(text, x, y, fontID, 0, ALIGN_X_DEFAULT,
         ALIGN_Y_DEFAULT, aColor);
   }

   public static void drawLabelAligned(int fontID, String text, float x, float y,
         int aTextAlignX, int aTextAlignY, Types.Color aColor) {
      //**************************************************************
      // General label drawer
      //**************************************************************
      x = x * ImageDrawer.scaleX;
      y = y * ImageDrawer.scaleY;

      DragonApp.hudRenderer.drawAligned(text, x, y, fontID, 0, aTextAlignX,
         aTextAlignY, aColor);
   }

   //**************************************************************
   // Caption methods
   //**************************************************************
   public static void drawCaption(int fontID, String text, float x, float y,
         Types.Color aColor) {
      //**************************************************************
      x = x * ImageDrawer.scaleX;
      y = y * ImageDrawer.scaleY;

      DragonApp.hudRenderer.drawAligned(text, x, y, fontID, 0,
         ALIGN_X_DEFAULT, ALIGN_Y_DEFAULT, aColor);
   }

   public static void drawCaptionAligned(int fontID, String text, float x, float y,
         int aTextAlignX, int aTextAlignY, Types.Color aColor) {
      //**************************************************************
      x = x * ImageDrawer.scaleX;
      y = y * ImageDrawer.scaleY;

      DragonApp.hudRenderer.drawAligned(text, x, y, fontID, 0, aTextAlignX,
         aTextAlignY, aColor);
   }
}
