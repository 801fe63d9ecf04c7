/*
 * Holds the drawing size as static state that setHighResolution switches between two fixed
 * layouts. It also holds the table of sound effect file names. Both fields start at the high
 * resolution values, and whatever reads width or height sees the change at once, because the
 * fields are static and shared.
 */
package com.bralaren.dragon;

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

	/**
	 * These stay 960x640 until setHighResolution(false) runs, so code that reads them before that
	 * call gets the high resolution size.
	 */
	public static int width = HIGH_RES_WIDTH;
	public static int height = HIGH_RES_HEIGHT;

	/**
	 * The sound effect files (Sounds/Sfx/) that SoundManager.loadSoundEffects loads, in the order
	 * of their one-based sfx indices: entry n is what playSfx(n) plays. 29 to 31 have no caller.
	 */
	public static String[] sfxFileNames = {
		"SFX_01_Click.wav", "SFX_02_PistolShot.wav", "SFX_03_ShotgunShot.wav", "SFX_04_SmgShot.wav",
		"SFX_05_RocketLaunch.wav", "SFX_06_EnemyShotHit.wav", "SFX_07_PlayerDie.wav", "SFX_08_PlayerHurt.wav",
		"SFX_09_Land.wav", "SFX_10_HazardHit.wav", "SFX_11_Jump.wav", "SFX_12_DoubleJump.wav",
		"SFX_13_Glide.wav", "SFX_14_KnifeAttack.wav", "SFX_15_JetCrash.wav", "SFX_16_Coin.wav",
		"SFX_17_EnemyHit.wav", "SFX_18_BossAppear.wav", "SFX_19_CrateBreak.wav", "SFX_20_CrateHit.wav",
		"SFX_21_SpikesBreak.wav", "SFX_22_SawBreak.wav", "SFX_23_Explosion.wav", "SFX_24_BarrelCrash.wav",
		"SFX_25_BarrelHit.wav", "SFX_26_RayBreak.wav", "SFX_27_RayHit.wav", "SFX_28_BossWarning.wav",
		"SFX_29_Unused.wav", "SFX_30_Unused.wav", "SFX_31_Unused.wav", "SFX_32_BodyFall.wav",
		"SFX_33_DeathThud.wav", "SFX_34_SawAlarm.wav", "SFX_35_RayAlarm.wav", "SFX_36_GameOver.wav",
		"SFX_37_PowerUp.wav", "SFX_38_GrenadeThrow.wav", "SFX_39_GrenadeBlast.wav", "SFX_40_MissionCheck.wav",
		"SFX_41_MissionDone.wav", "SFX_42_SlotBurst.wav", "SFX_43_NewMission.wav", "SFX_44_RocketStart.wav",
		"SFX_45_RocketEnd.wav", "SFX_46_WarpOut.wav", "SFX_47_Invincible.wav", "SFX_48_Shockwave.wav",
		"SFX_49_SuperBlast.wav"
	};

	public static void setHighResolution(boolean aHighRes)
	{
		// The low resolution layout is exactly half of the high one on each axis: 960/2 = 480 and
		// 640/2 = 320.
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
	}
}
