/*
 * Keeps a static list of textures with their id, name and size, and answers lookups by id or by
 * name. Callers pass an ImageRef whose imageId and imageIndex serve as a cache. A name is resolved
 * to an id once. The stored index is reused only while the entry at that index still carries that
 * id; otherwise a linear scan refreshes it. After rebuildNameIndex has run, name lookups go
 * through an exact-case map instead of the scan.
 */
package com.bralaren.dragon;

import com.badlogic.gdx.graphics.Texture;
import com.bralaren.framework.Types.ImageRef;

import java.util.HashMap;
import java.util.Vector;

public class ImageRegistry
{
	public static class ImageEntry
	{
		public int id = -1;
		public String name = "";
		public String path = "";
		public int width = 0;
		public int height = 0;
		public Texture texture = null;

		ImageEntry()
		{
		}
	} 

	private static Vector<ImageEntry> images = new Vector<ImageEntry>();

	/**
	 * The list is created at class load, so the static methods work without an instance.
	 * Constructing an ImageRegistry replaces the list without disposing the old textures.
	 */
	ImageRegistry()
	{
		images = new Vector<ImageEntry>();
	}
	
	public static HashMap<String, ImageEntry> imagesByName = null;
	
	/**
	 * When two entries share a name, the later one overwrites the earlier, so the map keeps the
	 * last. Images added after this call are not in the map until it is rebuilt.
	 */
	public static void rebuildNameIndex(){
		imagesByName = null;
		
		imagesByName = new HashMap<String,ImageEntry>();
		
		for(int i = 0; i < images.size(); ++i)
		{
			imagesByName.put(images.get(i).name, images.get(i));
		}
		
	}

	@Override
	protected void finalize() throws Throwable
	{
		try
		{
			disposeAll();
		}
		finally
		{
			super.finalize();
		}
	}

	private static void disposeAll()
	{
		int sz = images.size();
		for(int c = 0; c < sz; ++c)
		{
			images.get(c).texture.dispose();
		}
		images.clear();
	}

	public static boolean containsId(int aID)
	{
		int sz = images.size();
		for(int c = 0; c < sz; ++c)
			if( images.get(c).id == aID ) 
				return true;
		return false;
	}

	/**
	 * Ids must be unique, so a null entry or one whose id is already present is rejected with
	 * false. This includes a second entry left at the default id -1.
	 */
	public static boolean addImage(ImageEntry aImage)
	{
		if( (aImage == null) || (containsId(aImage.id)) )
			return false;
		else
		{
			images.addElement(aImage);
			return true;
		}
	}

	public static boolean removeById(int aID)
	{
		// Entries with id -1 are never removed here. Removing shifts later entries down, so cached
		// ImageRef indexes past the removed slot stop matching and are repaired by the next scan.
		if( aID > -1 )
		{
			int sz = images.size();
			for(int c = 0; c < sz; ++c)
				if( images.get(c).id == aID )
				{
					images.get(c).texture.dispose();
					images.removeElementAt(c);
					return true;
				}
		}
		return false;
	}

	public static int idByName(String aImageName)
	{
		if(imagesByName == null) {
			int sz = images.size();
			for(int c = 0; c < sz; ++c) {
				// The scan ignores case, skips entries without a texture and returns the first
				// match.
				if( ( images.get(c).name.equalsIgnoreCase(aImageName) ) && ( images.get(c).texture != null ) ) {
					return images.get(c).id;
				}
			}
			return -1;
		} else {
			// Exact-case lookup; an unknown name gives -1, as the scan does.
			return imagesByName.containsKey(aImageName) ? imagesByName.get(aImageName).id : -1;
		}
	}

	/**
	 * Sets both fields of the ref from the first case-insensitive match that has a texture. If
	 * nothing matches, the ref is left unchanged.
	 */
	public static void findByName(String aImageName,ImageRef _aImageID)
	{
		int sz = images.size();
		for(int c = 0; c < sz; ++c) {
			if( ( images.get(c).name.equalsIgnoreCase(aImageName) ) && ( images.get(c).texture != null ) ) {
				_aImageID.imageId = images.get(c).id;
				_aImageID.imageIndex = c;
				break;
			}
		}
	}

	/**
	 * Returns the entry's width, or -1 when the name or id is unknown. getValueById does the same
	 * lookup but returns height.
	 */
	public static int getFrameById(ImageRef aID,String aImageName)
	{
		if(aID.imageId == -1) {
			aID.imageId = idByName(aImageName);
			if(aID.imageId == -1)
				return -1;
		}

		// Example: a ref is cached at index 3. After removeById drops index 1, index 3 holds
		// another id, so the scan finds the entry at 2 and stores that index.
		if( ( aID.imageIndex > -1 ) && ( aID.imageIndex < images.size() ) && ( images.get(aID.imageIndex).id == aID.imageId ) )
			return images.get(aID.imageIndex).width;
		else {
			int sz = images.size();
			for(int c = 0; c < sz; ++c)
			{
				if(images.get(c).id == aID.imageId)
				{
					aID.imageIndex = c;
					return images.get(aID.imageIndex).width;
				}
			}
			return -1;
		}
	}
	

	public static int getValueById(ImageRef aID,String aImageName)
	{
		if(aID.imageId == -1) {
			aID.imageId = idByName(aImageName);
			if(aID.imageId == -1)
				return -1;
		}

		if( ( aID.imageIndex > -1 ) && ( aID.imageIndex < images.size() ) && ( images.get(aID.imageIndex).id == aID.imageId ) )
			return images.get(aID.imageIndex).height;
		else {
			int sz = images.size();
			for(int c = 0; c < sz; ++c)
			{
				if(images.get(c).id == aID.imageId)
				{
					aID.imageIndex = c;
					return images.get(aID.imageIndex).height;
				}
			}
			return -1;
		}
	}

	public static com.badlogic.gdx.graphics.Texture getTexture(ImageRef aID, String aImageName)
	{
		// While the name map exists, the ref is neither read nor updated, and an unknown name
		// gives null.
		if(imagesByName != null) {
			return imagesByName.containsKey(aImageName) ? imagesByName.get(aImageName).texture : null;
		} else {
			if(aID.imageId == -1) {
				aID.imageId = idByName(aImageName);
				if(aID.imageId == -1)
					return null;
			}

			if( ( aID.imageIndex > -1 ) && ( aID.imageIndex < images.size() ) && ( images.get(aID.imageIndex).id == aID.imageId ) )
				return images.get(aID.imageIndex).texture;
			else {
				int sz = images.size();
				for(int c = 0; c < sz; ++c)
				{
					if(images.get(c).id == aID.imageId)
					{
						aID.imageIndex = c;
						return images.get(c).texture;
					}
				}
				return null;
			}
		}
	}
}
