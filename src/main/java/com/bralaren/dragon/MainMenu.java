/*
 * Builds and runs the game's main menu: a scrolling background, a fixed notebook frame and logo,
 * and twelve touch buttons held in a BlitLayer that the menu's own InputManager routes touches to.
 * Each MenuButton passes its touch callbacks to the owning menu, which swaps that button's image
 * between a highlight sprite and VOID_SPRITE. On a click it changes zone, opens a layer or calls
 * out to the app. update() drives input, drawing and the sprite layer every frame, and release()
 * tears everything down and clears the static instance. The three static tables and the buttons
 * array share the same button number as index.
 */
package com.bralaren.dragon;

import com.bralaren.framework.BlitSprite;
import com.bralaren.framework.GameArea;
import com.bralaren.framework.ImageDrawer;
import com.bralaren.framework.InputManager;
import com.bralaren.framework.LayerSequencer;
import com.bralaren.framework.ParticleManager;
import com.bralaren.framework.SpriteDef;
import com.bralaren.framework.BlitLayer;
import com.bralaren.framework.TMainForm;
import com.bralaren.framework.TTileScroller;
import com.bralaren.framework.Types;

/**
 * The 'Main Menu' object for the game.
 * 
 */

@SuppressWarnings("unused")
public class MainMenu extends GameArea
{
    /**
     * Values for menuState. STATE_DONE is set when a click leaves for another zone; update() takes
     * the same branch for either value.
     */
    public static final int STATE_NONE = 0;
    public static final int STATE_DONE = 666;

    /**
     * Button numbers are used as indexes into buttonSprites, buttonSizes, buttonPositions and
     * buttons, and as the spriteID passed to the button callbacks. Those tables and the buttons
     * array hold 12 entries, indexes 0 to 11.
     */
    public static final int BUTTON_PLAY = 0;
    public static final int BUTTON_STORE = 1;
    public static final int BUTTON_HELP = 2;
    public static final int BUTTON_MORE_GAMES = 3;
    public static final int BUTTON_FOUR = 4;
    public static final int BUTTON_FIVE = 5;
    public static final int BUTTON_SIX = 6;
    public static final int BUTTON_SEVEN = 7;
    public static final int BUTTON_NEWS = 8;
    public static final int BUTTON_TUTORIAL = 9;
    public static final int BUTTON_TEN = 10;
    public static final int BUTTON_OPTIONS = 11;
    public static final int BUTTON_TWELVE = 12;

    /**
     * Set in the constructor and cleared in release(), so getInstance() returns null whenever no
     * menu exists.
     */
    static MainMenu instance;

    public static MainMenu getInstance()
    {
        return instance;
    }

    /**
     * Highlight sprites for held buttons. They are reached only through buttonSprites, which
     * buttonPressed indexes by button number.
     */
    private static final SpriteDef tutorialSprite = new SpriteDef(99999, 1, 99999, 1, 15, "IMM_TutorialON_", 262, 74, 0);
    private static final SpriteDef moreGamesSprite = new SpriteDef(99999, 1, 99999, 1, 16, "IMM_MoreGamesON_", 278, 80, 0);
    private static final SpriteDef newsSprite = new SpriteDef(99999, 1, 99999, 1, 11, "IMM_NewsON_", 278, 80, 0);
    private static final SpriteDef optionsSprite = new SpriteDef(99999, 1, 99999, 1, 14, "IMM_OptionsON_", 278, 80, 0);
    private static final SpriteDef playSprite = new SpriteDef(99999, 1, 99999, 1, 11, "IMM_PlayON_", 322, 118, 0);
    private static final SpriteDef scoresSprite = new SpriteDef(99999, 1, 99999, 1, 13, "IMM_ScoresON_", 278, 80, 0);
    private static final SpriteDef shopSprite = new SpriteDef(99999, 1, 99999, 1, 11, "IMM_ShopON_", 272, 100, 0);

    /**
     * Highlight image per button, in button-number order, so index 1 (BUTTON_STORE) shows
     * shopSprite and index 2 (BUTTON_HELP) shows scoresSprite. Entries set to VOID_SPRITE leave
     * that button hidden even while it is held.
     */
    private static final SpriteDef[] buttonSprites =
    {
        playSprite,
        shopSprite,
        scoresSprite,
        moreGamesSprite,
        SpriteDef.VOID_SPRITE,
        SpriteDef.VOID_SPRITE,
        SpriteDef.VOID_SPRITE,
        SpriteDef.VOID_SPRITE,
        newsSprite,
        tutorialSprite,
        SpriteDef.VOID_SPRITE,
        optionsSprite
    };

    /**
     * Touch size per button, passed to setSize in the constructor. Index 10 is 0 by 0.
     */
    static final Types.IntPoint[] buttonSizes =
    {
        new Types.IntPoint(291, 98),
        new Types.IntPoint(260, 80),
        new Types.IntPoint(249, 70),
        new Types.IntPoint(249, 70),
        new Types.IntPoint(120, 120),
        new Types.IntPoint(100, 120),
        new Types.IntPoint(100, 120),
        new Types.IntPoint(120, 120),
        new Types.IntPoint(249, 70),
        new Types.IntPoint(249, 70),
        new Types.IntPoint(0, 0),
        new Types.IntPoint(249, 70)
    };

    /**
     * Position per button, passed to setPosX and setPosY. Several entries use x or y values such
     * as 2610, 5000 or 7640, far beyond the 960 by 640 background tiles, so those buttons sit
     * outside the drawn area.
     */
    static final Types.IntPoint[] buttonPositions =
    {
        new Types.IntPoint(482, 381),
        new Types.IntPoint(482, 479),
        new Types.IntPoint(765, 5000),
        new Types.IntPoint(191, 561),
        new Types.IntPoint(2610, 210),
        new Types.IntPoint(4800, 178),
        new Types.IntPoint(7110, 196),
        new Types.IntPoint(7640, 57),
        new Types.IntPoint(191, 5000),
        new Types.IntPoint(483, 562),
        new Types.IntPoint(5000, 472),
        new Types.IntPoint(771, 562),
    };

    /**
     * menuScene holds all twelve buttons and is the only layer registered with inputManager;
     * layers is the sequencer that the Options button opens, and isActive() reads its transition
     * state.
     */
    BlitLayer menuScene;
    ParticleManager partsBox;
    LayerSequencer layers;

    /**
     * Touch callbacks react only to pointer index 0. A press sets onUpdateEnabled so that onUpdate
     * polls touch 0 each frame. onMouseExit clears it again, whether the framework or onUpdate
     * calls it.
     */
    private class MenuButton extends BlitSprite
    {
        int buttonIndex;
        MainMenu owner;

        @Override
        public void dispose ()
        {
            owner = null;
        }

        @Override
        public void onFadeFinished()
        {
        }

        @Override
        public void onAnimationFinished()
        {
        }

        @Override
        public void onMouseDown(int index, int x, int y)
        {
            if (index == 0)
            {
                onUpdateEnabled = true;
                owner.buttonPressed(x, y, buttonIndex);
            }
        }

        @Override
        public void onMouseUp(int index, int x, int y)
        {
            if (index == 0)
                owner.buttonClicked(x, y, buttonIndex);
        }

        /**
         * Entering a button re-highlights it through buttonDragged, but it does not turn on
         * onUpdate polling the way a press does.
         */
        @Override
        public void onMouseEnter(int index, int x, int y)
        {
            if (index == 0)
                owner.buttonDragged(x, y, buttonIndex);
        }

        @Override
        public void onMouseExit(int index, int x, int y)
        {
            if (index == 0)
            {
                onUpdateEnabled = false;
                owner.buttonReleased(x, y, buttonIndex);
            }
        }

        // Releases the button once the first touch is no longer over it.
        @Override
        public void onUpdate(long aDeltaTime)
        {
            // Reads touch 0 straight from the owner's InputManager, so owner and its inputManager
            // must still be set; after release() or dispose() this would fail.
            MainMenu manager = owner;
            int tX = manager.inputManager.touches[0].x;
            int tY = manager.inputManager.touches[0].y;

            if (!hitTest(tX, tY))
            {
                onMouseExit(0, tX, tY);
            }
        }
    }

    MenuButton[] buttons;

    TTileScroller background;

    int menuState;

    /**
     * Order matters here: inputManager must exist before menuScene is added to it, every button is
     * added to menuScene before enableInput(), and instance is set first so getInstance() returns
     * this menu from here on.
     */
    public MainMenu()
    {
        // Make sure images are loaded:
        if (ImageRegistry.imagesByName == null)
            ImageRegistry.rebuildNameIndex();

        instance = this;

        inputManager = new InputManager ();

        // Create the interface

        menuScene = new BlitLayer();
        menuScene.setMouseEnabled(true);

        inputManager.addLayer(menuScene);

        partsBox = new ParticleManager();

        layers = new LayerSequencer(this);

        buttons = new MenuButton[12];

        for (int i = 0; i < 12; i ++)
        {
            buttons[i] = null;
            buttons[i] = new MenuButton();
            buttons[i].owner = this;
            buttons[i].buttonIndex = i;
            buttons[i].useAtlasTile();

            // Every button starts out with the hidden sprite
            switch (i)
            {
                case 1:
                    buttons[i].image.configureFromDefinition(SpriteDef.VOID_SPRITE);
                    break;

                case 8:
                    buttons[i].image.configureFromDefinition(SpriteDef.VOID_SPRITE);
                    break;

                case 10:
                    buttons[i].image.configureFromDefinition(SpriteDef.VOID_SPRITE);
                    break;


                default:
                    buttons[i].image.configureFromDefinition(SpriteDef.VOID_SPRITE);
                    break;
                }

            buttons[i].setPosX(buttonPositions[i].x);
            buttons[i].setPosY(buttonPositions[i].y);
            buttons[i].setSize(buttonSizes[i].x,
                                                      buttonSizes[i].y);
            // Polling stays off until onMouseDown turns it on.
            buttons[i].onUpdateEnabled = false;
            buttons[i].setEnabled(true);

            menuScene.addSprite(buttons[i]);
        }

        // Set up background images
        background = new TTileScroller (this);
        background.setOffset(0, 0);
        background.setSpeed (-3.4f, 0f);
        background.addTile("IMM_MenuBack_01", 960, 640);
        background.addTile("IMM_MenuBack_01", 960, 640);
        background.addTile("IMM_MenuBack_01", 960, 640);
        background.start();

        // The track restarts only when the current name differs, ignoring case, so coming back to
        // the menu keeps the menu music playing without a restart. currentMusicName must be
        // non-null for this call.
        if (TMainForm.soundManager.currentMusicName.equalsIgnoreCase("M_0001_Menu.mp3") != true)
            TMainForm.soundManager.playMusic("M_0001_Menu.mp3", true);

        inputManager.enableInput();

        menuState = STATE_NONE;
    }

    @Override
    public void release()
    {
        instance = null;

        inputManager.dispose();
        inputManager = null;

        partsBox.dispose();
        partsBox = null;

        for (int i = 0; i < 12; i ++)
        {
            if (buttons[i] != null)
            {
                // owner is cleared before dispose(), and MenuButton.dispose clears it again.
                buttons[i].owner = null;
                buttons[i].dispose();
                buttons[i] = null;
            }
        }

        buttons = null;

        background.dispose();
        background = null;

        menuScene.dispose();
        menuScene = null;

        layers.release();
        layers = null;
    }

    @Override
    public void init()
    {
        TMainForm.logMessage("Main Menu initiate!");
    }

    @Override
    public void update(long aDeltaTime)
    {
        // Touches are processed before anything is drawn, so button callbacks fired here already
        // affect this frame.
        inputManager.processTouches(aDeltaTime);

        background.update((int) aDeltaTime);

        background.draw((int) aDeltaTime);

        ImageDrawer.drawAtlasTile("SCN_NoteBookLeft_01",
                                                    0, 0, 1.0f, 0, false, ImageDrawer.white, 0);
        ImageDrawer.drawAtlasTile("SCN_NoteBookRight_01",
                                                        896, 0, 1.0f, 0, false, ImageDrawer.white, 0);

        ImageDrawer.drawAtlasTile("SCN_NoteBookTop_01",
                                                        0, 0, 1.0f, 0, false, ImageDrawer.white, 0);
        ImageDrawer.drawAtlasTile("SCN_NoteBookBottom_01",
                                                        0, 576, 1.0f, 0, false, ImageDrawer.white, 0);
        
        ImageDrawer.drawAtlasTile("IMM_MainMenu_01",
                                            480,
                                            320,
                                            1.0f, 0, true, ImageDrawer.white, 0);

        partsBox.update(aDeltaTime);

        // There is only a default branch, so menuScene and layers update in every menuState,
        // STATE_DONE included.
        switch (menuState)
        {
            default:
                menuScene.update(aDeltaTime);
                layers.update(aDeltaTime);
                break;
        }
    }

    @Override
    public void render(long aDeltaTime)
    {
    }

    @Override
    public void resume()
    {
        menuScene.enableSprites(false);
    }

    @Override
    public void pause()
    {
        // Pausing turns the buttons off while a layer is open, and resume turns them back on.
        menuScene.resetSprites();
    }

    void buttonPressed (int x, int y, int spriteID)
    {
        // Shows the button's highlight from buttonSprites; spriteID must be 0 to 11.
        buttons[spriteID].image.configureFromDefinition(buttonSprites[spriteID]);
    }

    void buttonClicked (int x, int y, int spriteID)
    {
        // All highlights are cleared first, so no button stays lit whatever the click does next.
        clearHighlights();

        TMainForm mainForm = TMainForm.getInstance();

        // Play, Store and Tutorial set STATE_DONE and turn off mouse input on menuScene, so a
        // second click cannot start another zone change. Play and Tutorial differ only in
        // GameLayer.firstRun and the interstitial.
        switch (spriteID)
        {
            case BUTTON_PLAY:
                GameLayer.firstRun = false;
                // Every Play click shows an interstitial except when Profile.instance.level is
                // 1646.
                if (Profile.instance.level != 1646)
                    DragonApp.activityRequestHandler.DisplayChartBoostInterstitial();
                mainForm.areaDefinition.enterZone("Selection");
                menuState = STATE_DONE;
                menuScene.setMouseEnabled(false);
                break;

            case BUTTON_STORE:
                mainForm.areaDefinition.enterZone("Store");
                menuState = STATE_DONE;
                menuScene.setMouseEnabled(false);
                break;

            case BUTTON_HELP:
                MainMenu.showHelp();
                break;

            case BUTTON_MORE_GAMES:
                DragonApp.activityRequestHandler.mOpenPlayStore();
                break;

            // Buttons 4 to 7 return before the click sound. Every other button plays effect 1,
            // including ones with no action such as News.
            case BUTTON_FOUR:
                return;

            case BUTTON_FIVE:
                return;

            case BUTTON_SIX:
                return;

            case BUTTON_SEVEN:
                return;

            case BUTTON_NEWS:
                break;

            case BUTTON_TUTORIAL:
                GameLayer.firstRun = true;
                mainForm.areaDefinition.enterZone("Selection");
                menuState = STATE_DONE;
                menuScene.setMouseEnabled(false);
                break;

            case BUTTON_TEN:
                break;

            case BUTTON_OPTIONS:
                layers.activateLayer("ILayer_Options");
                break;

            case BUTTON_TWELVE:
                break;

        }
        TMainForm.soundManager.playSfx(1);
    }

    void buttonReleased (int x, int y, int spriteID)
    {
        // Resets only this button's image; clearHighlights resets all of them.
        buttons[spriteID].image.configureFromDefinition(SpriteDef.VOID_SPRITE);
    }

    void buttonDragged (int x, int y, int spriteID)
    {
        // Re-entering a button highlights it exactly as a press does.
        buttonPressed (x, y, spriteID);
    }

    void clearHighlights()
    {
        // Needs buttons to be non-null, which means release() has not run yet.
        for (int i = 0; i < 12; i ++)
        {
            buttons[i].image.configureFromDefinition(SpriteDef.VOID_SPRITE);
        }
    }

    public static void hideHelp()
    {
    }

    public static void showHelp()
    {
    }

    public static void nextHelpPage()
    {
    }

    public static void previousHelpPage()
    {
    }

    @Override
    public boolean isActive()
    {
        // Returns false only when layers is null after release(); otherwise the answer comes from
        // layers.finishTransition().
        if (layers != null)
            return layers.finishTransition();

        return false;
    }
}
