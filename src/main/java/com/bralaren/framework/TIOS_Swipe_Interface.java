package com.bralaren.framework;

//**************************************************************************************
// iOS-style Swipe Control
//**************************************************************************************
// Create a control which contains "blocks" - a sequence of screen panels, tab icons,
// etc., which the user can swipe left or right to select
//**************************************************************************************

public interface TIOS_Swipe_Interface {

   // position and size of the area to draw the swipe box
   float getDrawX(); // x coordinate to draw

   /**
    * Together with the X coordinate, width and height, these give the area the swipe box is drawn
    * into.
    */
   float getDrawY(); // y coordinate to draw

   float getDrawWidth(); // width to draw

   float getDrawHeight(); // height to draw

   void moveTo(float aPosX, float aPosY);
   // moves the swipe block to a new location

   void setPosition(float aPosX, float aPosY);
   // set the position of the control

   float getDissolveSpeed(); // speed of the disolve animation

   /**
    * Advances the dissolve by the time passed. beginDissolve and endDissolve mark its start and
    * end.
    */
   void dissolve(float timePassed);

   void beginDissolve();

   void endDissolve();
}
