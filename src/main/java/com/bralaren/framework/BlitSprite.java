/*
 * Base for a drawable, pointer-aware image whose position is kept as a layer origin plus a
 * relative value. Setting position, origin, offset or size recomputes an axis-aligned hit
 * rectangle, which the mouse broadcasts and hitTest check. A hit, an enter or an exit calls the
 * abstract handlers that subclasses supply. draw2 converts the top-down position into libGDX batch
 * coordinates, can clip against a rectangle, and draws either a region of the animator's texture
 * or an atlas tile. The owning BlitLayer calls draw2, then drives the frame animator, the linear
 * alpha fade and onUpdate.
 */
package com.bralaren.framework;

import com.badlogic.gdx.graphics.GL20;
import com.bralaren.dragon.DragonApp;
import com.bralaren.dragon.Display;

public abstract class BlitSprite {

	/**
	 * Any drawOp other than DRAW_OP_ALPHA makes draw2 use additive blending (source alpha, one).
	 */
	public static final int DRAW_OP_ALPHA = 0;
    public static final int DRAW_OP_ADDITIVE = 1;

    /**
     * CLIP_OFF and NO_CLIP share 0; draw2 treats every mode other than 0 and CLIP_CENTER as
     * CLIP_SCALED.
     */
    public static final int CLIP_OFF = 0;
    public static final int CLIP_CENTER = 1;
    public static final int CLIP_SCALED = 2;

    public static final int NO_CLIP = 0;
    
	/**
	 * Half the size given to setSize, rounded down by integer division; for example, width 33
	 * gives 16, so the hit rectangle is 32 wide.
	 */
	int halfWidth;
	int halfHeight;
	
	/**
	 * Set by BlitLayer.addSprite; the down and up handlers write its handled flags, so a sprite
	 * must belong to a layer before it can be hit.
	 */
	public BlitLayer layer = null;

	/**
	 * draw2 reads hue and alpha directly; drawColor is kept in step by setHue and setAlpha.
	 */
	Hue hue = new Hue(1.0f, 1.0f, 1.0f);

	float alpha = 1.0f;
	Types.Color drawColor = new Types.Color(hue.red,hue.green,hue.blue,alpha);

	int drawOp = DRAW_OP_ALPHA;

	boolean drawAsTile = false;
	/**
	 * Absolute coordinates, equal to originX or originY plus the relative value passed to the
	 * setters; the getters subtract the origin back out.
	 */
	float posX = 5000, posY = 5000;
	int zOrder = 0;
	/**
	 * Subtracted from the position for the hit rectangle and for clipping, but not for drawing.
	 */
	float offsetX = 0, offsetY = 0;
	/**
	 * Used only by the atlas-tile draw path, multiplied by ImageDrawer's scale.
	 */
	float drawOffsetX = 0, drawOffsetY = 0;
	float originX = 0, originY = 0;
	boolean flipX = false;

	boolean drawBoundsRequested = false;

	float rotation = 0;
	float scaleX = 1, scaleY = 1;
	boolean visible = true;
	boolean flipH = false, flipV = false;
	public Types.FloatPoint position = new Types.FloatPoint(0, 0);

	/**
	 * Compared with posX and posY minus the offset, in the same unscaled coordinates.
	 */
	int clipX1 = 0, clipX2 = 800, clipY1 = 0, clipY2 = 600;
	int clipMode = NO_CLIP;
	boolean enabled = true;
	boolean savedEnabled = true;
	/**
	 * When true, a point inside bounds still counts as outside for enter, exit and hitTest; the
	 * down and up handlers ignore it.
	 */
	boolean collisionInside = false;
	/**
	 * updateBounds stores the right and bottom edges in width and height, not sizes.
	 */
	Types.Rect bounds = new Types.Rect(0,0,0,0);
	/**
	 * When true, no point is ever inside, and updateBounds leaves the rectangle as it was.
	 */
	boolean collisionDisabled = false;
	boolean mouseInside = false;
	int mouseX = 0;
	int mouseY = 0;
	
	/**
	 * Passed as the event index when a position change re-sends the last mouse point.
	 */
	int depthIndex = -1;
	
	public FrameAnimator image = new FrameAnimator();
	
	static public class Hue
	{
		public Hue(){}
		public Hue(float r, float g, float b) { red = r; green = g; blue = b; }		
		public float red=0, green=0, blue=0; // rgb in range 0 - 1
	}

	/**
	 * Releases the animator and nulls the sprite's objects, so a later draw or position call hits
	 * null.
	 */
	public void dispose()
	{
		bounds = null;
		drawColor = null;
		hue = null;
		image.release();
		image = null;
		position = null;
	}

	/**
	 * After moving, re-sends the last stored mouse point, so enter or exit fires when the sprite
	 * slides under or away from a still pointer.
	 */
	public void setPosX(float Value) {
		posX = originX + Value;
		position.x = posX;
		updateBounds();
		if (enabled) {
			broadcastMouseMove(depthIndex,mouseX, mouseY);
		}
	}

	public float getPosX() {
		return posX-originX;
	}

	public void setPosY(float Value) {
		posY = originY + Value;
		position.y = posY;
		updateBounds();
		if (enabled) {
			broadcastMouseMove(depthIndex,mouseX, mouseY);
		}
	}

	public float getPosY() {
		return posY-originY;
	}

	/**
	 * Sets both axes before a single bounds update and a single re-send, where setPosX followed by
	 * setPosY would do each twice.
	 */
	public void setPosition(float x_,float y_)
	{
		posX = originX + x_;
		position.x = posX;
		posY = originY + y_;
		position.y = posY;
		updateBounds();
		if (enabled) {
			broadcastMouseMove(depthIndex,mouseX, mouseY);
		}
	}
	
	public void setZOrder(int Value) {
		zOrder = Value;
	}

	public int getZOrder() {
		return zOrder;
	}

	/**
	 * posX briefly holds the relative value, which setPosX adds to the new origin; for example,
	 * origin 0 and posX 50 with a new origin of 100 give posX 150.
	 */
	public void setOriginX(float Value) {
		posX = posX - originX;
		originX = Value;
		setPosX(posX);
	}

	public float getOriginX() {
		return originX;
	}

	public void setOriginY(float Value) {
		posY = posY - originY;
		originY = Value;
		setPosY(posY);
	}

	public float getOriginY() {
		return originY;
	}

	public void setRotation(float Value) {
		rotation = Value;
		if (collisionDisabled) {
			updateBounds();
		}
	}

	public float getRotation() {
		return rotation;
	}

	public void setScaleX(float Value) {
		scaleX = Value;
	}

	public float getScaleX() {
		return scaleX;
	}

	public void setScaleY(float Value) {
		scaleY = Value;
	}

	public float getScaleY() {
		return scaleY;
	}

	public void setVisible(boolean Value) {
		visible = Value;
	}

	public boolean isVisible() {
		return visible;
	}

	/**
	 * Clearing mouseInside means the first move after enabling fires onMouseEnter even if the
	 * pointer never left.
	 */
	public void setEnabled(boolean Value) {
		enabled = Value;
		resetMouseInside();
	}

	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * Values outside 0..1 are logged but still stored, not clamped.
	 */
	public void setAlpha(float Value) {
		if (Value > 1.0f || Value < 0.0f) {
			TMainForm.logMessage("Invalid alpha value detected on sprite");
		}
		alpha = Value;
		drawColor.alpha = alpha;
	}

	public float getAlpha() {
		return alpha;
	}

	/**
	 * Keeps the given Hue object itself, so later changes to its fields reach draw2 but not
	 * drawColor.
	 */
	public void setHue(Hue hueDef) {
		hue = hueDef;
		drawColor.red = hue.red;
		drawColor.green = hue.green;
		drawColor.blue = hue.blue;
	}

	public Hue getHue() {
		return hue;
	}

	public void setFlipH(boolean Value) {
		flipH = Value;
	}

	public boolean isFlipH() {
		return flipH;
	}

	public void setFlipV(boolean Value) {
		flipV = Value;
	}

	public boolean isFlipV() {
		return flipV;
	}
    public void setDrawOp(int drawOp) { 
        this.drawOp = drawOp;
	} 

    public int getDrawOp() { return drawOp; } 

	public void setOffset(float rX, float rY) {
		offsetX = rX;
		offsetY = rY;
		updateBounds();
	}

	public float getOffsetX() {
		return offsetX;
	}

	public float getOffsetY() {
		return offsetY;
	}

	public Types.Rect getBounds() {
		return bounds;
	}

	/**
	 * Switches draw2 to the atlas path, which picks the tile from the animator's sheetRow and
	 * sheetColumn.
	 */
	public void useAtlasTile() { 
        drawAsTile = true; 
        image.setBlank(); 
	} 

	public void setDrawOffset(int x,int y) {
		drawOffsetX = x;
		drawOffsetY = y;
	}

	public void draw2() {
		if ((ImageDrawer.disabled == false) && (visible == true)) {
			// calculate the clipping
			boolean clip = false;
			switch (clipMode) {
				case NO_CLIP: {
					clip = false;
				} break;
				// Clips once the offset position is more than one unscaled frame beyond the clip
				// rectangle; for example, clipX1 0 and frameWidth 32 clip below x -32.
				case CLIP_CENTER: {
					if ((posX-offsetX < clipX1-image.frameWidth) || (posY-offsetY < clipY1-image.frameHeight) || (posX-offsetX > clipX2+image.frameWidth) || (posY-offsetY>clipY2+image.frameHeight))
					{
						clip = true;
					}
				} break;
				// Same test, with the frame size multiplied by scaleX and scaleY.
				default: {
					if ((posX-offsetX < clipX1-image.frameWidth*scaleX) || (posY-offsetY < clipY1-image.frameHeight*scaleY) || (posX-offsetX > clipX2+image.frameWidth*scaleX) || (posY-offsetY>clipY2+image.frameHeight*scaleY))
					{
						clip = true;
					}
				} break;
			}

			if ((clipMode==NO_CLIP) || (clip==false)) { 
				if (image.texture!=null)
				{
					if (drawAsTile==false)
					{
						// posX, scaled to the screen, is treated as the centre: half the texture
						// size is taken off and also used as the rotation origin. y is negated and
						// added to Display.height because the batch's y axis points up, and
						// rotation is negated for the same flip.
						float width = image.texture.getWidth();
						float height = image.texture.getHeight();

						float sxFactor = width  / 2.0f;
						float syFactor = height / 2.0f;
						DragonApp.spriteBatch.setColor(hue.red, hue.green, hue.blue, alpha);
						if (drawOp == DRAW_OP_ALPHA)
							DragonApp.spriteBatch.setBlendFunction(GL20.GL_SRC_ALPHA,GL20.GL_ONE_MINUS_SRC_ALPHA);
						else
							DragonApp.spriteBatch.setBlendFunction(GL20.GL_SRC_ALPHA,GL20.GL_ONE);

						DragonApp.spriteBatch.draw(image.texture,
								posX*ImageDrawer.scaleX - sxFactor, -posY*ImageDrawer.scaleY - syFactor + Display.height,
								sxFactor, syFactor,
								image.bounds.width, image.bounds.height,
								scaleX,scaleY,-rotation,
								image.bounds.left,image.bounds.top,
								image.bounds.width, image.bounds.height,
								flipH, flipV);
					}
					else
					{
						// A row of -1 means no tile is set; returning here also skips drawBounds.
						if (image.sheetRow.value==-1)
						{
							return;
						}
						AtlasManager.AtlasTile tile = AtlasManager.atlases.get(image.sheetRow.value).tiles.get(image.sheetColumn.value);
						float sxFactor = tile.rect.origWidth/2.0f;
						float syFactor = tile.rect.origHeight/2.0f;
						// adjust padding
						float ofX = (flipH==false) ? tile.padding.left : tile.padding.right;
						float ofY = (flipV==false) ? tile.padding.bottom : tile.padding.top;
						// adjust rotation offset
						float rX = sxFactor - ofX;
						float rY = syFactor - ofY;
						// adjust for padding and rotation
						float x1 = posX*ImageDrawer.scaleX - sxFactor + ofX;
						float y1 = -posY*ImageDrawer.scaleY - syFactor + ofY + Display.height;
						DragonApp.spriteBatch.setColor(hue.red, hue.green, hue.blue, alpha);
						if (drawOp == DRAW_OP_ALPHA)
							DragonApp.spriteBatch.setBlendFunction(GL20.GL_SRC_ALPHA,GL20.GL_ONE_MINUS_SRC_ALPHA);
						else
							DragonApp.spriteBatch.setBlendFunction(GL20.GL_SRC_ALPHA,GL20.GL_ONE);
						// drawOffsetY is subtracted because y is flipped for the batch.
						DragonApp.spriteBatch.draw(image.texture,
								x1+drawOffsetX*ImageDrawer.scaleX, y1-drawOffsetY*ImageDrawer.scaleY,
								rX, rY,
								tile.rect.width, tile.rect.height,
								scaleX,scaleY,-rotation,
								tile.rect.srcX,tile.rect.srcY,
								tile.rect.width, tile.rect.height,
								flipH, flipV);
					}
				}
				else
				{
					TMainForm.logMessage("image is null :" + image.baseName + " | TBlitSprite::draw()");
				}
				if (drawBoundsRequested==true)
				{
					drawBounds();
				}
			}
		}
	}

    public abstract void onUpdate(long deltaTimeMS); 

	public void setClip(int x1,int y1,int x2,int y2, int mode) {
		clipX1 = x1;
		clipX2 = x2;
		clipY1 = y1;
		clipY2 = y2;
		clipMode = mode;
	}

	public abstract void onMouseDown(int index, int x, int y);
	public abstract void onMouseUp(int index, int x, int y);
	public abstract void onMouseEnter(int index, int x, int y);
	public abstract void onMouseExit(int index, int x, int y);

	/**
	 * A disabled sprite neither records the point nor responds. Otherwise the point is recorded
	 * even on a miss, and a hit inside bounds calls onMouseDown, then sets the layer's flag so a
	 * pickOnZ walk stops.
	 */
	public void broadcastMouseDown(int index, int x, int y) {
		if (enabled) {
			mouseX = x;
			mouseY = y;
			boolean broadPhaseCollisionDetected = false;
			if (collisionDisabled==false) {
				if (GeometryUtil.isPointInRect(new Types.IntPoint(x, y), bounds)) {
					broadPhaseCollisionDetected = true;
				}
			}
			if (broadPhaseCollisionDetected) {
				onMouseDown(index, x, y);
				layer.mouseDownHandled = true;
			}
		}
	}

	public void broadcastMouseUp(int index, int x, int y) {
		if (enabled) {
			mouseX = x;
			mouseY = y;
			boolean broadPhaseCollisionDetected = false;
			if (collisionDisabled==false) {
				if (GeometryUtil.isPointInRect(new Types.IntPoint(x, y), bounds)) {
					broadPhaseCollisionDetected = true;
				}
			}
			if (broadPhaseCollisionDetected) {
				onMouseUp(index, x, y);
				layer.mouseUpHandled = true;
			}
		}
	}

	/**
	 * Fires onMouseExit or onMouseEnter only when mouseInside changes, so repeated moves inside
	 * the bounds call neither.
	 */
	public void broadcastMouseMove( int index, int x, int y) {
		if (enabled) {
			mouseX = x;
			mouseY = y;

			boolean broadPhaseCollisionDetected = false;
			if (collisionDisabled==false) {
				if (GeometryUtil.isPointInRect(new Types.IntPoint(x, y), bounds)) {
					broadPhaseCollisionDetected = true;
				}
			}
			boolean isInside = false;
			if (broadPhaseCollisionDetected) {
				if (collisionInside==false) {
					isInside = true;
				}
			}

			if (isInside==false) {
				if (mouseInside == true) {
					mouseInside = false;
					onMouseExit( index, x, y);
				}
			} else {
				if (mouseInside == false) {
					mouseInside = true;
					onMouseEnter( index, x, y);
				}
			}
		}
	}

	public void resetMouseInside() {
		mouseInside = false;
	}

	public abstract void onFadeFinished();

	Fade fader = new Fade();
    
    /**
     * State for a linear alpha fade; BlitLayer calls updateFade each frame while active is set.
     */
    public static class Fade {
        long duration;
        long elapsed;
        float startAlpha;
        float endAlpha;
		boolean active = false;
		boolean doEvent = false;

		Fade() {}
    }
    
    public boolean onUpdateEnabled;
    public boolean updateInDrawPass;

	/**
	 * The fader starts inactive and both per-frame callbacks start off; onUpdateEnabled and
	 * updateInDrawPass are public for callers to turn on.
	 */
	protected BlitSprite() {
		fader.duration = 1000;
		fader.elapsed = 0;
		fader.startAlpha = 255;
		fader.endAlpha = 0;
		fader.doEvent = false;
		fader.active = false;
		onUpdateEnabled = false;
		updateInDrawPass = false;
	}

	/**
	 * Restarts from elapsed 0 even if a fade is running; the first step happens on the next layer
	 * update.
	 */
	public void startFade(int timeToFade, float initAlpha, float endAlpha,boolean doEvent) {
		fader.duration = timeToFade;
		fader.elapsed = 0;
		fader.startAlpha = initAlpha;
		fader.endAlpha = endAlpha;
		fader.doEvent = doEvent;
		fader.active = true;
	}

	/**
	 * Linear in elapsed time: start 1, end 0, duration 1000 and 250 ms elapsed give 0.75.
	 * Intermediate values are clamped to 0..1, but the final step sets endAlpha unclamped. A zero
	 * duration ends on the first call with a non-negative delta, and whatever the division gives
	 * is replaced by endAlpha.
	 */
	public void updateFade(long deltaTime) {
    	fader.elapsed = fader.elapsed + deltaTime;
    	float curTime = (float)fader.elapsed/fader.duration;
    	float alphaValue = fader.startAlpha + (fader.endAlpha - fader.startAlpha)*(curTime);
    	if (alphaValue<0.0f) { alphaValue = 0.0f; }
    	if (alphaValue>1.0f) { alphaValue = 1.0f; }
    	setAlpha(alphaValue);
    	if (fader.elapsed>=fader.duration)
    	{
    		// finished, call onfinished event
    		setAlpha(fader.endAlpha);
    		if (fader.doEvent==true)
    		{
    			onFadeFinished();
    		}
    		fader.active = false;
    	}
	}

	/**
	 * When set, BlitLayer calls onAnimationFinished whenever the animator's update returns
	 * STATUS_ADVANCED.
	 */
	boolean destroyOnAnimEnd = false;
	
	public abstract void onAnimationFinished();

	/**
	 * Paired with restoreEnabled by BlitLayer.resetSprites and enableSprites.
	 */
	public void saveEnabled() {
		savedEnabled = enabled;
	}
	public void restoreEnabled() {
		setEnabled(savedEnabled);
	}

	public void setSize(int width,int height) {
		halfWidth = width / 2;
		halfHeight = height / 2;
		updateBounds();
	}

	public int getHalfWidth() {
		return halfWidth;
	}

	public int getHalfHeight() {
		return halfHeight;
	}

	public void updateCollisionRectToCurrentImage() {
		TMainForm.logMessage("WARNING:updateCollisionRectToCurrentImage not yet implemented");
	}

	public boolean isMouseInside()
	{
		return mouseInside;
	}

	/**
	 * Same inside test as broadcastMouseMove, including collisionInside, but it ignores enabled
	 * and changes no state.
	 */
	public boolean hitTest(int x,int y)
	{
		boolean hit = false;
		boolean broadPhaseCollisionDetected = false;
		if (collisionDisabled==false) {
			if (GeometryUtil.isPointInRect(new Types.IntPoint(x, y), bounds)) {
				broadPhaseCollisionDetected = true;
			}
		}
		boolean isInside = false;
		if (broadPhaseCollisionDetected) {
			if (collisionInside==false) {
				isInside = true;
			}
		}
		if (isInside)
		{
			return true;
		}
		return hit;
	}

	public void pixelCollision()
	{
		TMainForm.logMessage("Pixel collision not allowed");
	}

	public void clearCollisionInside()
	{
		collisionInside = false;
	}

	/**
	 * Rectangle centred on the offset position, rounded; for example, posX 100, offsetX 10 and
	 * halfWidth 16 give left 74 and right 106, stored in width.
	 */
	public void updateBounds()
	{
		if (collisionDisabled==false)
		{
			bounds.left = Math.round(posX-offsetX-halfWidth);
			bounds.top = Math.round(posY-offsetY-halfHeight);
			bounds.width = Math.round(posX-offsetX+halfWidth);
			bounds.height = Math.round(posY-offsetY+halfHeight);
		}
	}

	public void requestDrawBounds()
	{
		drawBoundsRequested = true;
	}

	/**
	 * Scales the top-left corner and the full size with ImageDrawer's factors; the size comes from
	 * halfWidth and halfHeight, not from the stored edges.
	 */
	public void drawBounds()
	{
		ShapeDrawer.drawRectStub((int)(bounds.left*ImageDrawer.scaleX), (int)(bounds.top*ImageDrawer.scaleY),
										(int)(halfWidth*2*ImageDrawer.scaleX), (int)(halfHeight*2*ImageDrawer.scaleY),
										ImageDrawer.white);
	}
}
