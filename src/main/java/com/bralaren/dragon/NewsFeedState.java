/*
 * Three static flags shared across the app, all false until something sets them.
 */
package com.bralaren.dragon;

/**
 * News feed flags set by DragonApp: cleared in create() and raised by the platform callbacks.
 */
public class NewsFeedState {
	public static boolean newsFeedEnabled = false;
	public static boolean urgentPending = false;
	public static boolean newsFeedAvailable = false;
}
