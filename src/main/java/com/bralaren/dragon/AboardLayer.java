/*
 * Runs an in-game control tutorial as a step machine driven by update(), with every tip fading
 * through the shared STEP_7 state. start() sets STEP_0, which picks the first tip; each tip then
 * waits in its own step until the matching static onStepNDone callback returns it to STEP_7 with
 * the following tip queued in nextTip. These values are static, so the callbacks reach the
 * last-built layer, and each constructor resets them.
 */
package com.bralaren.dragon;

import com.bralaren.framework.ImageDrawer;
import com.bralaren.framework.LabelDrawer;
import com.bralaren.framework.Types.Color;

public class AboardLayer 
{
	/**
	 * STEP_6 and STEP_7 have no tip text; STEP_7 is the fade between tips and STEP_6 is the
	 * closing phase timed by updateFade().
	 */
	public static final int STEP_0 = 0;
	public static final int STEP_1 = 1;
	public static final int STEP_2 = 2;
	public static final int STEP_3 = 3;
	public static final int STEP_4 = 4;
	public static final int STEP_5 = 5;
	public static final int STEP_6 = 6;
	public static final int STEP_7 = 7;
	public static final int STEP_8 = 8;
	
	/**
	 * Used for both state and the tip fields: update() does nothing in it and drawTip() draws
	 * nothing.
	 */
	public static final int STEP_DONE = 666;
	
	static int state;
	static int nextTip;
	static int currentTip;
	static float fadeAlpha;
	static float fadeDirection;
	/**
	 * Only the constructor writes these here; any nonzero value makes drawButtons() pick the
	 * pressed image.
	 */
	static int jumpPressed;
	static int firePressed;
	static boolean tutorialActive;
		
	Object manager;
			
	int elapsedMs;;
	float outroAlpha;
	float introAlpha;
	int phaseTime;
	
	public AboardLayer(Object manager)
	{
		this.manager = manager;
		
		elapsedMs = 0;
		outroAlpha = 1;	
		introAlpha = 1;
		tutorialActive = false;
		phaseTime = 0;
		
		// Starting in STEP_6 means updateFade() runs its 15 s timer even if start() is never
		// called.
		state = STEP_6;
		nextTip = STEP_DONE;
		currentTip = STEP_DONE;

		fadeDirection = 1;
		fadeAlpha = 0;
		
		jumpPressed = 0;
		firePressed = 0;
	}
	
	public void dispose()
	{
		manager = null;
	}
	
	public void update(int elapsed)
	{
		// drawTip runs before the switch, so a tip keeps drawing at its last alpha while its step
		// waits for a callback.
		if(state != STEP_DONE)
		{
			drawTip();
			
			switch(state)
			{
				case STEP_0:
					GameLayer.getInstance().weaponDispenser.pause();
					// Character 8 gets the swipe tip instead of the jump tips, as drawButtons()
					// hides its jump button; both tip fields are set so STEP_7 fades that tip
					// straight in.
					PlayerController playerAboard = GameLayer.getInstance().playerShip;
					// Start Aboard Tutorial
					
					if(playerAboard.selectedChar == 8)
					{
						nextTip = STEP_8;
						currentTip = STEP_8;
					}
					else
					{
						nextTip = STEP_1;
						currentTip = STEP_1;
					}
										
					state = STEP_7;
					
					break;
				case STEP_5:
				
					// phaseTime is reset only by the constructor; after 3500 ms the tip fades out
					// with STEP_6 queued, which has no text, so the screen goes blank and the
					// closing phase starts.
					phaseTime += elapsed;
				
					if(phaseTime>=3500)
					{
						fadeDirection = -1;
						state = STEP_7;
						nextTip = STEP_6;
						GameLayer.getInstance().weaponDispenser.resume();
						tutorialActive = false;
						com.bralaren.framework.TMainForm.logMessage("Tutorial over: the run goes on");
						GameLayer.getInstance().playerShip.pauseDispenser();
					}
					
					break;
				case STEP_7:
					
					// Each call moves alpha by 1/17, about 17 updates per fade. Fading in ends by
					// entering the queued step; fading out swaps currentTip and flips direction
					// while staying in STEP_7, so a tip change is out, swap, in.
					if(fadeDirection>0)
					{
						fadeAlpha+=(1/17f);
						
						if(fadeAlpha>=1)
						{
							fadeAlpha = 1;
							state = nextTip;
							com.bralaren.framework.TMainForm.logMessage("Tutorial step " + state);
						}
					}
					else
					{
						fadeAlpha-=(1/17f);
						
						if(fadeAlpha<=0)
						{
							fadeDirection = 1;
							fadeAlpha = 0;
							currentTip = nextTip;
						}						
					}						
					break;
				
				default:
					break;
			}
		}
	}
	
	public void start()
	{
		tutorialActive = true;
		state = STEP_0;
	}
	
	public void updateFade(int elapsed)
	{
		// introAlpha drops 1/255 per call, reaching 0 after 255 calls; outroAlpha falls the same
		// way once 15000 ms have passed, and hitting 0 ends with STEP_DONE.
		if(state == STEP_6)
		{		
			if(introAlpha > 0)
			{
				introAlpha-=(1/255f);
			}
			
			if(introAlpha < 0)
			{
				introAlpha = 0;
			}
			
			elapsedMs +=elapsed;
			
			if(elapsedMs>=15*1000)
			{
				outroAlpha -=(1/255f);
				
				if(outroAlpha<=0)
				{
					outroAlpha = 0;
					state = STEP_DONE;
				}			
			}
		}
	}
	
	public void drawTip()
	{		
		Color textColorOnTheFly = new Color(1,1,1,fadeAlpha);
		Color imageColorOnTheFly = new Color(1,1,1,fadeAlpha);
		
		switch(currentTip)
		{
			case STEP_1:
				LabelDrawer.drawLabelAligned(1, "Tap        to jump!",480,160,2,2,textColorOnTheFly);
				ImageDrawer.drawAtlasTile("HUD_JumpButton_01",451,165, .5f,0,true,imageColorOnTheFly,0);				
				break;
			case STEP_2:
				LabelDrawer.drawLabelAligned(1, "Tap 2x        to Double Jump!",480,160,2,2,textColorOnTheFly);
				if(DragonApp.isHighRes)
				{
					ImageDrawer.drawAtlasTile("HUD_JumpButton_01",420,165, .5f,0,true,imageColorOnTheFly,0);
				}
				else
				{
					ImageDrawer.drawAtlasTile("HUD_JumpButton_01",410,165, .5f,0,true,imageColorOnTheFly,0);

				}
				break;
			case STEP_3:
				LabelDrawer.drawLabelAligned(1, "Tap 3x        and Hold to Glide!",480,160,2,2,textColorOnTheFly);
				if(DragonApp.isHighRes)
				{
					ImageDrawer.drawAtlasTile("HUD_JumpButton_01",408,165, .5f,0,true,imageColorOnTheFly,0);
				}
				else
				{
					ImageDrawer.drawAtlasTile("HUD_JumpButton_01",393,165, .5f,0,true,imageColorOnTheFly,0);

				}
				
				break;
			case STEP_4:
				LabelDrawer.drawLabelAligned(1, "Tap and Hold       to shoot!",480,160,2,2,textColorOnTheFly);
				LabelDrawer.drawLabelAligned(1, "You can also shoot while in the air.",480,220,2,2,textColorOnTheFly);
				if(DragonApp.isHighRes)
				{
					ImageDrawer.drawAtlasTile("HUD_FireButton_01",511,163, .5f,0,true,imageColorOnTheFly,0);
				}
				else
				{
					ImageDrawer.drawAtlasTile("HUD_FireButton_01",521,163, .5f,0,true,imageColorOnTheFly,0);

				}
				break;
			case STEP_5:
				LabelDrawer.drawLabelAligned(1, "Avoid/Destroy obstacles and shoot down enemies.",480,160,2,2,textColorOnTheFly);
				LabelDrawer.drawLabelAligned(1, "You're on your own now!",480,220,2,2,textColorOnTheFly);
				break;
			case STEP_8:
				LabelDrawer.drawLabelAligned(1, "Swipe your finger on the left side of the screen",480,160,2,2,textColorOnTheFly);
				LabelDrawer.drawLabelAligned(1, "to fly up and down.",480,220,2,2,textColorOnTheFly);
				break;
			default:
				break;
		}		
	}
	
	public void drawButtons()
	{	
		PlayerController playerAboard = GameLayer.getInstance().playerShip;
		
		// Character 8 has no jump button; the fire button is always drawn.
		if(playerAboard.selectedChar != 8)
		{
			if(jumpPressed==0)
				ImageDrawer.drawAtlasTile("HUD_JumpButton_01",144,576, 1,0,true,ImageDrawer.white,0);
			else
				ImageDrawer.drawAtlasTile("HUD_JumpButtonON_01",144,576, 1,0,true,ImageDrawer.white,0);
		}
		
		if(firePressed==0)
			ImageDrawer.drawAtlasTile("HUD_FireButton_01",816,576, 1,0,true,ImageDrawer.white,0);
		else
			ImageDrawer.drawAtlasTile("HUD_FireButtonON_01",816,576, 1,0,true,ImageDrawer.white,0);
		
	}
	
	public static void onStep1Done()
	{
		// Each callback acts only in its own step, so repeat or early calls are ignored. Order: 1,
		// 2, 3, 4, 5, and 8 goes to 4.
		if(state == STEP_1)
		{
			fadeDirection = -1;
			state = STEP_7;
			nextTip = STEP_2;
		}
	}

	public static void onStep2Done()
	{
		if(state == STEP_2)
		{
			fadeDirection = -1;
			state = STEP_7;
			nextTip = STEP_3;
		}
	}
	
	public static void onStep3Done()
	{
		if(state == STEP_3)
		{
			fadeDirection = -1;
			state = STEP_7;
			nextTip = STEP_4;
		}
	}
	
	public static void onStep4Done()
	{
		if(state == STEP_4)
		{
			fadeDirection = -1;
			state = STEP_7;
			nextTip = STEP_5;
		}
	}
	
	public static void onStep8Done()
	{
		if(state == STEP_8)
		{
			fadeDirection = -1;
			state = STEP_7;
			nextTip = STEP_4;
		}
	}

	
}
