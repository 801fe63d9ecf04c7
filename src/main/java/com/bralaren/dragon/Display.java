package com.bralaren.dragon;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.bralaren.framework.FileUtils;

import java.util.Arrays;

/**
 * The layout the game draws in: 960x640 on high resolution devices, 480x320 on low resolution
 * ones. Every draw call works in these coordinates, and a y is flipped against height.
 */
public class Display
{
	public static final int HIGH_RES_WIDTH = 960;
	public static final int HIGH_RES_HEIGHT = 640;
	public static final int LOW_RES_WIDTH = 480;
	public static final int LOW_RES_HEIGHT = 320;

	public static int width = HIGH_RES_WIDTH;
	public static int height = HIGH_RES_HEIGHT;

	/**
	 * The sound effect files that SoundManager.loadSoundEffects loads, in the order of their
	 * one-based sfx indices: the files of the sfx folder sorted by name. Filled by
	 * setHighResolution, which DragonApp.create calls before the loader runs.
	 */
	public static String[] sfxEnabled = new String[0];

	public static void setHighResolution(boolean aHighRes)
	{
		if (aHighRes)
		{
			width = HIGH_RES_WIDTH;
			height = HIGH_RES_HEIGHT;
		}
		else
		{
			width = LOW_RES_WIDTH;
			height = LOW_RES_HEIGHT;
		}
		sfxEnabled = listSfxFiles();
	}

	private static String[] listSfxFiles()
	{
		if (Gdx.files == null || Gdx.app == null) { return new String[0]; }
		FileHandle[] vFiles = Gdx.files.internal(FileUtils.getSfxDirectory()).list();
		String[] vNames = new String[vFiles.length];
		for (int c = 0; c < vFiles.length; ++c)
		{
			vNames[c] = vFiles[c].name();
		}
		Arrays.sort(vNames);
		return vNames;
	}
}
