/*
 * Modal popup that steps through a per-frame state machine for mission slots that MissionManager
 * reports as finished. For each finished slot in index order, it slides the banner in on a spring
 * (state 1), fills a check gauge and counts up the reward (state 2), and on Next slides out
 * (STATE_REWARD_COUNT), after which advanceMission moves on. After the last slot it reassigns
 * missions, slides in the display (STATE_SLOTS_SHOW), animates the refilled slots
 * (STATE_SLOTS_RESOLVE) and on Next slides out (STATE_SLOTS_FINISH). update returns true at
 * STATE_DONE, and PopupButton forwards pointer events to the popup.
 */
package com.bralaren.dragon;

import com.bralaren.framework.BlitILayer;
import com.bralaren.framework.BlitSprite;
import com.bralaren.framework.ImageDrawer;
import com.bralaren.framework.LabelDrawer;
import com.bralaren.framework.MathUtil;
import com.bralaren.framework.ParticleManager;
import com.bralaren.framework.SpriteDef;
import com.bralaren.framework.TMainForm;
import com.bralaren.framework.Types.Color;
import com.bralaren.framework.Types.FloatPoint;
import com.bralaren.framework.WaveInterpolator;

//-----------------------------------------------------------------------------
public class MissionCompletePopup extends BlitILayer
{
	/**
	 * States 1 and 2 are used as bare numbers: 1 is the slide-in and 2 is the check fill and
	 * reward count. STATE_DONE makes update return true.
	 */
	public static final int STATE_REWARD_COUNT				= 3;
	public static final int STATE_SLOTS_SHOW				= 4;
	public static final int STATE_SLOTS_RESOLVE				= 5;
	public static final int STATE_SLOTS_FINISH				= 6;
	/**
	 * Also used as explodeStep's end value, which matches no explode step.
	 */
	public static final int STATE_DONE					= 666;
	
	/**
	 * SLOT_COMPLETE marks slots whose finished flag was 1 when the popup opened. Only those slots
	 * take part in the explode sequence.
	 */
	public static final int SLOT_IDLE					= 0;
	public static final int SLOT_ACTIVE					= 1;
	public static final int SLOT_COMPLETE					= 2;	
	
	// deltas
	public static final float coinOffsetX					= 248.0f;
	public static final float coinOffsetY					= -117.0f;
	/**
	 * These offsets are added to the panel's current position, so the slot, gauge and amount move
	 * with the panel.
	 */
	public static final float amountOffsetX					= -151.0f;
	public static final float amountOffsetY					= 85.0f;
	public static final float slotOffsetX					= -256.0f;
	public static final float slotOffsetY					= -68.0f;
	public static final float slotsOffsetX					= -254.0f;
	public static final float slotRow0OffsetY				= -109.0f;
	public static final float slotRow1OffsetY				= -54.0f;
	public static final float slotRow2OffsetY				= 3.0f;
	
	// springy parts
	public static final float pathDamping					= 0.7f;
	public static final float pathStiffness					= 0.005f;
	public static final float pathSpeed					= 0.1f;
	
	// button states; BUTTON_NEXT is the Next button's index in buttons
	public static final int BUTTON_IDLE					= 0;
	public static final int BUTTON_NEXT				= 1;
	public static final int BUTTON_PRESSED				= 2;
	
	// sprites
	public static final SpriteDef completeBanner			= new SpriteDef( 99999, 1, 99999, 1, 20, "MSN_MissionComplete_", 660, 382, 0 );
	public static final SpriteDef completeCheck				= new SpriteDef( 99999, 1, 99999, 1, 25, "MSN_MissonComplete_Check_", 104, 72, 0 );
	public static final SpriteDef newMissionBadge			= new SpriteDef( 99999, 1, 99999, 1, 24, "MSN_MissionsDisplay_New_", 86, 42, 0 );	
	public static final SpriteDef nextButtonOn				= new SpriteDef( 99999, 1, 99999, 1, 19, "MSN_Missons_NextON_", 142, 54, 0 );
	public static final SpriteDef missionsDisplay			= new SpriteDef( 99999, 1, 99999, 1, 20, "MSN_MissionsDisplay_", 660, 512, 0 );
	
	// position state locations
	public static final FloatPoint[] offscreenLeft		= { new FloatPoint( -512.0f, 256.0f ) };
	/**
	 * Centre and right are the endpoints of the slide-out. Only x differs between the three
	 * points; y stays 256.
	 */
	public static final FloatPoint[] popupCenter			= { new FloatPoint( 480.0f, 256.0f ) };
	public static final FloatPoint[] popupRight				= { new FloatPoint( 1472.0f, 256.0f) };
	
	public static final FloatPoint[] statusSlotPositions	= { new FloatPoint( 478.0f, 175.0f ), new FloatPoint( 478.0f, 227.0f ), new FloatPoint( 478.0f, 282.0f ) };
	/**
	 * Screen positions for the status and new-mission explode particles and for the new icons,
	 * indexed by slot.
	 */
	public static final FloatPoint[] newSlotPositions		= { new FloatPoint( 775.0f, 172.0f ), new FloatPoint( 775.0f, 230.0f ), new FloatPoint( 775.0f, 288.0f ) };
	
	/**
	 * Delta accumulated in state 2 before the check gauge starts filling, which happens once it
	 * reaches 50.
	 */
	int coinWaitTime;
	boolean coinSoundPlayed;
	/**
	 * Delta accumulated at the start of STATE_SLOTS_RESOLVE; the explode steps begin once it
	 * reaches 50.
	 */
	int slotDelay;
	
	/**
	 * The slot now animating and its step, from 0 to 3; a step of STATE_DONE means every slot has
	 * finished.
	 */
	int explodingSlot;
	int explodeStep;
	/**
	 * Delay accumulator for step 3; the next slot starts once it reaches 100.
	 */
	int stepTimer;
	
	long elapsedTime									= 0;
	Color tintColor										= new Color( 1.0f, 1.0f, 1.0f, 0.6f );
	long timeAccumulator								= 0;
	/**
	 * When true, closeRequested is ignored.
	 */
	boolean leaveDisabled								= false;
	
	/**
	 * Per-slot arrays for the three MissionManager slots. slotFill and slotAlpha are 0..1 values
	 * driven by the explode steps.
	 */
	int[] slotStates 									= new int[3];
	float[] slotFill									= new float[3];
	WaveInterpolator[] slotTimers 								= new WaveInterpolator[3];	
	float[] slotAlpha									= new float[3];
	
	/**
	 * Index 0 is the main panel and index BUTTON_NEXT is the Next button; both are added to
	 * spriteLayer.
	 */
	PopupButton[] buttons								= new PopupButton[2];
	/**
	 * The slot whose reward is shown; it stays -1 until the constructor finds a finished slot.
	 */
	int currentMission									= -1;
	
	WaveInterpolator popupTimer;
	Spring popupMover;
	ParticleManager effects;
	GameGauge coinActor;
	boolean coinMoving;
	/**
	 * Counted up by 10 per frame in state 2 while rewardCounting is true.
	 */
	int rewardAmount;
	boolean rewardCounting;
	int state;	
	Color amountColor;
	
	//-------------------------------------------------------------------------
	public MissionCompletePopup( Object managerRef_ )
	{
		super( managerRef_ );
		
		// find the first finished mission
		for( int i = 0; i < 3; i++ )
		{
			if( MissionManager.slots[i].finished == 1 )
			{
				currentMission = i;
				break;
			}
		}
		
		// get slot states
		for( int i = 0; i < 3; i++ )
		{
			// slotStates records the finished flags as they are when the popup opens. After
			// resetSlots clears them, slotStates still tells which slots were completed.
			if( MissionManager.slots[i].finished == 1 )
			{
				slotStates[i] = SLOT_COMPLETE;
				TMainForm.logMessage( "Mission complete: " + TMissionDefinition.MISSIONS[ MissionManager.slots[i].missionId ].missionName + " +" + TMissionDefinition.MISSIONS[ MissionManager.slots[i].missionId ].rewardAmount + " coins" );
			}
			else
				slotStates[i] = SLOT_ACTIVE;
			
			// Each slot's icon timer gets a third argument 500 larger than the previous slot's: 0,
			// 500, then 1000.
			slotTimers[ i ] = new WaveInterpolator( 1000, 0, 0 + (i * 500) );
			slotAlpha[ i ] = 0.0f;
		}
		
		// timers & emitters
		popupTimer = new WaveInterpolator( 200, 0, 0 );
		popupTimer.enable();
		
		// springy effect - currency & slot are locked together, so use the bg's springy
		popupMover = new Spring();
		// Only the x axis moves. The spring runs between the centre x and the off-screen-left x,
		// and update copies position.x onto the panel while keeping its y.
		popupMover.attach( new FloatPoint( popupCenter[0].x, 0.0f ), new FloatPoint( offscreenLeft[0].x, 0.0f ), new FloatPoint( 0.0f, 0.0f ), pathDamping, pathStiffness, pathSpeed );
		
		effects = new ParticleManager();
		
		// buttons
		for (int i = 1; i < 2; i++) {
			// The loop covers only index 1, the Next button; index 0 is built separately below.
			buttons[i] = new PopupButton();
			buttons[i].owner = this;
			buttons[i].buttonId = i;
			buttons[i].useAtlasTile();
			if (i == BUTTON_NEXT) {
				buttons[i].image.configureFromDefinition( SpriteDef.VOID_SPRITE );
				// The Next sprite stays invisible until pressed; its 284 by 122 size sets the hit
				// area.
				buttons[i].setSize(284, 122);
			}
			buttons[i].setPosX( 611.0f );
			buttons[i].setPosY( 342.0f );
			// Stays disabled until the slide-in settles, so it cannot be clicked during the
			// animation.
			buttons[i].setEnabled( false );
			if (i == BUTTON_NEXT) {
				buttons[i].setDrawOffset( -36, 1 );
				// onUpdate is on only while the button is pressed, so the touch check in
				// PopupButton.onUpdate runs only then.
				buttons[i].onUpdateEnabled = false;
			}
			spriteLayer.addSprite( buttons[i] );
		}

		// main panel
		buttons[0] = new PopupButton();
		buttons[0].owner = this;
		buttons[0].buttonId = 0;
		buttons[0].useAtlasTile();
		buttons[0].image.configureFromDefinition( completeBanner );
		// The panel's hit size is 90% of the banner frame.
		buttons[0].setSize( (int)(buttons[0].image.frameWidth * 0.9f), (int)(buttons[0].image.frameHeight * 0.9f) );
		buttons[0].setPosX( offscreenLeft[0].x );
		buttons[0].setPosY( popupCenter[0].y );
		buttons[0].setEnabled( false );
		buttons[0].onUpdateEnabled = false;
		spriteLayer.addSprite( buttons[0] );
		
		coinActor = new GameGauge();
		// The gauge shows the check image and is filled from 0 to 100 in state 2.
		coinActor.setup( "MSN_MissonComplete_Check_01", "MSN_MissonComplete_Check_01", (int)(popupCenter[0].x + coinOffsetX), (int)(popupCenter[0].y + coinOffsetY), 104, 72, 1 );
		coinActor.setRange( 0.0f, 100.0f, 0.0f );
		coinMoving = false;
		rewardAmount = 0;
		rewardCounting = false;
		// Starts by sliding in the first finished mission.
		state = 1;
		
		amountColor = new Color( 1.0f, 1.0f, 1.0f, 1.0f );
		
		TMainForm.soundManager.playSfx( 11 );
	}
	
	//-------------------------------------------------------------------------
	// release everything the popup holds
	@Override
	public void dispose()
	{
		// Every reference is nulled here, so neither update nor the button callbacks may run
		// after dispose.
		super.dispose();
		
		coinActor.dispose();
		coinActor = null;
		
		effects.dispose();
		effects = null;
		
		for (int i = 0; i < 2; i++) {
			buttons[i].owner = null;
			buttons[i].dispose();
			buttons[i] = null;
		}
		
		buttons = null;
		
		for( int i = 0; i < 3; i++ )
		{
			slotTimers[i].onCycle();
			slotTimers[i] = null;
		}
		
		slotStates = null;
		slotFill = null;
		slotAlpha = null;
		
		popupTimer.onCycle();
		popupTimer = null;
		
		popupMover.reset();
		popupMover = null;
		
		tintColor = null;
		
		amountColor = null;
	}
	
	//-------------------------------------------------------------------------
	void advanceMission()
	{
		// find the next mission to unlock
		int nextMission = 0;
		boolean gotNextMission = false;
		// Searches only the slots after currentMission, so each finished slot is shown once, in
		// index order.
		for( nextMission = currentMission + 1; nextMission < 3; nextMission++ )
		{
			if( MissionManager.slots[nextMission].finished == 1 )
			{
				currentMission = nextMission;
				gotNextMission = true;
				break;
			}
		}
		
		if( gotNextMission == false )
		{
			// no more missions to complete, change to "view missions" mode
			buttons[0].image.configureFromDefinition( missionsDisplay );
			// The display panel uses a different layout, so the Next button moves to 616, 397.
			buttons[1].setPosition( 616.0f, 397.0f );
			
			// springy effect - currency & slot are locked together, so use the bg's springy
			popupTimer.reset();
			// Re-arming the same spring makes the display panel slide in from the left, as the
			// banner did.
			popupMover.attach( new FloatPoint( popupCenter[0].x, 0.0f ), new FloatPoint( offscreenLeft[0].x, 0.0f ), new FloatPoint( 0.0f, 0.0f ), pathDamping, pathStiffness, pathSpeed );
			
			// reset mission settings
			MissionManager.resetSlots();
			
			// choose new missions for all slots
			MissionManager.assignMissions();
			for( int i = 0; i < 3; i++ )
				TMainForm.logMessage( "New mission " + ( i + 1 ) + ": " + ( MissionManager.slots[i].missionId == -1 ? "-" : TMissionDefinition.MISSIONS[ MissionManager.slots[i].missionId ].missionName ) );
			
			// set up the explosion sequence
			explodingSlot = -1;
			// The first slot to animate is one that was completed and now has a new mission; a
			// slot with missionId -1 received none.
			for( int i = 0; i < 3; i++ )
			{
				if( (slotStates[i] == SLOT_COMPLETE) && (MissionManager.slots[i].missionId != -1) )
				{
					explodingSlot = i;
					break;
				}
			}
			
			// explodeStep STATE_DONE matches no case in STATE_SLOTS_RESOLVE, so the slots just
			// wait for Next.
			if( explodingSlot == -1 )
			{
				// no completed slot to animate - skip this bit
				explodeStep = STATE_DONE;
			}
			else
			{
				explodeStep = 0;
			}
			
			slotDelay = 0;
			
			// completed slots start empty, the others are shown full
			for( int i = 0; i < 3; i++ )
			{
				// Completed slots that got no new mission are demoted to SLOT_ACTIVE here. The
				// step-3 search looks only for SLOT_COMPLETE, so it skips them.
				if( (slotStates[i] == SLOT_COMPLETE) && (MissionManager.slots[i].missionId != -1) )
				{
					slotFill[i] = 0.0f;
				}
				else
				{
					slotStates[i] = SLOT_ACTIVE;
					slotFill[i] = 1.0f;
				}
			}
			
			TMainForm.soundManager.playSfx( 11 );
			state = STATE_SLOTS_SHOW;
		}
		else
		{
			// Clears the reward display before the next finished slot slides in; the gauge is
			// zeroed when the slide settles.
			coinMoving = false;
			rewardAmount = 0;
			rewardCounting = false;
			
			// springy effect - currency & slot are locked together, so use the bg's springy
			popupTimer.reset();
			popupMover.attach( new FloatPoint( popupCenter[0].x, 0.0f ), new FloatPoint( offscreenLeft[0].x, 0.0f ), new FloatPoint( 0.0f, 0.0f ), pathDamping, pathStiffness, pathSpeed );
			
			TMainForm.soundManager.playSfx( 11 );
			state = 1;
		}
	}
	
	//-------------------------------------------------------------------------
	void startReward()
	{
		// A Next click during the animation jumps the gauge to full and the shown amount to the
		// full reward.
		coinActor.setValue( 100.0f );
		coinMoving = false;
		
		int missionID = MissionManager.slots[currentMission].missionId;
		int missionRewardAmount = TMissionDefinition.MISSIONS[ missionID ].rewardAmount;
		
		rewardAmount = missionRewardAmount;
		rewardCounting = false;
		
		effects.clearEmitters();
		popupTimer.reset();
		
		TMainForm.soundManager.playSfx( 12 );
		// STATE_REWARD_COUNT only slides the panel out; the counting itself happens in state 2.
		state = STATE_REWARD_COUNT;
	}
	
	//-------------------------------------------------------------------------
	void exitPopup()
	{
		effects.clearEmitters();
		popupTimer.reset();
		TMainForm.soundManager.playSfx( 12 );
		// Works like startReward for the missions display: it clears particles and restarts the
		// timer for the slide-out.
		state = STATE_SLOTS_FINISH;
	}
	
	//-------------------------------------------------------------------------
	@Override
	public boolean update( long aDeltaTime  )
	{
		boolean result = false;
		
		// The dimming overlay is drawn on every call, including the one that reports STATE_DONE.
		ImageDrawer.drawScaled( "blackScreen", 0.0f, 0.0f, 4.0f, 0.0f, false, new Color( 1.0f, 1.0f, 1.0f, 0.7f ), 0 );
		
		if( state == STATE_DONE )
		{
			result = true;
		}
		else
		{
			float popupValue = 0.0f;
			float pX = 0.0f;
			float pY = 0.0f;
			
			// States 1 and STATE_SLOTS_SHOW update the sprite layer themselves after moving the
			// panel, so it is skipped here to avoid a second update.
			if( (state != 1) && (state != STATE_SLOTS_SHOW) )
				spriteLayer.update( aDeltaTime );
			
			if( leaveDisabled == false )
			{
				boolean doLeaveThisPopup = false;
				
				// Once closeRequested is set, the popup ends immediately, skipping any remaining
				// animation, unless leaveDisabled is true.
				if( closeRequested )
					doLeaveThisPopup = true;
				
				if( doLeaveThisPopup )
				{
					state = STATE_DONE;
					return true;
				}
			}
			
			switch( state )
			{
			case 1:
			{
				// update anims
				popupTimer.update( aDeltaTime );
				popupValue = popupTimer.value;
				
				// springy effect for sliding in
				popupMover.integrate( aDeltaTime );
				pX = popupMover.position.x;
				pY = buttons[0].getPosY();
				buttons[0].setPosX( pX );
				spriteLayer.update( aDeltaTime );
				
				// springy movement complete?
				if( popupMover.active == 0 )
				{
					// The spring has settled: state 2 starts the check fill after a wait of 50,
					// and Next is enabled.
					state = 2;
					coinMoving = true;
					coinWaitTime = 0;
					
					coinActor.setValue( 0.0f );
					coinActor.setPosition( (int)(popupCenter[0].x + coinOffsetX), (int)(popupCenter[0].y + coinOffsetY) );
					
					coinSoundPlayed = false;
					rewardCounting = false;
					buttons[1].setEnabled( true );
				}
				
				MissionManager.drawSlot( currentMission, (int)(pX + slotOffsetX), (int)(pY + slotOffsetY), SLOT_IDLE, 1.0f, false, 0, false );
				
				break;
			}
				
			case 2:
			{
				pX = buttons[0].getPosX();
				pY = buttons[0].getPosY();
				
				if( coinMoving )
				{
					coinWaitTime += aDeltaTime;
					if( coinWaitTime >= 50 )
					{
						if( coinSoundPlayed == false )
						{
							coinSoundPlayed = true;
							TMainForm.soundManager.playSfx( 40 );
						}
						
						// The gauge climbs by 4 per frame, so it reaches 100 after 25 frames. Then
						// the reward count starts from 0 and a glow is spawned.
						float checkValue = coinActor.clampedValue;
						
						if( checkValue < 100.0f ) { checkValue += 4.0f; }
						if( checkValue >= 100.0f ) { checkValue = 100.0f; coinMoving = false; rewardCounting = true; rewardAmount = 0; effects.spawn( "S_MIS_CoinGlow" ); }
						
						coinActor.setValue( checkValue );
					}
				}
				
				coinActor.drawGauge( aDeltaTime );
				
				int missionID = MissionManager.slots[currentMission].missionId;
				int missionRewardAmount = TMissionDefinition.MISSIONS[ missionID ].rewardAmount;
				
				// Example: a reward of 45 shows 0, 10, 20, 30 and 40, then 50 is capped to 45 and
				// counting stops.
				if( rewardCounting )
				{
					if( rewardAmount < missionRewardAmount ) { rewardAmount += 10; }
					if( rewardAmount >= missionRewardAmount )
					{
						rewardAmount = missionRewardAmount;
						rewardCounting = false;
					}
				}
				
				// draw the mission slot we're on
				MissionManager.drawSlot( currentMission, pX + slotOffsetX, pY + slotOffsetY, SLOT_IDLE, 1.0f, true, missionRewardAmount - rewardAmount, false );
				
				// draw the reward amount
				LabelDrawer.drawCaptionAligned( 1, "" + rewardAmount, pX + amountOffsetX, pY + amountOffsetY, 1, 2, amountColor );
				
				break;
			}
				
			case STATE_REWARD_COUNT:
			{
				// update anims
				int intState = popupTimer.update( aDeltaTime );
				float interpValue = popupTimer.value;
				
				// interpolate slide-out
				pX = MathUtil.lerp( popupCenter[0].x, popupRight[0].x, interpValue );
				pY = buttons[0].getPosY();
				buttons[0].setPosX( pX );
				
				// An update result of 1 ends the slide. The draws below still run this frame,
				// using currentMission as advanceMission left it.
				if( intState == 1 )
				{
					// advance to the next mission
					advanceMission();
				}
				
				MissionManager.drawSlot( currentMission, (pX + slotOffsetX), (pY + slotOffsetY), SLOT_IDLE, 1.0f, true, 0, false );
				coinActor.setPosition( (int)(pX + coinOffsetX), (int)(pY + coinOffsetY) );
				coinActor.drawGauge( aDeltaTime );
				LabelDrawer.drawCaptionAligned( 1, "" + rewardAmount, pX + amountOffsetX, pY + amountOffsetY, 1, 2, amountColor );
				
				break;
			}
				
			case STATE_SLOTS_SHOW:
			{
				// update anims
				popupTimer.update( aDeltaTime );
				popupValue = popupTimer.value;
				
				// springy effect for sliding in
				popupMover.integrate( aDeltaTime );
				pX = popupMover.position.x;
				pY = buttons[0].getPosY();
				buttons[0].setPosX( pX );
				spriteLayer.update( aDeltaTime );
				
				// show the current mission statuses, faded
				MissionManager.drawSlot( 0, pX + slotsOffsetX, pY + slotRow0OffsetY, slotStates[0], (slotStates[0] == SLOT_COMPLETE) ? 0.0f : 1.0f, false, 0, false );
				MissionManager.drawSlot( 1, pX + slotsOffsetX, pY + slotRow1OffsetY, slotStates[1], (slotStates[1] == SLOT_COMPLETE) ? 0.0f : 1.0f, false, 0, false );
				MissionManager.drawSlot( 2, pX + slotsOffsetX, pY + slotRow2OffsetY, slotStates[2], (slotStates[2] == SLOT_COMPLETE) ? 0.0f : 1.0f, false, 0, false );
				
				// springy movement complete?
				if( popupMover.active == 0 )
				{
					// Next is enabled only once the spring has settled.
					state = STATE_SLOTS_RESOLVE;
					buttons[1].setEnabled( true );
				}
				
				break;
			}
				
			case STATE_SLOTS_RESOLVE:
			{
				pX = buttons[0].getPosX();
				pY = buttons[0].getPosY();
				
				// slotDelay is not reset within this state, so the wait of 50 happens once, before
				// the first slot.
				if( slotDelay < 50 )
				{
					slotDelay += aDeltaTime;
				}
				else
				{
					// which "explode" step are we on?
					switch( explodeStep )
					{
					case 0:
						// play explosion sound
						TMainForm.soundManager.playSfx( 42 );
						
						// explode this marker
						effects.spawnAt( "S_MIS_StatusSlotExplode", statusSlotPositions[explodingSlot].x, statusSlotPositions[explodingSlot].y );
						// Step 0 lasts a single frame.
						explodeStep++;
						break;
						
					case 1:
						// It takes 13 frames to take the fill past 1, since 12 steps give about
						// 0.94. The fill is then clamped and the new-mission burst plays.
						slotFill[explodingSlot] += 0.0784313725f;
						if( slotFill[explodingSlot] >= 1.0f )
						{
							TMainForm.soundManager.playSfx( 43 );
							effects.spawnAt( "S_MIS_StatusNewExplode", newSlotPositions[explodingSlot].x, newSlotPositions[explodingSlot].y );
							
							slotFill[explodingSlot] = 1.0f;
							explodeStep++;
						}
						break;
						
					case 2:
						// Fades the new-mission icon in over the same 13 frames.
						slotAlpha[ explodingSlot ] += 0.0784313725f;
						if( slotAlpha[ explodingSlot ] >= 1.0f )
						{
							stepTimer = 0;
							slotAlpha[ explodingSlot ] = 1.0f;
							explodeStep++;
						}
						break;
						
					case 3:
						stepTimer += aDeltaTime;
						
						if( stepTimer >= 100 )
						{
							// try to advance to the next slot
							boolean gotNewSlot = false;
							// Only later slots are searched, so each completed slot explodes once,
							// in index order.
							for( int i = explodingSlot + 1; i < 3; i++ )
							{
								if( slotStates[ i ] == SLOT_COMPLETE )
								{
									explodingSlot = i;
									gotNewSlot = true;
									break;
								}
							}
							
							if( gotNewSlot )
							{
								explodeStep = 0;
							}
							else
							{
								explodeStep = STATE_DONE;
							}
						}
						break;
					}			
				}
				
				// draw the slots
				MissionManager.drawSlot( 0, pX + slotsOffsetX, pY + slotRow0OffsetY, slotStates[0], slotFill[0], false, 0, false );
				MissionManager.drawSlot( 1, pX + slotsOffsetX, pY + slotRow1OffsetY, slotStates[1], slotFill[1], false, 0, false );
				MissionManager.drawSlot( 2, pX + slotsOffsetX, pY + slotRow2OffsetY, slotStates[2], slotFill[2], false, 0, false );
				
				// draw the "new slot" icons
				for( int i = 0; i < 3; i++ )
				{
					// The icons pulse between scale 0.85 and 1. Their alpha stays 0 until step 2
					// raises it for that slot.
					int intState = slotTimers[ i ].update( aDeltaTime );
					float scValue = MathUtil.lerp( 0.85f, 1.0f, slotTimers[ i ].value );
					
					ImageDrawer.drawAtlasTile( "MSN_MissionsDisplay_New_01", newSlotPositions[i].x, newSlotPositions[i].y, scValue, 0.0f, true, new Color( 1.0f, 1.0f, 1.0f, slotAlpha[i] ), 0 );
					
					if( (scValue == 1.0f) && (intState == 1) )
					{
						float alpha = slotAlpha[ i ];
					}
				}
				
				break;
			}
				
			case STATE_SLOTS_FINISH:
			{
				// update anims
				int intState = popupTimer.update( aDeltaTime );
				float interpValue = popupTimer.value;
				
				// interpolate slide-out
				pX = MathUtil.lerp( popupCenter[0].x, popupRight[0].x, interpValue );
				pY = buttons[0].getPosY();
				buttons[0].setPosX( pX );
		        
		        MissionManager.drawSlot( 0, pX + slotsOffsetX, pY + slotRow0OffsetY, slotStates[0], 1.0f, false, 0, false );
		        MissionManager.drawSlot( 1, pX + slotsOffsetX, pY + slotRow1OffsetY, slotStates[1], 1.0f, false, 0, false );
		        MissionManager.drawSlot( 2, pX + slotsOffsetX, pY + slotRow2OffsetY, slotStates[2], 1.0f, false, 0, false );
				
				// The next update sees STATE_DONE and returns true.
				if( intState == 1 )
				{
					state = STATE_DONE;
				}
				
				break;
			}
			}
			
			// update emitters
			effects.update( aDeltaTime );
		}
		
		return result;
	}
	
	//-------------------------------------------------------------------------
	void resetNextButton()
	{
		buttons[ BUTTON_NEXT ].image.configureFromDefinition( SpriteDef.VOID_SPRITE );
	}
	
	//-------------------------------------------------------------------------
	void highlightButton( int btnID )
	{
		// Only the Next button has a highlight sprite; any other id is ignored.
		switch( btnID )
		{
		case BUTTON_NEXT:
			buttons[ BUTTON_NEXT ].image.configureFromDefinition( nextButtonOn );
			break;
		}
	}
	
	//-------------------------------------------------------------------------
	void onButtonClick( int btnID )
	{
		resetNextButton();
		
		// Clicks act only in state 2 and STATE_SLOTS_RESOLVE. Disabling Next keeps it inert until
		// the next slide-in settles and enables it again.
		if( state == 2 )
		{
			buttons[ BUTTON_NEXT ].setEnabled( false );
			startReward();
			TMainForm.soundManager.playSfx( 1 );
		}
		else if( state == STATE_SLOTS_RESOLVE )
		{
			buttons[ BUTTON_NEXT ].setEnabled( false );
			exitPopup();
			TMainForm.soundManager.playSfx( 1 );
		}
	}
	
	//-------------------------------------------------------------------------
	void onButtonPress( int btnID )
	{
		highlightButton( btnID );
	}
	
	//-------------------------------------------------------------------------
	void onButtonRelease( int btnID )
	{
		resetNextButton();
	}
	
	//-------------------------------------------------------------------------
	public static class PopupButton extends BlitSprite
	{
		int spareX;
		int spareY;
		
		/**
		 * Holds the owning popup, which each pointer event casts back to; dispose clears it.
		 */
		Object owner;
		int buttonId;
		
		@Override
		public void onFadeFinished()
		{
		}
		
		@Override
		public void onAnimationFinished()
		{
		}
		
		@Override
		public void onMouseDown( int index, int x, int y )
		{
			// Only pointer index 0 drives the buttons.
			if( index == 0 )
			{
				MissionCompletePopup manager = (MissionCompletePopup)owner;
				// A press starts the per-frame hit test in onUpdate.
				onUpdateEnabled = true;
				manager.highlightButton( buttonId );
			}
		}
		
		@Override
		public void onMouseUp( int index, int x, int y )
		{
			if( index == 0 )
			{
				MissionCompletePopup manager = (MissionCompletePopup)owner;
				manager.onButtonClick( buttonId );
			}
		}
		
		@Override
		public void onMouseEnter( int index, int x, int y )
		{
			if( index == 0 )
			{
				MissionCompletePopup manager = (MissionCompletePopup)owner;
				manager.onButtonPress( buttonId );
			}
		}
		
		@Override
		public void onMouseExit( int index, int x, int y )
		{
			if( index == 0 )
			{
				MissionCompletePopup manager = (MissionCompletePopup)owner;
				// Stops the hit test and restores the invisible sprite.
				onUpdateEnabled = false;
				manager.onButtonRelease( buttonId );
			}
		}
		
		@Override
		public void onUpdate( long aDeltaTime )
		{
			// cancel the press once the first pointer is no longer over this control
			GameLayer manager = GameLayer.getInstance();
			int tX = manager.inputManager.touches[0].x;
			int tY = manager.inputManager.touches[0].y;
			
			// Dragging the first touch off the button counts as an exit, which cancels the
			// highlight.
			if( hitTest( tX, tY ) == false )
			{
				onMouseExit( 0, tX, tY );
			}
		}
	}
}
