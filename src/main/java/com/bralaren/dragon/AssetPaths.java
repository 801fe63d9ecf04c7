package com.bralaren.dragon;

public class AssetPaths
{
	public static final String assetsRoot = "C:/AndSketchman/Java - EN/Dragon/Sketchman-android/assets/";
	public static final String noPrefix = "";

	public static final String sfxRoot = "C:/AndSketchman/Java - EN/Dragon/Sketchman-android/assets/Sounds/Sfx/";
	public static final String sfxRelative = "Sounds/Sfx/";

	public static final String musicRoot = "C:/AndSketchman/Java - EN/Dragon/Sketchman-android/assets/Sounds/Music/";
	public static final String musicRelative = "Sounds/Music/";

	/**
	 * Chosen once at class load, so Display.width must be set before AssetPaths is
	 * first used. A width of 960 gives "Graphics"; any other width gives "GraphicsSD".
	 */
	public static String graphicsFolder = ( Display.width == Display.HIGH_RES_WIDTH ) ? "Graphics" : "GraphicsSD";
	
	/**
	 * Built at class init, so reassigning graphicsFolder later does not change these paths.
	 */
	public static final String particlesFolder = graphicsFolder + "/" + "Particles";
	public static final String fontsFolder = graphicsFolder + "/" + "Fonts";
}
