/*
 * Runs one overlay layer at a time through a per-update state machine: idle, activating,
 * transitioning, settled, finishing, then idle again. An activate call picks a definition by name
 * and arms the sequencer. update then builds the layer, pauses the GameArea and gives the layer
 * input. It fades layerColor's alpha from 0 toward 0.6 while driving the layer. Once the layer
 * reports it is done, update removes and disposes it, resumes the area and fires the callback.
 */
package com.bralaren.framework;

/**
 * This class implements a layer transition sequence
 * that gets executed over several update calls.
 */

public class LayerSequencer
{
	public static final int STATE_IDLE=0,STATE_ACTIVATING=1,STATE_TRANSITIONING=2,STATE_FINISHING=3,STATE_SETTLED=4; 
	BlitILayer layer;
	Object managerRef;
	WaveInterpolator timer;
	long elapsed=0;
	public int state;
	int layerIndex;
	/**
	 * Each instance has its own color, so releasing one sequencer leaves the others' colors alone.
	 */
	public Types.Color layerColor;
	BlitILayerDefinitionsCallBack callback;
	float currentAlpha,targetAlpha;
	public LayerSequencer(Object aManagerRef)
	{
		this.managerRef=aManagerRef;
		this.layerIndex=-1;
		this.timer=new WaveInterpolator(100,0,0);
		this.layerColor=new Types.Color(1.0f,1.0f,1.0f,0.6f);
		this.layer=null;
		this.callback=null;
		this.state=STATE_IDLE;
	}
	public void release()
	{
		this.managerRef=null;
		this.timer.onCycle();
		this.timer=null;
		this.layerColor=null;
		this.layer=null;
		this.callback=null;
	}
	public void update(long aDeltaTime)
	{
		if (this.state!=STATE_IDLE)
		{
			// Checked before activation, so a layer that settled in one update is torn down in the
			// next.
			if (this.state==STATE_FINISHING)
			{
				GameArea manager=(GameArea)this.managerRef;
				manager.inputManager.removeLayer(this.layer.spriteLayer);
				// Visibility is read before dispose. It decides whether onLayerLoaded or
				// onLayerUnloaded is called.
				boolean layerResult=this.layer.visible;
				this.layer.dispose();
				this.layer=null;
				this.state=STATE_IDLE;
				manager.resume();
				if (layerResult)
				{
					if (this.callback!=null)
					{
						this.callback.onLayerLoaded();
					}
				}
				else
				{
					if (this.callback!=null)
					{
						this.callback.onLayerUnloaded();
					}
				}
			}
			if (this.state==STATE_ACTIVATING)
			{
				GameArea manager=(GameArea)this.managerRef;
				// layerIndex is valid here because the activate methods only arm the sequencer
				// when the name was found.
				this.layer = BlitILayerDefinitions.createLayer(BlitILayerDefinitions.DEFINITIONS[this.layerIndex].name,this);
				manager.pause();
				manager.inputManager.addLayer(this.layer.spriteLayer);
				this.currentAlpha=0.0f;
				this.targetAlpha=0.0f;
				this.timer.reset();
				this.timer.enable();
				this.layerColor.alpha=this.currentAlpha;
				// The transitioning block below runs in this same call, so the first fade step and
				// layer update happen immediately.
				this.state=STATE_TRANSITIONING;
			}
			if (this.state==STATE_TRANSITIONING)
			{
				// Alpha follows lerp from targetAlpha, here 0, to 0.6 by the timer's value, so a
				// value of 0.5 gives 0.3; stepping stops once alpha equals 0.6 exactly.
				if (this.currentAlpha!=0.6f)
				{
					this.timer.update(aDeltaTime);
					this.currentAlpha=MathUtil.lerp(this.targetAlpha,0.6f,this.timer.value);
					this.layerColor.alpha=this.currentAlpha;
				}
				// The layer ends only when update returns true.
				if (this.layer.update(aDeltaTime))
				{
					this.targetAlpha=this.currentAlpha;
					this.timer.reset();
					this.timer.enable();
					this.state=STATE_SETTLED;
				}
			}
			if (this.state==STATE_SETTLED)
			{
				// Settled lasts only within the call that reached it.
				this.state=STATE_FINISHING;
			}
		}
	}
	public void activateLayer(String aLayerName)
	{
		// A request made while another layer is in progress is logged and dropped, not queued.
		if (this.state!=STATE_IDLE)
		{
			TMainForm.logMessage("Layer activation was ignored | TBlitILayerManager.activateLayer");
			return;
		}
		this.layerIndex=BlitILayerDefinitions.indexOfLayer(aLayerName);
		// An unknown name leaves the state idle with no log.
		if (this.layerIndex!=-1)
		{
			this.callback=BlitILayerDefinitions.DEFINITIONS[this.layerIndex].callback;
			this.state=STATE_ACTIVATING;
		}
	}
	public void activateLayerWithCallback(String aLayerName, BlitILayerDefinitionsCallBack CB)
	{
		if (this.state!=STATE_IDLE)
		{
			TMainForm.logMessage("Layer activation was ignored | TBlitILayerManager.activateLayer");
			return;
		}
		this.layerIndex=BlitILayerDefinitions.indexOfLayer(aLayerName);
		if (this.layerIndex!=-1)
		{
			this.callback=CB;
			this.state=STATE_ACTIVATING;
		}
	}
	/**
	 * Asks the layer to close but leaves the state unchanged.
	 */
	public boolean finishTransition()
	{
		boolean Result=false;
		if (this.state==STATE_TRANSITIONING)
		{
			if (this.layer!=null)
			{
				this.layer.requestClose();
				Result=true;
			}
		}
		return Result;
	}
}
