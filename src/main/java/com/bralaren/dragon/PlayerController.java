/*
 * Drives the player character of a side-scrolling runner. updateState is a per-frame state machine
 * that moves, animates and arms the body, while drawActors, drawForeground and updateHud draw its
 * shadow, shield and health bar. Two invisible PlayerBody touch zones record presses into the
 * shared TouchState, which updateState reads and clears to jump, glide or fire through fireWeapon;
 * armWeapon arms a timed extra weapon that fireSecondary fires. The constructor must run
 * loadLoadout before building the bodies, because that spends profile items to set health,
 * multipliers and the optional rocket head start. takeDamage starts the death chain: falling, an
 * optional warp revive, then the puddle.
 */
package com.bralaren.dragon;

import com.badlogic.gdx.Gdx;
import com.bralaren.framework.BlitSprite;
import com.bralaren.framework.FrameAnimator;
import com.bralaren.framework.ImageDrawer;
import com.bralaren.framework.MathUtil;
import com.bralaren.framework.SpriteDef;
import com.bralaren.framework.TMainForm;
import com.bralaren.framework.Types;
import com.bralaren.framework.WaveInterpolator;

/**
 * The static fields (pickups, touchState, selectedChar, distanceTravelled, shotCounter, warpDone
 * and the power-up flags) are shared by every instance, and each constructor overwrites them. Code
 * that keeps two controllers alive at once would see the later one's values in both.
 */
public class PlayerController {
    /**
     * Time between shield blink toggles, in the same units as aDeltaTime; updateShield and
     * clearShield reload blinkTimer with it.
     */
    public static final int BLINK_PERIOD = 100;
    /**
     * Used for three things: the shield starts blinking once less than this much time is left, and
     * it is the length of both the fade-out (state 2) and the fade-in (state 3).
     */
    public static final int INVULN_MS = 1500;
    public static final int METER_INTERVAL = 100;
    /**
     * Screen position passed to hud.setup for the health bar, which is 268 by 34 in size.
     */
    static final int HUD_BAR_X = 348;
    static final int HUD_BAR_Y = 534;
    /**
     * updateState switches on the raw numbers these constants name. STATE_EXIT_DONE (5) has no
     * case of its own and falls to the default, so after the run-out only pickups and the health
     * bar keep updating.
     */
    public static final int STATE_RUN = 0;
    public static final int STATE_DEATH = 1;
    public static final int STATE_WARP_IN = 2;
    public static final int STATE_WARP_DONE = 3;
    public static final int STATE_EXIT = 4;
    public static final int STATE_EXIT_DONE = 5;
    public static final int STATE_FALL = 6;
    public static final int STATE_ROCKET_START = 7;
    public static final int STATE_ROCKET_RIDE = 8;
    public static final int STATE_ROCKET_LANDING = 9;
    public static final int STATE_PUDDLE = 600;
    public static final int STATE_GAME_OVER = 666;
    public static final int TOUCH_PRIMARY = 0;
    public static final int TOUCH_SECONDARY = 1;
    public static final int TOUCH_ALL = 2;
    /**
     * Set true 500 into state 6 when no revive is pending, meaning when hasExtraLife is false or
     * already spent (warpedOut). Each constructor clears it.
     */
    static boolean warpDone;
    /**
     * 15000 when profile slot 6 equals exactly 1, otherwise 7500; loadLoadout sets it on every
     * construction, tutorial or not.
     */
    static int invincibleTime;
    static InGameConsumableManager pickups;
    static TouchState touchState;
    static boolean hasBloodEffects;
    static boolean hasCoinMagnet;
    static boolean firedOnce;
    static boolean hasHeadStart;
    static boolean hasExtraLife;
    static int selectedChar;
    /**
     * 1.0 or 0.5, chosen by profile slot 7 in loadLoadout; it is static, so it outlives the
     * controller.
     */
    static float healFraction;
    /**
     * Grows by aDeltaTime each running frame, and by rocketRate times aDeltaTime during the rocket
     * ride. takeDamage divides it by 100 to report metres, so 12345 reads as 123 m.
     */
    static int distanceTravelled;
    /**
     * Counts shots of primary type 2 so only every third one plays its sound; onMouseDown presets
     * it to 2 so the first shot after a press is heard.
     */
    static int shotCounter;
    static final SpriteDef shieldSprite;
    static final SpriteDef rocketSprite;
    static final SpriteDef deadFloorSprite;
    static final SpriteDef jumpSprite;
    static final SpriteDef runSprite;
    static final SpriteDef rollSprite;
    static final SpriteDef glideSprite;
    static final SpriteDef deathSprite;
    static final SpriteDef jumpUzziSprite;
    static final SpriteDef jumpGunSprite;
    static final SpriteDef jumpRpgSprite;
    static final SpriteDef jumpShotgunSprite;
    static final SpriteDef jumpBowSprite;
    static final SpriteDef runGunSprite;
    static final SpriteDef runShotgunSprite;
    static final SpriteDef runUzziSprite;
    static final SpriteDef runRpgSprite;
    static final SpriteDef runBowSprite;
    static final SpriteDef superSketchSprite;
    /**
     * Indexed by selectedChar, with the same ten-entry order as weaponStats. Slots 5 to 7 reuse
     * earlier sprites, and slot 8 uses the same sketch sprite for both jumping and running.
     */
    static final SpriteDef[] jumpAnims;
    static final SpriteDef[] runAnims;
    static final WeaponStats[] weaponStats;
    static final Types.IntPoint[] shotOffsets;
    static final Types.IntPoint[] secondaryOffsets;
    static final Types.IntPoint[] shieldOffsets;
    static final Types.IntPoint[] hitOffsets;
    static final float[] scales;
    /**
     * Per-character time the firing pose is held before updateState swaps back to the run or roll
     * sprite.
     */
    static final int[] boostTimes;
    int deathTimer;
    int shieldTime;
    boolean shieldActive;
    int blinkTimer;
    boolean blinkVisible;
    int rocketRate;
    int headStartLevel;
    int rocketGoal;
    int rocketPhase;
    int maxHealth;
    int shotMultiplier;
    int damageMultiplier;
    float jumpMultiplier;
    float jumpForce;
    /**
     * 1 after the first jump, 2 after the double jump, 3 or more means further presses glide.
     * Firing while airborne forces it to 99, so no more jumps happen before landing.
     */
    float jumpCount;
    float gravityAccum;
    boolean glideActive;
    boolean rollingFlag;
    /**
     * Forward slide speed after death. It starts at 15 and falls by 0.015 per unit of delta time,
     * then is parked at -1 once it has run out.
     */
    float slideTime;
    /**
     * -1 disables the death roll counter in state 6; 0 or more makes it count toward the next roll
     * frame.
     */
    int rollTimer;
    int bodyRollCount;
    Object manager;
    int elapsedTicks;
    int alternateFire;
    CooldownTimer fireInput;
    CooldownTimer secondaryInput;
    CooldownTimer armedWeaponInput;
    PlayerBody mainBody;
    PlayerBody leftTouchZone;
    PlayerBody rightTouchZone;
    int health;
    int maxLives;
    int lives;
    FlashEffect effects;
    GameGauge hud;
    int shieldGlowId;
    /**
     * Vertical motion of this frame, computed as the Y before the update minus the Y after it, so
     * a positive value means the body moved up the screen. drawShield tilts from its sign, and the
     * sketch character's rotation from its size.
     */
    float shieldAngle;
    float shieldScale;
    float shieldOffsetY;
    float pitch;
    float recoilX;
    float recoilY;
    /**
     * Hit point of the body: position plus the character's hitOffsets entry. It is parked at 5000,
     * far outside the 960 by 640 area the touch zones are sized from, at construction and on
     * death.
     */
    float hitX;
    float hitY;
    FrameAnimator shieldAnim;
    WaveInterpolator bobber;
    /**
     * Timer of the current state. In state 6 it is set to -1 to mark the death animation as
     * stopped; the end check there waits for exactly -1.
     */
    int stateTimer;
    int state;
    int runCoins;
    int jumpAnimTimer;
    int shadowTimer;
    Types.Color shadowTint;
    /**
     * One counter shared by several AboardLayer steps: held fire in state 4, glide time in step 3
     * and steering distance in step 8. jump resets it when a glide starts.
     */
    int touchTimer;
    float puddleScale;
    int rocketTrailSmokeId;
    int rocketTrailFireId;
    boolean warpedOut;
    Trajectory rocketPath;
    Spring rocketSpring;

    static {
        // Sprite definitions shared by every controller. Each name prefix picks the atlas tiles
        // the FrameAnimator plays, and the sizes given here feed the setSize calls that scale
        // frameWidth and frameHeight.
        shieldSprite = new SpriteDef(256, 1, 0, 3, 12, "PROP_Shield_", 128, 128, 0);
        rocketSprite = new SpriteDef(99999, 1, 99999, 1, 11, "CHR_Rocket_", 256, 128, 0);
        deadFloorSprite = new SpriteDef(99999, 1, 99999, 1, 14, "CHR_DeadFloor_", 130, 65, 0);
        jumpSprite = new SpriteDef(850, 1, 9999, 14, 9, "CHR_Jump_", 128, 139, 0);
        runSprite = new SpriteDef(500, 1, 0, 17, 8, "CHR_Run_", 128, 139, 0);
        rollSprite = new SpriteDef(250, 1, 0, 7, 9, "CHR_Roll_", 128, 139, 0);
        glideSprite = new SpriteDef(128, 1, 0, 2, 10, "CHR_Glide_", 128, 139, 0);
        deathSprite = new SpriteDef(300, 1, 99999, 9, 10, "CHR_Death_", 128, 139, 0);
        jumpUzziSprite = new SpriteDef(99999, 1, 99999, 1, 14, "CHR_JumpNUzzi_", 128, 139, 0);
        jumpGunSprite = new SpriteDef(99999, 1, 99999, 1, 13, "CHR_JumpNGun_", 128, 139, 0);
        jumpRpgSprite = new SpriteDef(99999, 1, 99999, 1, 13, "CHR_JumpNRPG_", 128, 139, 0);
        jumpShotgunSprite = new SpriteDef(99999, 1, 99999, 1, 17, "CHR_JumpNShotgun_", 128, 139, 0);
        jumpBowSprite = new SpriteDef(99999, 1, 99999, 1, 13, "CHR_JumpNBow_", 128, 139, 0);
        runGunSprite = new SpriteDef(500, 1, 0, 17, 12, "CHR_RunNGun_", 128, 139, 0);
        runShotgunSprite = new SpriteDef(500, 1, 0, 17, 16, "CHR_RunNShotgun_", 128, 139, 0);
        runUzziSprite = new SpriteDef(500, 1, 0, 17, 13, "CHR_RunNUzzi_", 128, 139, 0);
        runRpgSprite = new SpriteDef(500, 1, 0, 17, 12, "CHR_RunNRPG_", 128, 139, 0);
        runBowSprite = new SpriteDef(500, 1, 0, 17, 12, "CHR_RunNBow_", 128, 139, 0);
        superSketchSprite = new SpriteDef(128, 1, 0, 2, 19, "CHR_SuperSketchman_", 128, 139, 0);

        jumpAnims = new SpriteDef[] {
                jumpGunSprite,
                jumpShotgunSprite,
                jumpUzziSprite,
                jumpRpgSprite,
                jumpBowSprite,
                jumpGunSprite,
                jumpRpgSprite,
                jumpShotgunSprite,
                superSketchSprite,
                runSprite
        };

        runAnims = new SpriteDef[] {
                runGunSprite,
                runShotgunSprite,
                runUzziSprite,
                runRpgSprite,
                runBowSprite,
                runGunSprite,
                runRpgSprite,
                runShotgunSprite,
                superSketchSprite,
                runSprite
        };

        // The first value of each row equals its index, and the constructor copies it into
        // fireInput.lastValue, so fireWeapon's switch runs the case of the selected character.
        // Every row has armor 30 and secondary type -1, so maxHealth comes out as 30, 60 or 90 and
        // secondaryInput always ends up inactive.
        weaponStats = new WeaponStats[] {
                new WeaponStats(0, 600, 40, 1.2f, 30, -1, 0, 0, 2.0f),
                new WeaponStats(1, 800, 55, 1.2f, 30, -1, 0, 0, 2.0f),
                new WeaponStats(2, 250, 35, 1.8f, 30, -1, 0, 0, 2.0f),
                new WeaponStats(3, 800, 9999999, 1.4f, 30, -1, 0, 0, 2.0f),
                new WeaponStats(4, 1000, 250, 1.4f, 30, -1, 0, 0, 2.0f),
                new WeaponStats(5, 400, 40, 1.2f, 30, -1, 0, 0, 2.0f),
                new WeaponStats(6, 1000, 9999999, 2.5f, 30, -1, 0, 0, 2.0f),
                new WeaponStats(7, 900, 900, 1.5f, 30, -1, 0, 0, 2.0f),
                new WeaponStats(8, 1200, 200, 1.5f, 30, -1, 0, 0, 2.0f),
                new WeaponStats(9, 900, 50, 1.5f, 30, -1, 0, 0, 2.0f)
        };

        // Added to the body position to place each character's primary shots; for example,
        // character 4 fires from 20 right of and 34 above the body centre.
        shotOffsets = new Types.IntPoint[] {
                new Types.IntPoint(35, -29),
                new Types.IntPoint(35, -10),
                new Types.IntPoint(35, -15),
                new Types.IntPoint(40, -30),
                new Types.IntPoint(20, -34),
                new Types.IntPoint(35, -29),
                new Types.IntPoint(40, -30),
                new Types.IntPoint(35, -10),
                new Types.IntPoint(35, -10),
                new Types.IntPoint(35, -10)
        };

        // All zero, so secondary shots start at the body position for every character. Case 4 of
        // fireSecondary therefore fires both of its shots from the same Y.
        secondaryOffsets = new Types.IntPoint[] {
                new Types.IntPoint(0, 0),
                new Types.IntPoint(0, 0),
                new Types.IntPoint(0, 0),
                new Types.IntPoint(0, 0),
                new Types.IntPoint(0, 0),
                new Types.IntPoint(0, 0),
                new Types.IntPoint(0, 0),
                new Types.IntPoint(0, 0),
                new Types.IntPoint(0, 0),
                new Types.IntPoint(0, 0)
        };

        shieldOffsets = new Types.IntPoint[] {
                new Types.IntPoint(30, -4),
                new Types.IntPoint(30, -4),
                new Types.IntPoint(30, -4),
                new Types.IntPoint(30, -4),
                new Types.IntPoint(30, -4),
                new Types.IntPoint(30, -4),
                new Types.IntPoint(30, -4),
                new Types.IntPoint(30, -4),
                new Types.IntPoint(30, -4),
                new Types.IntPoint(30, -4)
        };

        hitOffsets = new Types.IntPoint[] {
                new Types.IntPoint(0, 0),
                new Types.IntPoint(0, 0),
                new Types.IntPoint(0, 0),
                new Types.IntPoint(0, 0),
                new Types.IntPoint(0, 0),
                new Types.IntPoint(0, 0),
                new Types.IntPoint(0, 0),
                new Types.IntPoint(0, 0),
                new Types.IntPoint(0, 0),
                new Types.IntPoint(0, 0)
        };

        scales = new float[] { 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f };

        // Character 9 holds its firing pose for only 8, so it returns to the run sprite on the
        // next frame.
        boostTimes = new int[] {
                400, 500, 400, 500, 520, 400, 600, 500, 500, 8
        };
    }

    /**
     * Counts shieldTime down. Inside its last 1500 the shield toggles visibility every 100: a 5000
     * shield shows steadily for 3500, then blinks about 15 times. At 0 or below, the glow emitter
     * is stopped and every shield value is restored to the same values clearShield uses.
     */
    void updateShield(int aDeltaTime) {
        if (!shieldActive) {
            return;
        }
        shieldTime -= aDeltaTime;
        if (shieldTime < INVULN_MS) {
            blinkTimer -= aDeltaTime;
            if (blinkTimer <= 0) {
                blinkVisible = !blinkVisible;
                blinkTimer = BLINK_PERIOD;
            }
        }
        if (shieldTime > 0) {
            return;
        }
        blinkVisible = false;
        blinkTimer = BLINK_PERIOD;
        if (shieldGlowId != -1) {
            GameLayer.partsA.stop(shieldGlowId);
            shieldGlowId = -1;
        }
        shieldAngle = 0.0f;
        shieldScale = 1.0f;
        shieldOffsetY = 0.0f;
        shieldTime = 0;
        shieldActive = false;
    }

    /**
     * Same teardown as the end of updateShield, with one difference: it also calls resetJumpState,
     * so the body sprite switches back to the run or sketch pose. This needs mainBody to exist
     * already.
     */
    void clearShield() {
        if (shieldGlowId != -1) {
            GameLayer.partsA.stop(shieldGlowId);
            shieldGlowId = -1;
        }
        shieldTime = 0;
        shieldActive = false;
        blinkVisible = false;
        blinkTimer = BLINK_PERIOD;
        shieldAngle = 0.0f;
        shieldScale = 1.0f;
        shieldOffsetY = 0.0f;
        resetJumpState();
    }

    /**
     * Reads the character from Profile.instance.mode. Outside AboardLayer.tutorialActive, each
     * group spends one unit of the highest item present: the count is decremented and the item is
     * registered with pickups. The profile is saved at the end, whether or not anything was spent.
     */
    void loadLoadout() {
        selectedChar = Profile.instance.mode;
        if (!AboardLayer.tutorialActive) {
            // Slot 8 wins over slot 1: with both present, only slot 8 is spent and health is
            // tripled (30 becomes 90), while slot 1 stays for a later run.
            if (Profile.instance.levelScores[8] > 0L) {
                pickups.addProduct(8);
                Profile.instance.levelScores[8] -= 1L;
                maxHealth = weaponStats[selectedChar].armor * 3;
            } else if (Profile.instance.levelScores[1] > 0L) {
                pickups.addProduct(1);
                Profile.instance.levelScores[1] -= 1L;
                maxHealth = weaponStats[selectedChar].armor * 2;
            } else {
                maxHealth = weaponStats[selectedChar].armor;
            }

            // shotMultiplier scales the damage of every primary and secondary shot, so character 0
            // deals 40, 80 or 120 per bullet.
            if (Profile.instance.levelScores[9] > 0L) {
                pickups.addProduct(9);
                Profile.instance.levelScores[9] -= 1L;
                shotMultiplier = 3;
            } else if (Profile.instance.levelScores[3] > 0L) {
                pickups.addProduct(3);
                Profile.instance.levelScores[3] -= 1L;
                shotMultiplier = 2;
            } else {
                shotMultiplier = 1;
            }

            // jumpMultiplier is read only by the glide: gliding gravity is divided by 4 at 1.0 and
            // by 8 at 2.0.
            if (Profile.instance.levelScores[2] > 0L) {
                pickups.addProduct(2);
                Profile.instance.levelScores[2] -= 1L;
                jumpMultiplier = 2.0f;
            } else {
                jumpMultiplier = 1.0f;
            }

            // damageMultiplier does not enter shot damage here; it is only returned by
            // getWeaponDamage.
            if (Profile.instance.levelScores[0] > 0L) {
                pickups.addProduct(0);
                Profile.instance.levelScores[0] -= 1L;
                damageMultiplier = 2;
            } else {
                damageMultiplier = 1;
            }

            if (Profile.instance.levelScores[34] > 0L) {
                pickups.addProduct(34);
                Profile.instance.levelScores[34] -= 1L;
                hasCoinMagnet = true;
            } else {
                hasCoinMagnet = false;
            }

            // headStartLevel 1..5 here is what startRocketRide and updateLanding index with. When
            // none of these items is present, headStartLevel keeps its field default of 0 and
            // hasHeadStart stays false.
            if (Profile.instance.levelScores[13] > 0L) {
                pickups.addProduct(13);
                Profile.instance.levelScores[13] -= 1L;
                hasHeadStart = true;
                headStartLevel = 5;
            } else if (Profile.instance.levelScores[12] > 0L) {
                pickups.addProduct(12);
                Profile.instance.levelScores[12] -= 1L;
                hasHeadStart = true;
                headStartLevel = 4;
            } else if (Profile.instance.levelScores[11] > 0L) {
                pickups.addProduct(11);
                Profile.instance.levelScores[11] -= 1L;
                hasHeadStart = true;
                headStartLevel = 3;
            } else if (Profile.instance.levelScores[10] > 0L) {
                pickups.addProduct(10);
                Profile.instance.levelScores[10] -= 1L;
                hasHeadStart = true;
                headStartLevel = 2;
            } else if (Profile.instance.levelScores[4] > 0L) {
                pickups.addProduct(4);
                Profile.instance.levelScores[4] -= 1L;
                hasHeadStart = true;
                headStartLevel = 1;
            } else {
                hasHeadStart = false;
            }

            // One revive per run: state 6 checks this flag together with warpedOut to warp the
            // player back in instead of ending the run.
            if (Profile.instance.levelScores[5] > 0L) {
                pickups.addProduct(5);
                Profile.instance.levelScores[5] -= 1L;
                hasExtraLife = true;
            } else {
                hasExtraLife = false;
            }

            if (Profile.instance.levelScores[35] > 0L) {
                pickups.addProduct(35);
                Profile.instance.levelScores[35] -= 1L;
                hasBloodEffects = true;
            } else {
                hasBloodEffects = false;
            }

        } else {
            // Under AboardLayer.tutorialActive nothing is spent and every bonus takes its base
            // value, so a tutorial run never uses up stored items.
            maxHealth = weaponStats[selectedChar].armor;
            shotMultiplier = 1;
            jumpMultiplier = 1.0f;
            damageMultiplier = 1;
            hasCoinMagnet = false;
            hasHeadStart = false;
            hasExtraLife = false;
            hasBloodEffects = false;
        }

        // Items 6 and 7 are read as on/off flags (exactly 1) and are never consumed. Note that
        // healFraction is static, so it persists into the next controller.
        if (Profile.instance.levelScores[6] == 1L) {
            invincibleTime = 15000;
        } else {
            invincibleTime = 7500;
        }

        if (Profile.instance.levelScores[7] == 1L) {
            healFraction = 1.0f;
        } else {
            healFraction = 0.5f;
        }
        Profile.save(Profile.instance);
    }

    /**
     * Order matters. pickups must exist before loadLoadout calls addProduct, maxHealth must be set
     * before health and the HUD range, and mainBody must exist before clearShield and
     * resetJumpState configure its sprite.
     */
    PlayerController(Object aManager) {
        manager = aManager;
        distanceTravelled = 0;
        elapsedTicks = 0;
        alternateFire = 0;
        pickups = new InGameConsumableManager(this);
        fireInput = new CooldownTimer();
        secondaryInput = new CooldownTimer();
        armedWeaponInput = new CooldownTimer();
        loadLoadout();

        mainBody = new PlayerBody();
        mainBody.owner = this;
        mainBody.slot = 0;
        mainBody.useAtlasTile();
        mainBody.image.configureFromDefinition(runSprite);
        mainBody.image.start();
        mainBody.setEnabled(false);
        // The body's collision size is half the frame width and 80% of its height. Every sprite
        // swap repeats a setSize of this kind with its own ratios.
        mainBody.setSize((int) (mainBody.image.frameWidth * 0.5f), (int) (mainBody.image.frameHeight * 0.8f));
        mainBody.setPosition(150.0f, 428.0f);

        // Each touch zone is 460 by 512 (960 x 0.48 and 640 x 0.8, truncated). Both are centred on
        // Y 384, with the jump zone at X 240 and the fire zone at X 720, so together they cover
        // the screen's two halves.
        float hitBoxRectW = 0.48f;
        float hitBoxRectH = 0.8f;
        float hitBoxJumpPosX = 0.25f;
        float hitBoxFirePosX = 0.75f;

        leftTouchZone = new PlayerBody();
        leftTouchZone.owner = this;
        leftTouchZone.slot = 1;
        leftTouchZone.image.configureFromDefinition(SpriteDef.VOID_SPRITE);
        leftTouchZone.setSize((int) (960.0f * hitBoxRectW), (int) (640.0f * hitBoxRectH));
        leftTouchZone.setPosition(960.0f * hitBoxJumpPosX, 384.0f);
        leftTouchZone.setEnabled(true);
        leftTouchZone.setVisible(false);

        rightTouchZone = new PlayerBody();
        rightTouchZone.owner = this;
        rightTouchZone.slot = 2;
        rightTouchZone.image.configureFromDefinition(SpriteDef.VOID_SPRITE);
        rightTouchZone.setSize((int) (960.0f * hitBoxRectW), (int) (640.0f * hitBoxRectH));
        rightTouchZone.setPosition(960.0f * hitBoxFirePosX, 384.0f);
        rightTouchZone.setEnabled(true);
        rightTouchZone.setVisible(false);

        health = maxHealth;
        maxLives = 2;
        // The run starts with one life. tryAddLife can raise it to maxLives, and state 1 decides
        // on death whether the player is revived.
        lives = 1;

        // fireInput fires the primary weapon; its type and interval come from the character's
        // weaponStats row. elapsed starts at 5000, far above every primaryRate (1200 at most).
        fireInput.reset();
        secondaryInput.active = true;
        fireInput.repeating = false;
        fireInput.lastValue = weaponStats[selectedChar].primaryType;
        fireInput.interval = weaponStats[selectedChar].primaryRate;
        fireInput.keepElapsed = true;
        fireInput.elapsed = 5000;

        secondaryInput.reset();
        secondaryInput.active = weaponStats[selectedChar].secondaryType != -1;
        secondaryInput.repeating = false;
        secondaryInput.lastValue = weaponStats[selectedChar].secondaryType;
        secondaryInput.interval = weaponStats[selectedChar].secondaryRate;

        // Stays inactive until armWeapon loads it; resetAfterDeath disarms it again.
        armedWeaponInput.reset();
        armedWeaponInput.repeating = true;
        armedWeaponInput.active = false;

        effects = new FlashEffect(mainBody);
        hud = new GameGauge();
        hud.setup("HUD_HealthBar_01", "HUD_HealthBar_01", HUD_BAR_X, HUD_BAR_Y, 268, 34, 1);
        // The health bar spans 0 to maxHealth and starts full; updateState pushes health into it
        // every frame.
        hud.setRange(0.0f, health, health);

        touchState = new TouchState();
        touchState.reset();
        // -1 means no finger owns the zone. onMouseDown stores a pointer index, and onMouseUp and
        // PlayerBody.onUpdate clear it.
        touchState.primaryPointer = -1;
        touchState.secondaryPointer = -1;

        shieldGlowId = -1;
        shieldAngle = 0.0f;
        shieldScale = 1.0f;
        shieldOffsetY = 0.0f;
        pitch = 0.0f;
        recoilX = 0.0f;
        recoilY = 0.0f;
        hitX = 5000.0f;
        hitY = 5000.0f;

        shieldAnim = new FrameAnimator();
        shieldAnim.setBlank();
        shieldAnim.configureFromDefinition(shieldSprite);
        shieldAnim.start();
        bobber = new WaveInterpolator(128L, 0L, 0L);
        // Puts the body on its run or sketch sprite through resetJumpState, and leaves the shield
        // off.
        clearShield();

        // state 0 runs immediately. The 1500 preset is only used once a fade state counts on from
        // it, because every state change elsewhere sets stateTimer to 0 first.
        stateTimer = INVULN_MS;
        state = 0;
        resetJumpState();
        runCoins = 0;
        jumpAnimTimer = 0;
        shadowTimer = 0;
        shadowTint = new Types.Color(1.0f, 1.0f, 1.0f, 1.0f);
        touchTimer = 0;
        shotCounter = 0;
        puddleScale = 0.0f;
        warpDone = false;
        firedOnce = false;
        rocketTrailSmokeId = -1;
        rocketTrailFireId = -1;
        warpedOut = false;

        // Start the run riding the rocket
        if (hasHeadStart) {
            // The opening ride is keyed on hasHeadStart, which guarantees headStartLevel is 1..5.
            // startRocketRide sets rocketRate and rocketGoal only for those levels.
            mainBody.image.configureFromDefinition(rocketSprite);
            mainBody.setPosition(0.0f, 256.0f);
            state = 7;
        }

        rocketPath = new Trajectory();
        rocketSpring = new Spring();
    }

    /**
     * Every reference is nulled, so calling any other method on the controller afterward will
     * fail. The bodies lose their owner before they are disposed. touchState and pickups are
     * static, so this also clears them for any other instance.
     */
    public void dispose() {
        manager = null;

        fireInput = null;
        secondaryInput = null;
        armedWeaponInput = null;

        touchState = null;

        effects.dispose();
        effects = null;

        hud.dispose();
        hud = null;

        mainBody.owner = null;
        mainBody.dispose();
        mainBody = null;

        rightTouchZone.owner = null;
        rightTouchZone.dispose();
        rightTouchZone = null;

        leftTouchZone.owner = null;
        leftTouchZone.dispose();
        leftTouchZone = null;

        pickups.dispose();
        pickups = null;

        rocketPath.clear();
        rocketPath = null;

        rocketSpring.reset();
        rocketSpring = null;

        bobber.disable();
        bobber = null;

        shieldAnim.release();
        shieldAnim = null;
    }

    /**
     * Runs once per frame. The switch advances the current state, and after it the consumables and
     * the health bar update in every state, including the death states.
     */
    void updateState(int aDeltaTime) {
        switch (state) {
            case 0: {
                // The cooldown timer ticks every frame even when nothing is pressed, so fire
                // becomes ready while the player is not touching the fire zone.
                boolean fireReady = fireInput.tick(aDeltaTime);
                // A fire release clears every pending flag, including an unprocessed jump press of
                // the same frame.
                if (touchState.secondaryReleased) {
                    touchState.reset();
                }
                if (touchState.secondaryPressed) {
                    // During AboardLayer step 4, holding fire for 500 of accumulated time
                    // completes the step.
                    if (AboardLayer.state == 4) {
                        touchTimer += aDeltaTime;
                        if (touchTimer >= 500) {
                            touchTimer = 0;
                            AboardLayer.onStep4Done();
                        }
                    }
                    // Firing resets the cooldown. Every character except 8 then switches to a
                    // firing pose for boostTimes of its slot: the jump pose if airborne (Y above
                    // the 428 floor), otherwise the run pose, which keeps the current frame so the
                    // stride does not jump.
                    if (fireReady) {
                        firedOnce = true;
                        fireInput.elapsed = 0;
                        if (fireInput.lastValue != -1) {
                            float tX = mainBody.getPosX();
                            float tY = mainBody.getPosY();
                            fireWeapon((int) tX, (int) tY, 1, 0);
                            TMainForm.logMessage("Fire: weapon of character " + selectedChar);
                            if (selectedChar != 8) {
                                // Firing in the air sets rollingFlag and jumpCount 99, so later
                                // jump presses neither jump, double jump nor glide until
                                // resetJumpState runs on landing.
                                if (tY < 428.0f) {
                                    rollingFlag = true;
                                    jumpCount = 99.0f;
                                    mainBody.image.configureFromDefinition(jumpAnims[selectedChar]);
                                    mainBody.setSize((int) (mainBody.image.frameWidth * 0.5f), (int) (mainBody.image.frameHeight * 0.7f));
                                } else {
                                    int animFrame = mainBody.image.currentFrame;
                                    mainBody.image.configureFromDefinition(runAnims[selectedChar]);
                                    mainBody.setSize((int) (mainBody.image.frameWidth * 0.5f), (int) (mainBody.image.frameHeight * 0.8f));
                                    mainBody.image.setFrame(animFrame);
                                }
                                if (glideActive) {
                                    glideActive = false;
                                }
                                jumpAnimTimer = boostTimes[selectedChar];
                            }
                        }
                    }
                }
                // The power-up weapon armed by armWeapon fires on its own timer.
                if (armedWeaponInput.tick(aDeltaTime)) {
                    fireSecondary((int) mainBody.getPosX(), (int) mainBody.getPosY(), 1, 0);
                }
                // Character 8 has no jump or gravity. It eases toward the Y of the first of five
                // pointers held on the left half of the screen (X below 480), and its rotation
                // follows the vertical motion.
                if (selectedChar == 8) {
                    // Follow the finger on the left half of the screen
                    float cY = mainBody.getPosY();
                    pitch = cY;
                    GameLayer gameManager = (GameLayer) manager;
                    int fingerIdx = -1;
                    int finger = 0;
                    while (finger < 5) {
                        if (Gdx.input.isTouched(finger)
                                && gameManager.inputManager.touches[finger].x < 480) {
                            fingerIdx = finger;
                            break;
                        } else {
                            finger++;
                        }
                    }
                    if (fingerIdx != -1) {
                        float inputManagerY = gameManager.inputManager.touches[fingerIdx].y;
                        // The step is a share of the remaining gap: with a delta time of 16 it
                        // moves 6.4% of the way, so a finger 200 below moves the body 12.8 that
                        // frame. The result is clamped to 110..428.
                        float delta = (inputManagerY - cY) * 0.004f * aDeltaTime;
                        cY += delta;
                        cY = MathUtil.clamp(cY, 110.0f, 428.0f);
                        if (AboardLayer.state == 8) {
                            touchTimer = (int) (touchTimer + Math.abs(delta));
                            if (touchTimer > 500) {
                                touchTimer = 0;
                                AboardLayer.onStep8Done();
                            }
                        }
                        mainBody.setPosY(cY);
                    }
                    pitch -= cY;
                    // The rotation target is -0.02 times the motion, and the current angle moves
                    // 30% toward it each frame. Below 0.01 it snaps to 0 so it settles exactly.
                    float angleTarget = -pitch * 0.02f;
                    float curAngle = mainBody.getRotation();
                    curAngle += (angleTarget - curAngle) * 0.3f;
                    if (Math.abs(curAngle) < 0.01f) {
                        curAngle = 0.0f;
                    }
                    mainBody.setRotation(curAngle);
                } else {
                    // Jump presses are only flagged for characters other than 8 (see onMouseDown),
                    // so this branch is the only path to jump.
                    if (touchState.primaryPressed) {
                        touchState.reset();
                        jump(18.5f);
                    }
                    // On lifting the jump finger, a fire finger that is still held
                    // (secondaryPointer set) re-arms secondaryPressed while on the floor, because
                    // reset clears flags but keeps pointers. Ending a glide in the air switches to
                    // the roll pose.
                    if (touchState.primaryReleased) {
                        touchState.reset();
                        float tY = mainBody.getPosY();
                        if (tY >= 428.0f && touchState.secondaryPointer != -1) {
                            touchState.secondaryPressed = true;
                        }
                        if (glideActive) {
                            glideActive = false;
                            if (tY < 428.0f) {
                                mainBody.image.configureFromDefinition(rollSprite);
                                mainBody.setSize((int) (mainBody.image.frameWidth * 0.47f), (int) (mainBody.image.frameHeight * 0.4f));
                            }
                            TMainForm.soundManager.playSfx(12);
                        }
                    }
                }
                effects.update(aDeltaTime);
                updateShield(aDeltaTime);
                float tX = mainBody.getPosX();
                float tY = mainBody.getPosY();
                pitch = tY;
                hitX = hitOffsets[selectedChar].x + tX;
                hitY = hitOffsets[selectedChar].y + tY;

                // These constants are applied once per frame, not scaled by aDeltaTime, so the
                // jump arc depends on the frame rate.
                float JUMP_FORCE_DECAY = 0.5f;
                float GRAVITY_FORCE = 5.5f;
                float GRAVITY_ACCEL = 0.2f;

                // Apply upward jump force
                if (jumpForce > 0.0f) {
                    jumpForce -= JUMP_FORCE_DECAY;
                    if (jumpForce < 0.0f) {
                        jumpForce = 0.0f;
                    }
                    tY -= jumpForce;
                }

                // Leave the firing pose once its timer runs out
                if (jumpAnimTimer > 0) {
                    jumpAnimTimer -= aDeltaTime;
                    if (jumpAnimTimer <= 0) {
                        if (tY < 428.0f) {
                            mainBody.image.configureFromDefinition(rollSprite);
                            mainBody.setSize((int) (mainBody.image.frameWidth * 0.47f), (int) (mainBody.image.frameHeight * 0.4f));
                        } else {
                            int animFrame = mainBody.image.currentFrame;
                            mainBody.image.configureFromDefinition(runSprite);
                            mainBody.setSize((int) (mainBody.image.frameWidth * 0.5f), (int) (mainBody.image.frameHeight * 0.8f));
                            mainBody.image.setFrame(animFrame);
                        }
                    }
                }

                if (selectedChar != 8) {
                    if (tY < 428.0f) {
                        // gravityAccum only grows once the jump force is spent: each frame adds
                        // 0.2, so a fall speeds up from 5.5 to 7.5 after ten frames.
                        if (jumpForce == 0.0f) {
                            gravityAccum += GRAVITY_ACCEL;
                        }
                        float finalGravityForce = GRAVITY_FORCE + gravityAccum;
                        if (glideActive) {
                            // Gliding divides the whole fall speed. At the start of a fall this is
                            // 5.5 / 4 = 1.375 per frame, or 5.5 / 8 with jumpMultiplier 2. Time
                            // spent gliding completes AboardLayer step 3 after 200.
                            finalGravityForce /= 4.0f * jumpMultiplier;
                            touchTimer += aDeltaTime;
                            if (touchTimer >= 200 && AboardLayer.state == 3) {
                                AboardLayer.onStep3Done();
                                touchTimer = 0;
                            }
                        }
                        tY += finalGravityForce;
                        // Landing clamps to the 428 floor, resets jump state and sprite, and turns
                        // a still-held fire finger back into a fire press.
                        if (tY >= 428.0f) {
                            tY = 428.0f;
                            TMainForm.soundManager.playSfx(9);
                            resetJumpState();
                            if (touchState.secondaryPointer != -1) {
                                touchState.secondaryPressed = true;
                            }
                        }
                    }
                    pitch -= tY;
                    mainBody.setPosY(tY);
                }

                // Distance and the 100-unit metre events count only outside the tutorial and while
                // pickups.state is 0. elapsedTicks keeps any overshoot, so a delta time of 130
                // fires once and carries 30 over.
                if (!AboardLayer.tutorialActive && pickups.state == 0) {
                    distanceTravelled += aDeltaTime;
                    elapsedTicks += aDeltaTime;
                    if (elapsedTicks >= 100) {
                        elapsedTicks -= 100;
                        if (selectedChar != 8) {
                            if (glideActive) {
                                MissionManager.dispatchEvent("Glide1Meter", 1, null);
                            }
                            MissionManager.dispatchEvent("Ran1Meter", 1, null);
                        }
                    }
                }
                break;
            }
            case 1:
                // lives starts at 1 and the extra-life power-up (tryAddLife) raises it to
                // maxLives (2). Only when it is still above 0 after this decrement does the
                // player skip the death sequence and go straight to the fade-out (state 2).
                lives--;
                resetAfterDeath();
                if (lives <= 0) {
                    // hasExtraLife marks a single revive for this run, not the opening rocket ride.
                    // While it is unused (warpedOut false) the dispenser is only paused, because
                    // state 6 will warp the player back in.
                    if (hasExtraLife && !warpedOut) {
                        // A pending revive only pauses the dispenser, so it can resume after the
                        // warp. Otherwise the pause button is hidden, the dispenser frozen and,
                        // with blood effects, a death emitter attached to the body.
                        GameLayer.getInstance().weaponDispenser.pause();
                    } else {
                        GameLayer.getInstance().hudPanel.hidePauseButton();
                        GameLayer.getInstance().weaponDispenser.freeze();
                        if (hasBloodEffects) {
                            int emID = GameLayer.partsA.spawnFollowing("S_PlayerDead", (int) mainBody.getPosX(), (int) mainBody.getPosY(), mainBody.position);
                            GameLayer.partsA.find(emID).setOffset(0, 20);
                        }
                    }
                    // From here state 6 runs the fall: the death sprite, a slide speed of 15 and
                    // rollTimer -1, which disables the roll counter until the death animation
                    // stops.
                    lives = 0;
                    stateTimer = 0;
                    state = 6;
                    deathTimer = 0;
                    mainBody.image.configureFromDefinition(deathSprite);
                    jumpForce = 0.0f;
                    slideTime = 15.0f;
                    rollTimer = -1;
                    // The floor-death sound plays only when the body is exactly on the 428 floor
                    // at the moment of death.
                    if (mainBody.getPosY() == 428.0f) {
                        TMainForm.soundManager.playSfx(33);
                    }
                    GameLayer.getInstance().effectsLayer.stopScrollers();
                    GameLayer gameManager = GameLayer.getInstance();
                    WeaponCache weaponsCache = gameManager.weaponCache;
                    // Live weapons of groups 0, 3 and 4 are put into mode 1 with a zero time on
                    // death. The fade-out resets the same set on respawn.
                    for (int i = 0; i < weaponsCache.caches.size(); i++) {
                        if ((weaponsCache.caches.get(i).weaponGroupType == 0 || weaponsCache.caches.get(i).weaponGroupType == 4
                                || weaponsCache.caches.get(i).weaponGroupType == 3) && weaponsCache.caches.get(i).activeState == 1) {
                            weaponsCache.caches.get(i).onMessage(1, 1, Integer.valueOf(0));
                        }
                    }
                    mainBody.setDrawOffset(20, 0);
                    break;
                }
                // Reached only when lives is still above 0 after the decrement, meaning a life
                // gained through tryAddLife; the fall is skipped and the fade-out starts.
                stateTimer = 0;
                state = 2;
                break;
            case 2: {
                stateTimer += aDeltaTime;
                float alpha = mainBody.getAlpha();
                // Alpha falls by 0.0007843137 per unit of delta time, so a fully opaque body
                // reaches 0 after about 1275, before the 1500 timer ends. Once it is transparent,
                // the body is parked at X -200 until the respawn.
                alpha -= 0.0007843137f * aDeltaTime;
                if (alpha < 0.0f) {
                    mainBody.setPosition(-200.0f, 428.0f);
                    alpha = 0.0f;
                }
                shadowTint.alpha = alpha;
                mainBody.setAlpha(alpha);
                // Respawn at (150, 428) with full health and no shield. Scrolling restarts at zero
                // speed, and the same live weapons of groups 0, 3 and 4 that were signalled on
                // death are now deactivated.
                if (stateTimer >= INVULN_MS) {
                    stateTimer = 0;
                    shadowTint.alpha = 0.0f;
                    mainBody.setAlpha(0.0f);
                    mainBody.setPosition(150.0f, 428.0f);
                    mainBody.setDrawOffset(0, 0);
                    mainBody.image.start();
                    GameLayer.partsA.spawnGroupAt("G_WarpIn", 150.0f, 428.0f);
                    shadowTimer = 0;
                    health = maxHealth;
                    GameLayer gameManager = GameLayer.getInstance();
                    gameManager.effectsLayer.setSpeedMultiplier(0.0f);
                    gameManager.effectsLayer.startScrolling();
                    clearShield();
                    WeaponCache weaponsCache = gameManager.weaponCache;
                    for (int i = 0; i < weaponsCache.caches.size(); i++) {
                        if ((weaponsCache.caches.get(i).weaponGroupType == 0 || weaponsCache.caches.get(i).weaponGroupType == 4
                                || weaponsCache.caches.get(i).weaponGroupType == 3) && weaponsCache.caches.get(i).activeState == 1) {
                            weaponsCache.caches.get(i).deactivate();
                        }
                    }
                    state = 3;
                }
                break;
            }
            case 3: {
                float alpha = mainBody.getAlpha();
                // Fading in at the same rate as state 2, the scroll speed is lerped from 0 to the
                // dispenser's difficulty speed by alpha, so movement returns as the body appears.
                // At 1500 the body is fully opaque, the dispenser resumes and control returns to
                // state 0.
                alpha += 0.0007843137f * aDeltaTime;
                if (alpha > 1.0f) {
                    alpha = 1.0f;
                }
                shadowTint.alpha = alpha;
                mainBody.setAlpha(alpha);
                GameLayer gameManager = GameLayer.getInstance();
                float multiplier = MathUtil.lerp(0.0f, TWeaponDispenser.weaponState.difficultyVelMultiplier, alpha);
                gameManager.effectsLayer.setSpeedMultiplier(multiplier);
                stateTimer += aDeltaTime;
                if (stateTimer >= INVULN_MS) {
                    stateTimer = 0;
                    shadowTint.alpha = 1.0f;
                    mainBody.setAlpha(1.0f);
                    gameManager.effectsLayer.applyWeaponSpeed();
                    gameManager.weaponDispenser.resume();
                    gameManager.weaponDispenser.scheduleClockRelease(2000, null);
                    touchState.reset();
                    state = 0;
                }
                break;
            }
            case 4: {
                // The run-out eases X toward 1160 by 0.0005 of the gap per unit of delta time
                // (0.8% at a delta of 16) and snaps to the target within 1, entering state 5.
                // Because the step shrinks with the gap, it approaches 1160 gradually.
                float targetX = 1160.0f;
                float cX = mainBody.getPosX();
                float dX = (targetX - cX) * 0.0005f * aDeltaTime;
                cX += dX;
                if (Math.abs(cX - targetX) <= 1.0f) {
                    cX = targetX;
                    state = 5;
                }
                mainBody.setPosX(cX);
                hitX = hitOffsets[selectedChar].x + cX;
                hitY = mainBody.getPosY() + hitOffsets[selectedChar].y;
                break;
            }
            case 6: {
                // The warpDone countdown is skipped while a revive is still pending, so a revived
                // player never sets it.
                if (!warpDone && (!hasExtraLife || warpedOut)) {
                    deathTimer += aDeltaTime;
                    if (deathTimer >= 500) {
                        warpDone = true;
                    }
                }
                float tX = mainBody.getPosX();
                float tY = mainBody.getPosY();
                hitX = hitOffsets[selectedChar].x + tX;
                hitY = hitOffsets[selectedChar].y + tY;

                // A body that dies in the air falls with the same gravity rules as state 0. The
                // floor-hit effects and sounds play only when no revive is pending and no
                // game-over screen is shown.
                if (tY < 428.0f) {
                    if (jumpForce == 0.0f) {
                        gravityAccum += 0.2f;
                    }
                    float finalGravityForce = 5.5f + gravityAccum;
                    tY += finalGravityForce;
                    if (tY >= 428.0f) {
                        if (!hasExtraLife || warpedOut) {
                            if (hasBloodEffects) {
                                GameLayer.partsA.spawnAt("S_PlayerHitFloor", tX, tY);
                            }
                            if (!GameLayer.getInstance().gameOverShown) {
                                TMainForm.soundManager.playSfx(9);
                                TMainForm.soundManager.playSfx(32);
                            }
                        }
                        tY = 428.0f;
                    }
                }
                // Slide forward along the floor after dying
                if (slideTime >= 0.0f) {
                    slideTime -= 0.015f * aDeltaTime;
                    if (tX < 864.0f) {
                        tX += slideTime;
                    }
                    if (slideTime <= 0.0f) {
                        slideTime = -1.0f;
                        GameLayer.getInstance().effectsLayer.setStoppedSpeed();
                        if ((!hasExtraLife || warpedOut) && !GameLayer.getInstance().gameOverShown) {
                            TMainForm.soundManager.stopAllMusic(false);
                            TMainForm.soundManager.playSfx(36);
                        }
                    }
                }
                // After 320 the death animation is frozen, stateTimer parks at -1 and the roll
                // counter starts. On the floor, every 64 shows frame 8, then frame 7, then the
                // flat dead-floor sprite; that last step also freezes the shadow animation
                // (shadowTimer -1) and seeds the puddle at 0.1.
                if (stateTimer >= 0) {
                    stateTimer += aDeltaTime;
                }
                if (stateTimer >= 320) {
                    stateTimer = -1;
                    mainBody.image.stop();
                    rollTimer = 0;
                    bodyRollCount = 0;
                }

                if (rollTimer >= 0 && tY == 428.0f) {
                    rollTimer += aDeltaTime;
                    if (rollTimer >= 64) {
                        rollTimer = 0;
                        bodyRollCount++;
                        switch (bodyRollCount) {
                            case 1:
                                mainBody.image.setFrame(8);
                                break;
                            case 2:
                                mainBody.image.setFrame(7);
                                break;
                            case 3:
                                mainBody.image.configureFromDefinition(deadFloorSprite);
                                mainBody.image.stop();
                                mainBody.setDrawOffset(20, 40);
                                shadowTimer = -1;
                                rollTimer = -1;
                                puddleScale = 0.1f;
                                break;
                            default:
                                break;
                        }
                    }
                }

                if (!AboardLayer.tutorialActive) {
                    distanceTravelled += aDeltaTime;
                }
                mainBody.setPosition(tX, tY);
                // The death ends when the animation has stopped, the body lies on the floor and
                // the slide is over. With a revive left it warps out and reuses the fade-out of
                // state 2; otherwise it enters the puddle state 600.
                if (stateTimer == -1 && tY == 428.0f && slideTime == -1.0f) {
                    if (hasExtraLife && !warpedOut) {
                        stateTimer = 0;
                        GameLayer.partsA.spawnGroupAt("G_WarpOut", 20.0f + tX, 50.0f + tY);
                        TMainForm.soundManager.playSfx(46);
                        warpedOut = true;
                        state = 2;
                        break;
                    }
                    stateTimer = 0;
                    state = 600;
                }
                break;
            }
            // The head-start sequence: state 7 sets up the ride for a single frame, state 8 flies
            // until the distance goal is met, and state 9 lands and hands control back to state 0.
            case 7:
                startRocketRide();
                state = 8;
                break;
            case 8:
                if (updateRocket(aDeltaTime) == 1) {
                    state = 9;
                }
                break;
            case 9:
                if (updateLanding(aDeltaTime) == 1) {
                    state = 0;
                }
                break;
            case 600:
                // The puddle grows by 0.001 per unit of delta time from its 0.1 seed, so it
                // reaches full size after 900. State 600 lasts 1600 in total before moving to the
                // final state 666, which keeps drawing it.
                if (puddleScale < 1.0f) {
                    puddleScale += 0.001f * aDeltaTime;
                }
                // Drawing happens inside the update here, and blood is drawn only when hasBloodEffects
                // is set.
                if (hasBloodEffects) {
                    ImageDrawer.drawAtlasTile("PROP_Blood_Puddle_01", mainBody.getPosX(), mainBody.getPosY() + 40.0f, puddleScale, 0.0f, true, ImageDrawer.white, 0);
                }
                stateTimer += aDeltaTime;
                if (stateTimer >= 1600) {
                    state = 666;
                }
                break;
            case 666:
                if (hasBloodEffects) {
                    ImageDrawer.drawAtlasTile("PROP_Blood_Puddle_01", mainBody.getPosX(), mainBody.getPosY() + 40.0f, puddleScale, 0.0f, true, ImageDrawer.white, 0);
                }
                break;
            default:
                break;
        }
        pickups.update(aDeltaTime);
        hud.setValue(health);
    }

    /**
     * The camera follows the body's Y only while running; every other state returns a fixed 320.
     */
    int getCameraY() {
        if (state == 0) {
            return (int) mainBody.getPosY();
        }
        return 320;
    }

    int getPosX() {
        return (int) mainBody.getPosX();
    }

    int getPosY() {
        return (int) mainBody.getPosY();
    }

    /**
     * Returns the 1 or 2 chosen by loadLoadout, not the damage of a shot; shot damage uses
     * shotMultiplier instead.
     */
    int getWeaponDamage() {
        return damageMultiplier;
    }

    /**
     * Deactivates every weaponCache entry of type 5, which is the type fireSecondary spawns for
     * several of its cases.
     */
    void clearBullets() {
        GameLayer.getInstance().weaponCache.deactivateType(5);
    }

    /**
     * Called on every death in state 1. It disarms the extra weapon but leaves it repeating, so a
     * later armWeapon starts from a clean timer.
     */
    void resetAfterDeath() {
        armedWeaponInput.reset();
        armedWeaponInput.repeating = true;
        recoilX = 0.0f;
        recoilY = 0.0f;
        mainBody.setRotation(0.0f);
        clearBullets();
        clearShield();
        effects.stop();
    }

    /**
     * The flags are cleared so a press made during the run-out is not handled later.
     */
    void startRunOut() {
        state = 4;
        touchState.reset();
    }

    /**
     * Sets rocketRate and rocketGoal only for headStartLevel 1..5; the trail effects started here are
     * released when the goal is reached.
     */
    void startRocketRide() {
        TMainForm.soundManager.playSfx(44);
        GameLayer gameManager = GameLayer.getInstance();
        gameManager.weaponDispenser.loadWeaponState(0);
        gameManager.effectsLayer.applyWeaponSpeed();
        gameManager.effectsLayer.startWarp(0);
        gameManager.effectsLayer.resetScrollers();
        gameManager.spriteLayer.resetScrollers();

        // Any other headStartLevel leaves rocketRate and rocketGoal as they were. With rate 0 the
        // ride of updateRocket would never reach its goal.
        switch (headStartLevel) {
            case 1:
                rocketRate = 15;
                rocketGoal = 50000;
                break;
            case 2:
                rocketRate = 20;
                rocketGoal = 75000;
                break;
            case 3:
                rocketRate = 25;
                rocketGoal = 100000;
                break;
            case 4:
                rocketRate = 32;
                rocketGoal = 125000;
                break;
            case 5:
                rocketRate = 40;
                rocketGoal = 150000;
                break;
            default:
                break;
        }
        gameManager.weaponDispenser.setFrozen(true);
        rocketSpring.attach(new Types.FloatPoint(480.0f, 320.0f), new Types.FloatPoint(0.0f, 320.0f), new Types.FloatPoint(0.0f, 0.0f), 0.05f, 0.0005f, 0.01f);
        // Both trail emitters follow the body's position with their own offsets; updateRocket
        // stops them and resets their ids to -1 when the goal is reached.
        rocketTrailSmokeId = GameLayer.partsA.spawnFollowing("S_RocketTrailSmoke", 0, 320, mainBody.position);
        GameLayer.partsA.find(rocketTrailSmokeId).setOffset(-95, 15);
        rocketTrailFireId = GameLayer.partsA.spawnFollowing("S_RocketTrailFire", 0, 320, mainBody.position);
        GameLayer.partsA.find(rocketTrailFireId).setOffset(-90, 15);
    }

    /**
     * Returns 1 on the frame the goal is met and 0 otherwise. Each frame adds rocketRate times the
     * delta: at level 1, rate 15 needs about 3333 of delta time to cover 50000, and at level 5,
     * 150000 / 40 takes 3750.
     */
    int updateRocket(int aDeltaTime) {
        int result = 0;
        GameLayer gameManager = GameLayer.getInstance();
        distanceTravelled += rocketRate * aDeltaTime;
        float cX = mainBody.getPosX();
        float cY = mainBody.getPosY();
        float inputManagerY = gameManager.inputManager.touches[0].y;
        // Y eases toward pointer 0's Y by 0.0005 of the gap per unit of delta time and stays
        // within 140..388. X comes from the spring while it is active, otherwise it keeps its
        // current value.
        cY = MathUtil.clamp(cY + (inputManagerY - cY) * 0.0005f * aDeltaTime, 140.0f, 388.0f);
        mainBody.setPosY(cY);
        rocketSpring.integrate(aDeltaTime);
        if (rocketSpring.active != 0) {
            cX = rocketSpring.position.x;
        }
        mainBody.setPosX(cX);
        // Reaching the goal blows up the rocket and switches to the roll pose. It re-aims the
        // spring 150 to the right and 100 up from the body, schedules the dispenser's clock
        // release and swaps the warp scrolling back to normal.
        if (distanceTravelled >= rocketGoal) {
            TMainForm.soundManager.playSfx(45);
            TMainForm.soundManager.playSfx(12);
            mainBody.image.configureFromDefinition(rollSprite);
            rocketPhase = 0;
            rocketSpring.attach(new Types.FloatPoint(mainBody.getPosX() + 150.0f, mainBody.getPosY() - 100.0f), new Types.FloatPoint(mainBody.getPosX(), mainBody.getPosY()), new Types.FloatPoint(0.0f, 0.0f), 0.001f, 0.01f, 0.1f);
            gameManager.weaponDispenser.scheduleClockRelease(4000, null);
            GameLayer.partsA.spawnGroupAt("G_RocketExplode", mainBody.getPosX(), mainBody.getPosY());
            GameLayer.partsA.stop(rocketTrailSmokeId);
            rocketTrailSmokeId = -1;
            GameLayer.partsA.stop(rocketTrailFireId);
            rocketTrailFireId = -1;
            gameManager.effectsLayer.stopWarp();
            gameManager.effectsLayer.resumeScrollers();
            gameManager.spriteLayer.stopScrollers();
            result = 1;
        }
        return result;
    }

    /**
     * Returns 1 once the body is back on the floor at (150, 428). Phase 0 follows the spring until
     * it reports inactive, then starts a path to that spot and restores the dispenser at the
     * head-start level; phase 1 follows the path.
     */
    int updateLanding(int aDeltaTime) {
        int result = 0;
        distanceTravelled += aDeltaTime;

        if (rocketPhase == 0) {
            rocketSpring.integrate(aDeltaTime);
            float nX = rocketSpring.position.x;
            float nY = rocketSpring.position.y;
            mainBody.setPosition(nX, nY);
            if (rocketSpring.active == 0) {
                rocketPath.start(new Types.FloatPoint(mainBody.getPosX(), mainBody.getPosY()), new Types.FloatPoint(150.0f, 428.0f), 15.0f, 1300, false);
                if (selectedChar != 8) {
                    mainBody.image.configureFromDefinition(glideSprite);
                } else {
                    mainBody.image.configureFromDefinition(superSketchSprite);
                }
                TMainForm.soundManager.playSfx(13);
                GameLayer gameManager = GameLayer.getInstance();
                gameManager.weaponDispenser.loadWeaponState(headStartLevel);
                gameManager.effectsLayer.applyWeaponSpeed();
                gameManager.weaponDispenser.setFrozen(false);
                rocketPhase = 1;
            }
        } else {
            rocketPath.update(aDeltaTime);
            mainBody.setPosition(rocketPath.position.x, rocketPath.position.y);
            if (rocketPath.isFinished()) {
                GameLayer.getInstance().effectsLayer.applyWeaponSpeed();
                mainBody.setPosition(150.0f, 428.0f);
                resetJumpState();
                if (selectedChar != 8) {
                    TMainForm.soundManager.playSfx(9);
                }
                touchState.reset();
                result = 1;
            } else {
                // While on the path, the scroll speed is lerped from pattern 0's speed to the
                // head-start level's pattern speed by the path's progress, so it reaches the new
                // level's pace as the player lands.
                float multiplier = MathUtil.lerp(TWeaponDispenser.PATTERNS[0].difficultyVelMultiplier, TWeaponDispenser.PATTERNS[headStartLevel].difficultyVelMultiplier, rocketPath.progress);
                GameLayer.getInstance().effectsLayer.setSpeedMultiplier(multiplier);
            }
        }
        return result;
    }

    /**
     * Hits count only in state 0 without a shield; otherwise they are ignored and return false.
     * The return value is true only for the hit that empties health: that hit clamps health to 0,
     * parks the hit point at 5000, reports the distance in metres and sets state 1.
     */
    boolean takeDamage(int damageValue) {
        boolean dead = false;
        if (!shieldActive && state == 0) {
            ScoreManager.stats.hitCount++;
            health -= damageValue;
            if (health <= 0) {
                TMainForm.soundManager.playSfx(7);
                if (hasBloodEffects) {
                    GameLayer.partsA.spawnGroupAt("G_PlayerObstacle", mainBody.getPosX(), mainBody.getPosY());
                }
                hitX = 5000.0f;
                hitY = 5000.0f;
                MissionManager.dispatchEvent("Died", distanceTravelled / 100, null);
                health = 0;
                TMainForm.logMessage("Player hit: health 0/" + maxHealth + ", died at " + (distanceTravelled / 100) + "m");
                state = 1;
                dead = true;
            } else {
                if (hasBloodEffects) {
                    GameLayer.partsA.spawnAt("S_PlayerHitBullet", mainBody.getPosX(), mainBody.getPosY());
                }
                TMainForm.soundManager.playSfx(8);
                TMainForm.logMessage("Player hit: health " + health + "/" + maxHealth);
                effects.start();
            }
        }
        return dead;
    }

    /**
     * Capped at maxHealth, so healing 40 at 80 of 90 leaves 90.
     */
    void heal(int healValue) {
        health += healValue;
        if (health > maxHealth) {
            health = maxHealth;
        }
    }

    int getHealth() {
        return health;
    }

    /**
     * Succeeds only while lives is below maxLives, so it can raise lives to 2 at
     * most.
     */
    boolean tryAddLife() {
        boolean advanced;
        if (lives < maxLives) {
            lives++;
            advanced = true;
        } else {
            advanced = false;
        }
        return advanced;
    }

    boolean containsPoint(int x, int y) {
        return mainBody.hitTest(x, y);
    }

    /**
     * All four comparisons are strict, so rectangles whose values are equal at an edge do not
     * count as overlapping.
     */
    boolean intersects(Types.Rect rect) {
        Types.Rect bodyRect = mainBody.getBounds();
        return rect.width > bodyRect.left
                && rect.left < bodyRect.width
                && rect.height > bodyRect.top
                && rect.top < bodyRect.height;
    }

    /**
     * Clears existing type-5 shots, then loads the timer with the weapon's id, subtype, duration,
     * round count and interval. elapsed starts 200 short of the interval, so a rate of 500 begins
     * at 300 rather than 0.
     */
    void armWeapon(int subWeaponID, int subWeaponSubType, int weaponTime, int weaponRounds, int weaponRateOfFire) {
        clearBullets();
        armedWeaponInput.reset();
        armedWeaponInput.repeating = true;
        armedWeaponInput.active = true;
        armedWeaponInput.lastValue = subWeaponID;
        armedWeaponInput.count = subWeaponSubType;
        armedWeaponInput.remainingTime = weaponTime;
        armedWeaponInput.remainingCount = weaponRounds;
        armedWeaponInput.interval = weaponRateOfFire;
        armedWeaponInput.elapsed = armedWeaponInput.interval - 200;
    }

    /**
     * fireInput.lastValue selects the pattern. Every bullet uses the character's shot offset,
     * primaryVelocity and primaryDamage times shotMultiplier. dX is 1 from updateState, and cases
     * 4 and 7 pass a fixed 1.0 instead.
     */
    void fireWeapon(int tX, int tY, int dX, int dY) {
        switch (fireInput.lastValue) {
            case 0:
                GameLayer.getInstance().weaponCache.activate(2, shotOffsets[selectedChar].x + tX, shotOffsets[selectedChar].y + tY, dX, 0.0f, 0.0f, weaponStats[selectedChar].primaryVelocity, weaponStats[selectedChar].primaryDamage * shotMultiplier);
                TMainForm.soundManager.playSfx(2);
                MissionManager.dispatchEvent("FireWeapon", 1, null);
                break;
            case 1:
                // Three bullets with spreads of -0.1, 0 and 0.1; the mission event counts 3 shots.
                GameLayer.getInstance().weaponCache.activate(2, shotOffsets[selectedChar].x + tX, shotOffsets[selectedChar].y + tY, dX, -0.1f, 0.0f, weaponStats[selectedChar].primaryVelocity, weaponStats[selectedChar].primaryDamage * shotMultiplier);
                GameLayer.getInstance().weaponCache.activate(2, shotOffsets[selectedChar].x + tX, shotOffsets[selectedChar].y + tY, dX, 0.0f, 0.0f, weaponStats[selectedChar].primaryVelocity, weaponStats[selectedChar].primaryDamage * shotMultiplier);
                GameLayer.getInstance().weaponCache.activate(2, shotOffsets[selectedChar].x + tX, shotOffsets[selectedChar].y + tY, dX, 0.1f, 0.0f, weaponStats[selectedChar].primaryVelocity, weaponStats[selectedChar].primaryDamage * shotMultiplier);
                TMainForm.soundManager.playSfx(3);
                MissionManager.dispatchEvent("FireWeapon", 3, null);
                break;
            case 2:
                // Alternates between two heights 10 apart on successive shots. alternateFire is
                // shared with cases 5 and fireSecondary case 7, so mixing them shifts the pattern.
                if (alternateFire == 0) {
                    alternateFire = 1;
                    GameLayer.getInstance().weaponCache.activate(2, shotOffsets[selectedChar].x + tX, shotOffsets[selectedChar].y + tY, dX, 0.0f, 0.0f, weaponStats[selectedChar].primaryVelocity, weaponStats[selectedChar].primaryDamage * shotMultiplier);
                } else {
                    alternateFire = 0;
                    GameLayer.getInstance().weaponCache.activate(2, shotOffsets[selectedChar].x + tX, shotOffsets[selectedChar].y + tY - 10, dX, 0.0f, 0.0f, weaponStats[selectedChar].primaryVelocity, weaponStats[selectedChar].primaryDamage * shotMultiplier);
                }
                // The sound plays on every third shot: after a fresh press, shotCounter is 2, so
                // the first shot makes it 3, plays and resets; the next sound plays on the fourth
                // shot.
                shotCounter++;
                if (shotCounter > 2) {
                    shotCounter = 0;
                    TMainForm.soundManager.playSfx(4);
                }
                MissionManager.dispatchEvent("FireWeapon", 1, null);
                break;
            case 3:
                GameLayer.getInstance().weaponCache.activate(2, shotOffsets[selectedChar].x + tX, shotOffsets[selectedChar].y + tY, dX, 0.1f, 2.0f, weaponStats[selectedChar].primaryVelocity, weaponStats[selectedChar].primaryDamage * shotMultiplier);
                TMainForm.soundManager.playSfx(5);
                MissionManager.dispatchEvent("FireWeapon", 1, null);
                break;
            case 4:
                GameLayer.getInstance().weaponCache.activate(2, shotOffsets[selectedChar].x + tX, shotOffsets[selectedChar].y + tY, 1.0f, -0.45f, 7.0f, weaponStats[selectedChar].primaryVelocity, weaponStats[selectedChar].primaryDamage * shotMultiplier);
                TMainForm.soundManager.playSfx(38);
                MissionManager.dispatchEvent("FireWeapon", 1, null);
                break;
            case 5:
                if (alternateFire == 0) {
                    alternateFire = 1;
                    GameLayer.getInstance().weaponCache.activate(2, shotOffsets[selectedChar].x + tX, shotOffsets[selectedChar].y + tY - 3, dX, 0.0f, 0.0f, weaponStats[selectedChar].primaryVelocity, weaponStats[selectedChar].primaryDamage * shotMultiplier);
                } else {
                    alternateFire = 0;
                    GameLayer.getInstance().weaponCache.activate(2, shotOffsets[selectedChar].x + tX, shotOffsets[selectedChar].y + tY + 3, dX, 0.0f, 0.0f, weaponStats[selectedChar].primaryVelocity, weaponStats[selectedChar].primaryDamage * shotMultiplier);
                }
                TMainForm.soundManager.playSfx(2);
                MissionManager.dispatchEvent("FireWeapon", 1, null);
                break;
            case 6:
                GameLayer.getInstance().weaponCache.activate(2, shotOffsets[selectedChar].x + tX, shotOffsets[selectedChar].y + tY, dX, 0.1f, 3.0f, weaponStats[selectedChar].primaryVelocity, weaponStats[selectedChar].primaryDamage * shotMultiplier);
                TMainForm.soundManager.playSfx(5);
                MissionManager.dispatchEvent("FireWeapon", 1, null);
                break;
            case 7:
                float angle;
                // Below the screen's middle (Y above 320) the shot aims at -0.3, otherwise at 0.2.
                if (tY > 320) {
                    angle = -0.3f;
                } else {
                    angle = 0.2f;
                }
                GameLayer.getInstance().weaponCache.activate(2, shotOffsets[selectedChar].x + tX, shotOffsets[selectedChar].y + tY, 1.0f, angle, 9.0f, weaponStats[selectedChar].primaryVelocity, weaponStats[selectedChar].primaryDamage * shotMultiplier);
                TMainForm.soundManager.playSfx(48);
                MissionManager.dispatchEvent("FireWeapon", 1, null);
                GameLayer.partsA.spawnAt("S_ShockShot", shotOffsets[selectedChar].x + tX + 5, shotOffsets[selectedChar].y + tY - 5);
                break;
            case 8:
                // Three bullets stacked 30 apart vertically; this case dispatches no FireWeapon
                // mission event.
                GameLayer.getInstance().weaponCache.activate(2, shotOffsets[selectedChar].x + tX, shotOffsets[selectedChar].y + tY, dX, 0.0f, 11.0f, weaponStats[selectedChar].primaryVelocity, weaponStats[selectedChar].primaryDamage * shotMultiplier);
                GameLayer.getInstance().weaponCache.activate(2, shotOffsets[selectedChar].x + tX, shotOffsets[selectedChar].y + tY - 30, dX, 0.0f, 12.0f, weaponStats[selectedChar].primaryVelocity, weaponStats[selectedChar].primaryDamage * shotMultiplier);
                GameLayer.getInstance().weaponCache.activate(2, shotOffsets[selectedChar].x + tX, shotOffsets[selectedChar].y + tY + 30, dX, 0.0f, 12.0f, weaponStats[selectedChar].primaryVelocity, weaponStats[selectedChar].primaryDamage * shotMultiplier);
                TMainForm.soundManager.playSfx(49);
                break;
            case 9:
                GameLayer.getInstance().weaponCache.activate(2, shotOffsets[selectedChar].x + tX, shotOffsets[selectedChar].y + tY, dX, 0.0f, 13.0f, weaponStats[selectedChar].primaryVelocity, weaponStats[selectedChar].primaryDamage * shotMultiplier);
                GameLayer.getInstance().weaponCache.activate(2, shotOffsets[selectedChar].x + tX, shotOffsets[selectedChar].y + tY, dX, -15.0f, 14.0f, weaponStats[selectedChar].primaryVelocity, weaponStats[selectedChar].primaryDamage * shotMultiplier);
                GameLayer.getInstance().weaponCache.activate(2, shotOffsets[selectedChar].x + tX, shotOffsets[selectedChar].y + tY, dX, 10.0f, 14.0f, weaponStats[selectedChar].primaryVelocity, weaponStats[selectedChar].primaryDamage * shotMultiplier);
                TMainForm.soundManager.playSfx(49);
                GameLayer.partsA.spawnAt("S_ShadowBlast", tX, tY);
                break;
            default:
                break;
        }
    }

    /**
     * Switches on the id armWeapon stored in armedWeaponInput.lastValue. Types 0 to 4 spawn type-2
     * bullets with the character's secondary stats; types 1, 5, 6 and 7 spawn type-5 objects with
     * fixed values of 1.0 and 200 or 300.
     */
    void fireSecondary(int tX, int tY, int dX, int dY) {
        switch (armedWeaponInput.lastValue) {
            case 0:
                GameLayer.getInstance().weaponCache.activate(2, secondaryOffsets[selectedChar].x + tX, secondaryOffsets[selectedChar].y + tY, dX, 0.0f, 0.0f, weaponStats[selectedChar].secondaryVelocity, weaponStats[selectedChar].secondaryDamage * shotMultiplier);
                break;
            case 1:
                GameLayer.getInstance().weaponCache.activate(5, secondaryOffsets[selectedChar].x + tX, secondaryOffsets[selectedChar].y + tY, dX, 0.0f, 4.0f, 1.0f, 300.0f);
                break;
            case 2:
                GameLayer.getInstance().weaponCache.activate(2, secondaryOffsets[selectedChar].x + tX, secondaryOffsets[selectedChar].y + tY, dX, 0.0f, 4.0f, weaponStats[selectedChar].secondaryVelocity, weaponStats[selectedChar].secondaryDamage * shotMultiplier);
                break;
            case 3:
                GameLayer.getInstance().weaponCache.activate(2, secondaryOffsets[selectedChar].x + tX, secondaryOffsets[selectedChar].y + tY, 1.0f, 0.3f, 1.0f, weaponStats[selectedChar].secondaryVelocity, weaponStats[selectedChar].secondaryDamage * shotMultiplier);
                break;
            case 4:
                // The first shot subtracts the Y offset and the second adds it, mirroring them
                // about the body; with the all-zero offsets both start at the same point.
                GameLayer.getInstance().weaponCache.activate(2, secondaryOffsets[selectedChar].x + tX, tY - secondaryOffsets[selectedChar].y, dX, 0.0f, 0.0f, weaponStats[selectedChar].secondaryVelocity, weaponStats[selectedChar].secondaryDamage * shotMultiplier);
                GameLayer.getInstance().weaponCache.activate(2, secondaryOffsets[selectedChar].x + tX, secondaryOffsets[selectedChar].y + tY, dX, 0.0f, 0.0f, weaponStats[selectedChar].secondaryVelocity, weaponStats[selectedChar].secondaryDamage * shotMultiplier);
                break;
            case 5:
                GameLayer.getInstance().weaponCache.activate(5, secondaryOffsets[selectedChar].x + tX, secondaryOffsets[selectedChar].y + tY, 0.001f, 1.0f, 5.0f, 1.0f, 300.0f);
                break;
            case 6:
                GameLayer.getInstance().weaponCache.activate(5, secondaryOffsets[selectedChar].x + tX, secondaryOffsets[selectedChar].y + tY, 0.4f, 1.0f, 6.0f, 1.0f, 200.0f);
                break;
            case 7:
                if (alternateFire == 0) {
                    alternateFire = 1;
                    GameLayer.getInstance().weaponCache.activate(5, secondaryOffsets[selectedChar].x + tX, secondaryOffsets[selectedChar].y + tY, 1.0f, 0.0f, 7.0f, 1.0f, 200.0f);
                    break;
                }
                alternateFire = 0;
                GameLayer.getInstance().weaponCache.activate(5, secondaryOffsets[selectedChar].x + tX, secondaryOffsets[selectedChar].y + tY, -0.5f, 0.5f, 8.0f, 1.0f, 300.0f);
                break;
            default:
                break;
        }
    }

    /**
     * Restarts the glow emitter rather than stacking a second one, and shows the shield at once. A
     * new call during the blink phase refills the time and stops the blinking.
     */
    void activateShield(int time) {
        shieldTime = time;
        shieldActive = true;
        blinkVisible = true;
        blinkTimer = BLINK_PERIOD;

        if (shieldGlowId != -1) {
            GameLayer.partsA.stop(shieldGlowId);
            shieldGlowId = -1;
        }

        shieldGlowId = GameLayer.partsA.spawnFollowing("S_ShieldGlow", (int) mainBody.getPosX(), (int) mainBody.getPosY(), mainBody.position);
        GameLayer.partsA.find(shieldGlowId).setOffset(10, -25);
        TMainForm.soundManager.playSfx(37);
    }

    /**
     * The animation advances even while a blink hides the shield, so frames stay in step.
     */
    void drawShield(int aDeltaTime) {
        if (!shieldActive) {
            return;
        }
        shieldAnim.update(aDeltaTime);
        if (!blinkVisible) {
            return;
        }

        float cY = mainBody.getPosY();
        float scaleTarget = 1.0f;
        float offsetY = 0.0f;

        // Adjust shield scale/offset based on jump/glide state when airborne.
        if (cY < 428.0f) {
            // In the air the shield eases toward 0.7 and 20 lower while gliding, 0.8 while
            // jumping, and full size in the firing pose; on the floor it eases toward full size at
            // no offset.
            if (jumpAnimTimer > 0) {
                // Firing pose: full size.
                scaleTarget = 1.0f;
            } else if (glideActive) {
                // Glide mode: shield drops lower and shrinks.
                offsetY = 20.0f;
                scaleTarget = 0.7f;
            } else {
                // Jump: shield shrinks.
                offsetY = 0.0f;
                scaleTarget = 0.8f;
            }
        }

        // Pulsing scale
        bobber.update(aDeltaTime);
        // The scale closes 20% of the gap to its target each frame, plus a pulse of up to 0.03
        // that depends on the bobber's value.
        shieldScale += (scaleTarget - shieldScale) * 0.2f + MathUtil.lerp(0.03f, 0.0f, bobber.value);

        // Tilt with vertical movement
        float angleTarget;
        // Tilts toward -15 while the body moves up (pitch positive) and toward 15 while it moves
        // down, easing 10% per frame.
        if (pitch == 0.0f) {
            angleTarget = 0.0f;
        } else if (pitch > 0.0f) {
            angleTarget = -15.0f;
        } else {
            angleTarget = 15.0f;
        }
        shieldAngle += (angleTarget - shieldAngle) * 0.1f;

        shieldOffsetY += (offsetY - shieldOffsetY) * 0.25f;
        ImageDrawer.drawAtlasTile("PROP_Shield_0" + shieldAnim.currentFrame,
                (int) mainBody.getPosX() + shieldOffsets[selectedChar].x,
                (int) shieldOffsetY + cY + shieldOffsets[selectedChar].y,
                shieldScale, shieldAngle, true,
                ImageDrawer.white, 0);
    }

    /**
     * Each press raises jumpCount. Counts 1 and 2 set the upward force: the first shows the jump
     * pose and completes AboardLayer step 1, the second shows the roll pose and step 2. From 3 on,
     * a press starts a glide unless rollingFlag was set by airborne fire.
     */
    void jump(float force) {
        jumpCount += 1.0f;
        if (jumpCount < 3.0f) {
            jumpForce = force;
            if (jumpCount == 1.0f) {
                mainBody.image.configureFromDefinition(jumpSprite);
                mainBody.setSize((int) (mainBody.image.frameWidth * 0.5f), (int) (mainBody.image.frameHeight * 0.7f));
                if (AboardLayer.state == 1) {
                    AboardLayer.onStep1Done();
                }
                TMainForm.logMessage("Jump");
                TMainForm.soundManager.playSfx(11);
                return;
            }
            mainBody.image.configureFromDefinition(rollSprite);
            mainBody.setSize((int) (mainBody.image.frameWidth * 0.47f), (int) (mainBody.image.frameHeight * 0.4f));
            if (AboardLayer.state == 2) {
                AboardLayer.onStep2Done();
            }
            TMainForm.logMessage("Double jump");
            TMainForm.soundManager.playSfx(12);
            return;
        }
        if (!rollingFlag) {
            glideActive = true;
            mainBody.image.configureFromDefinition(glideSprite);
            mainBody.setSize((int) (mainBody.image.frameWidth * 0.75f), (int) (mainBody.image.frameHeight * 0.35f));
            touchTimer = 0;
            TMainForm.logMessage("Glide");
            TMainForm.soundManager.playSfx(13);
        }
    }

    /**
     * Called on landing, in clearShield and in the constructor. It zeroes all jump physics and
     * picks the pose: the sketch sprite with wide, flat bounds for character 8, otherwise the run
     * sprite.
     */
    void resetJumpState() {
        jumpCount = 0.0f;
        jumpForce = 0.0f;
        gravityAccum = 0.0f;
        glideActive = false;
        rollingFlag = false;
        if (selectedChar == 8) {
            mainBody.image.configureFromDefinition(superSketchSprite);
            mainBody.setSize((int) (mainBody.image.frameWidth * 0.75f), (int) (mainBody.image.frameHeight * 0.35f));
            pitch = 0.0f;
            return;
        }
        mainBody.image.configureFromDefinition(runSprite);
        mainBody.setSize((int) (mainBody.image.frameWidth * 0.5f), (int) (mainBody.image.frameHeight * 0.8f));
        pitch = 0.0f;
    }

    void updateHud(int aDeltaTime) {
        hud.drawGauge(aDeltaTime);
    }

    /**
     * Shadow scale shrinks with height: Y 214 gives 1 - 214/428 = 0.5. Death states draw it at 1.3
     * shifted 10 right, and the rocket ride at 1.7. It is always drawn at screen Y 483.
     */
    void drawShadow(int aDeltaTime) {
        float shadowDist = 428.0f - mainBody.getPosY();
        float shadowInterpVal = shadowDist / 428.0f;
        float shadowScale = 1.0f - shadowInterpVal;
        if (shadowTimer >= 0) {
            shadowTimer += aDeltaTime;
        }
        int shadowOffsetX = 0;
        if (state == 6 || state == 600) {
            shadowScale = 1.3f;
            shadowOffsetX = 10;
        }
        if (state == 8) {
            shadowScale = 1.7f;
        }
        // shadowTimer alternates the two shadow tiles. The first shows below 96, and the second
        // from 96 until the timer passes 192 and restarts. At -1 the timer stops and the first
        // tile stays.
        if (shadowTimer < 96) {
            ImageDrawer.drawAtlasTile("SCN_Shadow_01", mainBody.getPosX() + shadowOffsetX, 483, shadowScale, 0.0f, true, shadowTint, 0);
        } else {
            ImageDrawer.drawAtlasTile("SCN_Shadow_02", mainBody.getPosX() + shadowOffsetX, 483, shadowScale, 0.0f, true, shadowTint, 0);
            if (shadowTimer > 192) {
                shadowTimer = 0;
            }
        }
    }

    /**
     * Called by BackgroundScroller before the background; nothing of the player lies under it.
     */
    void prepareFrame() {
    }

    /**
     * Called between the floor and the front floor: the shadow, then every sprite of the game
     * (player body and pool objects), so the pool sprites lie over the background.
     */
    void drawActors(int aDeltaTime) {
        // The shadow is drawn first so the actor layer's sprites lie on top of it.
        drawShadow(aDeltaTime);
        ((GameLayer) manager).actorLayer.update(aDeltaTime);
    }

    /**
     * Called last by BackgroundScroller, so the shield lies over the front floor.
     */
    void drawForeground(int aDeltaTime) {
        drawShield(aDeltaTime);
    }

    public void pauseDispenser() {
        // Only when pickups.state is not 0 is the dispenser paused and pickups marked ready; state
        // 0 leaves both alone.
        if (pickups.state != 0) {
            GameLayer.getInstance().weaponDispenser.pause();
            pickups.markReady();
        }
    }

    public void resumeDispenser() {
        GameLayer.getInstance().weaponDispenser.resume();
    }

    /**
     * Pointer indices stay at -1 when free. The pressed and released flags are one-frame events
     * that updateState reads and clears.
     */
    static class TouchState {
        int primaryPointer;
        int secondaryPointer;
        boolean primaryPressed;
        boolean secondaryPressed;
        boolean primaryReleased;
        boolean secondaryReleased;

        TouchState() {
        }

        /**
         * Clears only the event flags; the pointer indices survive, which is what lets updateState
         * notice a fire finger that is still held.
         */
        void reset() {
            primaryPressed = false;
            secondaryPressed = false;
            primaryReleased = false;
            secondaryReleased = false;
        }
    }

    /**
     * Per-character weapon and armor data; the constructor, loadLoadout, fireWeapon and
     * fireSecondary read it by selectedChar.
     */
    static class WeaponStats {
        public int primaryType;
        public int primaryRate;
        public int primaryDamage;
        public float primaryVelocity;
        public int armor;
        public int secondaryType;
        public int secondaryRate;
        public int secondaryDamage;
        public float secondaryVelocity;

        public WeaponStats(int primaryWeaponType, int primaryWeaponFireRate, int primaryWeaponDamage, float primaryWeaponVelocity, int baseArmor, int secondaryWeaponType, int secondaryWeaponFireRate, int secondaryWeaponDamage, float secondaryWeaponVelocity) {
            primaryType = primaryWeaponType;
            primaryRate = primaryWeaponFireRate;
            primaryDamage = primaryWeaponDamage;
            primaryVelocity = primaryWeaponVelocity;
            armor = baseArmor;
            secondaryType = secondaryWeaponType;
            secondaryRate = secondaryWeaponFireRate;
            secondaryDamage = secondaryWeaponDamage;
            secondaryVelocity = secondaryWeaponVelocity;
        }
    }

    /**
     * Used three ways: slot 0 is the visible player body, while slots 1 and 2 are the invisible
     * jump and fire touch zones whose mouse callbacks feed TouchState.
     */
    class PlayerBody extends BlitSprite {
        public int slot;
        PlayerController owner;

        PlayerBody() {
            // The layer calls onUpdate (the pointer polling below) only with this flag set.
            onUpdateEnabled = true;
        }

        @Override
        public void onFadeFinished() {
        }

        @Override
        public void onAnimationFinished() {
        }

        @Override
        public void onMouseDown(int index, int x, int y) {
            // The jump zone records its pointer but flags a press only for characters other than
            // 8, who steer by touch instead. The fire zone always flags a press.
            switch (slot) {
                case 1:
                    touchState.primaryPointer = index;
                    if (selectedChar != 8) {
                        touchState.primaryPressed = true;
                    }
                    AboardLayer.jumpPressed = 1;
                    break;
                case 2:
                    touchState.secondaryPointer = index;
                    touchState.secondaryPressed = true;
                    shotCounter = 2;
                    AboardLayer.firePressed = 1;
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onMouseUp(int index, int x, int y) {
            // A release counts only for the pointer that pressed that zone, so lifting a second
            // finger elsewhere leaves the held press intact.
            switch (slot) {
                case 1:
                    int idx = touchState.primaryPointer;
                    if (idx == index) {
                        touchState.primaryPointer = -1;
                        touchState.primaryReleased = true;
                        AboardLayer.jumpPressed = 0;
                        return;
                    }
                    return;
                case 2:
                    if (touchState.secondaryPointer == index) {
                        touchState.secondaryPointer = -1;
                        touchState.secondaryReleased = true;
                        AboardLayer.firePressed = 0;
                        return;
                    }
                    return;
                default:
                    return;
            }
        }

        @Override
        public void onMouseEnter(int index, int x, int y) {
        }

        @Override
        public void onMouseExit(int index, int x, int y) {
        }

        @Override
        public void onUpdate(long aDeltaTime) {
            // Release pointers whose finger has left the screen
            if (owner.state == 0) {
                switch (slot) {
                    case 1:
                        if (touchState.primaryPointer != -1) {
                            int idx = touchState.primaryPointer;
                            if (!Gdx.input.isTouched(idx)) {
                                onMouseUp(idx, 5000, 5000);
                                return;
                            }
                            return;
                        }
                        return;
                    case 2:
                        if (touchState.secondaryPointer != -1) {
                            int idx = touchState.secondaryPointer;
                            if (!Gdx.input.isTouched(idx)) {
                                onMouseUp(idx, 5000, 5000);
                                return;
                            }
                            return;
                        }
                        return;
                    default:
                        return;
                }
            }
        }
    }
}
