/*
 * Three public static boolean flags, each starting false.
 */
package com.bralaren.dragon;

public class messages {
	public static boolean flagA = false;
	public static boolean flagB = false;
	public static boolean flagC = false;
	
	messages() {
	}
	
	public void clear() {
	}
}
