/*
 * Keeps an ordered list of sprites that share one origin, and each frame draws them, animates them
 * and routes pointer events to them. A sprite's list index doubles as its z-order. addSprite
 * appends the sprite with zOrder equal to the count so far, and the queued swaps and moves applied
 * at the start of update keep zOrder and index in step. update draws each non-null sprite from the
 * last index down to the first, then steps animations, fades and onUpdate unless updates are
 * paused. The mouse broadcasts walk the same list in either direction and, with pickOnZ set, stop
 * after the first sprite that reports a hit through the layer's handled flags.
 */
package com.bralaren.framework;

import java.util.Collections;
import java.util.Vector;

public class BlitLayer {

	/**
	 * Pairs recorded by queueSwap and queueMove, then applied and emptied at the start of the next
	 * update.
	 */
	Vector<IndexPair> pendingSwaps = new Vector<IndexPair>();
	Vector<IndexPair> pendingMoves = new Vector<IndexPair>();
    /**
     * Mirror currentX and currentY; setX and setY write both.
     */
    public Types.FloatRef positionX = new Types.FloatRef(0);
    public Types.FloatRef positionY = new Types.FloatRef(0);
    public String name = new String("");
	public Vector<BlitSprite> sprites = new Vector<BlitSprite>();
	long timestamp = 0;
	/**
	 * Number of sprites added; addSprite uses it as the new sprite's zOrder, so it matches
	 * sprites.size() as long as the list only changes through addSprite.
	 */
	public int spriteCount = 0;
	/**
	 * update only walks a queue when its count is above zero; queueSwap and queueMove raise the
	 * counts alongside the queue sizes.
	 */
	int pendingSwapCount = 0;
	int pendingMoveCount = 0;

	float currentX = 0, currentY = 0;
	boolean mouseEnabled = true;
	public boolean spritesEnabled = false;
	boolean updatesPaused = false;
	/**
	 * When false, sprites get mouse events from the last index down to 0; when true, from index 0
	 * upward.
	 */
	public boolean forwardOrder = false;
	/**
	 * When true, mouse down and up stop at the first sprite that sets mouseDownHandled or
	 * mouseUpHandled.
	 */
	boolean pickOnZ = false;
	int mouseX = 0, mouseY = 0;
	/**
	 * Cleared by the layer at the start of each down or up broadcast, and set to true by a sprite
	 * whose bounds contain the point.
	 */
	public boolean mouseDownHandled, mouseUpHandled;
	
	/**
	 * Empties and nulls the queues, the position refs and the sprite list without calling dispose
	 * on the sprites, so any later list access on this layer hits null.
	 */
	public void dispose() {
		
		spriteCount = 0;
		pendingSwapCount = 0;
		pendingMoveCount = 0;
		
		pendingSwaps.clear();
		pendingSwaps = null;

		pendingMoves.clear();
		pendingMoves = null;
		
		positionX = null;
		positionY = null;
		name = null;
		sprites.clear();
		sprites = null;
	}

	/**
	 * Two list indices for a pending swap or move; for a move, first is the source and second the
	 * destination.
	 */
	static public class IndexPair
	{
		IndexPair(int i,int j) 
		{ 
			first = i; 
			second = j; 
		}
		int first, second;
	}
	
	/**
	 * Exchanges the zOrder values before swapping the list slots, so each sprite's zOrder keeps
	 * naming its index; both indices must be in range or Vector.get throws.
	 */
	protected void swapSprites(int s1, int s2) {
		sprites.get(s1).setZOrder(s2);
		sprites.get(s2).setZOrder(s1);

        Collections.swap(sprites, s1, s2);
	}
	
	/**
	 * Moves the sprite at s1 to s2 by adjacent swaps, shifting the sprites in between by one
	 * place. For example, s1=4 and s2=1 swap (4,3), (3,2) and (2,1), so the old 1..3 end at 2..4;
	 * equal indices do nothing.
	 */
	protected void moveSprite(int s1, int s2) {		
		if (s1!=s2) {
			if (s1>s2)
			{
				for (int i = s1; i >= s2+1; --i)
				{
					swapSprites(i,i-1);
				}
			}
			else
			{
				for (int i = s1; i <= s2-1; ++i)
				{
					swapSprites(i,i+1);
				}
			}
		}
	}

	/**
	 * Gives the new sprite the layer's current origin, so the value it had relative to its old
	 * origin is now measured from the layer. The layer link is needed by the sprite's down and up
	 * handlers.
	 */
	public void addSprite(BlitSprite sprRef) {
		sprites.add(sprRef);
		sprRef.setOriginX(currentX);
		sprRef.setOriginY(currentY);
		sprRef.setZOrder(spriteCount);
		sprRef.layer = this;
		spriteCount++;
	}

	/**
	 * Only records the pair; the indices are resolved against the list as it stands when update
	 * runs, after all queued moves.
	 */
	public void queueSwap(int s1, int s2) {
		pendingSwapCount++;
		pendingSwaps.add(new IndexPair(s1,s2));
	}
	
	/**
	 * Only records the pair; it is applied at the start of the next update, before any queued
	 * swap.
	 */
	public void queueMove(int s1, int s2) {
		pendingMoveCount++;
		pendingMoves.add(new IndexPair(s1,s2));
	}
		
	
	/**
	 * Queued moves run before queued swaps, each newest first. A queued move keeps the sprite in
	 * the list.
	 */
	public void update(long deltaTimeMS) {

		int i;

        if (pendingMoveCount>0)
        {
            // Walking from the newest entry applies later requests first, so where requests
            // overlap, the earliest one is applied last.
            for (i =pendingMoves.size()-1; i >= 0;--i)
            {
                moveSprite(pendingMoves.get(i).first,pendingMoves.get(i).second);
            }
            pendingMoveCount = 0;
            pendingMoves.clear();
        }

        if (pendingSwapCount>0)
        {
            for (i =pendingSwaps.size()-1; i >= 0;--i)
            {
                swapSprites(pendingSwaps.get(i).first, pendingSwaps.get(i).second);
            }
            pendingSwapCount = 0;
            pendingSwaps.clear();
        }

		BlitSprite currentSprite;

		// Drawing runs from the highest index to 0, so index 0 is drawn last and lands over the
		// others in the batch.
		for (i = sprites.size()-1; i >= 0; --i)
		{
			currentSprite = sprites.get(i);
			if (currentSprite!=null)
			{
				currentSprite.draw2();
				// Sprites with updateInDrawPass are animated right after their own draw. The rest are
				// animated in a second pass after all drawing. updatesPaused stops animation, fades
				// and onUpdate, but not drawing.
				if (currentSprite.updateInDrawPass==true)
				{
					if (updatesPaused==false)
					{						 
						int animationResult = currentSprite.image.update(deltaTimeMS);
						if ((currentSprite.destroyOnAnimEnd==true) && (animationResult == FrameAnimator.STATUS_ADVANCED))
						{
								currentSprite.onAnimationFinished();
						}
						if (currentSprite.fader.active==true)
						{
							currentSprite.updateFade(deltaTimeMS);
						}
						if (currentSprite.onUpdateEnabled==true)
						{
							currentSprite.onUpdate(deltaTimeMS);
						}
					}
				}
			}
		}

		if (updatesPaused==false)
		{

			for (i = sprites.size()-1; i >= 0; --i)
			{
				currentSprite = sprites.get(i);
				if (currentSprite.updateInDrawPass==false)
				{
					 
					int animationResult = currentSprite.image.update(deltaTimeMS);
					if ((currentSprite.destroyOnAnimEnd==true) && (animationResult == FrameAnimator.STATUS_ADVANCED))
					{
						currentSprite.onAnimationFinished();
					}
					if (currentSprite.fader.active==true)
					{
						currentSprite.updateFade(deltaTimeMS);
					}
					if (currentSprite.onUpdateEnabled==true)
					{
						currentSprite.onUpdate(deltaTimeMS);
					}
				}
			}
		}
	}

	/**
	 * Clears mouseDownHandled, then offers the press to each sprite in the order set by
	 * forwardOrder. With pickOnZ, the flag is checked before each sprite, so the sprite that sets
	 * it finishes and the walk returns at the next one. Without pickOnZ, every sprite gets the
	 * event even after a hit, and nothing is sent while the mouse is disabled.
	 */
	public void broadcastMouseDown(int index, int x, int y)  {

		mouseDownHandled = false;

		BlitSprite currentSprite;

		if (isMouseEnabled())
		{
			if (forwardOrder==false)
			{
				for (int i=sprites.size()-1;i>=0;--i) {
					currentSprite = sprites.get(i);
					if (currentSprite!=null)
					{
						if (isPickOnZ())
						{
							if (mouseDownHandled)
							{
								return;
							}
							currentSprite.broadcastMouseDown(index,x,y);
						}
						else
						{
							currentSprite.broadcastMouseDown(index,x,y);
						}
					}
					else
					{
						TMainForm.logMessage("NULL SPRITE FOUND!!! . | TBlitLayer::broadcastMousedownEvent( int x,int y )");
					}
				}
			}
			else
			{
				for (int i=0;i<sprites.size();i++) {
					currentSprite = sprites.get(i);
					if (currentSprite!=null)
					{
						if (isPickOnZ())
						{
							if (mouseDownHandled)
							{
								return;
							}
							currentSprite.broadcastMouseDown(index,x,y);
						}
						else
						{
							currentSprite.broadcastMouseDown(index,x,y);
						}
					}
					else
					{
						TMainForm.logMessage("NULL SPRITE FOUND!!! . | TBlitLayer::broadcastMousedownEvent( int x,int y )");
					}
				}
			}
		} 
	}

	/**
	 * Same walk as broadcastMouseDown, using mouseUpHandled.
	 */
	public void broadcastMouseUp(int index, int x, int y) {

		mouseUpHandled = false;

		BlitSprite currentSprite;

		if (isMouseEnabled())
		{
			if (forwardOrder==false)
			{
				for (int i=sprites.size()-1; i>=0;--i) {				
					currentSprite = sprites.get(i);
					if (currentSprite!=null)
					{
						if (isPickOnZ())
						{
							if (mouseUpHandled)
							{
								return;
							}
							currentSprite.broadcastMouseUp(index,x,y);
						}
						else
						{
							currentSprite.broadcastMouseUp(index,x,y);
						}
					}
					else
					{
						TMainForm.logMessage("NULL SPRITE FOUND!!! . | TBlitLayer::broadcastMouseupEvent( int x,int y )");
					}
				}
			}
			else
			{
				for (int i=0; i<sprites.size();i++) {				
					currentSprite = sprites.get(i);
					if (currentSprite!=null)
					{
						if (isPickOnZ())
						{
							if (mouseUpHandled)
							{
								return;
							}
							currentSprite.broadcastMouseUp(index,x,y);
						}
						else
						{
							currentSprite.broadcastMouseUp(index,x,y);
						}
					}
					else
					{
						TMainForm.logMessage("NULL SPRITE FOUND!!! . | TBlitLayer::broadcastMouseupEvent( int x,int y )");
					}
				}
			}
		} 
	}

	/**
	 * Stores the point, then sends it to every sprite regardless of pickOnZ; each sprite then
	 * fires its own enter or exit.
	 */
	public void broadcastMouseMove( int index, int x, int y) {

		mouseX = x;
		mouseY = y;

		BlitSprite currentSprite;

		if (isMouseEnabled())
		{
			if (forwardOrder==false)
			{
				for (int i=sprites.size()-1; i>=0; --i) {
	
					currentSprite = sprites.get(i);
					if (currentSprite!=null)
					{
						currentSprite.broadcastMouseMove(index,x,y);
					}
					else
					{
						TMainForm.logMessage("NULL SPRITE FOUND!!! -> | TBlitLayer::broadcastMouseMoveEvent( int x,int y )");
					}
				}
			}
			else
			{
				for (int i=0; i<sprites.size(); i++) {
	
					currentSprite = sprites.get(i);
					if (currentSprite!=null)
					{
						currentSprite.broadcastMouseMove(index,x,y);
					}
					else
					{
						TMainForm.logMessage("NULL SPRITE FOUND!!! -> | TBlitLayer::broadcastMouseMoveEvent( int x,int y )");
					}
				}
			}
		} 
	}

    /**
     * Saves each sprite's enabled flag before disabling it, for enableSprites(false) to restore.
     * Calling this twice in a row saves the already-false flags, and the earlier states are lost.
     */
    public void resetSprites() {

		BlitSprite currentSprite;

        for (int i=0; i<sprites.size(); i++) {
        	currentSprite = sprites.get(i);
			currentSprite.saveEnabled();
			currentSprite.setEnabled(false);
		}
    }

    /**
     * With forceEnable false, each sprite gets back the flag saved by resetSprites; with true, all
     * are enabled whatever was saved.
     */
    public void enableSprites(boolean forceEnable) {

		BlitSprite currentSprite;

        for (int i=0; i<sprites.size(); i++) {

            currentSprite = sprites.get(i);

            if (forceEnable==false)
            {
                currentSprite.restoreEnabled();
            }
            else
            {
                currentSprite.setEnabled(true);
            }
        }
    }

	/**
	 * Resetting each sprite's origin keeps its relative x and moves its absolute x; for example, a
	 * sprite at relative 10 under a layer moved from 0 to 100 ends at absolute 110.
	 */
	public void setX(float x) {

		BlitSprite currentSprite;

		currentX = x;
        positionX.value = x;
		for (int i = sprites.size()-1; i >= 0; --i) {
						
			currentSprite = sprites.get(i);
			if (currentSprite!=null) {			
				currentSprite.setOriginX(x);
			} else {
				TMainForm.logMessage("NULL SPRITE FOUND!!! -> | TBlitLayer::setX( double x )");
			}
		}
	}

	public float getX() {
		return currentX;
	}

	public void setY(float y) {

		BlitSprite currentSprite;

		currentY = y;
        positionY.value = y;
		
		for (int i = sprites.size()-1; i >= 0; --i) {
						
			currentSprite = sprites.get(i);
			
			if (currentSprite!=null) {			
				currentSprite.setOriginY(y);
			} else {
				
				TMainForm.logMessage("NULL SPRITE FOUND!!! -> | TBlitLayer::setY( double y )");
			}
		}
	}

	public float getY() {
		return currentY;
	}

	/**
	 * Enabling clears every sprite's inside flag, so the next move over a sprite fires
	 * onMouseEnter again; disabling only stops the broadcasts.
	 */
	public void setMouseEnabled( boolean enabled) {
		mouseEnabled = enabled;

		BlitSprite currentSprite ;

		if (mouseEnabled)
		{
			for (int i = sprites.size()-1; i >= 0;--i) {
		
				currentSprite = sprites.get(i);
				if (currentSprite!=null) {
					currentSprite.resetMouseInside();
				}
				else
				{
					TMainForm.logMessage("NULL SPRITE FOUND!!! -> | TBlitLayer::setMouseDownEnabled( bool mouseEnabled )");
				}
			}
		}
	}

	public boolean isMouseEnabled() {
		return mouseEnabled;
	}
	public void setUpdatesPaused( boolean paused) {
		updatesPaused = paused;
	}
	public boolean isUpdatesPaused() {
		return updatesPaused;
	}
	public void setPickOnZ(boolean zPick) {
		pickOnZ = zPick;
	}
	public boolean isPickOnZ() {
		return pickOnZ;
	}
}
