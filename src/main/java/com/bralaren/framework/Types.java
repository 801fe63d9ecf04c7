/*
 * Groups small mutable value holders used across the framework: references for passing ints and
 * floats by reference, points, rectangles, sizes, image references, RGBA colours and a value that
 * is committed later. Fields are public and set directly, and the classes share no state apart
 * from the static constants at the end.
 */
package com.bralaren.framework;

public class Types {

	public static class FloatRef {
		public float value;
		public FloatRef(float v) {value=v;}
	}
	
	public static class IntRef {
		public int value;
		public IntRef(int v) {value=v;}
	}
	
	public static class FloatPair
	{
		public float x = 0;
		public float y = 0;
	}
	
	/**
	 * Holds a current value and a separate exit code. commit copies the exit code into value, so a
	 * value staged with set or setExitCode becomes visible only after commit; commit without a new
	 * exit code repeats the last one.
	 */
	public static class PendingValue {
		public int value;
		private int exitCode;
		public PendingValue(int aValue, int aExitCode) {value=aValue;exitCode=aExitCode;}
		public void set(int aValue, int aExitCode) {value=aValue;exitCode=aExitCode;}
		public void setExitCode(int aExitCode) {exitCode=aExitCode;}
		public void commit() {value=exitCode;}
	}
	
	/**
	 * Components are floats, and the float and byte constructors both produce values from 0 to 1.
	 */
	public static class Color {
		public float red;
		public float green;
		public float blue;
		public float alpha;
		
		public Color () {
			red=0;green=0;blue=0;alpha=0;
		}
		
		public Color (float aRed, float aGreen, float aBlue, float aAlpha) {
			red = aRed; green=aGreen; blue=aBlue; alpha=aAlpha;
		}
		
		public Color (byte aRed, byte aGreen, byte aBlue, byte aAlpha) {
			// Masking turns the signed byte into 0..255 before scaling, so byte -1 becomes 255 and
			// then 1.0, and 128 becomes about 0.502.
			red = (aRed & 0x000000FF) / 255.0f; 
			green = (aGreen & 0x000000FF) / 255.0f; 
			blue = (aBlue & 0x000000FF) / 255.0f; 
			alpha = (aAlpha & 0x000000FF) / 255.0f; 
		}
	}
	
	public static class ImageRef 
	{
		public int imageId;
		public int imageIndex;
		
		public ImageRef(int aImgID, int aImgIdx)
		{
			imageId = aImgID;
			imageIndex = aImgIdx;
		}
	}
	
	public static class IntPoint
	{
		public int x;
		public int y;
	
		public IntPoint()
		{
			x=0;
			y=0;
		}
		
		public IntPoint(int aX, int aY)
		{
			x=aX;
			y=aY;
		}
	}
	
	public static class FloatPoint
	{
		public float x;
		public float y;
	
		public FloatPoint()
		{
			x=0;
			y=0;
		}
		
		public FloatPoint(float aX, float aY)
		{
			x=aX;
			y=aY;
		}
	}
	
	/**
	 * Stores position plus width and height, whereas Bounds stores right and bottom edges instead.
	 */
	public static class Rect
	{
		public int left;
		public int top;
		public int width;
		public int height;
		
		public Rect()
		{
			left=0;
			top=0;
			width=0;
			height=0;
		}
		
		public Rect(int aLeft, int aTop, int aWidth, int aHeight)
		{
			left = aLeft;
			top = aTop;
			width = aWidth;
			height = aHeight;
		}
	}
	
	public static class Bounds
	{
		public int left;
		public int top;
		public int right;
		public int bottom;

		public Bounds()
		{
			left=0;
			top=0;
			right=0;
			bottom=0;
		}
		
		public Bounds(int aLeft, int aTop, int aRight, int aBottom)
		{
			left = aLeft;
			top = aTop;
			right = aRight;
			bottom = aBottom;
		}
	}
	
	public static class FloatRect
	{
		public float left;
		public float top;
		public float width;
		public float height;
		
		public FloatRect()
		{
			left=0;
			top=0;
			width=0;
			height=0;
		}
		
		public FloatRect(float aLeft, float aTop, float aWidth, float aHeight)
		{
			left = aLeft;
			top = aTop;
			width = aWidth;
			height = aHeight;
		}
	}
	
	public static class Size
	{
		public int width;
		public int height;
		
		public Size()
		{
			width = 0;
			height = 0;
			
		}
		
		public Size(int aWidth, int aHeight)
		{
			width = aWidth;
			height = aHeight;
		}
	}
	
	/**
	 * A single shared, opaque white instance. Its fields are public, so a change made through it
	 * affects every user of it.
	 */
	public static final Color WHITE = new Color(1.0f, 1.0f, 1.0f, 1.0f);
	/**
	 * Multiplying degrees by this gives radians; for example, 90 gives about 1.5708.
	 */
	public static final float DEG_TO_RAD = (float) (Math.PI/180);
	public static final float TWO_PI=(float)(2*Math.PI);

}
