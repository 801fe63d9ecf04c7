/*
 * Reads binary atlas descriptions into the static atlases list, then builds tileIndex, which maps
 * each tile's image name to its atlas and tile position so findTile can resolve names. load must
 * run before findTile or unload, because both walk atlases, which stays null until then. Which set
 * of .def files is read depends on whether the display is 960 pixels wide. unload disposes every
 * atlas and drops the list but leaves tileIndex as it was built.
 */
package com.bralaren.framework;

import com.badlogic.gdx.Files;
import com.bralaren.dragon.AssetPaths;
import com.bralaren.dragon.Display;

import java.util.HashMap;
import java.util.Vector;

public class AtlasManager 
{
	/**
	 * srcX and srcY with drawWidth and drawHeight select the source region that
	 * ImageDrawer.drawAtlasTile draws. width and height set its pivot.
	 */
	public static class TileRect
	{
		public int srcX;
		public int srcY;
		public int origWidth;
		public int origHeight;
		public int width;
		public int height;
		public int drawWidth;
		public int drawHeight;
	}
	
	public static class AtlasTile
	{
		public String imageName; 
		/**
		 * Built as the atlas name, an underscore and index plus one. An atlas named "PRO_Props"
		 * with tile index 4 gives "PRO_Props_5".
		 */
		public String key;
		public int index; 
		public TileRect rect;
		public int offsetX;
		public int offsetY;
		public Types.Bounds padding;
		 
		AtlasTile()
		{ 
			imageName = new String(); 
			key = new String(); 
			index = -1;
			rect = new TileRect(); 
			offsetX = 0;
			offsetY = 0;
			padding = new Types.Bounds(); 
		}
		
		public void dispose() 
		{ 
			imageName = null;
			key = null;
			rect = null;
			padding = null;
		}
	}
	
	public static class Atlas
	{
		public String name; 
		public int width; 
		public int tileCount; 
		public Vector <AtlasTile> tiles;
		 
		Atlas() 
		{ 
			name = new String( ""  ); 
			width = 0;
			tileCount = 0;
			tiles = new Vector <AtlasTile>(); 
		}
		
		/**
		 * Disposes each tile before clearing the list, then nulls the list, so a disposed atlas
		 * cannot take new tiles.
		 */
		public void dispose() 
		{
			for (int i=0; i<tiles.size(); i++) tiles.get( i ).dispose();
			tiles.clear();
			tiles = null;			 
		}
	}
	
	/**
	 * One of these is stored per image name in tileIndex.
	 */
	public static class AtlasLocation
	{
		public int atlasIndex;
		public int tileIndex;		
	}

	public static class LoadState
	{
		private Vector <String> names = null;
		public int count; 

		LoadState() 
		{
			count = 0;
			names = new Vector <String>();
		}
	}

	
	/**
	 * loadFile fills this list in the order the .def files are read. A file that fails to open is
	 * skipped, so every later atlas sits one index lower.
	 */
	public static Vector <Atlas> atlases = null;
	/**
	 * When the same image name appears in more than one tile, the tile stored later replaces the
	 * earlier one.
	 */
	public static HashMap <String,AtlasLocation> tileIndex = null;
	private static String hdAtlasPaths[] = new String[] {
			"Graphics/ALP_AlwaysPresent/ALP_AlwaysPresent.def",
			"Graphics/CHR_SketchMan/CHR_SketchMan.def",
			"Graphics/HAZ_Enemies/HAZ_Enemies.def",
			"Graphics/ICO_Consumables/ICO_Consumables.def",
			"Graphics/ING_InGameMenus/ING_InGameMenus.def",
			"Graphics/LOC_Locations/LOC_Locations.def",
			"Graphics/MMN_MainMenu/MMN_MainMenu.def",
			"Graphics/PCK_Pack01/PCK_Pack01.def",
			"Graphics/PRO_Props/PRO_Props.def"
	};
	private static String sdAtlasPaths[] = new String[] {
			"GraphicsSD/ALP_AlwaysPresent/ALP_AlwaysPresent.def",
			"GraphicsSD/CHR_SketchMan/CHR_SketchMan.def",
			"GraphicsSD/HAZ_Enemies/HAZ_Enemies.def",
			"GraphicsSD/ICO_Consumables/ICO_Consumables.def",
			"GraphicsSD/ING_InGameMenus/ING_InGameMenus.def",
			"GraphicsSD/LOC_Locations/LOC_Locations.def",
			"GraphicsSD/MMN_MainMenu/MMN_MainMenu.def",
			"GraphicsSD/PCK_Pack01/PCK_Pack01.def",
			"GraphicsSD/PRO_Props/PRO_Props.def"
	};
	
	
	// create a new list and attempt to load all atlas map files
	public static void load()
	{
		atlases = new Vector <Atlas>();
		TMainForm.logLine("Atlas Manager: Load Atlas From files...");
		loadAll();
		// Built only after every file is read, so atlas and tile positions are final when they are
		// recorded.
		tileIndex = new HashMap <String,AtlasLocation>();
		for (int atlasIdx = 0; atlasIdx < atlases.size(); atlasIdx++)
		{
			for (int tileIdx = 0; tileIdx < atlases.get( atlasIdx ).tiles.size(); tileIdx++)
			{
				AtlasLocation thisScanIdx = new AtlasLocation();
				thisScanIdx.atlasIndex = atlasIdx;
				thisScanIdx.tileIndex = tileIdx;
				tileIndex.put( atlases.get( atlasIdx ).tiles.get( tileIdx ).imageName, thisScanIdx );				
			}
		}
	}

	
	
	public static void unload()
	{
		for (int i = 0; i < atlases.size(); i++)
		{
			atlases.get( i ).dispose();
		}
		atlases.clear();
		atlases = null;
	}
	
	
	
	// load the .def files listed for the current screen width
	private static void loadAll()
	{
		String path = FileUtils.getAssetDirectory() + AssetPaths.graphicsFolder;
		TMainForm.logLine("Atlas Manager: Path to Atlas Maps is: " + path);
		LoadState loadState = new LoadState();
		loadState.names.clear();
		String [] mapsArray; 
		// A width of exactly 960 selects the Graphics set, and any other width selects the
		// GraphicsSD set.
		if ( Display.width == 960 )
		{
			mapsArray = hdAtlasPaths;
		}
		else
		{
			mapsArray = sdAtlasPaths;
		}
		for (int idx=0; idx < mapsArray.length; idx++)
		{				
			TMainForm.logLine("Atlas Manager: Importing Atlas Map: " + mapsArray[ idx ] );
			loadFile( mapsArray[ idx ] );
		}
		loadState.names.clear();
		TMainForm.logLine("Atlas Manager: All Atlas Map files Loaded.");
	}
	
	private static void loadFile( String fullName ) 
	{ 
		// Reads fields in the exact order of the .def layout: atlas name, width and tile count,
		// then for each tile its name followed by fifteen ints. Adding, dropping or reordering any
		// read shifts every later field.
		BinaryFileReader br = new BinaryFileReader( fullName, Files.FileType.Internal );
		if (br.loaded)
		{
			Atlas atlas = new AtlasManager.Atlas(); 
			atlas.name = br.readString();
			atlas.width = br.readInt();
			atlas.tileCount = br.readInt();
			// A zero or negative count adds no tiles, but the atlas is still added.
			for (int t=0; t<atlas.tileCount; t++)
			{			
				AtlasTile tile = new AtlasTile(); 
				tile.imageName = br.readString();				
				tile.index = br.readInt();
				tile.rect.srcX = br.readInt();
				tile.rect.srcY = br.readInt();
				tile.rect.origWidth = br.readInt();
				tile.rect.origHeight = br.readInt();
				tile.rect.width = br.readInt();
				tile.rect.height = br.readInt();
				tile.rect.drawWidth = br.readInt();
				tile.rect.drawHeight = br.readInt();
				tile.offsetX = br.readInt();
				tile.offsetY = br.readInt();
				tile.padding.left = br.readInt();
				tile.padding.top = br.readInt();
				tile.padding.right = br.readInt(); 
				tile.padding.bottom = br.readInt();
				// this is used to access the atlas images
				tile.key = atlas.name + "_" + ( tile.index + 1 );
				atlas.tiles.add( tile );
			}
			atlases.add( atlas );
		}
		else
		{
			TMainForm.logMessage( "Unable to import Atlas File : "+fullName );
		}
		// Runs whether or not the file opened.
		br.reset();
	} 


	// Looks up the atlas and tile index of an image; scans all atlases when no tile index has been built.
	// Both indices are set to -1 when the image is not found.
	public static void findTile( String imageToSearch, Types.IntRef atlasIndex, Types.IntRef atlasTileIndex )
	{
		if ( tileIndex == null )
		{
			// This scan ignores case and stops at the first match, while the map lookup below
			// needs the exact name.
			for ( int i=0; i<atlases.size(); i++ )
			{
				for ( int ii=0; ii<atlases.get( i ).tiles.size(); ii++ )
				{
					if ( imageToSearch.equalsIgnoreCase( atlases.get( i ).tiles.get( ii ).imageName ) )
					{
						atlasIndex.value = i;
						atlasTileIndex.value = ii;
						return;
					}
				}
			}

			TMainForm.logMessage( "Failed to find image in atlas database -> "+imageToSearch );
			atlasIndex.value = -1;
			atlasTileIndex.value = -1;
		}
		else
		{
			AtlasLocation scanIdx = tileIndex.get( imageToSearch );
			if ( scanIdx == null )
			{
				TMainForm.logMessage( "Failed to find image in atlas database -> "+imageToSearch );
				atlasIndex.value = -1;
				atlasTileIndex.value = -1;
				return;
			}
			atlasIndex.value = scanIdx.atlasIndex;
			atlasTileIndex.value = scanIdx.tileIndex;
		}
		
	}

}
