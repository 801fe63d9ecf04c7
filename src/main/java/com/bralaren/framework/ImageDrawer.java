/*
 * Draws named images and atlas tiles through the shared sprite batch, turning top-down coordinates
 * in full-resolution units into the batch's bottom-up space. init picks a scale of 1 or 0.5 and
 * builds a table of image sizes at that scale. Each draw multiplies x and y by the same scale,
 * fetches the texture from ImageRegistry, sets tint and blending, and queues the texture on the
 * batch. Plain images need an entry in registeredSizes and are otherwise skipped with a log
 * message. drawAtlasTile takes its size and source region from AtlasManager instead, so
 * AtlasManager.load must have run first.
 */
package com.bralaren.framework;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.bralaren.dragon.DragonApp;
import com.bralaren.dragon.Display;
import com.bralaren.dragon.ImageRegistry;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/* 
 * Draws registered images and atlas tiles, scaled to the device resolution. 
 */
public class ImageDrawer  
{ 
	/**
	 * Any blendMode other than MODE_NORMAL selects additive blending, which adds the source color
	 * onto what is already drawn.
	 */
	public static final int MODE_NORMAL = 0; 
	public static final int MODE_ADDITIVE = 1; 
	public static final Types.Color white = new Types.Color( 1.0f, 1.0f, 1.0f, 1.0f ); 
	public static final Types.Color black = new Types.Color( 0.0f, 0.0f, 0.0f, 1.0f ); 
	
	public static boolean initialized;
	public static boolean hiResDevice;
	/**
	 * Applied to incoming x and y and to the registered sizes. It is 1.0 on a hi-res device and
	 * 0.5 otherwise, so an x of 100 lands at 50.
	 */
	public static float scaleX;
	public static float scaleY;
	/**
	 * When set, every draw method returns at once without drawing.
	 */
	public static boolean disabled;
	/**
	 * Shared lookup passed to ImageRegistry.getTexture by every draw method; its fields are reset
	 * to -1 before and after each draw.
	 */
	private static Types.ImageRef scratchRef;
	/**
	 * Maps image names to drawn size after scaling. On a low-res device the 960 by 640 entries
	 * become 480 by 320, and void01 becomes 4 by 4.
	 */
	private static HashMap <String,Types.Size> registeredSizes;
	/**
	 * Must run before any draw, since it creates scratchRef and the registry. Running it again
	 * rebuilds the registry from the literal sizes, so the scaling is not applied twice.
	 */
	public static void init( boolean useHires ) 
	{
		disabled = false;
		hiResDevice = useHires;
		if (hiResDevice)			
		{
			scaleX = 1.0f;
			scaleY = 1.0f;
		}
		else
		{
			scaleX = 0.5f;
			scaleY = 0.5f;
		} 
		// scratch lookup used for texture queries
		scratchRef = new Types.ImageRef( -1, -1 ); 
		// populate the image registry
		registeredSizes = new HashMap <String,Types.Size>( ); 
		registeredSizes.put( "void01", new Types.Size( 8, 8 ) );
		registeredSizes.put( "LoaderImage_01", new Types.Size( 960, 640 ) );
		registeredSizes.put( "blackScreen", new Types.Size( 512, 256 ) );
		registeredSizes.put( "STR_Categories_Back_01", new Types.Size( 960, 640 ) );
		registeredSizes.put( "SCN_Background", new Types.Size( 960, 640 ) );
		registeredSizes.put( "IMM_Ingame_Options_01", new Types.Size( 960, 640 ) );
		registeredSizes.put( "IMM_MenuBack_01", new Types.Size( 960, 640 ) );

		// Scales each stored size in place. Width and height are ints, so the compound assignment
		// truncates, and an odd 5 becomes 2.
		Iterator <Map.Entry <String,Types.Size>> it = registeredSizes.entrySet().iterator();
		while (it.hasNext()) 
		{
			Map.Entry <String,Types.Size> pairs = it.next();
			Types.Size realSize = pairs.getValue();
			realSize.width *= scaleX;
			realSize.height *= scaleY;
		}	
	}
		
	
	/**
	 * init must run again before the next draw, because every draw writes to scratchRef.
	 */
	public static void dispose() 
	{
		scratchRef = null;
		registeredSizes.clear();
	}

	/**
	 * Draws at the registered size with a white tint, normal blending and no rotation. (x, y) is
	 * the image's top-left corner, which is also the pivot.
	 */
	public static void draw( String imageName, float x, float y ) 
	{
		if (disabled) return;
		scratchRef.imageId = -1;
		scratchRef.imageIndex = -1;
		// Only the position is scaled here, since width and height already come scaled from
		// registeredSizes. Position and size therefore shrink together.
		x *= scaleX;
		y *= scaleY;		
		Texture currentImage = ImageRegistry.getTexture( scratchRef, imageName );		
		if (currentImage==null)
		{
			TMainForm.logMessage("Image not found: "+imageName);
			return;
		}
		// A texture that ImageRegistry finds is still not drawn unless its name is also in
		// registeredSizes.
		Types.Size realSize = registeredSizes.get( imageName ); 
		if (realSize == null)
		{
			TMainForm.logMessage( "Image not registered in TBlitdraw hashmap: "+imageName );
			return;
		}
		int blendMode = MODE_NORMAL;
		boolean doCenter = false;
		boolean mirrorX = false;
		boolean mirrorY = false;
		
		int w = (realSize==null) ? currentImage.getWidth() : realSize.width;
		int h = (realSize==null) ? currentImage.getHeight() : realSize.height;
		int srcX = 0; 
		int srcY = 0;					
		int srcWidth = w; 
		int srcHeight = h;
		float scaleXX = 1.0f;
		float scaleYY = 1.0f;
		float rotation = 0.0f;		
		float ox = (doCenter)?w/2.0f:0;
		float oy = (doCenter)?h/2.0f:h;
		float offsetX = 0;
		float offsetY = 0;
		float ofx = ox - offsetX;
		float ofy = oy - offsetY;
		float xx = x - ox + offsetX;
		// Flips y from top-down to the batch's bottom-up space. With Display.height 320, y 0
		// and h 32, yy is 288, so the image's top touches the screen top.
		float yy = -y - oy + offsetY + Display.height;
		// The batch keeps its color between calls, so resetting it to white stops a tint left by
		// drawTinted or drawScaled from carrying over.
		DragonApp.spriteBatch.setColor(1, 1, 1, 1); 
		if ( blendMode == MODE_NORMAL )
		{
			DragonApp.spriteBatch.setBlendFunction( GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA );
		}
		else
		{
			DragonApp.spriteBatch.setBlendFunction( GL20.GL_SRC_ALPHA, GL20.GL_ONE );
		}
		DragonApp.spriteBatch.draw(currentImage, xx, yy, ofx, ofy, w, h, scaleXX, scaleYY, -rotation, srcX, srcY, srcWidth, srcHeight, mirrorX, mirrorY );
		scratchRef.imageId = -1;
		scratchRef.imageIndex = -1;		
	}

	/**
	 * Placed and sized like draw, but the image colors are multiplied by tint. A tint alpha of 0.5
	 * draws the image half transparent.
	 */
	public static void drawTinted( String imageName, float x, float y, Types.Color tint ) 
	{
		if (disabled) return;
		scratchRef.imageId = -1;
		scratchRef.imageIndex = -1;
		x *= scaleX;
		y *= scaleY;		
		Texture currentImage = ImageRegistry.getTexture( scratchRef, imageName );		
		if (currentImage==null)
		{
			TMainForm.logMessage("Image not found: "+imageName);
			return;
		}
		Types.Size realSize = registeredSizes.get( imageName ); 
		if (realSize == null)
		{
			TMainForm.logMessage( "Image not registered in TBlitdraw hashmap: "+imageName );
			return;
		}
		int blendMode = MODE_NORMAL;
		boolean doCenter = false;
		boolean mirrorX = false;
		boolean mirrorY = false;	
		int w = (realSize==null) ? currentImage.getWidth() : realSize.width;
		int h = (realSize==null) ? currentImage.getHeight() : realSize.height;
		int srcX = 0; 
		int srcY = 0;					
		int srcWidth = w; 
		int srcHeight = h;
		float scaleXX = 1.0f;
		float scaleYY = 1.0f;
		float rotation = 0.0f;		
		float ox = (doCenter)?w/2.0f:0;
		float oy = (doCenter)?h/2.0f:h;
		float offsetX = 0;
		float offsetY = 0;
		float ofx = ox - offsetX;
		float ofy = oy - offsetY;
		float xx = x - ox + offsetX;
		float yy = -y - oy + offsetY + Display.height;
		DragonApp.spriteBatch.setColor(tint.red, tint.green, tint.blue, tint.alpha); 
		if ( blendMode == MODE_NORMAL )
		{
			DragonApp.spriteBatch.setBlendFunction( GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA );
		}
		else
		{
			DragonApp.spriteBatch.setBlendFunction( GL20.GL_SRC_ALPHA, GL20.GL_ONE );
		}
		DragonApp.spriteBatch.draw(currentImage, xx, yy, ofx, ofy, w, h, scaleXX, scaleYY, -rotation, srcX, srcY, srcWidth, srcHeight, mirrorX, mirrorY );
		scratchRef.imageId = -1;
		scratchRef.imageIndex = -1;		
	}

	/**
	 * With doCenter set, the image's middle is placed at (x, y) and becomes the pivot. Otherwise
	 * (x, y) is the top-left corner and the pivot. scale multiplies the registered size around
	 * that pivot, after x and y have been scaled by scaleX and scaleY.
	 */
	public static void drawScaled( String imageName, float x, float y, float scale, float rotation, boolean doCenter, Types.Color blend, int blendMode ) 
	{
		if (disabled) return;
		scratchRef.imageId = -1;
		scratchRef.imageIndex = -1;
		x *= scaleX;
		y *= scaleY;		
		Texture currentImage = ImageRegistry.getTexture( scratchRef, imageName );		
		if (currentImage==null)
		{
			TMainForm.logMessage("Image not found: "+imageName);
			return;
		}
		Types.Size realSize = registeredSizes.get( imageName ); 
		if (realSize == null)
		{
			TMainForm.logMessage( "Image not registered in TBlitdraw hashmap: "+imageName );
			return;
		}
		boolean mirrorX = false;
		boolean mirrorY = false;	
		int w = (realSize==null) ? currentImage.getWidth() : realSize.width;
		int h = (realSize==null) ? currentImage.getHeight() : realSize.height;
		int srcX = 0; 
		int srcY = 0;					
		int srcWidth = w; 
		int srcHeight = h;
		float scaleXX = scale;
		float scaleYY = scale;
		// With doCenter and h 32, oy is 16. yy then becomes Display.height - y - 16, which puts
		// the image's vertical middle at y measured from the top.
		float ox = (doCenter)?w/2.0f:0;
		float oy = (doCenter)?h/2.0f:h;
		float offsetX = 0;
		float offsetY = 0;
		float ofx = ox - offsetX;
		float ofy = oy - offsetY;
		float xx = x - ox + offsetX;
		float yy = -y - oy + offsetY + Display.height;
		DragonApp.spriteBatch.setColor(blend.red, blend.green, blend.blue, blend.alpha); 
		if ( blendMode == MODE_NORMAL )
		{
			DragonApp.spriteBatch.setBlendFunction( GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA );
		}
		else
		{
			DragonApp.spriteBatch.setBlendFunction( GL20.GL_SRC_ALPHA, GL20.GL_ONE );
		}
		// rotation is negated because SpriteBatch turns counterclockwise, so a positive angle here
		// turns the image clockwise on screen.
		DragonApp.spriteBatch.draw(currentImage, xx, yy, ofx, ofy, w, h, scaleXX, scaleYY, -rotation, srcX, srcY, srcWidth, srcHeight, mirrorX, mirrorY );
		scratchRef.imageId = -1;
		scratchRef.imageIndex = -1;		
	}	

	/**
	 * Looks up the tile with AtlasManager.findTile, then fetches the texture stored under the
	 * tile's key. It draws the drawWidth by drawHeight region at srcX, srcY, and the pivot comes
	 * from the tile's width and height. Only the position is multiplied by scaleX and scaleY. The
	 * drawn size comes from the .def data and the scale argument alone.
	 */
	public static void drawAtlasTile( String imageName, float x, float y, float scale, float rotation, boolean center, Types.Color blend, int blendMode )
	{
		if (disabled) return;
		scratchRef.imageId = -1;
		scratchRef.imageIndex = -1;		
		x *= scaleX;
		y *= scaleY;
		Types.IntRef currentAtlasIndex = new Types.IntRef(-1);
		Types.IntRef currentAtlasTileIndex = new Types.IntRef(-1);
		AtlasManager.findTile( imageName, currentAtlasIndex, currentAtlasTileIndex );
		// Checking only the atlas index is enough, because findTile sets both indices to -1
		// together.
		if ( currentAtlasIndex.value == -1)
		{
			TMainForm.logMessage("Image not found in atlas: "+imageName);
			return;
		} 

		String atlasImageName = AtlasManager.atlases.get( currentAtlasIndex.value ).tiles.get( currentAtlasTileIndex.value ).key;
		Texture currentImage = ImageRegistry.getTexture( scratchRef, atlasImageName );
		if (currentImage==null)
		{
			TMainForm.logMessage("Image not found: "+imageName);
			return;
		} 
		AtlasManager.AtlasTile tile = AtlasManager.atlases.get( currentAtlasIndex.value ).tiles.get( currentAtlasTileIndex.value );
		float ox = center ? tile.rect.width / 2.0f : 0;
		float oy = center ? tile.rect.height / 2.0f : tile.rect.height;				
		// Padding moves the drawn region, but the pivot moves the opposite way, so the pivot stays
		// at (x, y). With padding.left 6 and center off, the tile starts 6 pixels right of x while
		// rotation still turns about x.
		float offsetX = tile.padding.left;
		float offsetY = tile.padding.bottom;
		float ofx = ox - offsetX;
		float ofy = oy - offsetY;
		float xx = x - ox + offsetX;
		float yy = -y - oy + offsetY + Display.height;
		DragonApp.spriteBatch.setColor(blend.red, blend.green, blend.blue, blend.alpha); 
		if ( blendMode == MODE_NORMAL )
		{
			DragonApp.spriteBatch.setBlendFunction( GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA );
		}
		else
		{
			DragonApp.spriteBatch.setBlendFunction( GL20.GL_SRC_ALPHA, GL20.GL_ONE );
		}
		
		DragonApp.spriteBatch.draw(currentImage, xx, yy, ofx, ofy, tile.rect.drawWidth, tile.rect.drawHeight, scale, scale, -rotation, tile.rect.srcX, tile.rect.srcY, tile.rect.drawWidth, tile.rect.drawHeight, false, false );
		scratchRef.imageId = -1;
		scratchRef.imageIndex = -1;
	}
}
