/*
 * Draws one atlas tile as a fill bar that shows a value inside a range. setup stores the tile
 * name, the position and the full bar size scaled by ImageDrawer's factors. setRange and setValue
 * clamp the value and turn its empty share into clipAmount pixels. drawGauge finds the tile on its
 * first call after setup, caches it, and then draws it minus clipAmount on each call. Nothing is
 * drawn while ImageDrawer is disabled or state is non-zero.
 */
package com.bralaren.dragon;

import com.badlogic.gdx.graphics.Texture;
import com.bralaren.framework.TMainForm;

/**
 * A bar drawn from an atlas tile, with clipAmount pixels cut from the tile's width (from its top
 * for gaugeType 0) to show how full it is.
 */
public class GameGauge
{
	public static final int MODE_START     = 0;
	public static final int MODE_END       = 1;
	public static final int KIND_STATIC    = 0;
	public static final int KIND_ANIMATED  = 1;
	public static final int KIND_RADIAL    = 2;
	
	/**
	 * 0 clips the height and any other value clips the width, in both setValue and drawGauge.
	 */
	int gaugeType;
	int offsetX;
	int offsetY;
	int barFullWidth;
	int barFullHeight;
	
	float posX;
	float posY;
	/**
	 * Computed from the scaled bar size, but drawGauge subtracts it from the tile's own rect size.
	 */
	int clipAmount;
	float fillRatio;
	long lastUpdateTime     = 0;
	float minValue    = 0;
	float maxValue     = 1;
	float clampedValue = 1;
	
	String imageName = new String("");
	/**
	 * Null means the tile is not resolved yet; setup sets it back to null, so the next drawGauge
	 * looks it up again.
	 */
	Texture texture = null;
	com.bralaren.framework.AtlasManager.AtlasTile atlasTile = null;
	com.bralaren.framework.Types.Color tint = new com.bralaren.framework.Types.Color(1.0f, 1.0f, 1.0f, 1.0f);
	
	int state = 0;
	
	public void dispose(){
		imageName = null;
		texture = null;
		atlasTile = null;
		tint = null;
	}
	
	void drawGauge(long deltaMillis){
		if(com.bralaren.framework.ImageDrawer.disabled || state != 0) return;
		if(texture == null){
			com.bralaren.framework.Types.ImageRef image = new com.bralaren.framework.Types.ImageRef(-1, -1);
			image.imageId = -1;
			image.imageIndex = -1;
			com.bralaren.framework.Types.IntRef atlasIndex = new com.bralaren.framework.Types.IntRef(-1);
			com.bralaren.framework.Types.IntRef tileIndex = new com.bralaren.framework.Types.IntRef(-1);

			com.bralaren.framework.AtlasManager.findTile(imageName, atlasIndex, tileIndex);

			// A missing tile leaves texture null, so the lookup and this log message repeat on
			// every later call.
			if(atlasIndex.value == -1){
				TMainForm.logMessage("GAME GAUGE Image not found in atlas: " + imageName);
				return;
			}
			String realKey = com.bralaren.framework.AtlasManager.atlases.get(atlasIndex.value).tiles.get(tileIndex.value).key;
			texture = ImageRegistry.getTexture(image, realKey);

			if(texture == null){
				TMainForm.logMessage("GAME GAUGE Image not found: " + imageName);
				return;
			}
			atlasTile = com.bralaren.framework.AtlasManager.atlases.get(atlasIndex.value).tiles.get(tileIndex.value);
		}
		if(texture != null){
			float x, y, adjustX, originX, originY;
			adjustX = 0.0f;
			
			x = posX - 2.0f;
			y = posY - 2.0f;
			
			x *= com.bralaren.framework.ImageDrawer.scaleX;
			y *= com.bralaren.framework.ImageDrawer.scaleY;
			
			// The origin comes from the atlas tile and its padding:
			originX = 0.0f;
			originY = atlasTile.rect.height;
			originX -= atlasTile.padding.left;        // Padding X
			originY -= atlasTile.padding.bottom;
			float finalX = x - adjustX + atlasTile.padding.left;
			// The batch draws bottom-up, so y is negated, moved up by Display.height and lowered
			// by the tile height; e.g. height 720, scaled y 100, tile height 40 and no padding
			// give 580.
			float finalY = -y - atlasTile.rect.height + atlasTile.padding.bottom + Display.height;
			DragonApp.spriteBatch.setColor(tint.red, tint.green, tint.blue, tint.alpha);
			// 770 and 771 are GL_SRC_ALPHA and GL_ONE_MINUS_SRC_ALPHA, which give normal alpha
			// blending.
			DragonApp.spriteBatch.setBlendFunction(770, 771);
			// Drawn and source width (height and the source's top for gaugeType 0) both shrink by
			// clipAmount, so the tile is cut rather than squeezed.
			int clipW = (gaugeType == 0) ? 0 : clipAmount;
			int clipH = (gaugeType == 0) ? clipAmount : 0;
			DragonApp.spriteBatch.draw(texture, finalX, finalY, originX, originY, // X,Y + OriginX,Y
					atlasTile.rect.width - clipW, atlasTile.rect.height - clipH, // Width, Height
					1.0f, 1.0f, // Scale X, Y
					0.0f, // Rotation
					atlasTile.rect.srcX, atlasTile.rect.srcY + clipH, // U,V
					atlasTile.rect.width - clipW, atlasTile.rect.height - clipH, // U con, V con
					false, // Flip X
					false); // Flip Y
		}
    }
	
	void setup(String iName, String fName, int x, int y, int w, int h, int gType)
	{
		imageName = iName;
		texture = null;
		offsetX = 0;
		offsetY = 0;
		barFullWidth = (int)(w * com.bralaren.framework.ImageDrawer.scaleX);
		barFullHeight = (int)(h * com.bralaren.framework.ImageDrawer.scaleY);
		posX = x;
		posY = y;
		gaugeType = gType;
	}

	void setRange(float min, float max, float start)
	{
		maxValue = max;
		minValue = min;
		setValue(start);
	}

	void setValue(float newVal)
	{
		if(newVal < minValue){
			clampedValue = minValue;
		}else if(newVal > maxValue){
			clampedValue = maxValue;
		}else{
			clampedValue = newVal;
		}
		
		float adjMax = maxValue - minValue;
		float adjVal = clampedValue - minValue;
		
		// When max equals min, the clamped value is min too, so adjVal is 0 and the bar shows
		// empty.
		if(adjMax == 0.0f) adjMax = 1.0f;  // Avoid divide by zero.
		fillRatio = (adjVal / adjMax);
		
		if(gaugeType == 0){
			// Example: barFullHeight 100, range 0 to 50 and value 20 give fillRatio 0.4 and
			// clipAmount 60.
			clipAmount = Math.round(barFullHeight - (barFullHeight * fillRatio));
		}else{
			clipAmount = Math.round(barFullWidth - (barFullWidth * fillRatio));
		}
	}
	
	void reset()
	{
	}
	
	void pause()
	{
	}

	void resume()
	{
	}
	
	void setPosition(int x, int y)
	{
		offsetX = 0;
		offsetY = 0;
		
		posX = x;
		posY = y;
	}
}
