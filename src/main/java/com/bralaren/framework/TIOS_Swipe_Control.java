package com.bralaren.framework;

import java.util.Vector;

//**************************************************************************************
// iOS-style Swipe Control
//**************************************************************************************
// Create a control which contains "blocks" - a sequence of screen panels, tab icons,
// etc., which the user can swipe left or right to select
//**************************************************************************************

public class TIOS_Swipe_Control {
   // 1 - Swipe Control Gesture Listener, which is used to make the control react to touches
   public static class SwipeGestureListener
         extends BlitSprite {
      /**
       * Must be set before any touch arrives, because every handler writes through it.
       */
      public TIOS_Swipe_Control control;

      @Override
      public void onFadeFinished() {
      }

      @Override
      public void onAnimationFinished() {
      }

      // Touches come through the broadcast methods below, which see every touch of the layer,
      // wherever it lands, so the hit-tested callbacks have nothing to do.
      @Override
      public void onMouseDown(int index, int x, int y) {
      }

      @Override
      public void onMouseUp(int index, int x, int y) {
      }

      @Override
      public void onMouseEnter(int index, int x, int y) {
      }

      @Override
      public void onMouseExit(int index, int x, int y) {
      }

      @Override
      public void broadcastMouseDown(int index, int x, int y) {
         // Only the first pointer is tracked, so other fingers are ignored.
         if (index == 0) {
            control.input.pressed = true;
            control.input.touchX = x;
            control.input.touchY = y;
            control.input.startX = x;
            control.input.startY = y;
         }
      }

      @Override
      public void broadcastMouseUp(int index, int x, int y) {
         // Release is flagged here and acted on in the next control update.
         if (index == 0) {
            control.input.released = true;
            control.input.touchX = x;
            control.input.touchY = y;
         }
      }

      // nothing sends a cancel yet
      public void broadcastMouseCancel(int index, int x, int y) {
         if (index == 0) {
            control.input.released = true;
            // A cancel ends far from any real start point, so it reports as a drag release rather
            // than a tap.
            control.input.touchX = 5000;
            control.input.touchY = 5000;
         }
      }

      // not used 
      @Override
      public void broadcastMouseMove(int index, int x, int y) {
      }

      @Override
      public void onUpdate(long aDeltaTime) {
      }
   } // 2 - Swipe Motion State - this manages the interface to the swipe animation
   /**
    * Positions are one-dimensional distances along the swipe axis.
    */
   public static class SwipeMotionState {
      boolean hasTarget = false;	   // does the control currently have a movement target
      float targetPosition = 0;	// the target of the current movement
      boolean dragging = false;	// is the user currently dragging the control
      float touchPosition = 0;	// the current position where the user's finger is swiping, etc.
      float touchStart = 0;	// the start position where the user's finger is swiping
      float maxLimitPos;	// the maximum limit of the swipe range
      float minLimitPos;	// the minimum limit of the swipe range
      float nextPosition;	// the next position to move to, on the swipe animation
      float startPosition;  // the control position when the drag started
      float offset;
      float currentPosition;	// the current active position of the control
      float momentum;		// the current momentum of the swipe control, based on how fast it is moving

      /**
       * This also zeroes the limit positions, so layoutBlocks must run again before limits apply.
       */
      void reset() {
         hasTarget = false;
         targetPosition = 0;
         dragging = false;
         touchPosition = 0;
         nextPosition = 0;
         touchStart = 0;
         maxLimitPos = 0;
         minLimitPos = 0;
         startPosition = 0;
         offset = 0;
         currentPosition = 0;
         momentum = 0;
      }

      float getPosition() {
         // current position of the swipe control
         return currentPosition;
      }

      /**
       * Animation toward the target happens in update, not here.
       */
      void setTarget(float target) {
         hasTarget = true;
         targetPosition = target;
      }
   } // 3 - Swipe Tap Call back - these apply to users tapping on only a portion of a swipe control (rather than swiping)
   /**
    * All three callbacks are invoked from update(), not from the touch events themselves.
    */
   public static interface TSwipeControlTapCallback {
      // each of these functions is provided with the the x, y coordinates of the tap on the swipe control
      // 1.  If the user tapped on the screen but did not slide
      public void onTap(int x, int y, TIOS_Swipe_Control control);

      // 2.  If the user has pressed onto the screen
      public void onPress(int x, int y, TIOS_Swipe_Control control);

      // 3.  If the user has released their finger after MOVING the swipe control
      public void onDragRelease(int x, int y, TIOS_Swipe_Control control);
   }

   // *******************************************************************************************************************
   // Input Class - To be used by Swipe Controls
   // *******************************************************************************************************************
   public static class SwipeInputState {
      // Class which contains information about the user's touches across the swipe control

      boolean pressed;	// set by the gesture listener on press and release
      boolean released;

      public int touchX;	// X and Y positions of the swipe touch

      public int touchY;

      int startX;		// X and Y positions of the START of the swipe touch
      int startY;

      float tapThreshold;	// maximum distance between press and release that still counts as a tap

      void reset() {
         touchX = 0;
         touchY = 0;
         pressed = false;
         released = false;
         // With no recorded press, the start point sits far from any touch, so a release can't
         // count as a tap.
         startX = 10000;
         startY = 10000;
         // Default tap radius is 80 units; setThreshold overrides it.
         tapThreshold = 80.0F;
      }
   }

   //***********************************************************************
   // Constants
   //***********************************************************************
   public static final int ORIENTATION_HORIZONTAL = 0;
   public static final int ORIENTATION_VERTICAL = 1;

   //**********************************************************************
   // Graphics Variables
   //**********************************************************************
   float posX;			// X and Y positions of the SWIPE CONTROL

   float posY;

   float width;		// width and height of the SWIPE CONTROL

   float height;

   float horizontalFactor;	// either 1.0 (horizontal swipe) or 0.0 (vertical swipe)

   float verticalFactor;	// either 1.0 (vertical swipe) or 0.0 (horizontal swipe)

   float blockSize;		// relative size of each block in the control

   float minScale;		// size parameters of the panels in swipe control
   float maxScale;

   public Object manager;			// Screens or other object which manages the swipe control

   //**********************************************************************
   // Blocks Variables
   //**********************************************************************
   public Vector<SwipeGroup> blocks;	// list of blocks, where each block is a sliding panel
   public Vector<Types.FloatPoint> blockPositions;	// list of the default positions for each block (before translation)

   /**
    * Added to the computed min and max limit positions, widening or narrowing the overscroll.
    */
   float minLimit;		// limits at the start and end of the last swipe control
   float maxLimit;		//   (this allows the control to stretch when reaching the end of the swipe area

   boolean hasMaxIndex;	// does the swipe control have a maximum block index
   /**
    * Stays -1 until setMaxIndex is called.
    */
   int maxBlockIndex;	// if so, what is it?

   TSwipeControlTapCallback tapCallback;	// when the user taps rather than swipes, the tap callback is used

   //**********************************************************************
   // User Interface Variables
   //**********************************************************************
   SwipeGestureListener gestureListener;		// receives the touches from the user

   SwipeMotionState motion;				// state of the motion of the swipe control

   int currentIndex;			// the current selected index

   float speed;				// multiplier applied to the drag distance
   float momentumScale;		// scales the momentum thresholds used for flinging

   public SwipeInputState input;		// the current touch state for the swipe control


   /**
    * Defaults: horizontal orientation, speed 1, momentum scale 1, no max index, index 0.
    */
   public TIOS_Swipe_Control(Object manager) {
      this.manager = manager;

      blocks = new Vector<>();
      blocks.clear();

      blockPositions = new Vector<>();
      blockPositions.clear();

      minLimit = 0;
      maxLimit = 0;

      hasMaxIndex = false;
      maxBlockIndex = -1;

      tapCallback = null;

      // GESTURE LISTENER
      gestureListener = new SwipeGestureListener();
      gestureListener.control = this;
      gestureListener.image.configureFromDefinition(com.bralaren.framework.SpriteDef.VOID_SPRITE);
      // Orientation is set before any block exists, so no relayout is needed.
      setOrientation(ORIENTATION_HORIZONTAL);

      // MOTION
      motion = new SwipeMotionState();
      motion.reset();
      currentIndex = 0;
      speed = 1.0F;
      momentumScale = 1.0F;

      // INPUT
      input = new SwipeInputState();
      input.reset();
   }

   /**
    * After this the motion, input and block lists are null, so no other method may be called on
    * the control.
    */
   public void dispose() {
      tapCallback = null;

      motion = null;

      input = null;

      for (int i = 0; i < blocks.size(); i++) {
         blocks.get(i).dispose();
      }
      blocks.clear();
      blocks = null;

      blockPositions.clear();
      blockPositions = null;

      // The listener is unlinked from this control before it is disposed.
      gestureListener.control = null;
      gestureListener.dispose();
      manager = null;
   }

   //**********************************************************************
   // Functions
   //**********************************************************************

   void layoutBlocks() {
      // function to position the board blocks along the swipe direction

      float endThresholdFactor = 1.25F; // default starting swipe position cut off

      // Arrange all the LAYERS with the correct offets
      for (int i = 0; i < blocks.size(); i++) {
         // Blocks sit blockSize apart on the swipe axis and the other coordinate stays 0. E.g.
         // blockSize 100 with 3 horizontal blocks gives 0, 100, 200, minLimitPos -125 and
         // maxLimitPos 200 + 125 = 325 (with zero limits).
         float offX = i * blockSize * horizontalFactor;
         float offY = i * blockSize * verticalFactor;
         blockPositions.get(i).x = offX;
         blockPositions.get(i).y = offY;

         // Left hand edge
         if (i == 0) {
            // if this is the first block, set the 
            // most negative position for it to apply
            motion.minLimitPos = 0 - (blockSize * endThresholdFactor) + minLimit;
         }
         // Right hand edge
         if (!hasMaxIndex) {
            // if the current block is the LAST block, get the 
            // most positive position for it to apply
            if (i == blocks.size() - 1) {
               // X position for this is it's offset value, plus a 'housing'
               //   allowance that describes the position on the very last photo, where the pan can terminate
               motion.maxLimitPos = (horizontalFactor == 1.0F) ? offX
                     + (blockSize * endThresholdFactor) + maxLimit : offY
                     + (blockSize * endThresholdFactor) + maxLimit;
            }
         } else {
            // if the current block is the maximum block, get the 
            // most positive position for it to apply
            if (i == maxBlockIndex) {
               // X position for this is it's offset value, plus a 'housing'
               //   allowance that describes the position on the very last photo, where the pan can terminate
               motion.maxLimitPos = (horizontalFactor == 1.0F) ? offX
                     + (blockSize * endThresholdFactor) + maxLimit : offY
                     + (blockSize * endThresholdFactor) + maxLimit;
            }
         }
      }
   }

   /**
    * Scales the block nearest the current position, and its two neighbours, by how close the
    * position is to each. All other blocks get minScale.
    */
   void updateBlocks() {
      // function to update all the blocks - change the size of the blocks based on the current position
   
      if (currentIndex < 0) {
         // A negative current index disables scaling.
         return;
      }

      // -1 here means there are no usable block positions.
      int nearestIndex = findNearestIndex();
      if (nearestIndex == -1) {
         // no nearest block position, return
         return;
      }

      float k = motion.getPosition();
      // x + y is the block's position on the swipe axis, because layout keeps the other coordinate
      // 0.
      float cDist = Math.abs(k - (blockPositions.get(nearestIndex).x + blockPositions.get(nearestIndex).y));
      // E.g. position 130, nearest block at 100, blockSize 100: cDist 30, interpVal 0.7, clamped
      // below to [0, 1].
      float interpVal = (1 - (cDist / blockSize));

      int previousBlockIndex = -1;
      int nextBlockIndex = -1;

      if (nearestIndex > 0) {
         previousBlockIndex = nearestIndex - 1;
      }

      if (nearestIndex < blocks.size() - 1) {
         nextBlockIndex = nearestIndex + 1;
      }

      if (interpVal < 0) {
         interpVal = 0;
      }
      if (interpVal > 1) {
         interpVal = 1;
      }

      for (int i = 0; i < blocks.size(); i++) {
         SwipeGroup thisBlock = blocks.get(i);
         // For each block

         if (i == nearestIndex) {
            // Set this block to be the 
            // highest of the interpolation values
            // between min and max scale
            thisBlock.setScale(MathUtil.lerp(minScale, maxScale, interpVal));
         } else if (i == previousBlockIndex || i == nextBlockIndex) {
            // neighbors of the current block are scaled
            // only while they are within one block size
            // of the current position
            float k1 = motion.getPosition();
            // Continuing the example: the block at 200 is 70 away and gets 1 - 0.7 = 0.3. The
            // block at 0 is 130 away and falls back to minScale.
            float cDist1 = Math.abs(k1 - (blockPositions.get(i).x + blockPositions.get(i).y));
            if (cDist1 < blockSize) {
               thisBlock.setScale(MathUtil.lerp(minScale, maxScale, 1 - interpVal));
            } else {
               thisBlock.setScale(minScale);
            }
         } else {
            thisBlock.setScale(minScale);
         }
      }
   }

   /**
    * Returns the index whose block position is closest to the current position, or -1 when there
    * is none.
    */
   int findNearestIndex() {
      // return the index of the nearest block.
      int nearestIndex = -1;
      int testDist;
      float nearestDist = 9999999.0F;
      int limitTarget;
      // if we have a max index, then use IT to set the limit for the below for loop
      if (!hasMaxIndex) {
         limitTarget = blockPositions.size();
      } else {
         limitTarget = maxBlockIndex;
      }

      // With a max index set, only indices below maxBlockIndex are searched.
      for (int i = 0; i < limitTarget; i++) {
         // The distance is truncated to an int before comparing, so 10.9 and 10.1 tie.
         testDist = (int) Math.abs(blockPositions.get(i).x + blockPositions.get(i).y - motion.getPosition());
         // Strict comparison keeps the lower index on ties.
         if (testDist < nearestDist) {
            nearestDist = testDist;
            nearestIndex = i;
         }
      }

      return nearestIndex;
   }

   /**
    * blockPositions is kept the same length and order as blocks. Layout is recomputed on every
    * add.
    */
   public void addBlock(SwipeGroup block) {
      // add a swipe panel (or block) to the swipe control object
   
      blocks.add(block);
      blockPositions.add(new Types.FloatPoint(0, 0));

      layoutBlocks();
   }

   /**
    * Either eases toward a target or follows the touch, then updates every block regardless of
    * state.
    */
   public void update(int aDeltaTime) {
      // function to update the swipe control (animating based on inputs, etc.
   
      float vect;
      int size;

      // Animation toward a target
      if (motion.hasTarget) {
         float delta = motion.targetPosition - motion.currentPosition;
         // Snap once within 2 units. The proportional step alone only approaches the target and
         // never lands on it.
         if (Math.abs(delta) < 2) {
            // We are extremely close to the target, don't bother animating, just set the position and be done
            motion.dragging = false;
            motion.hasTarget = false;
            motion.currentPosition = motion.targetPosition;
            setPosition(posX, posY);
            updateBlocks();
         } else {
            // Animate toward the target

            // increment scale is reduced by the distance to the target (ie the closer we are to the target, the less distance we move)
            vect = delta * 0.01F * aDeltaTime;
            // Each step is 1% of the remaining gap per millisecond: a 200-unit gap at 16 ms moves
            // 32 units.
            motion.nextPosition = motion.currentPosition + vect;

            boolean reachedLimit = false;

            // limits check
            if (motion.nextPosition > motion.maxLimitPos) {
               reachedLimit = true;
            }
            if (motion.nextPosition < motion.minLimitPos) {
               reachedLimit = true;
            }

            // An out-of-range step is still applied for this frame. The retarget below then pulls
            // back to the nearest block.
            motion.currentPosition = motion.nextPosition;
            setPosition(posX, posY);
            updateBlocks();

            if (reachedLimit) {
               // if we reach our limit, we should interrupt the animation and go back
               // find the target to jump back to
               int targetIdx = findNearestIndex();

               currentIndex = targetIdx;
               motion.setTarget(blockPositions.get(targetIdx).x + blockPositions.get(targetIdx).y);
            }
         }

         // touch down
         if (input.pressed) {
            if (tapCallback != null) {
               tapCallback.onPress(input.touchX, input.touchY, this);
            }

            // A press during the animation cancels the target and starts a drag from wherever the
            // animation has reached.
            motion.hasTarget = false;
            input.pressed = false;
            motion.dragging = true;
            motion.touchPosition = horizontalFactor == 1 ? input.touchX : input.touchY;
            motion.nextPosition = 0;
            motion.touchStart = motion.touchPosition;
            motion.startPosition = motion.currentPosition;
         }

         // no target: follow the user's touch
      } else {

         // touch down
         if (input.pressed) {
            input.pressed = false;

            if (tapCallback != null) {
               tapCallback.onPress(input.touchX, input.touchY, this);
            }

            motion.dragging = true;
            motion.touchPosition = horizontalFactor == 1 ? input.touchX : input.touchY;
            motion.nextPosition = 0;
            motion.touchStart = motion.touchPosition;
            motion.startPosition = motion.currentPosition;
         }

         // touch released
         if (input.released) {
            // Apply Tap Callback, tap up
            if (MathUtil.approximateDistance(input.touchX, input.touchY, input.startX, input.startY) < input.tapThreshold) {
               // They tapped the swipe control but did not slide
               if (tapCallback != null) {
                  // Press and release closer together than tapThreshold count as a tap. Farther
                  // apart, they count as a drag release.
                  tapCallback.onTap(input.touchX, input.touchY, this);
               }
            } // User has released from dragging the swipe control manually
            else if (tapCallback != null) {
               tapCallback.onDragRelease(input.touchX, input.touchY, this);
            }

            // Clearing dragging keeps the drag step below from running in this update, so
            // momentum still holds the last drag frame's movement.
            input.released = false;
            motion.dragging = false;

            // ok, we've either fling or not fling
            int targetIdx = findNearestIndex();
            // Momentum up to 15 × momentumScale just settles on the nearest block. Anything
            // stronger flings across several blocks.
            float absMomentum;
            float lossPerBlock;

            // if we have too much momentum
            // then we'll apply it and jump a number of blocks
            // based on the momentum and velocity
            if (Math.abs(motion.momentum) > 15.0F * momentumScale) {
               // update target index accordingly
               // go through momentum range 
               absMomentum = Math.abs(motion.momentum);
               // Each pass costs lossPerBlock and moves one block, so the jump is ceil(|momentum|
               // / lossPerBlock). E.g. momentum 50 at scale 1 jumps 2 blocks.
               lossPerBlock = 30.0F * momentumScale;

               // each block jump uses up lossPerBlock of the momentum
               while (absMomentum > 0) {
                  absMomentum -= lossPerBlock;

                  // Positive momentum means the finger moved toward smaller coordinates, which
                  // raises the position and therefore the index.
                  if (motion.momentum > 0.0F) {
                     targetIdx += 1;
                  } else {
                     targetIdx -= 1;
                  }
               }

               // The fling is clamped to 0 .. size - 1. With a max index set, the last reachable
               // index is maxBlockIndex - 1.
               if (!hasMaxIndex) {
                  size = blockPositions.size();
               } else {
                  size = maxBlockIndex;
               }

               if (targetIdx >= size) {
                  targetIdx = size - 1;
               }

               if (targetIdx < 0) {
                  targetIdx = 0;
               }
            }

            // Cleared so the next release doesn't reuse this fling.
            motion.momentum = 0.0F;

            // On -1 the current index and target stay as they were.
            if (targetIdx != -1) {
               currentIndex = targetIdx;
               motion.setTarget(blockPositions.get(targetIdx).x + blockPositions.get(targetIdx).y);
            }
         }

         // moving
         if (motion.dragging) {
            // While moving, we affect the momentum position

            motion.momentum = (motion.touchPosition - (horizontalFactor == 1.0F ? input.touchX : input.touchY));
            // Advanced only after momentum is taken, so momentum is the movement since the
            // previous update: touch 130, then 100, gives 30.
            motion.touchPosition = horizontalFactor == 1.0F ? input.touchX : input.touchY;

            // drag distance since the touch started, scaled by the speed
            int delta = (int) (motion.touchStart - motion.touchPosition);

            // Both steps truncate: a drag of 25 at speed 1.5 becomes 37.
            delta = (int) (delta * speed);

            // A zero drag leaves the offsets and scales untouched.
            if (delta != 0) {
               // Measured from where the drag began rather than accumulated per frame, so
               // truncation doesn't build up.
               motion.nextPosition = motion.startPosition + delta;

               motion.currentPosition = motion.nextPosition;
               setPosition(posX, posY);
               updateBlocks();
            }
         }
      }

      // Update the blocks individually
      for (int i = 0; i < blocks.size(); i++) {
         blocks.get(i).update(aDeltaTime);
      }
   }

   /**
    * Stores the origin and shifts every block by -currentPosition on the swipe axis. With
    * currentPosition 100, the block laid out at 100 sits at the origin.
    */
   public void setPosition(float x, float y) {
      posX = x;
      posY = y;

      // The touch area follows the control's origin.
      gestureListener.setPosition(x, y);

      // Use the current move parameter to alter the blocks
      for (int i = 0; i < blocks.size(); i++) {
         if (horizontalFactor == 1.0F) {
            blocks.get(i).setOffset(posX
                  + blockPositions.get(i).x
                  - (motion.currentPosition), posY
                  + blockPositions.get(i).y);
         } else {
            blocks.get(i).setOffset(posX
                  + blockPositions.get(i).x, posY
                  + blockPositions.get(i).y
                  - (motion.currentPosition));
         }
      }
   }

   public float getX() {
      return posX;
   }

   public float getY() {
      return posY;
   }

   /**
    * The listener's size is truncated to whole pixels, e.g. 99.9 becomes 99.
    */
   public void setSize(float rX, float rY) {
      // width and height of the swipe control
      width = rX;
      height = rY;

      // this should align with rX and rY
      gestureListener.setSize((int) rX, (int) rY);
      gestureListener.setEnabled(true);
   }

   /**
    * Any value other than ORIENTATION_HORIZONTAL means vertical. Existing block positions change
    * only when layoutBlocks next runs.
    */
   public void setOrientation(int orientation) {
      if (orientation == ORIENTATION_HORIZONTAL) {
         horizontalFactor = 1.0F;
         verticalFactor = 0.0F;
      } else {
         horizontalFactor = 0.0F;
         verticalFactor = 1.0F;
      }
   }

   /**
    * Relayout recomputes both the block positions and the limit positions.
    */
   public void setBlockSize(float size) {
      blockSize = size;

      layoutBlocks();
   }

   /**
    * Takes effect at the next updateBlocks call.
    */
   public void setScaleRange(float minS, float maxS) {
      minScale = minS;
      maxScale = maxS;
   }

   /**
    * Layout runs first so that scaling and offsets use the new positions.
    */
   public void refresh() {
      layoutBlocks();

      updateBlocks();

      setPosition(getX(), getY());
   }

   public int getCurrentIndex() {
      return currentIndex;
   }

   public void setSpeed(float value) {
      speed = value;
   }

   /**
    * Scales both the fling threshold (15) and the per-block loss (30).
    */
   public void setMomentum(float value) {
      momentumScale = value;
   }

   public void setTapCallback(TSwipeControlTapCallback cbObj) {
      // Function to set the callback for whenever the player taps (not swipes) a swipe control
      tapCallback = cbObj;
   }

   public void setThreshold(float value) {
      input.tapThreshold = value;
   }

   /**
    * Jumps without animating. hasTarget stays set, so the next update snaps (gap 0) and applies
    * offsets. Out-of-range indices are ignored.
    */
   public void setCurrentIndex(int idx) {
      if ((idx >= 0) && (idx < blocks.size())) {
         // set the index, 
         // set the position target
         currentIndex = idx;
         motion.setTarget(blockPositions.get(idx).x + blockPositions.get(idx).y);

         // jump straight to the target
         motion.currentPosition = motion.targetPosition;
      }
   }

   /**
    * Like setCurrentIndex, but the control eases to the block over later updates.
    */
   public void selectIndex(int idx) {
      if ((idx >= 0) && (idx < blocks.size())) {
         // set the index, 
         // set the position target
         currentIndex = idx;
         motion.setTarget(blockPositions.get(idx).x + blockPositions.get(idx).y);
      }
   }

   /**
    * Not applied until layoutBlocks runs, e.g. via refresh.
    */
   public void setLimits(float min_, float max_) {
      minLimit = min_;
      maxLimit = max_;
   }

   /**
    * maxLimitPos is set only when maxBlockIndex is inside the block list. Otherwise it keeps its
    * previous value.
    */
   public void setMaxIndex(int maxBlockIndex_) {
      hasMaxIndex = true;
      maxBlockIndex = maxBlockIndex_;

      layoutBlocks();
   }

   public boolean isMoving() {
      return motion.dragging;
   }

   public void requestDrawBounds() {
      gestureListener.requestDrawBounds();
   }

   public SwipeGestureListener getGestureListener() {
      return gestureListener;
   }
}
