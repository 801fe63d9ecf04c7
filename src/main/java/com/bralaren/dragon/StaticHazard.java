/*
 * Runs one pooled obstacle that crosses the scene horizontally. launch() sets its path, speed,
 * sprite, hitbox, health and collision damage from a type number 0 to 8, then puts it in state 0.
 * update() then moves it each frame and, while it is left of x 350, checks it against GameLayer's
 * playerShip for a collision or a near miss. takeDamage() lowers the shared health IntRef; at zero
 * it plays the type's destruction sound and particles, reports a mission event and calls remove().
 * remove() and message 1 both return it to STATE_DONE, where update, takeDamage and onMessage do
 * nothing.
 */
package com.bralaren.dragon;

import com.bralaren.framework.MathUtil;
import com.bralaren.framework.TMainForm;

/**
 * A hazard that travels horizontally from startPos to endPos and is destroyed either by damage or
 * by the player ship running into it. It is built inactive in STATE_DONE, and launch() is what
 * moves it to state 0, the only state in which it moves, collides and accepts messages.
 */
public class StaticHazard extends CachedWeapon
{
    /**
     * TYPE_SPIKES_UP equals hazardType 0 and selects CRATE in launch, and TYPE_SPIKES_DOWN equals
     * 1 and selects FLOATING_SPIKES. Types 2 to 8 are written as bare numbers.
     */
    public static final int TYPE_SPIKES_UP = 0;
    public static final int TYPE_SPIKES_DOWN = 1;

    /**
     * Idle state, set by the constructor and by remove(); launch() moves the hazard out of it to
     * state 0.
     */
    public static final int STATE_DONE = 666;

    public static final com.bralaren.framework.SpriteDef SAW = new com.bralaren.framework.SpriteDef(96, 1, 0, 2, 8,"HAZ_Saw_",122,122,0);
    public static final com.bralaren.framework.SpriteDef AIR_MINE = new com.bralaren.framework.SpriteDef(99999, 1, 99999, 1, 12,"HAZ_AirMine_",110,110,0);
    public static final com.bralaren.framework.SpriteDef BARREL = new com.bralaren.framework.SpriteDef(99999, 1, 99999, 1, 11,"HAZ_Barrel_",100,120,0);
    public static final com.bralaren.framework.SpriteDef CRATE = new com.bralaren.framework.SpriteDef(99999, 1, 99999, 1, 10,"HAZ_Crate_",128,128,0);
    public static final com.bralaren.framework.SpriteDef FLAT_SPIKES = new com.bralaren.framework.SpriteDef(99999, 1, 99999, 1, 15,"HAZ_FlatSpikes_",106,64,0);
    public static final com.bralaren.framework.SpriteDef FLOATING_SPIKES = new com.bralaren.framework.SpriteDef(99999, 1, 99999, 1, 19,"HAZ_FloatingSpikes_",64,94,0);
    public static final com.bralaren.framework.SpriteDef JUNK = new com.bralaren.framework.SpriteDef(99999, 1, 99999, 1, 9,"HAZ_Junk_",171,128,0);
    public static final com.bralaren.framework.SpriteDef MINE = new com.bralaren.framework.SpriteDef(256, 1, 0, 2, 9,"HAZ_Mine_",80,64,0);
    public static final com.bralaren.framework.SpriteDef RAY = new com.bralaren.framework.SpriteDef(128, 1, 0, 2, 8,"HAZ_Ray_",64,172,0);
    public static final com.bralaren.framework.SpriteDef FLAT_SPIKES_REVERSE = new com.bralaren.framework.SpriteDef(99999, 1, 99999, 1, 22,"HAZ_FlatSpikesReverse_",103,54,0);

    /**
     * Order matches the hazardType values used in launch(), from index 0 CRATE to index 8 RAY.
     * FLAT_SPIKES_REVERSE is absent because type 2 picks it only by start height.
     */
    public static final com.bralaren.framework.SpriteDef[] HAZARD_TYPES =
    {
    CRATE,
    FLOATING_SPIKES,
    FLAT_SPIKES,
    SAW,
    AIR_MINE,
    BARREL,
    JUNK,
    MINE,
    RAY
    };

    /**
     * speed is horizontal distance per unit of aDeltaTime, which update() adds or subtracts
     * depending on which side endPos lies. verticalSpeed is added to y with its sign as given.
     */
    float speed;
    float verticalSpeed;
    int hazardType;

    /**
     * Only a collision in update() sets smashed, and launch() clears it. alarmPlayed limits the
     * type 3 and type 8 warnings to one per launch.
     */
    boolean smashed;
    boolean alarmPlayed;
    boolean nearMissSeen;   // has the avatar been near the hazard
    boolean nearMissReported;    // has the near miss been reported yet

    com.bralaren.framework.Types.FloatPoint startPos = new com.bralaren.framework.Types.FloatPoint(0, 0);
    com.bralaren.framework.Types.FloatPoint endPos = new com.bralaren.framework.Types.FloatPoint(0, 0);

    /**
     * Passed to playerShip.takeDamage when the ship hits this hazard: 10, 20 and 25 for types 0, 5
     * and 6, and 99999 for the rest.
     */
    int scoreBonus = 0;
    /**
     * healthBar is built with this same IntRef object. launch and takeDamage change health.value
     * in place and never replace the IntRef before dispose().
     */
    com.bralaren.framework.Types.IntRef health = new com.bralaren.framework.Types.IntRef(0);

    FlashEffect hitFlash;
    HealthBar healthBar;

    int state;

    public StaticHazard(Object cacheManagerRef_,
                   int cacheID_, int cacheType_,
                   int weaponGroupType_)
    {
        super(cacheManagerRef_,cacheID_,
              cacheType_,weaponGroupType_);
        setEnabled(false);

        // The flash and health bar are created once here and reused on every launch of this pooled
        // object.
        hitFlash = new FlashEffect(this);
        healthBar = new HealthBar(this, health);
        useAtlasTile();

        state = STATE_DONE;
    }

    @Override
    public void dispose ()
    {
        // super.dispose() runs first. Afterwards the positions, effects and health are null, so
        // launch, update and takeDamage must not be called on this object again.
        super.dispose();

        startPos = null;
        endPos = null;

        hitFlash.dispose();
        hitFlash = null;

        healthBar.dispose();
        healthBar = null;

        health = null;
    }

    @Override
    public void launch(float direction, float y,
                        float verticalSpeedRaw, float speedRaw,
                        float unusedA, float unusedB,
                        float hazardTypeRaw)
    {
        // The base launch receives every raw argument before this class derives its own values
        // from them.
        super.launch(direction, y, verticalSpeedRaw, speedRaw, unusedA, unusedB, hazardTypeRaw);

        int poolIndex = this.cacheType;
        
        // Set up start and end position

        if (direction >= 0)
        {
            startPos.x = 1160;
            endPos.x = -200;
            setFlipH(false);
        }
        else
        {
            startPos.x = -200;
            endPos.x = 1160;
            setFlipH(true);
        }

        // A y of exactly 0 asks for a random start at 100 plus MathUtil.randomIntUpTo(224). Any
        // other y, negatives included, is used as given, so 0 itself can never be requested as a
        // start.
        if (y == 0)
        {
            startPos.y = 100 + MathUtil.randomIntUpTo(224);
        }
        else
        {
            startPos.y = y;
        }

        // Raw speeds are in thousandths, so a verticalSpeedRaw of 250 becomes 0.25 per delta unit.
        // A speedRaw of 0 falls back to 0.43: at aDeltaTime 16 that moves about 6.9 pixels, and
        // the 1360-pixel path takes about 3163 delta units before the multiplier.
        verticalSpeed = verticalSpeedRaw/1000;

        if (speedRaw == 0)
        {
            speed = 0.43f;
        }
        else
        {
            speed = speedRaw/1000;
        }

        // Only horizontal speed is scaled; a multiplier of 1.5 makes the default 0.645.
        speed *= TWeaponDispenser.weaponState.difficultyVelMultiplier;

        // The float type is truncated, so 3.7 becomes 3. A value outside 0 to 8 matches no case
        // below, so the image, hitbox, scoreBonus and health keep whatever the previous launch
        // set.
        hazardType = (int) hazardTypeRaw;


        // Each case first configures the sprite, because the hitbox that follows is a fraction of
        // the new frame size, truncated to int. For example, a 128-pixel frame at 0.65 gives 83.
        switch (hazardType)
        {
        case TYPE_SPIKES_UP:
            image.configureFromDefinition(CRATE);
            setOffset(5, 0);
            setSize((int) (image.frameWidth*0.65f),
                      (int) (image.frameHeight*0.70f));

            scoreBonus = 10;
            health.value = 50;
            break;

        case TYPE_SPIKES_DOWN:
            image.configureFromDefinition(FLOATING_SPIKES);
            setOffset(10, 0);
            setSize((int) (image.frameWidth*0.55f),
                      (int) (image.frameHeight*0.90f));

            scoreBonus = 99999;
            health.value = 400;
            break;

        case 2:
            // FLAT_SPIKES_REVERSE is chosen for starts above y 240, tested against the random or
            // given y already stored.
            if (startPos.y < 240)
            {
                image.configureFromDefinition(FLAT_SPIKES_REVERSE);
            }
            else
            {
                image.configureFromDefinition(FLAT_SPIKES);
            }
            setOffset(0, 0);
            setSize((int) (image.frameWidth*0.75f),
                      (int) (image.frameHeight*0.90f));

            scoreBonus = 99999;
            health.value = 400;
            break;

        case 3:
            image.configureFromDefinition(SAW);
            setOffset(0, 0);
            setSize((int) (image.frameWidth*0.65f),
                      (int) (image.frameHeight*0.65f));

            scoreBonus = 99999;
            health.value = 200;
            break;

        case 4:
            image.configureFromDefinition(AIR_MINE);
            setOffset(-3, 0);
            setSize((int) (image.frameWidth*0.7f),
                      (int) (image.frameHeight*0.7f));

            scoreBonus = 99999;
            health.value = 100;
            break;

        case 5:
            image.configureFromDefinition(BARREL);
            setOffset(3, 0);
            setSize((int) (image.frameWidth*0.7f),
                      (int) (image.frameHeight*0.8f));

            scoreBonus = 20;
            health.value = 130;
            break;

        case 6:
            image.configureFromDefinition(JUNK);
            setOffset(5, 0);
            setSize((int) (image.frameWidth*0.6f),
                      (int) (image.frameHeight*0.65f));

            scoreBonus = 25;
            health.value = 100;
            break;

        case 7:
            image.configureFromDefinition(MINE);
            setOffset(0, 0);
            setSize((int) (image.frameWidth*0.7f),
                      (int) (image.frameHeight*0.75f));

            scoreBonus = 99999;
            health.value = 10;
            break;

        case 8:
            image.configureFromDefinition(RAY);
            setOffset(3, 0);
            setSize((int) (image.frameWidth*0.6f),
                      (int) (image.frameHeight*0.65f));

            scoreBonus = 99999;
            health.value = 60;
            break;
        }

        // The end y equals the start y, but update() still moves y by verticalSpeed, and only x is
        // ever tested against endPos.
        endPos.y = startPos.y;

        // Setup animations
        hitFlash.stop();

        // Clears visuals left over from an earlier use of this pooled object: the animation
        // restarts, scale returns to 1, rotation to 0 and alpha to fully opaque.
        image.restart();
        setPosition(startPos.x, startPos.y);

        setScaleX(1.0f);
        setScaleY(1.0f);
        setRotation(0.0f);
        setAlpha(1.0f);

        // Max HP is read after the switch so it matches the type's health. The second argument is
        // half the frame height.
        healthBar.setMaxHP(health.value, image.frameHeight/2);

        smashed = false;
        alive = true;
        alarmPlayed = false;
        nearMissSeen = false;
        nearMissReported = false;
        // state is set to 0 last, once every field that the update and damage paths read is ready.
        state = 0;
    }

    @Override
    public boolean takeDamage(int damageValue)
    {
        // takeDamage returns true only for the hit that destroys the hazard. Calls made outside
        // state 0 or at zero health return false and change nothing. For example, a barrel (type
        // 5, health 130) hit for 50 drops to 80 and returns false; after three such hits it
        // reaches -20, is clamped to 0 and is destroyed.
        if ((state != 0) || (health.value == 0))
            return false;

        boolean result = true;

        health.value -= damageValue;

        if (health.value <= 0)
        {
            // Clamped so that the health bar and the zero-health guard above see exactly 0.
            health.value = 0;

            hitFlash.stop();
            ScoreManager.addScore(0, hazardType);

            // Play destruction sound
            
            switch (hazardType)
            {
            case TYPE_SPIKES_UP:
                TMainForm.soundManager.playSfx(19);
                GameLayer.partsA.spawnGroupAt("G_BoxDest",
                        getPosX(),
                        getPosY());
                break;

            case TYPE_SPIKES_DOWN:
                TMainForm.soundManager.playSfx(21);
                GameLayer.partsA.spawnGroupAt("G_SpikesVDest",
                        getPosX(),
                        getPosY());
                break;

            case 2:
                TMainForm.soundManager.playSfx(21);
                GameLayer.partsA.spawnGroupAt("G_SpikesHDest",
                        getPosX(),
                        getPosY());
                break;

            case 3:
                TMainForm.soundManager.playSfx(22);
                GameLayer.partsA.spawnGroupAt("G_SawDest",
                        getPosX(),
                        getPosY());
                break;

            case 4:
                TMainForm.soundManager.playSfx(23);
                GameLayer.partsA.spawnGroupAt("G_AirMineDest",
                        getPosX(),
                        getPosY());
                break;

            case 5:
                // Only the barrel picks its effect by smashed. A collision gives the crash
                // particles and effect 24, and damage gives the explosion and effect 23.
                if (smashed)
                {
                    TMainForm.soundManager.playSfx(24);
                    GameLayer.partsA.spawnGroupAt("G_BarrelCrashDest",
                            getPosX(),
                            getPosY());
                }
                else
                {
                    TMainForm.soundManager.playSfx(23);
                    GameLayer.partsA.spawnGroupAt("G_BarrelExplodeDest",
                            getPosX(),
                            getPosY());
                }
                break;

            case 6:
                TMainForm.soundManager.playSfx(21);
                GameLayer.partsA.spawnGroupAt("G_JunkDest",
                        getPosX(),
                        getPosY());
                break;

            case 7:
                TMainForm.soundManager.playSfx(23);
                GameLayer.partsA.spawnGroupAt("G_LandMineDest",
                        getPosX(),
                        getPosY());
                break;

            case 8:
                TMainForm.soundManager.playSfx(26);
                GameLayer.partsA.spawnGroupAt("G_RayDest",
                        getPosX(),
                        getPosY());
                break;
            }

            // Mission events report type 2 as 1, so both flat and floating spikes count as one
            // kind. smashed chooses between the destroyed event and the smashed-into event.
            if (!smashed)
            {
                int hazType;
                if (this.hazardType == 2)
                {
                    hazType = 1;
                }
                else
                {
                    hazType = this.hazardType;
                }
                MissionManager.dispatchEvent(TMissionDefinition.EVENT_DESTROYED_STATIC_HAZARD, hazType, null);
            }
            else
            {
                MissionManager.dispatchEvent(TMissionDefinition.EVENT_SMASH_INTO_STATIC_HAZARD, (this.hazardType == 2)? 1 : this.hazardType, null);
            }
            // alive is cleared and the bar hidden before remove() parks the sprite.
            alive = false;
            healthBar.hide();
            remove();
        }
        else
        {
            // On hits that do not destroy the hazard, types 0 to 4, 6 and 7 go through SoundCues,
            // which skips them while muted. Types 5 and 8 play their effect directly.
            switch (hazardType)
            {
            case TYPE_SPIKES_UP:
                SoundCues.playAlertSound();
                break;

            case TYPE_SPIKES_DOWN:
                SoundCues.playHurtSound();
                break;

            case 2:
                SoundCues.playHurtSound();
                break;

            case 3:
                SoundCues.playHurtSound();
                break;

            case 4:
                SoundCues.playHurtSound();
                break;

            case 5:
                TMainForm.soundManager.playSfx(25);
                break;

            case 6:
                SoundCues.playHurtSound();
                break;

            case 7:
                SoundCues.playHurtSound();
                break;

            case 8:
                TMainForm.soundManager.playSfx(27);
                break;
            }
            // The flash restarts and the health bar shows only on hits that leave health above 0.
            hitFlash.start();
            healthBar.show();

            result = false;
        }
        return result;
    }

    @Override
    public boolean onMessage(int messageID, int paramCount, Object paramData)
    {
        // Ignored in STATE_DONE. Message 1 stops the hazard by setting STATE_DONE and fades it
        // from its current alpha to 0 over 500. Unlike remove(), it leaves the sprite where it is
        // and does not call deactivate(). Every path returns false.
        switch (state)
        {
        case STATE_DONE:
            return false;
        }


        switch (messageID)
        {
        case 1:
            state = STATE_DONE;
            startFade(500, getAlpha(), 0, false);
            image.stop();
            break;
        }
        return false;
    }

    @Override
    public void update(float aDeltaTime)
    {        
        // Only state 0 does anything, so a hazard stopped by remove() or by message 1 no longer
        // moves.
        switch (state)
        {
        case 0:
            float cX = getPosX();
            if (endPos.x < startPos.x)
            {
                float thisVel = speed * aDeltaTime;
                cX -= thisVel;
            }
            else
            {
                cX += speed * aDeltaTime;
            }

            float cY = getPosY();
            cY += verticalSpeed * aDeltaTime;

            setPosition(cX, cY);

            // Reaching or passing endPos.x in the direction of travel removes the hazard. The
            // alarm check and the effect updates after this chain still run in the same frame,
            // using the last cX.
            if ((cX <= endPos.x && endPos.x < startPos.x) ||
                (cX >= endPos.x && endPos.x > startPos.x))
            {
                remove();
            }
            else if (cX < 350)
            {
                // Collision and near-miss checks only run while the hazard is left of x 350.
                GameLayer gameManager = GameLayer.getInstance();

                com.bralaren.framework.Types.Rect thisRect = getBounds();

                // Check if the avatar hit the hazard
                if (gameManager.playerShip.intersects(thisRect))
                {
                    gameManager.playerShip.takeDamage(scoreBonus);
                    smashed = true;
                    // smashed must be set before this call. takeDamage reads it to pick the
                    // barrel's crash effect and to report SmashIntoStaticHazard instead of
                    // DestroyedStaticHazard. 999 is above every health value set in launch (the
                    // largest is 400), so a collision always destroys the hazard.
                    takeDamage(999);
                }
                else
                {
                    // Not smashed into, so check for near miss
                    if (!nearMissSeen)
                    {
                        float playerX = gameManager.playerShip.getPosX();
                        // This test treats thisRect.width as the right edge, and the gap tests
                        // below treat height as the bottom edge. For example, a hazard top of 300
                        // and a ship bottom of 240 give a gap of 60, under 70, which counts as
                        // near.
                        if ((playerX >= thisRect.left) && (playerX <= thisRect.width))
                        {
                            float playerY = gameManager.playerShip.getPosY();
                            com.bralaren.framework.Types.Rect playerRect = gameManager.playerShip.mainBody.getBounds();

                            boolean triggerNearMiss = false;
                            // Near
                            if (playerY < cY)
                            {
                                // Santa is above the hazard.
                                // So the gap is between his base and
                                // the top of the hazard
                                if (Math.abs(playerRect.height - thisRect.top) < 70)
                                {
                                    triggerNearMiss = true;
                                }
                            }
                            else
                            {
                                // Santa is below the hazard.
                                // So the gap is between his top and
                                // the bottom of the hazard
                                if (Math.abs(playerRect.top - thisRect.height) < 70)
                                {
                                    triggerNearMiss = true;
                                }
                            }

                            if (triggerNearMiss)
                                nearMissSeen = true;
                        }
                    }
                    else
                    {
                        // near miss was seen, but not reported

                        if (nearMissSeen && !nearMissReported)
                        {
                            com.bralaren.framework.Types.Rect playerRect = gameManager.playerShip.mainBody.getBounds();

                            // The report waits until the hazard's x is more than 10 left of the
                            // ship's left edge, meaning it has moved past the ship.
                            // nearMissReported keeps this to one report per launch.
                            if (cX < playerRect.left - 10)
                            {
                                nearMissReported = true;
                                int missionResult = MissionManager.dispatchEvent(TMissionDefinition.EVENT_NEAR_MISS_STATIC_HAZARD,
                                                                                    (hazardType == 2)? 1 : hazardType,
                                                                                    null);
                                // The near-miss particle appears only when the dispatch returns 0
                                // or 1. Any other result still counts as reported.
                                if ((missionResult == 1) || (missionResult == 0))
                                    GameLayer.partsA.spawnAt("S_NearMiss",
                                                                    cX,
                                                                    cY);
                            }
                        }
                    }
                }
            }

            // Each warning plays once per launch: the saw's when x drops below 480 and the ray's
            // when it drops below 330.
            if (!alarmPlayed)
            {
                if (hazardType == 3)
                {
                    if (cX < 480)
                    {
                        alarmPlayed = true;
                        TMainForm.soundManager.playSfx(34);
                    }
                }

                if (hazardType == 8)
                {
                    if (cX < 330)
                    {
                        alarmPlayed = true;
                        TMainForm.soundManager.playSfx(35);
                    }
                }
            }
            // The flash and health bar are updated and drawn on every state-0 frame, including
            // while the hazard is right of the collision zone.
            hitFlash.update((int) aDeltaTime);
            healthBar.update((int) aDeltaTime);
            healthBar.draw();
            break;
        }
    }

    @Override
    public void onUpdate (long aDeltaTime)
    {
    }

    public void remove()
    {
        // Parks the sprite at 5000, 5000 and sets STATE_DONE so update() and onMessage() stop
        // acting on it before deactivate().
        setPosition(5000, 5000);
        state = STATE_DONE;
        deactivate();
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
    }

    @Override
    public void onMouseUp(int index, int x, int y)
    {
    }

    @Override
    public void onMouseEnter(int index, int x, int y)
    {
    }

    @Override
    public void onMouseExit(int index, int x, int y)
    {
    }
}
