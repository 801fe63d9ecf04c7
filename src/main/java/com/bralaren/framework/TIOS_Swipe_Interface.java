package com.bralaren.framework;

//**************************************************************************************
// iOS-style Swipe Control
//**************************************************************************************
// Create a control which contains "blocks" - a sequence of screen panels, tab icons,
// etc., which the user can swipe left or right to select
//**************************************************************************************

public interface TIOS_Swipe_Interface {

   /**
    * An element of a swipe block. The block places each element at the block position plus the
    * element's own offset scaled by the element's scale (updatePosition), and draws it (draw).
    */
   void dispose();

   void draw(); // draws the element at its current position

   void setScale(float s); // scale of the element, 1 when the block is in focus

   float getScale();

   void updatePosition(float x, float y);
   // moves the element to the block position (x, y) plus its scaled offset

   float getX(); // x coordinate to draw

   float getY(); // y coordinate to draw

   void setOffset(float x, float y);
   // sets the element's own offset from the block position

   float getOffsetX();

   float getOffsetY();
}
