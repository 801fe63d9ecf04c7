/*
 * Holds one compile-time debug flag, which is set to true.
 */
package com.velsavio.sketchman;

public class Consts {
	public static final boolean DEBUG = true;
}
