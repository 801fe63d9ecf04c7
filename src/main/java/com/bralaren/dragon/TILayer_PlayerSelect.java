/*
 * Builds and runs a character selection screen made of a swipe carousel and three buttons. The
 * carousel has ten blocks, and each block holds eleven PlayerSlot parts. The constructor builds
 * each block from the static art tables, indexing them through characterOrder, then
 * refreshCharacterStates marks each block locked or unlocked from Profile.instance.levelScores.
 * Each frame, update feeds touch 0 to the swipe control, takes the focused block from it, draws
 * the coin and description text and advances the part animations; the swipe control's tap, press
 * and drag-release callbacks route presses to the MenuButtons. Choosing an unlocked character
 * saves Profile.instance.mode and exits after a delay, while a locked one is bought with coins or
 * leads, through an alert box, to the store. A static instance, set in the constructor and cleared
 * in dispose, is how the nested classes reach the layer.
 */
package com.bralaren.dragon;

import com.bralaren.framework.WaveInterpolator;
import com.bralaren.framework.ParticleManager;
import com.bralaren.framework.BlitILayer;
import com.bralaren.framework.BlitSprite;
import com.bralaren.framework.ImageDrawer;
import com.bralaren.framework.SpriteDef;
import com.bralaren.framework.SwipeGroup;
import com.bralaren.framework.TIOS_Swipe_Control;
import com.bralaren.framework.TIOS_Swipe_Interface;
import com.bralaren.framework.TMainForm;
import com.bralaren.framework.GameArea;
import com.bralaren.framework.LabelDrawer;
import com.bralaren.framework.Types.Color;
import com.bralaren.framework.Types.IntPoint;
import com.bralaren.framework.MathUtil;

/**
 * Implements IAlertBoxResponder so it can receive the answer to the coin alert, and
 * TSwipeControlTapCallback so the swipe control can hand taps, presses and drag releases to onTap,
 * onPress and onDragRelease.
 */
public class TILayer_PlayerSelect extends BlitILayer 
    implements IAlertBoxResponder, TIOS_Swipe_Control.TSwipeControlTapCallback
{
    /**
     * Static and shared: PlayerSlot.setScale writes it for parts of the focused block, and
     * drawDescription uses it as the text alpha, so the description fades with the focused block's
     * scale.
     */
    static float fadeAlpha;

    /**
     * These art definitions are shared by all blocks. refreshCharacterStates swaps a block's
     * select slot between unlockButtonArt and selectButtonArt, and its lock badge and coin between
     * real art and VOID_SPRITE.
     */
    static private final com.bralaren.framework.SpriteDef unlockButtonArt = new SpriteDef(99999, 1, 99999, 1, 27, "PLS_PlayerSelection_Unlock_", 300, 128, 0);
    static private final com.bralaren.framework.SpriteDef selectionArt = new SpriteDef(99999, 1, 99999, 1, 20, "PLS_PlayerSelection_", 1024, 128, 0);
    static private final com.bralaren.framework.SpriteDef selectButtonArt = new SpriteDef(99999, 1, 99999, 1, 27, "PLS_PlayerSelection_Select_", 300, 128, 0);
    static private final com.bralaren.framework.SpriteDef lockedBadgeArt = new SpriteDef(99999, 1, 99999, 1, 11, "PLS_Locked_", 256, 256, 0);
    static private final com.bralaren.framework.SpriteDef coinArt = new SpriteDef(99999, 1, 99999, 1, 9, "PLS_Coin_", 80, 64, 0);

    /**
     * Pressed-state variants that MenuButton puts on the current block's select slot while the
     * character button is held.
     */
    static private final com.bralaren.framework.SpriteDef  unlockHoverArt = new SpriteDef(99999, 1, 99999, 1, 29, "PLS_PlayerSelection_UnlockON_", 176, 64, 0);
    static private final com.bralaren.framework.SpriteDef  selectHoverArt = new SpriteDef(99999, 1, 99999, 1, 29, "PLS_PlayerSelection_SelectON_", 166, 64, 0);
    /**
     * Given to every block's shadow slot, which update rotates each frame by the same pulse-driven
     * angle.
     */
    static private final com.bralaren.framework.SpriteDef  shadowArt = new SpriteDef(192, 1, 96, 2, 11, "SCN_Shadow_", 116, 32, 0);

    /**
     * The store button switches between these two on enter, press, release and exit.
     */
    static private final com.bralaren.framework.SpriteDef  shopHoverArt = new SpriteDef(99999, 1, 99999, 1, 11, "PLS_ShopON_", 220, 100, 0);
    static private final com.bralaren.framework.SpriteDef  shopArt = new SpriteDef(99999, 1, 99999, 1, 12, "PLS_ShopOFF_", 220, 100, 0);

    /**
     * Looked up through titleArts by character id, not by on-screen position.
     */
    static private final com.bralaren.framework.SpriteDef  homingTitleArt = new SpriteDef(99999, 1, 99999, 1, 16, "PLS_HomingTitle_", 256, 64, 0);
    static private final com.bralaren.framework.SpriteDef  shockwaveTitleArt = new SpriteDef(99999, 1, 99999, 1, 19, "PLS_ShockwaveTitle_", 256, 64, 0);
    static private final com.bralaren.framework.SpriteDef  grenadeTitleArt = new SpriteDef(99999, 1, 99999, 1, 17, "PLS_GrenadeTitle_", 256, 64, 0);
    static private final com.bralaren.framework.SpriteDef  pistolTitleArt = new SpriteDef(99999, 1, 99999, 1, 16, "PLS_PistolTitle_", 256, 64, 0);
    static private final com.bralaren.framework.SpriteDef  rpgTitleArt = new SpriteDef(99999, 1, 99999, 1, 13, "PLS_RpgTitle_", 256, 64, 0);
    static private final com.bralaren.framework.SpriteDef  semiAutoTitleArt = new SpriteDef(99999, 1, 99999, 1, 18, "PLS_SemiAutoTitle_", 256, 64, 0); 
    static private final com.bralaren.framework.SpriteDef  shotgunTitleArt = new SpriteDef(99999, 1, 99999, 1, 17, "PLS_ShotgunTitle_", 256, 64, 0);
    static private final com.bralaren.framework.SpriteDef  smgTitleArt = new SpriteDef(99999, 1, 99999, 1, 13, "PLS_SMGTitle_", 256, 64, 0);
    static private final com.bralaren.framework.SpriteDef  cloneTitleArt = new SpriteDef(99999, 1, 99999, 1, 15, "PLS_CloneTitle_", 256, 64, 0);
    static private final com.bralaren.framework.SpriteDef  superTitleArt = new SpriteDef(99999, 1, 99999, 1, 15, "PLS_SuperTitle_", 256, 64, 0);

    /**
     * Every entry is the same definition, so every block gets the same base art whatever its
     * character id.
     */
    static private final com.bralaren.framework.SpriteDef  weaponBaseArt = new SpriteDef(99999, 1, 99999, 1, 15, "PLS_WeaponBase_", 512, 420, 0);
    static private final com.bralaren.framework.SpriteDef  weaponStat01Art = new SpriteDef(99999, 1, 99999, 1, 17, "PLS_WeaponStat01_", 128, 64, 0);
    static private final com.bralaren.framework.SpriteDef  weaponStat02Art = new SpriteDef(99999, 1, 99999, 1, 17, "PLS_WeaponStat02_", 128, 64, 0);
    static private final com.bralaren.framework.SpriteDef  weaponStat03Art = new SpriteDef(99999, 1, 99999, 1, 17, "PLS_WeaponStat03_", 128, 64, 0);
    static private final com.bralaren.framework.SpriteDef  weaponStat04Art = new SpriteDef(99999, 1, 99999, 1, 17, "PLS_WeaponStat04_", 128, 64, 0);
    static private final com.bralaren.framework.SpriteDef  descriptionArt = new SpriteDef(99999, 1, 99999, 1, 20, "PLS_DescriptionBase_", 512, 180, 0);
    private static final com.bralaren.framework.SpriteDef[] weaponBaseArts = new com.bralaren.framework.SpriteDef[]
    {
        weaponBaseArt,
        weaponBaseArt,
        weaponBaseArt,  
        weaponBaseArt,  
        weaponBaseArt,  
        weaponBaseArt,  
        weaponBaseArt,  
        weaponBaseArt,  
        weaponBaseArt,  
        weaponBaseArt,  
    };

    /**
     * Entries follow character id order, the same order used by runAnims, iconArts, effectNames
     * and statPairs; the constructor reaches them through characterOrder[i].
     */
    private static final com.bralaren.framework.SpriteDef[] titleArts = new com.bralaren.framework.SpriteDef[] 
    {
        pistolTitleArt,
        shotgunTitleArt,
        smgTitleArt,
        rpgTitleArt,
        grenadeTitleArt,
        semiAutoTitleArt,
        homingTitleArt,
        shockwaveTitleArt,
        superTitleArt,
        cloneTitleArt,
    };

    private static final com.bralaren.framework.SpriteDef runNGunAnim = new SpriteDef(500, 1, 0, 17, 12, "CHR_RunNGun_", 128, 139, 0);
    private static final com.bralaren.framework.SpriteDef runNShotgunAnim = new SpriteDef(500, 1, 0, 17, 16, "CHR_RunNShotgun_", 128, 139, 0);
    private static final com.bralaren.framework.SpriteDef runNUzziAnim = new SpriteDef(500, 1, 0, 17, 13, "CHR_RunNUzzi_", 128, 139, 0);
    private static final com.bralaren.framework.SpriteDef runNRpgAnim = new SpriteDef(500, 1, 0, 17, 12, "CHR_RunNRPG_", 128, 139, 0);
    private static final com.bralaren.framework.SpriteDef runNBowAnim = new SpriteDef(500, 1, 0, 17, 12, "CHR_RunNBow_", 128, 139, 0);
    private static final com.bralaren.framework.SpriteDef glideAnim = new SpriteDef(128, 1, 0, 2, 10, "CHR_Glide_", 128, 139, 0);
    private static final com.bralaren.framework.SpriteDef runAnim = new SpriteDef(500, 1, 0, 17, 8, "CHR_Run_", 128, 139, 0);
    private static final com.bralaren.framework.SpriteDef superSketchmanAnim = new SpriteDef(128, 1, 0, 2, 19, "CHR_SuperSketchman_", 128, 139, 0);
    
    /**
     * Indexed by character id; several ids share one animation: ids 0 and 5 use runNGunAnim, 1 and
     * 7 use runNShotgunAnim, and 3 and 6 use runNRpgAnim.
     */
    private static final com.bralaren.framework.SpriteDef[] runAnims = new com.bralaren.framework.SpriteDef[]
    {
        runNGunAnim,
        runNShotgunAnim,
        runNUzziAnim,
        runNRpgAnim,
        runNBowAnim,
        runNGunAnim,
        runNRpgAnim,
        runNShotgunAnim,
        superSketchmanAnim,
        runAnim,
    };

    /**
     * Only id 9 has a real sprite here; for every other id the icon slot is configured with
     * VOID_SPRITE. Id 9 is also the one case that gets draw op 1 and a following effect in the
     * constructor.
     */
    private static final com.bralaren.framework.SpriteDef[] iconArts = new com.bralaren.framework.SpriteDef[]
    {
        com.bralaren.framework.SpriteDef.VOID_SPRITE,
        com.bralaren.framework.SpriteDef.VOID_SPRITE,
        com.bralaren.framework.SpriteDef.VOID_SPRITE,  
        com.bralaren.framework.SpriteDef.VOID_SPRITE,  
        com.bralaren.framework.SpriteDef.VOID_SPRITE,  
        com.bralaren.framework.SpriteDef.VOID_SPRITE,  
        com.bralaren.framework.SpriteDef.VOID_SPRITE,  
        com.bralaren.framework.SpriteDef.VOID_SPRITE,  
        com.bralaren.framework.SpriteDef.VOID_SPRITE,  
        runAnim,
    };

    /**
     * Four stat images; statPairs picks two of them per character by index 0 to 3.
     */
    private static final com.bralaren.framework.SpriteDef[] statArts = new com.bralaren.framework.SpriteDef[]
    {
        weaponStat01Art,  
        weaponStat02Art,  
        weaponStat03Art,  
        weaponStat04Art,  
    };

    /**
     * Only index 9 holds a name; the constructor spawns an effect just for entries that are not
     * empty.
     */
    static private final String[] effectNames = new String[]
    {
        "",                     //gun pistol
        "",                     //gun shotgun
        "",                     //gun SMG
        "",                     //gun RPG
        "",                     //gun grenade etc
        "",                     //gun semi
        "",                     //gun homing
        "",                     //gun shockwave
        "",                     //gun super sketchman
        "S_PLS_CloneFx",        //gun clones
    };

    /**
     * x selects the art for slotStatOne and y the art for slotStatTwo, both indexing statArts, so
     * each value must stay within 0 to 3. Example: id 2 gives (3, 0), so weaponStat04Art goes on
     * the upper stat and weaponStat01Art on the lower one.
     */
    static private final IntPoint[] statPairs = new IntPoint[]
    {
        new IntPoint(0, 0),     //gun pistol
        new IntPoint(1, 1),     //gun shotgun
        new IntPoint(3, 0),     //gun SMG
        new IntPoint(0, 3),     //gun RPG
        new IntPoint(1, 2),     //gun grenade etc
        new IntPoint(1, 0),     //gun semi
        new IntPoint(1, 3),     //gun homing
        new IntPoint(2, 2),     //gun shockwave
        new IntPoint(1, 2),     //gun super sketchman
        new IntPoint(3, 2),     //gun clones
    };

    //order characters will appear in on screen
    private static final int characterOrder[] = new int[]
    {
        0,   // pistol
        5,   // semi
        2,   // smg
        1,   // shotgun
        4,   // grenade
        7,   // shockwave
        3,   // rpg
        6,   // homing
        8,   // super sketchman
        9,   // clones
    };

    /**
     * buttonBack, buttonCharacter and buttonStore index buttons, buttonSizes and buttonPoints
     * alike.
     */
    public static final int       buttonCount = 3;

    /**
     * Must cover slot indices 0 to 10, from slotLockBadge to slotIcon, since those index the
     * second dimension of blockParts.
     */
    public static final int       partsPerBlock = 11;
    public static final int       characterCount = 10;
    /**
     * Must match the length of characterOrder, since the constructor and update walk every
     * block with this count.
     */
    public static final int       swipeBlockCount = 10;

    /**
     * These values index buttons, buttonSizes and buttonPoints, and are the case labels in
     * MenuButton's handlers, so they must stay 0 to buttonCount - 1.
     */
    public static final int       buttonBack = 0;
    public static final int       buttonCharacter = 1;
    public static final int       buttonStore = 2;

    /**
     * Kept apart from 0 (idle) and 1 (choice made, waiting to exit), the other states update()
     * sees.
     */
    public static final int       stateExit = 666;

    public static final int       kindNone = 0;
    public static final int       kindPrice = 1;
    public static final int       kindAnim = 2;

    /**
     * Indices into the second dimension of blockParts. The constructor adds parts to each
     * SwipeGroup in a different order: base, select button, lock badge, coin, price, icon, anim,
     * shadow, title, stat one, stat two.
     */
    public static final int       slotLockBadge = 0;
    public static final int       slotSelectButton = 1;
    public static final int       slotBase = 2;
    public static final int       slotCoin = 3;
    public static final int       slotPrice = 4;
    public static final int       slotAnim = 5;
    public static final int       slotShadow = 6;
    public static final int       slotTitle = 7;
    public static final int       slotStatOne = 8;
    public static final int       slotStatTwo = 9;
    public static final int       slotIcon = 10;

    public static final int       alignLeft = 0;
    public static final int       alignCenter = 1;

    /**
     * Set by the constructor and cleared by dispose. Button handlers and PlayerSlot.setScale
     * dereference it, so they must only run between those two points.
     */
    static TILayer_PlayerSelect   instance = null;

    /**
     * Counted up by update while state is 1; the layer exits once it passes 500. selectOrPurchase
     * resets it to 0, or to -300 for id 1, which makes the wait 300 longer.
     */
    long                elapsedTime;
    
    /**
     * Rebuilt only by refreshCharacterStates, so it changes after a purchase here but not when
     * money changes elsewhere while the layer is up.
     */
    String              coinsText;
    
    long                frameTime = 0;
    Color               tintColor = new Color(1.0f,1.0f,1.0f,0.6f);
    
    /**
     * 0 until a character is chosen, 1 during the exit delay, then stateExit.
     */
    int                 state;
    /**
     * Set by openStore; nothing in this class clears it, so after the store opens the
     * closeRequested check in update stops exiting the layer.
     */
    boolean             storeOpened;
    /**
     * Holds the clone icon's following effect and the purchase burst; update advances it each
     * frame.
     */
    ParticleManager  effectsLayer;

    MenuButton[]           buttons;
    
    TIOS_Swipe_Control swipeControl;
    SwipeGroup[] swipeBlocks;
    PlayerSlot            blockParts[][];
    /**
     * Its value drives the shared shadow rotation in update.
     */
    WaveInterpolator      pulseTimer;

    /**
     * focusedIndex is an on-screen block position, not a character id; update copies it from the
     * swipe control each frame, and drawDescription and PlayerSlot.setScale read it.
     */
    int previousIndex, focusedIndex; 

    /**
     * Sizes and positions are paired by button index; the character button's large 480 by 450 area
     * sits at the same point as the carousel's middle.
     */
    static final IntPoint[] buttonSizes = new IntPoint[]
    {
        new IntPoint(100, 100),
        new IntPoint(480, 450),
        new IntPoint(200, 100),
    };

    static final IntPoint[] buttonPoints = new IntPoint[]
    {
        new IntPoint(68, 585),
        new IntPoint(480, 320),
        new IntPoint(835, 585),
    };


    /**
     * pendingAlertId is set to storeAlertId just before the coin alert is shown, and
     * AlertBoxCallPositive acts only when the two match, resetting it to -1. Both are static, so
     * every instance shares them.
     */
    public static int storeAlertId = 0;
    public static int pendingAlertId = -1;

    // constructor
    public TILayer_PlayerSelect(Object aOwner)
    {
        super(aOwner);

        // Must be set before any PlayerSlot is built: the PlayerSlot constructor calls setScale,
        // which reads getInstance().focusedIndex and would fail on a null instance.
        instance = this;

        // Created before the block loop because the clone icon's effect is spawned into it during
        // that loop.
        effectsLayer = new ParticleManager();

        // create buttons

        buttons = new MenuButton[buttonCount];

        // The character button has VOID_SPRITE art, so it acts as an invisible hit area over the
        // middle block; its handlers change the current block's select slot instead of their own
        // image.
        buttons[buttonCharacter] = null;
        buttons[buttonCharacter] = new MenuButton();
        buttons[buttonCharacter].owner           = this;
        buttons[buttonCharacter].buttonType      =    buttonCharacter;
        buttons[buttonCharacter].useAtlasTile();
        buttons[buttonCharacter].image.configureFromDefinition(SpriteDef.VOID_SPRITE);
        buttons[buttonCharacter].setSize(buttonSizes[buttonCharacter].x, buttonSizes[buttonCharacter].y);
        buttons[buttonCharacter].setPosX(buttonPoints[buttonCharacter].x);
        buttons[buttonCharacter].setPosY(buttonPoints[buttonCharacter].y);
        // All three buttons start disabled with onUpdateEnabled false; presses reach them only
        // through the swipe control callbacks.
        buttons[buttonCharacter].setEnabled(false);
        buttons[buttonCharacter].onUpdateEnabled = false;
        spriteLayer.addSprite(buttons[buttonCharacter]);

        buttons[buttonBack] = null;
        buttons[buttonBack] = new MenuButton();
        buttons[buttonBack].owner           = this;
        buttons[buttonBack].buttonType      =    buttonBack;
        buttons[buttonBack].useAtlasTile();
        // The back button uses the framework's BACK_BUTTON art and swaps to BACK_BUTTON_ON while
        // hovered or pressed.
        buttons[buttonBack].image.configureFromDefinition(SpriteDef.BACK_BUTTON);
        buttons[buttonBack].setSize(buttonSizes[buttonBack].x, buttonSizes[buttonBack].y);
        buttons[buttonBack].setPosX(buttonPoints[buttonBack].x);
        buttons[buttonBack].setPosY(buttonPoints[buttonBack].y);
        buttons[buttonBack].setEnabled(false);
        buttons[buttonBack].onUpdateEnabled = false;
        spriteLayer.addSprite(buttons[buttonBack]);

        buttons[buttonStore] = null;
        buttons[buttonStore] = new MenuButton();
        buttons[buttonStore].owner           = this;
        buttons[buttonStore].buttonType      =    buttonStore;
        buttons[buttonStore].useAtlasTile();
        // The store button starts with shopArt, and its handlers switch between shopArt and
        // shopHoverArt.
        buttons[buttonStore].image.configureFromDefinition(shopArt);
        buttons[buttonStore].setSize(buttonSizes[buttonStore].x, buttonSizes[buttonStore].y);
        buttons[buttonStore].setPosX(buttonPoints[buttonStore].x);
        buttons[buttonStore].setPosY(buttonPoints[buttonStore].y);
        buttons[buttonStore].setEnabled(false);
        buttons[buttonStore].onUpdateEnabled = false;
        spriteLayer.addSprite(buttons[buttonStore]);
            
        swipeControl = new TIOS_Swipe_Control(this);
        swipeControl.setOrientation(0);
        swipeControl.setPosition(480, 290);
        swipeControl.setSize(1138, 1024);
        swipeControl.setBlockSize(450);
        // The 0.5 to 1.0 scale range matches the 0.5 offsets in PlayerSlot.setScale and
        // PlayerSlot.draw, which map the smallest scale to zero fade.
        swipeControl.setScaleRange(0.5f, 1.0f);
        // High-resolution screens get twice the swipe speed.
        if(TMainForm.isHighRes)
        {
            swipeControl.setSpeed(2.0f);
        }
        else
        {
            swipeControl.setSpeed(1.0f);
        }
        swipeControl.setTapCallback(this);
        swipeControl.setThreshold(40.0f);
        swipeControl.setMomentum(2.5f);
        // The swipe control takes the gestures. Presses reach the buttons through onPress, onTap
        // and onDragRelease below.
        spriteLayer.addSprite(swipeControl.getGestureListener());

        //Create the block parts 
        swipeBlocks = new SwipeGroup[swipeBlockCount];
        // Indexed as [on-screen position][slot constant].
        blockParts = new PlayerSlot[swipeBlockCount][partsPerBlock];
        
        // i is the on-screen position and characterOrder[i] the character id used for the art
        // tables. Example: i = 1 gives id 5, so the block gets semiAutoTitleArt, runNGunAnim and
        // stat pair (1, 0).
        for(int i = 0; i < swipeBlockCount; i++)
        {
            // Each block is registered with the control before its parts are added to it.
            swipeBlocks[i] = new SwipeGroup(swipeControl);
            swipeControl.addBlock(swipeBlocks[i]);

            //---------------------------------------------------
            //slotBase
            blockParts[i][slotBase] = new PlayerSlot(swipeBlocks[i]);
            blockParts[i][slotBase].useAtlasTile();
            blockParts[i][slotBase].image.configureFromDefinition(weaponBaseArts[characterOrder[i]]);
            blockParts[i][slotBase].setOffset(0, 0);
            blockParts[i][slotBase].drawMode = PlayerSlot.layoutPlain;
            blockParts[i][slotBase].blockIndex = i;
            swipeBlocks[i].addElement(blockParts[i][slotBase]);

            //---------------------------------------------------
            //slotSelectButton
            blockParts[i][slotSelectButton] = new PlayerSlot(swipeBlocks[i]);
            blockParts[i][slotSelectButton].useAtlasTile();
            blockParts[i][slotSelectButton].image.configureFromDefinition(unlockButtonArt);
            // Starts with the unlock art; refreshCharacterStates sets the real state after all
            // blocks exist.
            blockParts[i][slotSelectButton].setOffset(120, 145);
            blockParts[i][slotSelectButton].drawMode = PlayerSlot.layoutPlain;
            blockParts[i][slotSelectButton].blockIndex = i;
            swipeBlocks[i].addElement(blockParts[i][slotSelectButton]);

            //---------------------------------------------------
            //slotLockBadge
            blockParts[i][slotLockBadge] = new PlayerSlot(swipeBlocks[i]);
            blockParts[i][slotLockBadge].useAtlasTile();
            // The lock badge's image name is what MenuButton later compares against VOID_SPRITE to
            // tell whether a block is unlocked.
            blockParts[i][slotLockBadge].image.configureFromDefinition(lockedBadgeArt);
            blockParts[i][slotLockBadge].setOffset(135, -60);
            blockParts[i][slotLockBadge].drawMode = PlayerSlot.layoutPlain;
            blockParts[i][slotLockBadge].blockIndex = i;
            swipeBlocks[i].addElement(blockParts[i][slotLockBadge]);

            //---------------------------------------------------
            //slotCoin
            blockParts[i][slotCoin] = new PlayerSlot(swipeBlocks[i]);
            blockParts[i][slotCoin].useAtlasTile();
            blockParts[i][slotCoin].image.configureFromDefinition(coinArt);
            blockParts[i][slotCoin].setOffset(-175, 147);
            blockParts[i][slotCoin].drawMode = PlayerSlot.layoutPlain;
            blockParts[i][slotCoin].blockIndex = i;
            swipeBlocks[i].addElement(blockParts[i][slotCoin]);

            //---------------------------------------------------
            //slotPrice
            blockParts[i][slotPrice] = new PlayerSlot(swipeBlocks[i]);
            blockParts[i][slotPrice].useAtlasTile();
            blockParts[i][slotPrice].image.configureFromDefinition(coinArt);
            blockParts[i][slotPrice].setOffset(-130, 147);
            // A label part draws labelText with LabelDrawer instead of its image; the "100"
            // placeholder is replaced by refreshCharacterStates.
            blockParts[i][slotPrice].drawMode = PlayerSlot.layoutLabel;
            blockParts[i][slotPrice].labelText = "100";
            blockParts[i][slotPrice].fontId = 1;
            // Each price part gets its own Color, because PlayerSlot.draw overwrites its alpha
            // every frame from the part's scale.
            blockParts[i][slotPrice].labelColor = new Color(1.0f, 1.0f, 1.0f, 1.0f);
            blockParts[i][slotPrice].blockIndex = i;
            swipeBlocks[i].addElement(blockParts[i][slotPrice]);

            //---------------------------------------------------
            //slotIcon
            blockParts[i][slotIcon] = new PlayerSlot(swipeBlocks[i]);
            blockParts[i][slotIcon].useAtlasTile();
            blockParts[i][slotIcon].image.configureFromDefinition(iconArts[characterOrder[i]]);
            blockParts[i][slotIcon].image.start();
            blockParts[i][slotIcon].setOffset(85, 20);
            blockParts[i][slotIcon].drawMode = PlayerSlot.layoutPlain;
            blockParts[i][slotIcon].blockIndex = i;
            // special case for clones
            if (characterOrder[i] == 9)
            {
                blockParts[i][slotIcon].setDrawOp(1);
            }
            
            // Only characters with a non-empty effect name get an effect, spawned with the icon's
            // position.
            if ("".equalsIgnoreCase(effectNames[characterOrder[i]]) == false)
            {
                //spawn effect
                effectsLayer.spawnFollowing(effectNames[characterOrder[i]], 0, 0, blockParts[i][slotIcon].position);    
            }
            
            swipeBlocks[i].addElement(blockParts[i][slotIcon]);
            
            //---------------------------------------------------
            
            int default_anim_x_offset = 45;
            int default_shadow_x_offset = 48;
            if (characterOrder[i] == 9)
            {
                default_anim_x_offset = 35;
                default_shadow_x_offset = 38;
            }

            //slotAnim
            blockParts[i][slotAnim] = new PlayerSlot(swipeBlocks[i]);
            blockParts[i][slotAnim].useAtlasTile();
            // The animation is started here and advanced by update each frame.
            blockParts[i][slotAnim].image.configureFromDefinition(runAnims[characterOrder[i]]);
            blockParts[i][slotAnim].image.start();
            blockParts[i][slotAnim].setOffset(default_anim_x_offset, 20);
            blockParts[i][slotAnim].drawMode = PlayerSlot.layoutPlain;
            blockParts[i][slotAnim].blockIndex = i;
            swipeBlocks[i].addElement(blockParts[i][slotAnim]);

            //---------------------------------------------------
            //slotShadow
            blockParts[i][slotShadow] = new PlayerSlot(swipeBlocks[i]);
            blockParts[i][slotShadow].useAtlasTile();
            blockParts[i][slotShadow].image.configureFromDefinition(shadowArt);
            blockParts[i][slotShadow].image.start();
            blockParts[i][slotShadow].setOffset(default_shadow_x_offset, 75);
            blockParts[i][slotShadow].drawMode = PlayerSlot.layoutPlain;
            blockParts[i][slotShadow].blockIndex = i;
            swipeBlocks[i].addElement(blockParts[i][slotShadow]);

            //---------------------------------------------------
            //slotTitle
            blockParts[i][slotTitle] = new PlayerSlot(swipeBlocks[i]);
            blockParts[i][slotTitle].useAtlasTile();
            blockParts[i][slotTitle].image.configureFromDefinition(titleArts[characterOrder[i]]);
            blockParts[i][slotTitle].image.start();
            // The title sits 160 above the block's centre point, before scaling.
            blockParts[i][slotTitle].setOffset(0, -160);
            blockParts[i][slotTitle].drawMode = PlayerSlot.layoutPlain;
            blockParts[i][slotTitle].blockIndex = i;
            swipeBlocks[i].addElement(blockParts[i][slotTitle]);

            //---------------------------------------------------
            //slotStatOne
            blockParts[i][slotStatOne] = new PlayerSlot(swipeBlocks[i]);
            blockParts[i][slotStatOne].useAtlasTile();
            // Upper stat art comes from statPairs[id].x.
            blockParts[i][slotStatOne].image.configureFromDefinition(statArts[statPairs[characterOrder[i]].x]);
            blockParts[i][slotStatOne].image.start();
            blockParts[i][slotStatOne].setOffset(-122, -20);
            blockParts[i][slotStatOne].drawMode = PlayerSlot.layoutPlain;
            blockParts[i][slotStatOne].blockIndex = i;
            swipeBlocks[i].addElement(blockParts[i][slotStatOne]);

            //slotStatTwo
            blockParts[i][slotStatTwo] = new PlayerSlot(swipeBlocks[i]);
            blockParts[i][slotStatTwo].useAtlasTile();
            // Lower stat art comes from statPairs[id].y.
            blockParts[i][slotStatTwo].image.configureFromDefinition(statArts[statPairs[characterOrder[i]].y]);
            blockParts[i][slotStatTwo].image.start();
            blockParts[i][slotStatTwo].setOffset(-122, 70);
            blockParts[i][slotStatTwo].drawMode = PlayerSlot.layoutPlain;
            blockParts[i][slotStatTwo].blockIndex = i;
            swipeBlocks[i].addElement(blockParts[i][slotStatTwo]);

        }

        swipeControl.refresh();

        pulseTimer = new WaveInterpolator(300, 0, 0);

        // Needs blockParts fully built, since it reconfigures the select, lock, coin and price
        // slots of all blocks.
        refreshCharacterStates();

        previousIndex = -1;

        // start menu music loop
        if(TMainForm.soundManager.currentMusicName.equalsIgnoreCase("M_0001_Menu.mp3") == false)
        {
            TMainForm.soundManager.playMusic("M_0001_Menu.mp3", true);
        }

        //highlight current gun selection
        for(int ii = 0; ii < swipeBlockCount; ii++)
        {
            if(characterOrder[ii] == Profile.instance.mode)
            {
                swipeControl.selectIndex(ii);
                focusedIndex = ii;

                break;
            }
        }
    }

    @Override
    public void dispose()
    {
        // The base layer is disposed first, then this layer's own objects.
        super.dispose();

        pulseTimer.onCycle();
        pulseTimer = null;

        //blocks
        swipeControl.dispose();
        swipeControl = null;

        // blockParts has swipeBlockCount rows, the same as swipeBlocks, so this bound covers every
        // block reference.
        for(int i = 0; i < blockParts.length; ++i)
        {
            this.swipeBlocks[i] = null;
        }

        swipeBlocks = null;

        //block parts
        for(int i = 0; i < blockParts.length; ++i)
        {
            for(int ii = 0; ii < blockParts[i].length; ++ii)
            {
                this.blockParts[i][ii] = null;
            }
        }

        blockParts = null;

        //buttons
        for(int i = 0; i < buttons.length; i++)
        {
            // Owner is cleared before each button is disposed.
            if(buttons[i] != null)
            {
                buttons[i].owner = null;
                buttons[i].dispose();
            }
        }

        buttons = null;
        
        effectsLayer.dispose();
        effectsLayer = null;

        // After this, getInstance returns null, so button handlers and PlayerSlot.setScale must
        // not run again.
        instance = null;
    }

    /**
     * Returns the static instance: null before the first constructor runs and after dispose.
     */
    public static TILayer_PlayerSelect getInstance()
    {
        return instance;
    }

    @Override
    public boolean update(long aDeltaTime)
    {
        // Once exited, every call returns true at once without drawing, the same value returned on
        // the exit paths below.
        if(state == stateExit)
        {
            return true;
        }

        // Header art, coin count and description panel are drawn at fixed screen positions each
        // frame; the coin text comes from coinsText.
        ImageDrawer.drawAtlasTile("PLS_YouHave_01", 480.0f, 45.0f, 1.0f, 0.0f, true, ImageDrawer.white, 0);
        LabelDrawer.drawLabelAligned(0, coinsText, 493.0f, 32.0f, 1, 2, ImageDrawer.white);

        ImageDrawer.drawAtlasTile("PLS_DescriptionBase_01", 480.0f, 614.39996f, 1.0f, 0.0f, true, ImageDrawer.white, 0);
        
        // Touch 0 is copied into the swipe control's input before its update, so the control works
        // with this frame's touch.
        swipeControl.input.touchX = TMainForm.getInstance().currentArea.inputManager.touches[0].x;
        swipeControl.input.touchY = TMainForm.getInstance().currentArea.inputManager.touches[0].y;
        swipeControl.update((int)aDeltaTime);

        // Taken after the swipe update and before drawDescription, so the text matches the block
        // the control now reports.
        focusedIndex = swipeControl.getCurrentIndex();

        drawDescription();

        spriteLayer.update(aDeltaTime);
        pulseTimer.update(aDeltaTime);
        
        // One angle between -0.02 and 0.02, following pulseTimer.value, is applied to the shadows
        // of all blocks.
        float shadowRotation = MathUtil.lerp(-0.02f, 0.02f, pulseTimer.value);
        for (int i = 0; i < swipeBlockCount; i++)
        {
            // Only the animation, icon and shadow images are advanced here; title and stat images
            // are started in the constructor but not updated in this loop.
            blockParts[i][slotAnim].image.update(aDeltaTime);
            blockParts[i][slotIcon].image.update(aDeltaTime);
            blockParts[i][slotShadow].image.update(aDeltaTime);
            blockParts[i][slotShadow].setRotation(shadowRotation);
        }

        effectsLayer.update(aDeltaTime);

        // While the store has not been opened, closeRequested makes the layer exit on this frame.
        // closeRequested is set by goBack or by the delay in state 1.
        if (storeOpened == false)
        {            
            boolean doLeaveThisPopup = false;
            
            if (closeRequested)
            {
                doLeaveThisPopup = true;    
            }

            if (doLeaveThisPopup)
            {
                // Setting stateExit makes later calls return early at the top.
                state = stateExit;
                return true;
            }    
        }
        
        
        /*
        * do an action depending on the state the form is in 
        */
        switch (state)
        {
            
            // Exit delay. Example with deltas of 16: starting from 0 the total first passes 500 on
            // the 32nd frame (512); starting from -300 it needs 801 accumulated, which arrives on
            // the 51st frame (816).
            case 1:
                
                elapsedTime += aDeltaTime;
                
                if (elapsedTime > 500)
                {
                    // closeRequested is set as well as state, so both exit signals agree once the
                    // delay ends.
                    closeRequested = true;
                    state = stateExit;
                }
                
                break;
        }        
        
        // false means the layer stays up.
        return false;
    }

    /**
     * Rebuilds the coin text and each block's locked or unlocked look from the profile;
     * selectOrPurchase calls it again after a purchase.
     */
    void refreshCharacterStates()
    {
        //current coins
        coinsText = MathUtil.formatLongWithDots(Profile.instance.money);

        //main buttons
        blockParts[0][slotSelectButton].image.configureFromDefinition(selectButtonArt);
        // Block 0 is shown unlocked unconditionally; it holds id 0, which selectOrPurchase also
        // lets play without a profile check.
        blockParts[0][slotLockBadge].image.configureFromDefinition(SpriteDef.VOID_SPRITE);
        blockParts[0][slotCoin].image.configureFromDefinition(SpriteDef.VOID_SPRITE);
        blockParts[0][slotPrice].labelText = "";

        // The loop starts at 1 because block 0 was set above.
        for (int i = 1; i < swipeBlockCount; i++)
        {    
            // Profile and store index for the character. Example: position 1 holds id 5, so the
            // index is 5 - 1 + 37 = 41; ids 1 to 9 give 37 to 45. This is the same value
            // selectOrPurchase computes as charIdx + 37 - 1.
            int profileWeaponIndex = characterOrder[i] - 1 + 37;
            
            // Exactly 1 counts as unlocked; any other value shows the locked look with a price.
            if (Profile.instance.levelScores[profileWeaponIndex] == 1)
            {
                blockParts[i][slotSelectButton].image.configureFromDefinition(selectButtonArt);
            }
            else
            {
                blockParts[i][slotSelectButton].image.configureFromDefinition(unlockButtonArt);
            }
            
            if (Profile.instance.levelScores[profileWeaponIndex] == 1)
            {
                blockParts[i][slotLockBadge].image.configureFromDefinition(SpriteDef.VOID_SPRITE);
                blockParts[i][slotCoin].image.configureFromDefinition(SpriteDef.VOID_SPRITE);
                blockParts[i][slotPrice].labelText = "";
            }
            else
            {
                blockParts[i][slotLockBadge].image.configureFromDefinition(lockedBadgeArt);
                blockParts[i][slotCoin].image.configureFromDefinition(coinArt);
                // The price shown is the matching store product's price, formatted with dots.
                blockParts[i][slotPrice].labelText = MathUtil.formatWithDots(TGameStore.products[profileWeaponIndex].price);
            }
        }
    }

    /**
     * Hides the layer and sets closeRequested. update turns that into an exit on its next frame
     * unless the store was opened.
     */
    void goBack()
    {
        // Hiding the layer and turning off mouse input stop further presses while the exit is
        // pending.
        visible = false;
        spriteLayer.setMouseEnabled(false);
        closeRequested = true;
    }

    /*
    * perform the action for selecting a character
    * or buy if they are locked
    */
    void selectOrPurchase()
    {
        // Uses the control's current index at call time rather than focusedIndex.
        int charIdx = characterOrder[swipeControl.getCurrentIndex()];

        boolean doPlay = false;
        
        int charIndexToProductID = -1;
        // Id 0 needs no profile lookup. charIndexToProductID stays -1 only in this case, and the
        // purchase branch below is reached only for other ids, so it never indexes with -1.
        if (charIdx == 0)
        {
            doPlay = true;
        }
        else
        {
            charIndexToProductID = charIdx + 37 - 1;
            
            if (Profile.instance.levelScores[charIndexToProductID] == 1)
            {
                doPlay = true;
            }
        }
        
        if (doPlay)
        {
            // Mouse input is turned off so no further press is handled during the exit delay.
            spriteLayer.setMouseEnabled(false);
            
            //set the character selection
            Profile.instance.mode = charIdx;
            // The choice is saved at once, before the delayed exit.
            Profile.save(Profile.instance);

            visible = true;
            
            spriteLayer.setMouseEnabled(false);

            // Each id plays its own sound and sets where the exit delay starts; only id 1 starts
            // at -300.
            switch(charIdx)
            {
                case 0:

                    TMainForm.soundManager.playSfx(2);
                    elapsedTime = 0;
                    break;

                case 1:

                    TMainForm.soundManager.playSfx(3);
                    elapsedTime = -300;
                    break;

                case 2:

                    TMainForm.soundManager.playSfx(4);
                    elapsedTime = 0;
                    break;

                case 3:

                    TMainForm.soundManager.playSfx(5);
                    elapsedTime = 0;
                    break;

                case 4:

                    TMainForm.soundManager.playSfx(38);
                    elapsedTime = 0;
                    break;

                case 5:

                    TMainForm.soundManager.playSfx(2);
                    elapsedTime = 0;
                    break;

                case 6:

                    TMainForm.soundManager.playSfx(5);
                    elapsedTime = 0;
                    break;

                case 7:

                    TMainForm.soundManager.playSfx(48);
                    elapsedTime = 0;
                    break;

                case 8:

                    TMainForm.soundManager.playSfx(49);
                    elapsedTime = 0;
                    break;

                case 9:

                    TMainForm.soundManager.playSfx(49);
                    elapsedTime = 0;
                    break;
            }
            
            // update counts state 1 down and exits.
            state = 1;   // exit pls
        }
        else
        {
            //check if we can buy it
            int gameStoreProductID = charIndexToProductID;

            // Only products with currencyType 0 are bought here; for any other type the press does
            // nothing.
            if (TGameStore.products[gameStoreProductID].currencyType == 0)
            {
                // Only a score of exactly 0 allows a purchase; other values that are not 1 do
                // nothing.
                if (Profile.instance.levelScores[gameStoreProductID] == 0)
                {
                    int cost = TGameStore.products[gameStoreProductID].price;
                    
                    //affordable
                    if (cost <= Profile.instance.money)
                    {
                        // Money, unlock flag and save are all done before the refresh, so the
                        // redrawn blocks and coin text show the new state.
                        Profile.instance.money -= cost;
                        Profile.instance.levelScores[gameStoreProductID] = 1;
                        Profile.save(Profile.instance);
                        
                        //redraw everything
                        refreshCharacterStates();           
                        
                        effectsLayer.spawnGroupAt("G_SelPurchase", 0.0f, -25.0f);
                        
                        PlayTimeTracker.logEventParams(2, TGameStore.products[gameStoreProductID].productId, TGameStore.products[gameStoreProductID].productName, "" + TGameStore.products[gameStoreProductID].price, "");
                        TMainForm.soundManager.playSfx(1);
                    }
                    //cannot afford
                    else
                    {
                        TMainForm.soundManager.playSfx(1);
                        
                        // Set before the alert is shown so that AlertBoxCallPositive can recognise
                        // this alert's answer.
                        pendingAlertId = storeAlertId;                         
                        // This layer is passed as responder, so the answer arrives through
                        // AlertBoxCallPositive, AlertBoxCallNegative or AlertBoxCallNeutral.
                        DragonApp.activityRequestHandler.mShowAlertBox(  
                                "Not enough coins!",
                                "Do you want to get more coins now?",
                                "Yes",
                                "",
                                "Later",
                                this);
                    }                     
                }
            }      
        }
    }

    // opens the store
    void openStore()
    {
        // Input is turned off before entering the store zone.
        spriteLayer.setMouseEnabled(false);
        TMainForm.getInstance().areaDefinition.enterZone("Store");
        // Blocks the closeRequested exit check in update.
        storeOpened = true;
    }

    void drawDescription()
    {
        // A fresh colour is built each call from fadeAlpha, so the text alpha tracks the focused
        // block's scale.
        Color textColor = new Color(1.0f, 1.0f, 1.0f, fadeAlpha);

        // The lines are placed as fractions of 640: 640 * 0.898 = 574.72 and 640 * 0.943 = 603.52.
        float line1y = 0.898f;
        float line2y = 0.943f;
        int fontID = 0;

        // Chooses the text by character id, translating the focused position through
        // characterOrder.
        switch(characterOrder[focusedIndex])
        {
            case 0:
            LabelDrawer.drawLabelAligned(fontID, "A standard 9mm", 480, 640 * line1y, 2, 2, textColor);
            LabelDrawer.drawLabelAligned(fontID, "Can take out weaker foes", 480, 640 * line2y, 2, 2, textColor);
            break;

            case 1:
            LabelDrawer.drawLabelAligned(fontID, "Take out more than", 480, 640 * line1y, 2, 2, textColor);
            LabelDrawer.drawLabelAligned(fontID, "one enemy at a time!", 480, 640 * line2y, 2, 2, textColor);
            break;

            case 2:
            LabelDrawer.drawLabelAligned(fontID, "Be unstoppable", 480, 640 * line1y, 2, 2, textColor);
            LabelDrawer.drawLabelAligned(fontID, "with super fast fire rate!", 480, 640 * line2y, 2, 2, textColor);
            break;

            case 3:
            LabelDrawer.drawLabelAligned(fontID, "Blast'em away", 480, 640 * line1y, 2, 2, textColor);
            LabelDrawer.drawLabelAligned(fontID, "with power!", 480, 640 * line2y, 2, 2, textColor);
            break;

            case 4:
            LabelDrawer.drawLabelAligned(fontID, "Explosive power", 480, 640 * line1y, 2, 2, textColor);
            LabelDrawer.drawLabelAligned(fontID, "Robin Hood style!", 480, 640 * line2y, 2, 2, textColor);
            break;

            case 5:
            LabelDrawer.drawLabelAligned(fontID, "Improve your chances", 480, 640 * line1y, 2, 2, textColor);
            LabelDrawer.drawLabelAligned(fontID, "with superior fire rate!", 480, 640 * line2y, 2, 2, textColor);
            break;

            case 6:
            LabelDrawer.drawLabelAligned(fontID, "Power and precision", 480, 640 * line1y, 2, 2, textColor);
            LabelDrawer.drawLabelAligned(fontID, "What more can you ask for?", 480, 640 * line2y, 2, 2, textColor);
            break;

            case 7:
            LabelDrawer.drawLabelAligned(fontID, "Short range Sonic Wave that", 480, 640 * line1y, 2, 2, textColor);
            LabelDrawer.drawLabelAligned(fontID, "blasts multiple foes at once!", 480, 640 * line2y, 2, 2, textColor);
            break;

            case 8:
            LabelDrawer.drawLabelAligned(fontID, "Why run when you can fly?", 480, 640 * line1y, 2, 2, textColor);
            LabelDrawer.drawLabelAligned(fontID, "Go Super Sketchman!", 480, 640 * line2y, 2, 2, textColor);
            break;

            case 9:
            LabelDrawer.drawLabelAligned(fontID, "Deadly Shadow Clones", 480, 640 * line1y, 2, 2, textColor);
            LabelDrawer.drawLabelAligned(fontID, "that rip through your enemies!", 480, 640 * line2y, 2, 2, textColor);
            break;
        }
    }

    
    /**
     * A menu button whose handlers switch on buttonType. Press and release calls come from the
     * layer's swipe callbacks with index 0.
     */
    public static class MenuButton extends BlitSprite
    {
        public int anchorX;
        public int anchorY;
        /**
         * Cast to TILayer_PlayerSelect in onMouseUp; cleared by the layer's dispose.
         */
        public Object owner;
        public int   buttonType;

        @Override
        public void onFadeFinished() {}
        @Override
        public void onAnimationFinished() {}

        @Override
        public void onMouseDown(int index, int x, int y)
        {
            // Only touch index 0 is handled.
            if (index == 0)
            {
                // Set while pressed and cleared again by onMouseExit.
                onUpdateEnabled = true;

                switch (buttonType)
                {
                    //Back Button
                    case buttonBack:
                        image.configureFromDefinition(SpriteDef.BACK_BUTTON_ON);
                        break;

                    //Select Button
                    case buttonCharacter:

                        // The test treats a lock badge showing VOID_SPRITE as unlocked, which
                        // relies on refreshCharacterStates setting that art for unlocked blocks.
                        // Unlocked blocks then get selectHoverArt and locked ones unlockHoverArt.
                        TILayer_PlayerSelect manager = TILayer_PlayerSelect.getInstance();
                        int blockId = manager.swipeControl.getCurrentIndex();

                        if (manager.blockParts[blockId][slotLockBadge].image.baseName.compareToIgnoreCase(SpriteDef.VOID_SPRITE.name) == 0)
                        {
                            manager.blockParts[blockId][slotSelectButton].image.configureFromDefinition(TILayer_PlayerSelect.selectHoverArt);
                        }
                        else
                        {
                            manager.blockParts[blockId][slotSelectButton].image.configureFromDefinition(TILayer_PlayerSelect.unlockHoverArt);
                        }
                    break;

                    //Store Button
                    case buttonStore:
                        image.configureFromDefinition(shopHoverArt);
                        break;
                }
            }
        }

        @Override
        public void onMouseUp(int index, int x, int y)
        {
            if (index == 0)
            {
                // Release runs each button's action: back goes back, the character button selects
                // or buys, store opens the store.
                switch (buttonType)
                {
                    case buttonBack:
                        TMainForm.soundManager.playSfx(1);
                    
                        ((TILayer_PlayerSelect)owner).goBack();
                        break;

                    case buttonCharacter:

                        TILayer_PlayerSelect manager = TILayer_PlayerSelect.getInstance();
                        int blockId = manager.swipeControl.getCurrentIndex();

                        // The normal select-slot art is restored before selectOrPurchase, which
                        // may change it again through refreshCharacterStates after a purchase.
                        if (manager.blockParts[blockId][slotLockBadge].image.baseName.compareToIgnoreCase(SpriteDef.VOID_SPRITE.name) == 0)
                        {
                            manager.blockParts[blockId][slotSelectButton].image.configureFromDefinition(TILayer_PlayerSelect.selectButtonArt);
                        }
                        else
                        {
                            manager.blockParts[blockId][slotSelectButton].image.configureFromDefinition(TILayer_PlayerSelect.unlockButtonArt);
                        }

                        ((TILayer_PlayerSelect)owner).selectOrPurchase();
                        break;

                    case buttonStore:
                        // The store art is reset before the zone change in openStore.
                        image.configureFromDefinition(shopArt);
                        ((TILayer_PlayerSelect)owner).openStore();
                        TMainForm.soundManager.playSfx(1);
                        break;
                }
            }
        }

        @Override
        public void onMouseEnter(int index, int x, int y) {
            if (index == 0)
            {
                // There is no character-button case here; its pressed art is set only in
                // onMouseDown.
                switch (buttonType)
                {
                    case buttonBack:
                        image.configureFromDefinition(SpriteDef.BACK_BUTTON_ON);
                        break;

                    case buttonStore:
                        image.configureFromDefinition(shopHoverArt);
                        break;
                }
            }
        }

        @Override
        public void onMouseExit(int index, int x, int y)
        {
            if (index == 0)
            {
                // Clearing onUpdateEnabled ends the pressed state set in onMouseDown.
                onUpdateEnabled = false;

                switch (buttonType)
                {
                    case buttonBack:
                        image.configureFromDefinition(SpriteDef.BACK_BUTTON);
                        break;

                    // Same lock-badge test as in onMouseDown, restoring the non-pressed art.
                    case buttonCharacter:

                        TILayer_PlayerSelect manager = TILayer_PlayerSelect.getInstance();
                        int blockId = manager.swipeControl.getCurrentIndex();

                        if( manager.blockParts[blockId][slotLockBadge].image.baseName.compareToIgnoreCase(SpriteDef.VOID_SPRITE.name) == 0 )
                        {
                            manager.blockParts[blockId][slotSelectButton].image.configureFromDefinition(TILayer_PlayerSelect.selectButtonArt);
                        }
                        else
                        {
                            manager.blockParts[blockId][slotSelectButton].image.configureFromDefinition(TILayer_PlayerSelect.unlockButtonArt);
                        }
                        break;

                    case buttonStore:
                        image.configureFromDefinition(shopArt);
                        break;
                }
            }
        }

        /**
         * Runs every frame. Whenever touch 0 lies outside the button, onMouseExit is called, which
         * restores the normal art and clears onUpdateEnabled.
         */
        @Override
        public void onUpdate(long aDeltaTime)
        {
            // release the button once the current touch leaves it
            GameArea manager = TMainForm.getInstance().currentArea;
            // Reads touch 0 from the current area's input manager, the same source update feeds to
            // the swipe control.
            int tX  = manager.inputManager.touches[0].x;
            int tY  = manager.inputManager.touches[0].y;

            if( hitTest(tX, tY) == false )
            {
                onMouseExit(0, tX, tY);
            }
        }
    }

    /**
     * One visual part of a carousel block. The swipe control positions and scales it through
     * TIOS_Swipe_Interface. It keeps its own offset in blockOffsetX and blockOffsetY.
     */
    public class PlayerSlot extends BlitSprite implements TIOS_Swipe_Interface
    {
        /**
         * layoutPlain draws the sprite image; layoutLabel draws labelText in labelColor.
         */
        public static final int layoutPlain = 0;
        public static final int layoutLabel = 1;

        /**
         * The block's on-screen position, compared with the layer's focusedIndex in setScale.
         */
        public int blockIndex;
        public int drawMode;
        public String labelText;
        public int fontId;
        public Color labelColor;

        public float sourceX = 0.0f;
        public float sourceY = 0.0f;
        public float scale = 1.0f;
        public float blockOffsetX = 0.0f;
        public float blockOffsetY = 0.0f;

        SwipeGroup swipeBlock = null;

        /**
         * Starts disabled, with zero size and VOID_SPRITE, parked at (5000, 5000), which is
         * outside the draw window in draw until the swipe control moves it with updatePosition.
         * The setScale call here runs the override below, so the layer's instance must already
         * exist.
         */
        public PlayerSlot(SwipeGroup block)
        {
            swipeBlock = block;
            setEnabled(false);
            setSize(0, 0);
            image.configureFromDefinition(SpriteDef.VOID_SPRITE);
            setPosition(5000.0f, 5000.0f);
            setOffset(0.0f, 0.0f);
            setScale(1.0f);
        }

        @Override
        public void dispose()
        {
            super.dispose();
            swipeBlock = null;
        }

        @Override
        public void draw()
        {
            // skip parts that are off screen
            if ((getPosX() < -192) || (getPosX() > 1152))
            {
                return;
            }

            if( drawMode == layoutPlain )
            {
                draw2();
            }
            else
            {
                // Label alpha follows scale: the factor getScaleX() - 0.5 runs from 0 at the
                // smallest scale 0.5 to 0.5 at full scale 1.0.
                labelColor.alpha = MathUtil.lerp(0.0f, 2.0f, getScaleX() - 0.5f);
                LabelDrawer.drawLabelAligned(fontId, labelText, getPosX(), getPosY(), 1, 2, labelColor);
            }
        }

        @Override
        public void setScale(float s)
        {
            // Read through the static instance; only parts of the focused block update fadeAlpha.
            int focusedIndex = getInstance().focusedIndex;

            if( focusedIndex == blockIndex )
            {
                // The blend factor (s - 0.5) * 2 runs from 0 at scale 0.5 to 1 at scale 1.0.
                fadeAlpha = MathUtil.lerp(0.0f, 1.0f, (s - 0.5f) * 2.0f);
            }

            setScaleX(s);
            setScaleY(s);
        }

        @Override
        public void updatePosition(float x, float y) 
        {
            // The stored offset is scaled before it is added to the block position. Example:
            // offset (120, 145) at scale 0.5 with the block at (480, 290) puts the part at (540,
            // 362.5).
            setPosition((getOffsetX() * getScaleX()) + x, (getOffsetY() * getScaleY()) + y);
        }
        
        @Override
        public float getScale() 
        {
            // X scale stands for both axes, since setScale sets X and Y to the same value.
            return getScaleX();
        }
        
        @Override
        public float getX() 
        {
            return getPosX();
        }
        
        @Override
        public float getY() 
        {
            return getPosY();
        }
        
        /**
         * Stores the offset in this class's own fields, which updatePosition reads; the
         * constructor's setOffset call reaches this override too.
         */
        @Override
        public void setOffset(float x, float y) 
        {
            blockOffsetX = x;
            blockOffsetY = y;
        }

        @Override
        public float getOffsetX()
        {
            return blockOffsetX;
        }

        @Override
        public float getOffsetY()
        {
            return blockOffsetY;
        }

        @Override
        public void onFadeFinished() {}
        @Override
        public void onAnimationFinished() {}

        /**
         * Parts take no input of their own; presses go through the swipe control and the
         * MenuButtons.
         */
        @Override
        public void onMouseDown(int index, int x, int y) {}
        @Override
        public void onMouseUp(int index, int x, int y) {}
        @Override
        public void onMouseEnter(int index, int x, int y) {}
        @Override
        public void onMouseExit(int index, int x, int y) {}

        @Override
        public void onUpdate(long aDeltaTime) {}
    }
    
    /**
     * Sends a release to the first button, in index order, whose hitTest contains the tap point;
     * the break keeps overlapping buttons from both firing.
     */
    @Override
    public void onTap(int x, int y, TIOS_Swipe_Control swc) 
    {
        TILayer_PlayerSelect areaSelectRef = TILayer_PlayerSelect.getInstance(); 

        for (int i = 0; i < TILayer_PlayerSelect.buttonCount; i++)
        {
            if (areaSelectRef.buttons[i].hitTest(x, y))
            {
                areaSelectRef.buttons[i].onMouseUp(0, x, y); 
                break;
            }
        }
        
    }    
    
    /**
     * Sends a press to the first button, in index order, whose hitTest contains the point.
     */
    @Override
    public void onPress(int x, int y, TIOS_Swipe_Control swc) 
    {
        TILayer_PlayerSelect areaSelectRef = TILayer_PlayerSelect.getInstance(); 
        
        for (int i = 0; i < TILayer_PlayerSelect.buttonCount; i++)
        {
            if (areaSelectRef.buttons[i].hitTest(x, y))
            {
                areaSelectRef.buttons[i].onMouseDown(0, x, y); 
                break;
            }
        }        
    }

    /**
     * Every button gets onMouseExit wherever the drag ends, which resets its art and clears
     * onUpdateEnabled.
     */
    @Override
    public void onDragRelease(int x, int y, TIOS_Swipe_Control swc) 
    {
        TILayer_PlayerSelect areaSelectRef = TILayer_PlayerSelect.getInstance(); 
        
        for (int i = 0; i < TILayer_PlayerSelect.buttonCount; i++)
        {
            areaSelectRef.buttons[i].onMouseExit(0, x, y);
        }
    }
    
    @Override
    public void AlertBoxCallPositive() 
    {
        // Acts only on the answer to the coin alert: it resets the pending id and enters the store
        // zone with openCoinsPage set.
        if (pendingAlertId == storeAlertId)
        {
            pendingAlertId = -1;
            
            TGameStore.openCoinsPage = true;
            TMainForm.getInstance().areaDefinition.enterZone("Store");
        }
    }
    
    /**
     * No action; pendingAlertId keeps its value.
     */
    @Override
    public void AlertBoxCallNegative() 
    {
    }
    
    /**
     * No action; pendingAlertId keeps its value.
     */
    @Override
    public void AlertBoxCallNeutral() 
    {
    }
    
}
