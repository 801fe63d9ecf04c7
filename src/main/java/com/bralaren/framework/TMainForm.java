/*
 * Singleton main form that runs the game's top-level state machine. The constructor picks a scale
 * from the display width, sets up drawing, sound, the global fader and the in-app manager, and
 * leaves the control state at 10. Each update reads programControl.controlState: 10 updates the
 * screen manager, 11 releases the current area and returns to 10, 12 creates and initializes the
 * area named by areaDefinition.zoneName and moves to 13, and 13 updates that area and the
 * play-time tracker. This class never enters 11 or 12 itself; programControl is public and is also
 * handed to the fader, which is updated last every frame.
 */
package com.bralaren.framework;

import com.bralaren.dragon.Display;
import com.bralaren.dragon.DragonApp;
import com.bralaren.dragon.ResourceLoader;
import com.bralaren.dragon.clInAppManager;

public class TMainForm {

   public static final int TARGET_FRAME_MS = 16;
   // 0. Class Members
   public static SoundManager soundManager;
   public static clInAppManager inAppManager;

   //Control States
   public static final int PROGRAM_CONTROL_NONE = 0;
   public static final int PROGRAM_CONTROL_IDLE = 0;

   //**************************************************************************   
   // Class Variables
   //**************************************************************************
   private static TMainForm instance = null;

   public static int screenWidthIndex = 0;
   public static int screenHeightIndex = 0;

   public static long startTime = 0;

   public static boolean isLoading = false;

   static boolean isExiting = false;

   public static float scaleX = 1.0F;
   public static float scaleY = 1.0F;
   public static float offsetX = 0.0F;
   public static float offsetY = 0.0F;

   public static boolean isHighRes = true;

   public static boolean debugMode = false;

   public static float fadeLevel = 0.0F;

   // 1. Game Variables
   public long lastTime = 0;	// The time at the last update
   /**
    * Null until state 12 creates an area, and again after state 11 or dispose releases it.
    */
   public GameArea currentArea = null;	// The active game area
   public ProgramControl programControl;	// Program Control

   public ResourceLoader areaDefinition;

   public ScreenFader fader;	// a fader controller 

   public TMainForm() {
      instance = this;

      logLine("\t\t->Initialization Began");

      lastTime = 0;
      programControl = new ProgramControl();
      programControl.controlState = PROGRAM_CONTROL_NONE;
      currentArea = null;

      fader = null;

      soundManager = null;
      // A 960-pixel-wide display is treated as high resolution with scale 1; any other width, such
      // as 480, gets isHighRes false and scale 2.
      if (Display.width == 960) {
         isHighRes = true;
         scaleX = 1.0F;
         scaleY = 1.0F;
      } else {
         isHighRes = false;
         scaleX = 2.0F;
         scaleY = 2.0F;
      }

      //**************************************************************************
      logLine("Initializing BlitDraw");
      // Must follow the width check, since it takes the isHighRes chosen above.
      ImageDrawer.init(isHighRes);

      soundManager = DragonApp.soundManager;

      // The app's screen manager: state 10 updates it and state 12 reads its zoneName.
      areaDefinition = DragonApp.instance.screenManager;

      logLine("Initializing Global Fader");
      fader = new ScreenFader(programControl);

      // Initialize the Game Timers
      com.bralaren.dragon.PlayTimeTracker.init();
      com.bralaren.dragon.PlayTimeTracker.logEvent("Run Game");

      inAppManager = new clInAppManager();

      // Resumed here and paused in dispose, so the manager's resume and pause bracket this form's
      // life.
      inAppManager.onResume();

      // Starting at 10 means the first update drives the screen manager; the 0 set above is only
      // held during construction.
      programControl.controlState = 10;
      screenWidthIndex = 0;
      screenHeightIndex = 0;
      startTime = 0;
      logLine("\t\t->Initialization Finished");
   }

   public void dispose() {
      // Cleared first, so getInstance returns null during and after teardown.
      instance = null;

      if (currentArea != null) {
         currentArea.release();
      }
      currentArea = null;

      // fader and inAppManager are dereferenced without checks, so dispose expects a fully
      // constructed form.
      fader.release();
      fader = null;

      ImageDrawer.dispose();

      areaDefinition = null;

      soundManager = null;

      inAppManager.onPause();
      inAppManager = null;

      AtlasManager.unload();

   }

   // *****************************************************************
   // 1. Main Form Updating
   // *****************************************************************
   public static TMainForm getInstance() {
      //**************************************************************
      // Singleton Instance Provider
      //**************************************************************
      return instance;
   }

   /**
    * The cast truncates the delta, so 16.9 becomes 16 for every update below.
    */
   public void update(float pDeltaTime) {
      //**************************************************************
      // General Update Routine
      //**************************************************************
      long vDeltaTime = (long) pDeltaTime;
      if (programControl.controlState == 10) {
         // Update screens
         areaDefinition.update(vDeltaTime);
      }

      // The checks are separate ifs in order, so state 11 falls back to 10 after the state-10
      // block has already been passed; the screens next update on the following frame.
      if (programControl.controlState == 11) {
         // Application level areas
         logLine("\t\t->Program Control = 011");
         if (currentArea != null) {
            currentArea.release();
         }
         currentArea = null;
         logLine("     ->Area Released");

         programControl.controlState = 10;
         logLine("     ->Set Control 010");
      }

      if (programControl.controlState == 12) {
         // Application level areas
         logLine("->Program Control = 012");
         logLine("     ->Get Area: " + areaDefinition.zoneName);

         currentArea = AreaRegistry.create(areaDefinition.zoneName);
         logLine("     ->Area Created");

         currentArea.init();
         logLine("     ->Area Initialized");

         programControl.controlState = 13;
         logLine("     ->Set Control 013");
      }

      // Reached in the same call that moved 12 to 13, so a new area gets its first update in the
      // frame it was created.
      if (programControl.controlState == 13) {
         currentArea.update(vDeltaTime);

         com.bralaren.dragon.PlayTimeTracker.update(vDeltaTime);
      }

      // Runs every frame regardless of control state, before the fader.
      inAppManager.update(vDeltaTime);

      // Always Last Update
      fader.update(vDeltaTime);
   }

   // *****************************************************************
   // 2. Touch Methods
   // *****************************************************************
   public void onTouchDown(int index, long X, long Y) {
   }

   public void onTouchDrag(int index, long X, long Y) {
   }

   public void onTouchUp(int index, long X, long Y) {
   }

   // *****************************************************************
   // 3. Other Input Methods
   // *****************************************************************
   public static void onKeyEvent(int theOffset) {
   }

   // *****************************************************************
   // 4. Log Debuging
   // *****************************************************************
   public static void logMessage(String message) {
      // Writes to standard output; logLine only forwards here.
      System.out.println(message);
   }

   public static void logLine(String message) {
      logMessage(message);
   }

   // *****************************************************************
   // 5. Inner Classes
   // *****************************************************************
   /**
    * Holds the current program control state.
    */
   public static class ProgramControl {

      //**************************************************************************   
      // Class Variables
      //**************************************************************************
      public int controlState;	// The main form has certain Program Control states
   }
}
