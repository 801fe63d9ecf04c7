/*
 * Scrolls a strip of tiles along one axis and moves each tile back to the far end once it passes
 * the strip's edge, so the strip repeats endlessly. addTile places tiles end to end along the axis
 * chosen by setSpeed, so the speed must be set before tiles are added; recalcTotals keeps the
 * strip length used for wrapping. While running, each update calls moveTiles, which advances tiles
 * by the base speed plus an optional accelerated speed, fades the first and last tiles, applies
 * pending image and overlay changes on wrap and fires the callback. draw skips tiles outside the
 * view and renders the rest with offset, shake and optional scale or centring.
 */
package com.bralaren.framework;

import java.util.Vector;

public class TTileScroller {
	
	public static final int STATE_RUNNING = 1;
	public static final int STATE_IDLE = 2;
	public static final int STATE_STOPPED = 0;
	
	public interface TileScrollerCallack {
		void onWrap();
		void onAccelStop();
	}

	/**
	 * One tile of the strip. Its position is relative to the strip, before offset and shake are
	 * added in draw.
	 */
	public static class Tile {
		public int index;
		public String imageName;
		public String altImageName;
		public boolean altPending;				// set to true when the image has changed, for consumption when tile is completely offscreen
		// overlay
		public boolean hasOverlay;
		public String overlayName;
		public int overlayX;
		public int overlayY;
		// size
		public int width;
		public int height;
		// position
		public float posX;
		public float posY;
		// color modification
		public Types.Color color;
		public void release() {
			imageName = null;
			altImageName = null;
			overlayName = null;
			color = null;
		}
	}
	
	Object manager;	
	int viewWidth;
	int viewHeight;
	/**
	 * addTile keeps this equal to tiles.size(). moveTiles iterates by this count, while draw
	 * iterates by tiles.size().
	 */
	public int tileCount;
	public Vector<Tile> tiles;
	// movement info
	float speedX;
	float speedY;
	// offset not taken into account during calculations
	float offsetX;
	float offsetY;
	// precalculated totals
	float totalWidth;
	float totalHeight;	
	// modifications:
	boolean flipH;
	boolean flipV;
	boolean flipped;		// set to true when either direction flips
	boolean scaled;			// set to true when scaled
	float scale;
	boolean fadeEnabled;	// whether to fade in the initial tile and fade out last one
	TileScrollerCallack callback;
	// shake:
	boolean shaking;
	float shakeX;
	float shakeY;
	// control
	boolean centered;		// tiles are drawn from center rather than from 0,0
	public int state;		// defaults to STATE_IDLE
    /**
     * Extra speed from acceleration. It is added in the direction of the active axis and
     * multiplied by delta time, whereas speedX or speedY is added once per update regardless of
     * delta.
     */
    float speed;              // speed
    float maxSpeed;           // maximum speed
    float acceleration;       // acceleration on every update
    float accelTime;          // how long to accelerate
    boolean accelerating;		// set to true for the duration of accelSpeed

	public TTileScroller(Object managerRef_) {
		manager = managerRef_;
		viewWidth = 1224;
		viewHeight = 768;
		tileCount = 0;
		tiles = new Vector<TTileScroller.Tile>();
		tiles.clear();
		speedX = 0;
		speedY = 0;
		offsetX = 0;
		offsetY = 0;
		totalWidth = 0;
		totalHeight = 0;	
		flipH = false;
		flipV = false;
		flipped = false;
		scaled = false;
		scale = 1.0f;
		fadeEnabled = false;
		callback = null;
		// callback is still null here, so no onAccelStop fires during construction.
		stopAcceleration();
		shaking = false;
		shakeX = 0;
		shakeY = 0;
		centered = false;
		state = STATE_IDLE;

		
	}
	
	public void dispose() {
		manager = null;
		callback = null;
		// Each tile drops its string and colour references before the list is emptied.
		for (int i=0; i<tiles.size(); i++) tiles.get(i).release();
		tiles.clear();
	}

	/**
	 * The axis test uses the current speedX, so changing the axis after adding tiles leaves totals
	 * for the other axis at zero.
	 */
	void recalcTotals() {
		totalWidth = 0;
		totalHeight = 0;
		for (int i=0; i<tiles.size(); i++) {
			if (speedX!=0) 	totalWidth += tiles.get(i).width;
			else totalHeight += tiles.get(i).height;
		}			
	}

	/**
	 * Tiles at indices past tileCount are not moved.
	 */
	void moveTiles(int aDeltaTime) {
		if (accelerating) updateAcceleration(aDeltaTime); 
		for (int i=0; i<tileCount; i++) {

			boolean didCycle=false;
			
			if (speedX!=0) {
				// With speedX -2, speed 0.1 and delta 16, a tile moves -2 + -1.6 = -3.6 this
				// update.
				tiles.get(i).posX += speedX + (speedX>0?speed:-speed)*aDeltaTime;
				
				// fade when the first or last tile is on screen
				if (fadeEnabled){
					// While tile 0 is within the view, its alpha rises by 1/255 per update up to
					// 1. While the last tile's left edge is at or before the view's right edge,
					// its alpha falls by 1/255 down to 0.
					if (i==0 && tiles.get(i).posX>=0 && tiles.get(i).posX<=viewWidth)					
					{
						float alpha = tiles.get(i).color.alpha;
						if (alpha<1) { 
							alpha += 1.0f/255.0f;
							if (alpha>1) alpha=1;
							tiles.get(i).color.alpha = alpha;
						}
					}
					if (i==tileCount-1 && tiles.get(i).posX<=viewWidth) {					
						float alpha = tiles.get(i).color.alpha;
						if (alpha>0) {  
							alpha -= 1.0f/255.0f;
							if (alpha<0) alpha=0;
							tiles.get(i).color.alpha = alpha;
						}
					}
				}
				
			} else {
				tiles.get(i).posY += speedY + (speedY>0?speed:-speed)*aDeltaTime;
			}
			
			// cycle?
			if (speedX !=0) {
				// Moving left, a tile is wrapped once it is fully past 0. With a strip length of
				// 1024 and a width of 512, posX -513 gives offset 1 and a new posX of 1024 - 1 -
				// 512 = 511, which keeps the overshoot.
				if (speedX <0 && tiles.get(i).posX < 0 - tiles.get(i).width) {
					float offset = Math.abs(tiles.get(i).posX) - tiles.get(i).width;
					tiles.get(i).posX = totalWidth-Math.abs(offset) - tiles.get(i).width;
					didCycle = true;
				}
				// Moving right, with a strip length of 1024 and a width of 512, posX 513 gives
				// offset -511 and a new posX of -511.
				if (speedX>0 && tiles.get(i).posX > totalWidth - tiles.get(i).width) {
					float offset = tiles.get(i).posX - totalWidth;
					tiles.get(i).posX = 0 + offset;
					didCycle = true;
				}
			} else {
				if (speedY<0 && tiles.get(i).posY < 0 - tiles.get(i).height) {
					float offset = Math.abs(tiles.get(i).posY) - tiles.get(i).height;
					tiles.get(i).posY = totalHeight - Math.abs(offset) - tiles.get(i).height;
					didCycle = true;
				}
				if (speedY>0 && tiles.get(i).posY > totalHeight - tiles.get(i).height) {
					float offset = tiles.get(i).posY - totalHeight;
					tiles.get(i).posY = 0 + offset;
					didCycle = true;
				}
			}
			
			// if we cycled, update some properties
			if (didCycle) {
				if (tiles.get(i).hasOverlay) {
					tiles.get(i).hasOverlay = false;
					tiles.get(i).overlayName = "";
				}
				// preset 0 or 1.0 depending whether its the first or last tile
				if (i==0 && fadeEnabled) tiles.get(i).color = new Types.Color(1,1,1,0);
				if (i==tileCount-1 && fadeEnabled) tiles.get(i).color = new Types.Color(1,1,1,1);
				// Fires only for tile 0, so onWrap runs once per full strip cycle.
				if (i==0 && callback!=null) callback.onWrap();
				// A change from setTileImage takes effect here at wrap time, not when it is
				// requested.
				if (tiles.get(i).altPending)
				{
					tiles.get(i).altPending = false;
					tiles.get(i).imageName = tiles.get(i).altImageName;
				}
			}
			
		}
	}	
	
	//
	// -- acceleration control
	//
	
	void stopAcceleration() {
		accelerating = false;
		accelTime = 0;
		acceleration = 0;
		speed = 0;
		if (callback!=null) callback.onAccelStop();
	}

	/**
	 * Speed rises by acceleration per update, capped at maxSpeed, while accelTime counts down by
	 * delta. It then falls by the same step until it reaches zero or less, and stopAcceleration
	 * resets everything and calls onAccelStop. With accel 0.5, max 2, time 100 and delta 16, speed
	 * rises for 7 updates (capped at 2) and then falls to 0 over 4 updates.
	 */
	void updateAcceleration(int aDeltaTime) {
		if (accelTime<=0) {
			speed -= acceleration;
			if (speed <= 0) stopAcceleration();			
		} else {
			accelTime -= aDeltaTime;
			speed += acceleration;
			if (speed>maxSpeed) speed = maxSpeed;
		}
	}
	
	//
	// -- public fns
	//

	public void addTile(String imageName, int width, int height) {
		// The first recalculation gives the length of the existing tiles, so the new tile starts
		// at the end of the strip: after two 512-wide tiles, the third is placed at posX 1024. The
		// second recalculation adds the new tile in.
		recalcTotals();
		Tile tile = new Tile();
		tile.imageName = new String(imageName);
		tile.index = tileCount;
		tile.width = width;
		tile.height = height;
		if (speedX!=0) {
			tile.posX = totalWidth;
			tile.posY = 0;
		} else {
			tile.posX = 0;
			tile.posY = totalHeight;
		}
		tile.altImageName = new String("");
		tile.altPending = false;
		tile.hasOverlay = false;
		tile.overlayName = new String("");
		tile.overlayX=0;
		tile.overlayY=0;
		tile.color = new Types.Color(1,1,1,1);
		tiles.add(tile);
		++tileCount;
		recalcTotals();
	}
	
	public void start() {
		state = STATE_RUNNING;
	}
	
	public void stop() {
		state = STATE_STOPPED;
	}
	
	/**
	 * A nonzero vX_ leaves speedY at its old value; moveTiles tests speedX first, so that Y speed
	 * is not used.
	 */
	public void setSpeed(float vX_, float vY_) {
		// setting X disables Y
		speedX = vX_;
		if (speedX==0) speedY=vY_;
	}
	
	public float getSpeedX() {return speedX;}
	public float getSpeedY() {return speedY;}
	
	/**
	 * time is counted down by the delta passed to update, and speed restarts from zero.
	 */
	public void startAccelerating(int time, float accel, float topSpeed) {
		accelTime = time;
		acceleration = accel;
		speed = 0;
		maxSpeed = topSpeed;
		accelerating = true;
	} 
	
	public void setOffset(float oX, float oY) {
		offsetX = oX;
		offsetY = oY;
	}

	/**
	 * Shake offsets are re-rolled on every call, even when the scroller is not running.
	 */
	public void update(int aDeltaTime) {
		if (shaking) {
			shakeX = MathUtil.randomIntUpTo(21)-10;
			shakeY = MathUtil.randomIntUpTo(21)-10;
		}
		switch (state) {
			case STATE_RUNNING:	moveTiles(aDeltaTime); break;
			default: break;
		}
	}
	
	public void setFlip(boolean h, boolean v) {
		flipH = h;
		flipV = v;
		flipped = (h || v);
	}
	
	public void setScale(float scaleFactor) {
		scale = scaleFactor;
		scaled = true;
	}
	
	/**
	 * Only records the new name; moveTiles swaps it in when this tile next wraps.
	 */
	public void setTileImage(int id, String newImageName) {
		if (id<tiles.size()) {			// make sure the tile exists !
			tiles.get(id).altImageName = newImageName;
			tiles.get(id).altPending = true;
		}
	}
	
	public void setViewSize(int w, int h) {
		viewWidth = w;
		viewHeight = h;
	}
	
	public void enableFade() {
		// modifies the first and last tiles as they come onto the screen
		fadeEnabled = true;	
	}
	
	public void setCentered() {
		centered = true;
	}
	
	/**
	 * The overlay is only stored in the tile, and moveTiles clears it on this tile's next wrap.
	 */
	public void setTileOverlay(int id, int xOff, int yOff, String imageName) {
		if (id<tiles.size()) {		// make sure the tile exists !
			tiles.get(id).overlayName = imageName;
			tiles.get(id).hasOverlay = true;
			tiles.get(id).overlayX = xOff;
			tiles.get(id).overlayY = yOff;
		}
	}
	
	public void setCallback(TileScrollerCallack callBackObject_) {
		callback = callBackObject_;
	}
	
	public void enableShake() {
		shaking = true;
		shakeX = 0;
		shakeY = 0;
	}
	
	public void disableShake() {
		shaking = false;
		shakeX = 0;
		shakeY = 0;
	}
	
	/**
	 * A tile is drawn only if it overlaps the view; the left bound is extended by
	 * TMainForm.offsetX.
	 */
	public void draw(int aDeltaTime) {
		for (int i=0; i<tiles.size(); i++) {
			Tile thisTile = tiles.get(i);
			float tX = thisTile.posX + offsetX + shakeX;
			float tY = thisTile.posY + offsetY + shakeY;
			
			if (!flipped) {
				if (tX>(0.0f-TMainForm.offsetX)-thisTile.width && tX < viewWidth && tY > 0-thisTile.height && tY < viewHeight) {
					if (!centered) {
						if (!scaled) ImageDrawer.drawTinted(thisTile.imageName, tX, tY, thisTile.color);
						else ImageDrawer.drawScaled(thisTile.imageName, tX, tY,scale,0,false,thisTile.color,ImageDrawer.MODE_NORMAL);
					} else {
						// Centred drawing passes the tile's centre point. When scaled, the
						// half-size is divided by scale, so a 512-wide tile at scale 2 is shifted
						// by 128.
						if (!scaled) ImageDrawer.drawAtlasTile(thisTile.imageName, tX+thisTile.width/2, tY+thisTile.height/2,1,0,true,thisTile.color,ImageDrawer.MODE_NORMAL);
						else ImageDrawer.drawAtlasTile(thisTile.imageName, tX+thisTile.width/(2f*scale), tY+thisTile.height/(2f*scale),scale,0,true,thisTile.color,ImageDrawer.MODE_NORMAL);
					}
				}
			}
			
			else {
				// With any flip set, nothing is drawn and a message is logged once per tile on
				// each call.
				TMainForm.logMessage("Flipped not implemented on tilescroller");
			}
			
		}

	}


}
