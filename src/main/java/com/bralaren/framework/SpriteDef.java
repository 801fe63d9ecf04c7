/*
 * Plain record of sprite fields, set once by the constructor, with three shared predefined
 * instances.
 */
package com.bralaren.framework;

public class SpriteDef {

	public static final SpriteDef VOID_SPRITE = new SpriteDef(999999,1,0,1,0,			"void",8,8,0);
	public static final SpriteDef BACK_BUTTON = new SpriteDef(99999,1,99999,1,15,		"IMM_BackButton_",116,116,0);
	public static final SpriteDef BACK_BUTTON_ON = new SpriteDef(99999,1,99999,1,17,	"IMM_BackButtonON_",100,100,0);

	public int id;
	public int dirForward;
	public int offsetX;
	public int offsetY;
	int flags;
	public String name;
	public int width;
	public int height;
	public int ping;

	public SpriteDef(int id, int dirForward, int offsetX, int offsetY, int flags, String name, int width, int height,
			int ping) {

		this.id = id;
		this.dirForward = dirForward;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.flags = flags;

		// The name is copied into a new String object, so the field is never the same object as
		// the argument, though the two compare equal.
		this.name = new String(name);
		this.width = width;
		this.height = height;
		this.ping = ping;

	}

}
