/*
 * Static helpers for linear interpolation, angle unit conversion and reading a file name's
 * extension.
 */
package com.bralaren.framework;

public class MathUtils {

	/**
	 * alpha 0 gives value1 and alpha 1 gives value2. Between 10 and 20, alpha 0.25 gives 12.5.
	 */
	public static float lerp( float value1, float value2, float alpha ) 
	{ 
		return ( value1 + ( value2 - value1 ) * alpha );
	}
	// conversion factors are GeometryUtil's RAD_TO_DEG (180 / pi) and DEG_TO_RAD (pi / 180)
	public static float radToDeg( float rad ) 
	{ 
		return rad * GeometryUtil.RAD_TO_DEG; 
	}
	public static float degToRad( float deg ) 
	{ 
		return GeometryUtil.DEG_TO_RAD * deg; 
	}
	/**
	 * Returns the text after the last dot, so "a.b.png" gives "png". No dot, or a trailing dot,
	 * gives "".
	 */
	static public String getExtension( String s )
	{
		String ext = "";
		int i = s.lastIndexOf('.');
		int p = s.length();

		if (i > -1) {
			ext = s.substring(i+1, p);
		}
		return ext;
	}
	
}
