/*
 * Holds the settings for the GetJar consumables flow: the app token and encryption key passed to
 * GetJarManager.createContext, the log tag used across these classes, and fields describing one
 * consumable product. Every field except TAG is a mutable static, so code may reassign it, but
 * such a change only affects calls made after it.
 */
package com.beltetor.samples.util;

public class Constants {
		
	/**
	 * Token used to identify the app with GetJar, replace with your app token
	 */
	public static String APP_TOKEN = "YOUR_GETJAR_APP_TOKEN";
	
	/**
	 * Encryption key to save local device info, replace with your encryption key
	 */
	public static String ENCRYPTION_KEY = "YOUR_GETJAR_ENCRYPTION_KEY";
	
	/**
	 * Log tag for logcat
	 */
	public static final String TAG = "Consumables Sample";							
	
	/**
	 * Product ID of the product to be purchased -- replace with the SKU for your product
	 * 
	 */
	public static String CONSUMABLE_PRODUCT_ID = "1000_COINS";  
	
	/**
	 * Name of the product to be purchased, used by GetJar only -- replace with the name for your product
	 */
	public static String CONSUMABLE_PRODUCT_NAME = "1000 Coins";  
	
	/** 
	 * Description of the product to be purchased -- replace with a description of your product
	 */
	public static String CONSUMABLE_PRODUCT_DESCRIPTION = "1000 Coins to fuel the beast";
	
	/**
	 * Price of the product to be purchased, in terms of the virtual currency set up in your GetJar dashboard (VCO)
	 */
	public static int CONSUMABLE_PRODUCT_PRICE = 100;  
	
	/**
	 * Price of the product to be purchased on Google IAB
	 */
    public static String CONSUMABLE_PRODUCT_GOOGLE_PRICE = "$0.99";
}
