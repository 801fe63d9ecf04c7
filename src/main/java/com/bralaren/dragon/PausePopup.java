/*
 * Runs the in-game pause screen. It draws a background image, the current mission rows and a
 * particle group, and its sprite layer holds six menu buttons and a close button. Each PopupButton
 * passes touch events for pointer 0 to its owning popup. The popup swaps button images between the
 * idle and pressed tables and, on release, logs the choice and enters another zone or requests
 * closing. update keeps drawing until popupState is POPUP_CLOSED. That happens on the first update
 * after close() sets closeRequested, or in POPUP_CLOSING once more than 1500 has built up in
 * elapsedTime.
 */
package com.bralaren.dragon;

import com.bralaren.framework.BlitILayer;
import com.bralaren.framework.BlitSprite;
import com.bralaren.framework.ImageDrawer;
import com.bralaren.framework.ParticleManager;
import com.bralaren.framework.SpriteDef;
import com.bralaren.framework.TMainForm;
import com.bralaren.framework.Types.Color;
import com.bralaren.framework.Types.IntPoint;

/**
 * A pause popup with six buttons plus a close button. Button indexes are shared across
 * pressedIcons, idleIcons, buttonHitSizes and buttonPositions.
 */
public class PausePopup extends BlitILayer
{
    /**
     * Index of the close button in pressedIcons and idleIcons, one past the six slots of buttons.
     * It equals BUTTON_CLOSE, so a click on the close button reaches that case in onButtonClicked.
     */
    public static final int CLOSE_BUTTON_ID = 6;

    /**
     * Values of popupState. Once it is POPUP_CLOSED, update draws nothing and returns true.
     * POPUP_CLOSING only counts elapsed time.
     */
    public static final int POPUP_OPEN = 0;
    public static final int POPUP_CLOSING = 1;
    public static final int POPUP_CLOSED = 666;

    /**
     * Button ids, used as indexes into the icon, size and position tables and as the cases of
     * onButtonClicked. BUTTON_RUNNER has no case there, and its log name is empty.
     */
    public static final int BUTTON_RETRY = 0;
    public static final int BUTTON_RUNNER = 1;
    public static final int BUTTON_WEAPONS = 2;
    public static final int BUTTON_COINS = 3;
    public static final int BUTTON_SHOP = 4;
    public static final int BUTTON_MENU = 5;
    public static final int BUTTON_CLOSE = 6;

    /**
     * Pressed images for retry, shop and menu. Their idle entries are VOID_SPRITE, so these
     * buttons show an image only while held.
     */
    public static final SpriteDef ICON_SHOP  		= new SpriteDef( 99999, 1, 99999, 1, 17, "IMM_Pause_ShopON_", 102, 54 , 0);
    public static final SpriteDef ICON_MENU  		= new SpriteDef( 99999, 1, 99999, 1, 17, "IMM_Pause_MenuON_", 106, 44 , 0);
    public static final SpriteDef ICON_RETRY 		= new SpriteDef( 99999, 1, 99999, 1, 18, "IMM_Pause_RetryON_", 106, 54 , 0);

    /**
     * Idle and pressed images for coins and weapons, the only two buttons the constructor leaves
     * without the 0, 60 draw offset.
     */
    public static final SpriteDef ICON_COINS         = new SpriteDef( 99999, 1, 99999, 1, 13, "IMM_GetCoins_", 256, 256 , 0);
    public static final SpriteDef ICON_COINS_ON      = new SpriteDef( 99999, 1, 99999, 1, 15, "IMM_GetCoinsON_", 160, 104 , 0);
    public static final SpriteDef ICON_WEAPONS       = new SpriteDef( 99999, 1, 99999, 1, 18, "IMM_ChangeWeapons_", 256, 256 , 0);
    public static final SpriteDef ICON_WEAPONS_ON    = new SpriteDef( 99999, 1, 99999, 1, 20, "IMM_ChangeWeaponsON_", 170, 100 , 0);

    /**
     * Serves as both the idle and the pressed image of the runner button, which is the only button
     * whose animation the constructor starts.
     */
    public static final SpriteDef ICON_RUN		    = new SpriteDef( 500, 1, 0, 17, 12, "CHR_RunNRPG_", 128, 139 , 0);

    /**
     * Shown while a button is pressed. Index 6 belongs to the close button, so this array and
     * idleIcons need 7 entries.
     */
    public static final SpriteDef pressedIcons[] =
    {
            ICON_RETRY,
            ICON_RUN,
            ICON_WEAPONS_ON,
            ICON_COINS_ON,
            ICON_SHOP,
            ICON_MENU,
            SpriteDef.BACK_BUTTON_ON
    };

    /**
     * Images restored by refreshButtons for buttons 0 to 5. The VOID_SPRITE entries leave retry,
     * shop, menu and the close button with no image when they are not pressed.
     */
    public static final SpriteDef idleIcons[] =
    {
            SpriteDef.VOID_SPRITE,
            ICON_RUN,
            ICON_WEAPONS,
            ICON_COINS,
            SpriteDef.VOID_SPRITE,
            SpriteDef.VOID_SPRITE,
            SpriteDef.VOID_SPRITE
    };

    /**
     * Passed to setSize for each of the six menu buttons. Button 1 gets 0 by 0. The close button
     * has no entry here and is sized 100 by 100 in the constructor.
     */
    public static final IntPoint[] buttonHitSizes =
    {
            new IntPoint(165, 158),
            new IntPoint(0, 0),
            new IntPoint(180, 210),
            new IntPoint(180, 210),
            new IntPoint(165, 158),
            new IntPoint(165, 158)
    };

    /**
     * Positions of the six menu buttons. The close button is placed at 80, 558 separately.
     */
    public static final IntPoint[] buttonPositions =
    {
            new IntPoint(483, 427),
            new IntPoint(870, 130),
            new IntPoint(870, 275),
            new IntPoint(80, 290),
            new IntPoint(673, 429),
            new IntPoint(287, 423)
    };

    /**
     * Sprite that turns touch events from pointer 0 into calls on its owner, which is cast to
     * PausePopup. buttonIndex picks the table entries and the onButtonClicked case. Events from
     * other pointers are ignored.
     */
    public static class PopupButton extends BlitSprite
    {
        int index;
        int column;
        /**
         * Set by the PausePopup constructor and cleared in its dispose.
         */
        Object owner;

        int buttonIndex;

        @Override
        public void onFadeFinished()
        {

        }

        @Override
        public void onAnimationFinished()
        {

        }

        /**
         * Turns on the per-frame onUpdate check, so the press can be cancelled if the touch slides
         * off, then shows the pressed image.
         */
        @Override
        public void onMouseDown(int index, int apX, int apY)
        {
            if (index == 0)
            {
                onUpdateEnabled = true;
                ((PausePopup)owner).highlightButton(buttonIndex);
            }
        }

        /**
         * The click fires on release while still over the button. A touch that left earlier was
         * already cancelled through onMouseExit.
         */
        @Override
        public void onMouseUp(int index, int apX, int apY)
        {
            if (index == 0)
            {
                ((PausePopup)owner).onButtonClicked(buttonIndex);
            }
        }

        /**
         * Entering the button with pointer 0 also shows the pressed image, through onButtonPressed
         * and highlightButton.
         */
        @Override
        public void onMouseEnter(int index, int apX, int apY)
        {
            if (index == 0)
            {
                ((PausePopup)owner).onButtonPressed(buttonIndex);
            }
        }

        /**
         * Stops the per-frame check. onButtonReleased restores the idle images of all buttons, not
         * only this one.
         */
        @Override
        public void onMouseExit(int index, int apX, int apY)
        {
            if (index == 0)
            {
                onUpdateEnabled = false;
                ((PausePopup)owner).onButtonReleased(buttonIndex);
            }
        }

        /**
         * Runs only while onUpdateEnabled is on. It reads the first touch from the input manager
         * of the GameLayer instance.
         */
        @Override
        public void onUpdate(long deltaTime)
        {
            GameLayer manager = GameLayer.getInstance();

            int tX = manager.inputManager.touches[ 0 ].x;
            int tY = manager.inputManager.touches[ 0 ].y;

            // Cancel the press once the touch leaves the button
            if (!hitTest(tX, tY ))
            {
                // Calling onMouseExit here also clears onUpdateEnabled, so the check stops after
                // one cancel.
                onMouseExit(0, tX, tY );
            }
        }
    }

    int selectedIndex = 0;

    /**
     * Grows by deltaTime only in POPUP_CLOSING. The state turns POPUP_CLOSED once this passes
     * 1500.
     */
    long elapsedTime;

    Color tint = new Color( 1, 1, 1, 0.6f );

    int popupState = POPUP_OPEN;

    /**
     * While false, update handles closeRequested. When true, that check is skipped.
     */
    boolean closing = false;
    
    /**
     * Spawned with one group in the constructor, then advanced in every update until closed.
     */
    ParticleManager effects = new ParticleManager();

    PopupButton closeButton = null;
    PopupButton[] buttons;

    /**
     * Builds the close button first, then the six menu buttons, adding each to spriteLayer. It
     * then spawns the particle group and logs the three mission slots.
     */
    public PausePopup( Object manager )
    {
        super(manager);

        closeButton = new PopupButton();
        closeButton.owner = this;
        closeButton.buttonIndex = CLOSE_BUTTON_ID;
        closeButton.index = CLOSE_BUTTON_ID;

        closeButton.useAtlasTile();
        // idleIcons[6] is VOID_SPRITE, so the close button shows nothing until it is pressed.
        closeButton.image.configureFromDefinition( idleIcons[ CLOSE_BUTTON_ID ] );
        // The close button's hit size is fixed here, because buttonHitSizes has only six entries.
        closeButton.setSize( 100, 100 );

        closeButton.setPosX( 80.0f );
        closeButton.setPosY( 558.0f );
        closeButton.setEnabled( true );

        spriteLayer.addSprite(closeButton);

        buttons = new PopupButton[ 6 ];

        for (int i = 0; i < 6; i++)
        {
            buttons[i] = null;

            buttons[i] = new PopupButton();
            buttons[i].owner = this;
            buttons[i].index = i;
            buttons[i].buttonIndex = i;
            buttons[i].useAtlasTile();
            buttons[i].image.configureFromDefinition( idleIcons[ i ] );
            buttons[i].setPosX( buttonPositions[ i ].x );
            buttons[i].setPosY( buttonPositions[ i ].y );
            buttons[i].setSize( buttonHitSizes[ i ].x, buttonHitSizes[ i ].y );


            // Every button except weapons (2) and coins (3) gets a 0, 60 draw offset.
            if (i != 2 && i != 3)
            {
                buttons[i].setDrawOffset( 0, 60 );
            }

            if (i == 1)
            {
                buttons[i].image.start();
            }

            // The per-frame touch check stays off until onMouseDown turns it on.
            buttons[i].onUpdateEnabled = false;

            // Every button except the runner (1) accepts touches.
            if (i == 5
                || i == 0
                || i == 4
                || i == 2
                || i == 3)
            {
                buttons[i].setEnabled( true );
            }
            else
            {
                buttons[i].setEnabled( false );
            }

            spriteLayer.addSprite( buttons[i] );
        }

        effects.spawnGroup("G_GameOverCoins");
        String missions = "";
        // Joins the slots with " | ", using "-" where missionId is -1; for example, two filled
        // slots around an empty one log "A | - | B". A non-negative missionId indexes
        // TMissionDefinition.MISSIONS.
        for (int i = 0; i < 3; i++)
            missions += (i > 0 ? " | " : "") + (MissionManager.slots[ i ].missionId == -1 ? "-" : TMissionDefinition.MISSIONS[ MissionManager.slots[ i ].missionId ].missionName);
        TMainForm.logMessage("Pause: missions " + missions);
    }

    @Override
    public void dispose()
    {
        super.dispose();

        // owner is cleared so a late touch callback cannot reach this popup. After this,
        // update would dereference effects, and the button methods would dereference buttons
        // and closeButton.
        closeButton.owner = null;
        closeButton.dispose();
        closeButton = null;

        effects.dispose();
        effects = null;

        // The six menu buttons have their owner cleared and are dropped from the array. The close
        // button is the only button disposed here.
        for (int i = 0; i < 6; i++)
        {
            if (buttons[i] != null)
            {
                buttons[i].owner = null;
                buttons[i] = null;
            }
        }

        buttons = null;

        tint = null;
    }

    /**
     * Returns false on a frame where the popup ran fully. It returns true once popupState is
     * POPUP_CLOSED, and also on the frame where closeRequested is handled.
     */
    @Override
    public boolean update(long deltaTime)
    {
        boolean consumed = true;

        if (popupState != POPUP_CLOSED)
        {
            // The background is drawn first, under everything drawn later in this frame.
            ImageDrawer.draw( "IMM_Ingame_Options_01", 0, 0 );

            spriteLayer.update(deltaTime);

               // Mission rows are redrawn every frame while the popup is open.
               showMissionResults();
               
            if (!closing)
            {
            	boolean doLeaveThisPopup = false;
            	
            	// closeRequested is set by close(). The popup then closes on this call before drawing
            	// the closing countdown or the particles.
            	if (closeRequested)
            	{
            		doLeaveThisPopup = true;
            	}
            	
            	if (doLeaveThisPopup)
            	{
                    popupState = POPUP_CLOSED;
                    return consumed;
            	}
            }


            // Only POPUP_CLOSING does work here. For example, at 16 per frame, 94 frames bring
            // elapsedTime to 1504, which is past 1500, so the state turns POPUP_CLOSED; 93 frames
            // reach only 1488.
            switch (popupState)
            {
                case POPUP_CLOSING:
                    {
                        elapsedTime += deltaTime;

                        if (elapsedTime > 1500)
                        {
                            popupState = POPUP_CLOSED;
                        }

                        break;
                    }
            }

            
            // Particles still advance on the frame the closing countdown finishes, because the
            // CLOSED check ran before the switch.
            effects.update(deltaTime);

            consumed = false;
        }

        return consumed;
    }

    /**
     * Touches are disabled at once, so no other button can fire while the popup waits for its next
     * update.
     */
    void close()
    {
        spriteLayer.setMouseEnabled(false);
        // This takes effect on the next update.
        closeRequested = true;
    }

    /**
     * Id 6 maps to closeButton, since buttons has only six slots; ids 0 to 5 index buttons. Any
     * other id throws ArrayIndexOutOfBoundsException.
     */
    void highlightButton( int buttonID )
    {
        if (buttonID == CLOSE_BUTTON_ID)
        {
            closeButton.image.configureFromDefinition( pressedIcons[ buttonID ] );
        }
        else
        {
            buttons[ buttonID ].image.configureFromDefinition( pressedIcons[ buttonID ] );
        }
    }

    /**
     * Logs the button name from a seven-entry array indexed by buttonID, runs that button's
     * action, then restores the idle images and plays sound effect 1 whatever the id.
     */
    void onButtonClicked( int buttonID )
    {
        TMainForm.logMessage("Pause: " + new String[] { "Retry", "", "Change weapons", "Get coins", "Shop", "Menu", "Close" }[ buttonID ]);
        switch( buttonID )
        {
            // Retry stops all music and enters the "Xmas" zone.
            case BUTTON_RETRY:
                {
                    TMainForm.soundManager.stopAllMusic(true);

                    spriteLayer.setMouseEnabled( false );
                    TMainForm.getInstance().areaDefinition.enterZone( "Xmas" );
                    break;
                }
            case BUTTON_WEAPONS:
                {
                    spriteLayer.setMouseEnabled( false );
                    TMainForm.getInstance().areaDefinition.enterZone( "Selection" );
                    break;
                }
            // Coins enters the same "Store" zone as the shop button, but first sets openCoinsPage
            // to true. Shop does not change that flag.
            case BUTTON_COINS:
                {
                    spriteLayer.setMouseEnabled( false );
                    TGameStore.openCoinsPage = true;
                    TMainForm.getInstance().areaDefinition.enterZone( "Store" );
                    break;
                }
            // Shop stops all music, as retry does. It disables touches after entering the zone,
            // while the other cases disable them before.
            case BUTTON_SHOP:
                {
                    TMainForm.soundManager.stopAllMusic(true);
                    TMainForm.getInstance().areaDefinition.enterZone( "Store" );
                    spriteLayer.setMouseEnabled( false );
                    break;
                }
            case BUTTON_MENU:
                {
                    spriteLayer.setMouseEnabled( false );
                    TMainForm.getInstance().areaDefinition.enterZone( "Menu" );
                    break;
                }
            // close() disables touches again and sets closeRequested, so the popup closes on the
            // next update.
            case BUTTON_CLOSE:
                {
                    spriteLayer.setMouseEnabled( false );
                    close();
                    break;
                }
        }

        refreshButtons();
        TMainForm.soundManager.playSfx( 1 );
    }

    /**
     * buttonID is not used. Every button goes back to its idle image.
     */
    void onButtonReleased( int buttonID )
    {
        refreshButtons();
    }

    void onButtonPressed( int buttonID )
    {
        highlightButton( buttonID );
    }

    /**
     * Resets buttons 0 and 2 to 5 to their idle images. The runner (1) is skipped, so its image
     * stays as configured. The close button is blanked with VOID_SPRITE.
     */
    void refreshButtons()
    {
        for (int i = 0; i < 6; i++)
        {
            if (i != 1)
            {
                buttons[ i ].image.configureFromDefinition( idleIcons[ i ] );
            }
        }

        closeButton.image.configureFromDefinition( SpriteDef.VOID_SPRITE );
    }

    /**
     * Draws up to three mission rows, 56 apart at y 170, 226 and 282. missionId -1 skips the row.
     * A completed mission adds a check mark 26 higher, at y 144, 200 and 256.
     */
    void showMissionResults()
    {
        if (MissionManager.slots[ 0 ].missionId != -1)
        {
            // A completed value of 1 passes true as the last drawSlot argument and adds the check
            // mark. Any other value passes false.
            if (MissionManager.slots[ 0 ].completed == 1)
            {
                MissionManager.drawSlot( 0, 230, 170, 0, 1.f, false, 0, true );
                ImageDrawer.drawAtlasTile( "MSN_MissonComplete_Check_01", 640, 144, 1.f, 0.f, false, ImageDrawer.white, 0 );
            }
            else
            {
                MissionManager.drawSlot( 0, 230, 170, 0, 1.f, false, 0, false );
            }
        }

        if (MissionManager.slots[ 1 ].missionId != -1)
        {
            if (MissionManager.slots[ 1 ].completed == 1)
            {
                MissionManager.drawSlot( 1, 230, 226, 0, 1.f, false, 0, true );
                ImageDrawer.drawAtlasTile( "MSN_MissonComplete_Check_01", 640, 200, 1.f, 0.f, false, ImageDrawer.white, 0  );
            }
            else
            {
                MissionManager.drawSlot( 1, 230, 226, 0, 1.f, false, 0, false );
            }
        }

        if (MissionManager.slots[ 2 ].missionId != -1)
        {
            if (MissionManager.slots[ 2 ].completed == 1)
            {
                MissionManager.drawSlot( 2, 230, 282, 0, 1.f, false, 0, true );
                ImageDrawer.drawAtlasTile( "MSN_MissonComplete_Check_01", 640, 256, 1.f, 0.f, false, ImageDrawer.white, 0 );
            }
            else
            {
                MissionManager.drawSlot( 2, 230, 282, 0, 1.f, false, 0, false );
            }
        }
    }
}
