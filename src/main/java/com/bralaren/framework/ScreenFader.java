/*
 * Draws a full-screen black overlay and animates its alpha to move the program between states.
 * startFade sets the direction and duration and switches the fader on. update, called each frame,
 * draws the overlay, advances the timer and lerps alpha. An OP_INSTANT fade raises alpha from 0 to
 * 1 over 128 and sets game.controlState to destinationValue when the timer reports 1; OP_FADE and
 * operation 2 run over 64 and stop there.
 */
package com.bralaren.framework;

/**
 * This class fades between different game screens.
 */

public class ScreenFader
{
	public static final int MODE_IDLE=0,MODE_FADING=1,MODE_COMPLETE=2;
	public static final int FADE_DURATION=128;  //fade transition duration in ms
    public float startAlpha,endAlpha;
    WaveInterpolator timer;
    public int state,destinationValue;
    public float alpha;	
	public TMainForm.ProgramControl game;
	public static final int OP_INSTANT=0,OP_FADE=1;
	public int operation;
	private boolean firstRun;

	ScreenFader(TMainForm.ProgramControl gameRef)
	{
		this.game=gameRef;
		this.timer=new WaveInterpolator(FADE_DURATION,0,0);
		this.timer.disable();
		this.state=MODE_IDLE;
		this.alpha=0.0f;
		this.firstRun=true;
	}
	public void release()
	{
		this.game=null;
		this.timer.onCycle();
		this.timer=null;
	}
	public void update(long aDeltaTime)
	{
		if (this.state!=MODE_IDLE)
		{
			// Drawn before the timer advances, so each frame shows the alpha from the previous
			// update.
			ImageDrawer.drawScaled("blackScreen",0.0f,0.0f,4.0f,0.0f,false,new Types.Color(1.0f,1.0f,1.0f,this.alpha),ImageDrawer.MODE_NORMAL);
			// The timer steps a fixed 16 per call; aDeltaTime is not used.
			int currentInterpolationState=this.timer.update(16);
			this.alpha=MathUtil.lerp(this.startAlpha,this.endAlpha,this.timer.value);
			if (currentInterpolationState==1)
			{
				if (this.operation==OP_INSTANT) this.game.controlState=this.destinationValue;
				if ((this.operation==OP_FADE) || (this.operation==MODE_COMPLETE))
				{
					this.state=MODE_IDLE;
					this.timer.disable();
				}
			}
			if (currentInterpolationState==2)
			{
				this.state=MODE_IDLE;
				this.timer.disable();
			}
		}
	}
	public void startFade(int aOp,int aDestinationValue)
	{
		// The first request switches controlState at once with no fade; only later requests fade.
		if (this.firstRun)
		{
			this.game.controlState=aDestinationValue;
			this.firstRun=false;
		}
		else
		{
		this.operation=aOp;
		this.destinationValue=aDestinationValue;
		switch(this.operation)
		{
			case OP_INSTANT:
				this.startAlpha=0.0f;
				this.endAlpha=1.0f;
				this.alpha=0.0f;
				this.timer.configure(FADE_DURATION,0,0);
				break;
			case OP_FADE:
				this.startAlpha=1.0f;
				this.endAlpha=0.0f;
				this.alpha=1.0f;
				this.timer.configure(FADE_DURATION/2,0,0);
				break;
			case MODE_COMPLETE:
				this.startAlpha=0.0f;
				this.endAlpha=1.0f;
				this.alpha=0.0f;
				this.timer.configure(FADE_DURATION/2,0,0);
				break;
		}
		this.timer.enable();
		this.state= MODE_FADING;
		}
	}
}
