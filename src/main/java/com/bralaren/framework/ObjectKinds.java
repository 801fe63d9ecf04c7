/*
 * Holds the object kind enum and a package-visible object record that starts as itNull with
 * position -1,-1.
 */
package com.bralaren.framework;

public class ObjectKinds{

	public static enum ObjectKind{itNull, itSingle, itTileMap}

	public static class ObjectDef{
		Types.ImageRef position;
		String name;
		String textureName;
		ObjectKind kind;
		int index;
		public int width;
		public int height;

		ObjectDef(){
			position = new Types.ImageRef(-1,-1);
			name = "";
			textureName = "";
			kind = ObjectKind.itNull;
			index = 0;
			width = 0;
			height = 0;
		}
	}
}
