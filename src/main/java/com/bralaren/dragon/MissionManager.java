/*
 * Runs the three per-run mission slots, one for each mission class, using the mission definition
 * table and the saved profile. The constructor fills the static slots array from profile progress.
 * Game code then reports events through dispatchEvent, which asks each open slot's callback
 * whether the event advanced or completed its mission. Completions go into a queue that
 * updatePopup plays back one at a time as a fading banner. commitProgress writes slot results into
 * the profile, saves it, and stops new banners. slots and instance are static, so the static
 * helpers work only after a MissionManager has been constructed and before dispose.
 */
package com.bralaren.dragon;

import com.bralaren.framework.ImageDrawer;
import com.bralaren.framework.LabelDrawer;
import com.bralaren.framework.MathUtil;
import com.bralaren.framework.TMainForm;
import com.bralaren.framework.Types.Color;
import com.bralaren.framework.WaveInterpolator;

import java.util.LinkedList;

public class MissionManager
{
    public static final int SLOT_FIRST  = 0;
    public static final int SLOT_ACTIVE = 1;

    /**
     * NO_MISSION (-1) marks an empty slot mission id, an empty popup slot, and the "no slot
     * counted this event" result of dispatchEvent.
     */
    public static final int NO_MISSION = -1;
    
    /**
     * status 1 means the slot holds a mission and 0 means none. completed, finished and active all
     * become 1 together when the mission completes. startCount is the progress value written back
     * to the profile.
     */
    public static class MissionSlot
    {
        int status;
        int missionId;
        int completed;
        int slotIndex;
        int startCount;
        int finished;
        int active;        
    };
    
    /**
     * The banner cycles IDLE, then SHOWING (fade in), then HOLDING (3000 ms), then HIDING (fade
     * out), then back to IDLE. pending holds the slot indexes still to show.
     */
    public static class MissionPopup 
    {
        public static final int STATE_IDLE = 0;
        public static final int STATE_SHOWING = 1;
        public static final int STATE_HOLDING = 2;
        public static final int STATE_HIDING = 3;

        public MissionPopup()
        {
            pending = new LinkedList<Integer>();
            fader = new WaveInterpolator( 400, 0, 0 );
        }
        
        public void dispose()
        {
            pending.clear();
            pending = null;
            fader.onCycle();
            fader = null;
        }
        
        int state;
        int elapsed;
        int currentSlot;
        LinkedList<Integer> pending;
        float posX, posY;
        WaveInterpolator fader;
    };
    
    public static class MissionRecord
    {
        MissionRecord()
        {
            status = 0;
            missionId = 0;
            progress = 0;
        }
        int status;
        int missionId;
        int progress;
    };
    
    /**
     * Static so the static helpers can reach it. Each new MissionManager replaces it.
     */
    public static MissionSlot[] slots;
    
    static MissionManager instance;
    GameLayer gameManager;
    MissionPopup popup;
    boolean committed;
    
    /**
     * Order matters here. The slots must exist before resetSlots and assignMissions.
     * assignMissions reads Profile.instance, so the save must already be loaded. The popup must
     * exist before resetPopup.
     */
    public MissionManager( GameLayer aGame )
    {
        instance = this;
        this.gameManager = aGame;
        slots = new MissionSlot[3];
        for( int i = 0 ; i < 3 ; ++i )
        {
            slots[i] = new MissionSlot();
        }
        resetSlots();
        assignMissions();
        popup = new MissionPopup();
        resetPopup();
        committed = false;
    }
    
    public void dispose()
    {
        // After dispose, getInstance returns null, so dispatchEvent no longer queues banners.
        instance = null;
        gameManager = null;
        popup.dispose();
        popup = null;
        for( int i = 0 ; i < 3 ; ++i )
        {
            slots[i] = null;
        }
        slots = null;
    }
    
    public static MissionManager getInstance()
    {
        return instance;
    }
    
    void update( int aDeltaTime )
    {
        updatePopup( aDeltaTime );
    }
    
    /**
     * For each slot holding a mission, this copies completed into the profile status and
     * startCount into the profile progress, then saves. Setting committed stops the popup from
     * starting new banners.
     */
    void commitProgress()
    {
        committed = true;
        for( int i = 0 ; i < 3 ; ++i )
        {
            if( slots[i].status != 0 )
            {
                int missionID = slots[i].missionId;
                Profile.instance.items[missionID].status = slots[i].completed;
                Profile.instance.items[missionID].progress = slots[i].startCount;
            }
        }
        Profile.save( Profile.instance );
    }
    
    boolean hasActiveMission()
    {
        for( int i = 0 ; i < 3 ; ++i )
        {
            if( slots[i].active == 1 )
             return true;
        }
        return false;
    }
    
    /**
     * Only slots completed during this run have active set, so this is the reward earned so far.
     * Example: completions worth 100 and 250 give 350.
     */
    int totalReward()
    {
        int sum = 0;
        for( int i = 0 ; i < 3 ; ++i )
        {
            if( slots[i].active == 1 )
            {
                sum += TMissionDefinition.MISSIONS[ slots[i].missionId ].rewardAmount;
            }
        }
        return sum;
    }
    
    /**
     * The slot index equals the mission class. A class with no open mission leaves its slot empty.
     * overTime missions resume from saved progress, and the others start from 0.
     */
    static void assignMissions()
    {
        for( int clsID = 0 ; clsID < 3 ; ++clsID )
        {
            int newMissionId = findMissionForClass( clsID );
            if( newMissionId == NO_MISSION )
            {
                slots[ clsID ].missionId = NO_MISSION;
                slots[ clsID ].status = 0;
            }
            else
            {
                slots[ clsID ].missionId = newMissionId;
                slots[ clsID ].slotIndex = clsID;
                slots[ clsID ].status = 1;
                slots[ clsID ].completed = 0;
                if( TMissionDefinition.MISSIONS[ newMissionId ].overTime )
                {
                    slots[ clsID ].startCount = Profile.instance.items[ newMissionId ].progress;
                }
                else
                {
                    slots[ clsID ].startCount = 0;
                }
                slots[ clsID ].finished = 0;
                slots[ clsID ].active = 0;
            }
        }
    }
    
    static int findMissionForClass( int classID )
    {
        // Scans the 120 definitions in order and returns the lowest-index mission of that class
        // whose profile status is not 1.
        for( int i = 0 ; i < 120 ; ++i )
        {
            if( TMissionDefinition.MISSIONS[i].missionClass == classID )
            {
                if( Profile.instance.items[ i ].status != 1 )
                {
                    return i;
                }
            }
        }
        return NO_MISSION;
    }
    
    static void drawSlot( int slotID, float posX, float posY, int frameType, float alpha, boolean overrideReward, int newRewardAmount, boolean alreadyCompleted )
    {
        // Slot ids outside 0 to 2 draw nothing.
        if( slotID < 0 || slotID >= 3 )
         return;
        Color frameColor = new Color( 1.0f, 1.0f, 1.0f, alpha );
        if( slots[slotID].missionId == NO_MISSION )
        {
            LabelDrawer.drawCaptionAligned( 0, "More missions coming soon!", posX, posY+32, 1, 3, frameColor );
        }
        else
        {
            int missionNumber = slots[slotID].missionId;
            String captionText = "" + ( slotID + 1 ) + ". " + TMissionDefinition.MISSIONS[ missionNumber ].missionName;
            String secondaryText = "";
            if( TMissionDefinition.MISSIONS[ missionNumber ].displayRemaining )
            {
                if( TMissionDefinition.MISSIONS[ missionNumber ].overTime )
                {
                    // Example: a target of 50 with a startCount of 38 shows "(12" plus the suffix
                    // and ")". A count past the target shows 0.
                    int remaining = TMissionDefinition.MISSIONS[ missionNumber ].targetAmount - slots[slotID].startCount;
                    if( remaining < 0 )
                     remaining = 0;
                    secondaryText = "(" + remaining + TMissionDefinition.MISSIONS[ missionNumber ].remainingSuffix + ")";
                }
            }
            String rewardCaption = "";
            if( overrideReward )
            {
                rewardCaption = "" + newRewardAmount;
            }
            else
            {
                rewardCaption = "" + TMissionDefinition.MISSIONS[ missionNumber ].rewardAmount;
            }
            String rewardIcon = "";
            // Only rewardType 0 has an icon. Other types leave the name empty, and the icon draw
            // below is skipped.
            switch( TMissionDefinition.MISSIONS[ missionNumber ].rewardType )
            {
                case 0: rewardIcon = "MSN_Missons_SlotCoin_01"; break;
            }
            
            // frameType 1 or 2 picks the base frame. Any other value draws no frame.
            switch( frameType )
            {
                case 1: ImageDrawer.drawAtlasTile( "MSN_MissionsDisplay_StandardBase_01", posX - 15.0f, posY - 13.0f, 1.0f, 0.0f, false, new Color( 1.0f, 1.0f, 1.0f, alpha ), 0 ); break;
                case 2: ImageDrawer.drawAtlasTile( "MSN_MissionsDisplay_StandardNew_01", posX - 15.0f, posY - 13.0f, 1.0f, 0.0f, false, new Color( 1.0f, 1.0f, 1.0f, alpha ), 0 ); break;
            }
            
            if( TMissionDefinition.MISSIONS[missionNumber].displayRemaining )
            {
                LabelDrawer.drawCaptionAligned( 0, captionText, posX, posY+20, 1, 3, frameColor );
                LabelDrawer.drawCaptionAligned( 0, secondaryText, posX, posY+45, 1, 3, frameColor );
            }
            else
            {    
                LabelDrawer.drawCaptionAligned( 0, captionText, posX, posY+32, 1, 3, frameColor );
            }
            
            // A slot already shown as completed draws no reward icon or amount.
            if( alreadyCompleted == false )
            {
                if( rewardIcon.compareToIgnoreCase( "" ) != 0 )
                 ImageDrawer.drawAtlasTile( rewardIcon, posX + 409.0f, posY, 1.0f, 0.0f, false, new Color( 1.0f, 1.0f, 1.0f, alpha ), 0 );    
                LabelDrawer.drawCaptionAligned( 0, rewardCaption, posX + 452.0f, posY + 32, 1, 3, frameColor );
            }
        }
    }
    
    /**
     * Returns 1 if a slot completed in this call, else 0 if a slot counted the event, else
     * NO_MISSION. The callback receives the slot index as its last argument.
     */
    static int dispatchEvent( String eventName, int eventData, Object... context )
    {
        int missionResult = NO_MISSION;
        
        for( int i = 0 ; i < 3 ; ++i )
        {
            //If no mission set, go to next!
            if( slots[i].status == 0 )
             continue;
            //If already completed, go to next.
            if( slots[i].completed == 1 )
             continue;
            
            int missionID = slots[i].missionId;
            int slotResult = NO_MISSION;
            if( TMissionDefinition.MISSIONS[missionID].evalCallback != null )
            {
                slotResult = TMissionDefinition.MISSIONS[missionID].evalCallback.evaluate( eventName, eventData, context, i );
            }
            
            switch( slotResult )
            {
                case 0:
                    if( missionResult == NO_MISSION )
                     missionResult = 0;
                    break;
                case 1:
                    slots[i].completed = 1;
                    slots[i].finished = 1;
                    slots[i].active = 1;
                    MissionManager  mm = MissionManager.getInstance();
                    if( mm != null )
                    {
                        mm.enqueueReward( i );
                    }
                    missionResult = 1;
                    break;
            }
        }
        return missionResult;
    }
    
    static void resetRecords( MissionRecord[] data )
    {
        // The array must hold at least 240 non-null records.
        for( int j = 0 ; j < 240 ; ++j )
        {
            data[j].status = 0;
            data[j].missionId = 0;
            data[j].progress = 0;
        }
    }
    
    static void resetSlots()
    {
        // Every slot is marked as holding a mission with no id. The constructor calls
        // assignMissions right after this, which sets the real ids or clears status.
        for( int i = 0 ; i < 3 ; ++i )
        {
            slots[i].status = 1;
            slots[i].missionId = NO_MISSION;
            slots[i].completed = 0;
            slots[i].slotIndex = i;
            slots[i].startCount = 0;
            slots[i].finished = 0;
            slots[i].active = 0;
        }
    }
    
    void resetPopup()
    {
        popup.fader.reset();
        popup.currentSlot = NO_MISSION;
        // Drains any banners still queued from a previous run.
        while( popup.pending.peek() != null )
         popup.pending.poll();
        popup.state = MissionPopup.STATE_IDLE;
        popup.elapsed = 0;
    }
    
    /**
     * This both advances and draws the banner, so it has to run once per frame during drawing. The
     * fader's update returning 1 marks the end of a fade.
     */
    void updatePopup( int aDeltaTime )
    {
        int op = 0;
        float alpha = 0.0f;
        
        switch( popup.state )
        {
            case MissionPopup.STATE_IDLE:
                // Once progress is committed, no new banner starts, but one already on screen
                // plays to the end.
                if( committed == false && popup.pending.peek() != null )
                {
                    popup.currentSlot = popup.pending.poll();
                    popup.elapsed = 0;
                    popup.fader.reset();
                    popup.fader.enable();
                    popup.posX = 480.0f;
                    popup.posY = 80.0f;
                    popup.state = MissionPopup.STATE_SHOWING;
                    // The sound and log line fire once per banner, when it leaves the queue.
                    TMainForm.soundManager.playSfx( 41 );  
                    TMainForm.logMessage( "Mission banner: " + TMissionDefinition.MISSIONS[ slots[ popup.currentSlot ].missionId ].missionName );
                }
                break;
                
            case MissionPopup.STATE_SHOWING:
                op = popup.fader.update( aDeltaTime );
                alpha = MathUtil.lerp( 0.0f, 1.0f, popup.fader.value );
                if( op == 1 )
                {
                    popup.state = MissionPopup.STATE_HOLDING;
                }
                int mid = MissionManager.slots[popup.currentSlot].missionId;
                LabelDrawer.drawCaptionAligned( 0, TMissionDefinition.MISSIONS[mid].missionName, popup.posX, popup.posY + 2.0f, 2, 2, new Color( 1.0f, 1.0f, 1.0f, alpha ) );
                ImageDrawer.drawAtlasTile( "MSN_InGameAchieveBase_01", popup.posX, popup.posY, 1.0f, 0.0f, true, new Color( 1.0f, 1.0f, 1.0f, alpha ), 0 );
                break;
                
            case MissionPopup.STATE_HOLDING:
                int mid_1 = MissionManager.slots[popup.currentSlot].missionId;
                LabelDrawer.drawCaptionAligned( 0, TMissionDefinition.MISSIONS[mid_1].missionName, popup.posX, popup.posY + 2.0f, 2, 2, ImageDrawer.white );
                ImageDrawer.drawAtlasTile( "MSN_InGameAchieveBase_01", popup.posX, popup.posY, 1.0f, 0.0f, true, ImageDrawer.white, 0 );
                popup.elapsed += aDeltaTime;
                if( popup.elapsed >= 3000 )
                {
                    // The fader restarts so the fade-out lerp runs its full 1 to 0 range.
                    popup.fader.reset();
                    popup.state = MissionPopup.STATE_HIDING;
                }
                break;
                
            case MissionPopup.STATE_HIDING:
                op = popup.fader.update( aDeltaTime ); 
                alpha = MathUtil.lerp( 1.0f, 0.0f, popup.fader.value );
                if( op == 1 )
                {
                    popup.state = MissionPopup.STATE_IDLE;
                }
                int mid_2 = MissionManager.slots[popup.currentSlot].missionId;
                LabelDrawer.drawCaptionAligned( 0, TMissionDefinition.MISSIONS[mid_2].missionName, popup.posX, popup.posY + 2.0f, 2, 2, new Color( 1.0f, 1.0f, 1.0f, alpha ) );
                ImageDrawer.drawAtlasTile( "MSN_InGameAchieveBase_01", popup.posX, popup.posY, 1.0f, 0.0f, true, new Color( 1.0f, 1.0f, 1.0f, alpha ), 0 );
                break;

        }
    }
    
    void enqueueReward( int slotID )
    {
        // Banners play in completion order.
        popup.pending.add( slotID );
    }
}
