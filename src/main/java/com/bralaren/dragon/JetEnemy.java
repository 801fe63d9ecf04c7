/*
 * Runs a flying enemy as a per-frame state machine. launch() fills the start and end points,
 * resets the shot timer, health and sprite, then computePath() times a straight leg from the
 * distance and speed. While moving, update() advances that leg. While hovering it counts attack
 * time, runs a charge, fire and recover shot cycle, and turns back by raising pathIndex; arriving
 * at the end of the second leg calls deactivate(). takeDamage() counts hits only while moving or
 * attacking, and on the killing hit spawns effects, coins and score before deactivating.
 */
package com.bralaren.dragon;

import com.bralaren.framework.MathUtil;
import com.bralaren.framework.SpriteDef;
import com.bralaren.framework.WaveInterpolator;
import com.bralaren.framework.GeometryUtil;
import com.bralaren.framework.Types.IntRef;
import com.bralaren.framework.Types.FloatPoint;

/**
 * A flying enemy that travels from its start point to its end point, hovers there firing until
 * attackInterval ms pass, then flies back and removes itself. It stays STATE_INACTIVE until
 * launch() runs.
 */
public class JetEnemy extends CachedWeapon
{
    /**
     * Values held in state; update() switches on the raw numbers 0 to 3, and 666 matches no case
     * and fails the collision test, so an inactive enemy neither moves nor collides.
     */
    public static final int STATE_MOVING = 0;
    public static final int STATE_ATTACKING = 1;
    public static final int STATE_FALLING = 2;
    public static final int STATE_FADING = 3;
    public static final int STATE_INACTIVE = 666;
    /**
     * Values of shotPhase while attacking: charging shows shotAnim for 200 ms before the shot, and
     * recovering waits another 200 ms before idleAnim returns.
     */
    public static final int SHOT_IDLE = 0;
    public static final int SHOT_CHARGING = 1;
    public static final int SHOT_RECOVERING = 2;
    
    public static final SpriteDef idleAnim = new SpriteDef(400, 1, 0, 9, 18, "ENM_EnemyJet_Idle_", 128, 128, 0);
    public static final SpriteDef shotAnim = new SpriteDef(400, 1, 99999, 8, 18, "ENM_EnemyJet_Shot_", 128, 128, 0);
    
    /**
     * stateTimer counts ms inside a shot phase or the spin states, pathIndex picks the leg that
     * computePath() builds, and attackTimer adds up hover time until it reaches attackInterval.
     */
    int state,
        stateTimer,
        shotPhase,
        pathIndex,
        weaponType,
        attackTimer,
        attackInterval;
        
    /**
     * computePath() points fromPos and toPos at the startPos and endPos objects themselves, so
     * after launch() they share values with those two points.
     */
    FloatPoint
        startPos = new FloatPoint(0.0f, 0.0f),
        endPos   = new FloatPoint(0.0f, 0.0f),
        fromPos  = new FloatPoint(0.0f, 0.0f),
        toPos    = new FloatPoint(0.0f, 0.0f);
    
    int contactDamage = 0;
    IntRef health  = new IntRef(0);
    CooldownTimer shooter = null;
    /**
     * Pixels per second: computePath() divides the distance by it to get the leg time in ms, and
     * the spin states move speed times 0.001 px per ms on each axis.
     */
    float speed = 0.0f;
    /**
     * Reconfigured by computePath() for each leg; its value is the blend factor update() passes to
     * lerpPoint between fromPos and toPos.
     */
    WaveInterpolator moveInterpolator = new WaveInterpolator(1000L, 0L, 0L);
    
    FlashEffect hitFlash = null;
    HealthBar healthBar = null;

    /**
     * Starts disabled and inactive, so update() and takeDamage() do nothing until launch() is
     * called.
     */
    public JetEnemy(Object managerRef, int cacheId, int cacheType, int weaponGroupType) 
    {
        super(managerRef, cacheId, cacheType, weaponGroupType);
        
        setEnabled(false);
        hitFlash = new FlashEffect(this);
        healthBar = new HealthBar(this, health);
        shooter = new CooldownTimer();
        
        useAtlasTile();
        
        state = STATE_INACTIVE;
    }

    @Override
    public void dispose() 
    {
        super.dispose();
        startPos  = null;
        endPos  = null;
        fromPos = null;
        toPos   = null;
        hitFlash.dispose();
        hitFlash = null;
        healthBar.dispose();
        healthBar = null;
        moveInterpolator.onCycle();
        moveInterpolator = null;
        shooter = null;
        health  = null;
    }
    
    @Override
    public void onFadeFinished() { }
    @Override
    public void onAnimationFinished()  { }
    @Override
    public void onMouseDown(int index, int x, int y) { }
    @Override
    public void onMouseEnter(int index, int x, int y) { }
    @Override
    public void onMouseUp  (int index, int x, int y) { }
    
    @Override
    public void onMouseExit(int index, int x, int y)
    {  
    }
    
    @Override
    public void onUpdate(long aDeltaTime) 
    {

    }

    @Override
    public void launch(float startX, float startY, float endX, float endY, float type, float unused, float interval) 
    {
        // The superclass receives the raw arguments, before any zero is replaced below.
        super.launch(startX, startY, endX, endY, type, unused, interval);
        
        // Zero coordinates are replaced by random ones
        startPos.x = startX;
        // A zero Y becomes 160 plus a random amount from randomIntUpToF(256); startX is always
        // kept as given.
        if (startY == 0.0f)
        startPos.y = MathUtil.randomIntUpToF(256.0f) + 160.0f;
        else
        startPos.y = startY;
        
        if (endX == 0.0f)
        endPos.x = MathUtil.randomIntUpToF(720.0f) + 144.0f;
        else
        endPos.x = endX;
        
        if (endY == 0.0f)
        endPos.y = MathUtil.randomIntUpToF(256.0f) + 160.0f;
        else
        endPos.y = endY;
        
        // The cast truncates the float argument; a negative type turns the shooter off below, so
        // the enemy hovers without firing.
        weaponType = (int)type;
        
        speed = 350.0f;
        // For example, a multiplier of 1.5 gives 525 px/s and makes every leg one third shorter in
        // time.
        speed *= TWeaponDispenser.weaponState.difficultyVelMultiplier;
        
        shooter.reset();
        shooter.lastValue = 1;
        shooter.count = 0;
        // The shooter fires at half the hover time. An interval of 4000 gives a 2000 ms shot
        // cooldown against 4000 ms of hovering; the integer division turns 4001 into 2000.
        shooter.interval = (int)interval / 2;
        if (weaponType < 0)
        shooter.active = false;
        else
        shooter.active = true;
        
        contactDamage = 25;
        health.value = 50;
        
        attackTimer = 0;
        attackInterval = (int)interval;
        
        hitFlash.stop(); 
        image.configureFromDefinition(idleAnim);
        image.start();
        
        // The hitbox is 90% of the frame in each direction, slightly smaller than the drawn
        // sprite.
        setSize((int) ((float)image.frameWidth * 0.9f), (int) ((float)image.frameHeight * 0.9f));
        setPosition(startPos.x, startPos.y);
        setScaleX(1.0f);
        setScaleY(1.0f);
        setRotation(0.5f);
        setAlpha(1.0f);
        
        // Sets the bar's maximum to the 50 health set above and offsets it by half the frame
        // height.
        healthBar.setMaxHP(health.value, image.frameHeight / 2);
        
        stateTimer = 0;
        shotPhase = 0;
        pathIndex = 0;
        // Runs after speed is set because the leg time divides by it, and after pathIndex is reset
        // so the first leg goes from start to end.
        computePath();
        
        alive = true;
        state = STATE_MOVING;
    }
    
    @Override
    public boolean takeDamage(int damageValue)
    {
        boolean killed = true;
        // Hits count only while moving or attacking; once health reaches 0 later hits return
        // false, so one kill cannot score twice.
        if ((state != STATE_MOVING && state != 1) || health.value == 0)
        {
            killed = false;
        }
        else
        {
            // For example, 50 health hit for 30 leaves 20 and shows the flash and bar; a second
            // hit of 30 gives -10, which is clamped to 0 and kills.
            health.value -= damageValue;
            if (health.value <= 0)
            {
                health.value = 0;
                
                float cX = getPosX();
                float cY = getPosY();
                ScoreManager.addScore(10, weaponType);
                
                GameLayer.partsA.spawnGroupAt("G_EnFireExplode", cX, cY);
                if (PlayerController.hasBloodEffects)
                GameLayer.partsA.spawnGroupAt("G_EnBlood", cX, cY);
                
                // Four coins, or eight when blood effects are enabled.
                int coinCount = 4;
                if (PlayerController.hasBloodEffects)
                coinCount = 8;
                GameLayer.getInstance().weaponDispenser.spawnCoins(cX, cY, coinCount);
                
                MissionManager.dispatchEvent(TMissionDefinition.EVENT_KILLED_MOVING_ENEMY, 1, null);
                SoundCues.playCrashSound();
                
                alive = false;
                // deactivate() sets STATE_INACTIVE, so any further hit on this enemy falls into
                // the first branch.
                deactivate();
            }
            else
            {
                if (PlayerController.hasBloodEffects)
                GameLayer.partsA.spawnAt("S_EnHitBullet", getPosX(), getPosY());
                hitFlash.start();
                healthBar.show();
                killed = false;
            }
        }
        
        // True only for the hit that brought health to 0.
        return killed;
    }
    
    // Path 0 flies from the start to the end point, path 1 flies back
    void computePath()
    {
        switch (pathIndex)
        {
            case 0:
                fromPos = startPos;
                toPos   = endPos;
            break;
            
            case 1:
                fromPos = endPos;
                toPos   = startPos;
            break;
        }
        
        float dist = MathUtil.distance(fromPos.x, fromPos.y, toPos.x, toPos.y);
        // For example, start (0,300) and end (700,300) give a distance of 700; at 350 px/s that is
        // 2000 ms, and the cast drops any fraction of a ms.
        int interpTime = (int)(1000.0f * dist / speed);
        moveInterpolator.configure(interpTime, 0L, 0L);
        moveInterpolator.enable();
    }
    
    @Override
    public boolean onMessage(int messageID, int paramCount, Object paramData) 
    {
        // Message 1 on an active enemy sets it inactive, which stops update() and hits, and fades
        // it from its current alpha to 0 over 500 ms.
        if (state != STATE_INACTIVE)
        {
            switch (messageID)
            {
                case 1:
                    state = STATE_INACTIVE;
                    startFade(500, getAlpha(), 0.0f, false);
                    image.stop();
                break;
            }
        }
        return false;
    }

    @Override
    public void update(float aDeltaTime) 
    {
        // update() returns 1 when the leg is complete, which is read below as arrival.
        int intState = 0;
        switch (state)
        {
            case 0:
                intState = moveInterpolator.update((int)aDeltaTime);
                FloatPoint newPos = MathUtil.lerpPoint(fromPos, toPos, moveInterpolator.value);
                setPosition(newPos.x, newPos.y);
                
                // Reaching the end of the first leg starts hovering with a fresh attackTimer;
                // finishing the return leg deactivates and returns early, skipping the collision
                // test.
                if (intState == 1)
                {
                    if (pathIndex == 0)
                    {
                        attackTimer = 0;
                        state = 1;
                    }
                    else
                    {                            
                        deactivate();
                        return;
                    }
                }
            break;
            
            case 1:
                // The compound assignment truncates the sum to int, so fractional ms are dropped
                // each frame.
                attackTimer += aDeltaTime;
                // When hover time is used up, the return leg is built and the break leaves the
                // switch; the new moving state still gets the collision test this frame.
                if (attackTimer >= attackInterval)
                {
                    pathIndex += 1;
                    computePath();
                    state = STATE_MOVING;
                    break;
                }
                else if (shooter.tick((int)aDeltaTime))
                {
                    shotPhase = 1;
                    stateTimer = 0;
                    image.configureFromDefinition(shotAnim);
                }
                
                if (shotPhase == 1)
                {
                    stateTimer += aDeltaTime;
                    // After 200 ms of charging the shot fires and the phase moves to recovering.
                    if (stateTimer >= 200)
                    {
                        float cX = getPosX();
                        float cY = getPosY();
                        
                        // Only weaponType 0 spawns a projectile, 65 px left of and 24 px above the
                        // position, aimed -1 when the path runs leftward; other types finish the
                        // cycle without one.
                        switch (weaponType)
                        {
                            case 0: 
                                ((WeaponCache)cacheManagerRef).activate(1, cX - 65.0f, cY - 24.0f, endPos.x < startPos.x ? -1.0f : 1.0f, 0.0f, 0.3f, 0.0f, 0.0f);
                                SoundCues.playHintSound();
                            break;
                        }
                        
                        stateTimer = 0;
                        shotPhase = 2;
                    }
                }
                
                // Recovering begins in the same frame the shot fires, so that frame's delta
                // already counts toward its 200 ms.
                if (shotPhase == 2)
                {
                    stateTimer += aDeltaTime;
                    if (stateTimer >= 200)
                    {
                        stateTimer = 0;
                        shotPhase = 0;
                        image.configureFromDefinition(idleAnim);
                    }
                }
            break;
            
            // Spins by 0.004 per ms and drifts down and to the right at speed px/s on each axis;
            // after 1000 ms it starts a 200 ms fade and moves to state 3.
            case 2:
            {
                float cX = getPosX();
                float cY = getPosY();
                float step = 0.001f * aDeltaTime;
                
                float lastAngle = getRotation();
                lastAngle += 0.004f * aDeltaTime;
                setRotation(lastAngle);
                GeometryUtil.toRadians(lastAngle);
                
                cX += speed * step;
                cY += speed * step;
                setPosition(cX, cY);

                stateTimer += aDeltaTime;
                if (stateTimer >= 1000)
                {
                    stateTimer = 0;
                    startFade(200, getAlpha(), 0.0f, false);

                    state = 3;
                }
            }
            break;
            
            // Moves the same way as state 2 and deactivates once 200 ms have passed, the length of
            // the fade started there.
            case 3:
            {
                float cX = getPosX();
                float cY = getPosY();
                float step = 0.001f * aDeltaTime;
                
                float lastAngle = getRotation();
                lastAngle += 0.004f * aDeltaTime;
                setRotation(lastAngle);
                GeometryUtil.toRadians(lastAngle);
                
                cX += speed * step;
                cY += speed * step;
                setPosition(cX, cY);

                stateTimer += aDeltaTime;
                if (stateTimer >= 200)
                deactivate();
            }
            
        }
        
        // Collision is checked after the state logic, so an enemy that has just started attacking
        // is still tested. Ramming costs the player contactDamage (25) and kills this enemy with an
        // overkill hit.
        if (state == STATE_MOVING || state == 1)
        {
            GameLayer gameManager = GameLayer.getInstance();
            if (gameManager.playerShip.intersects(getBounds()))
            {
                gameManager.playerShip.takeDamage(contactDamage);
                takeDamage(999);
            } 
            else 
            {
                // Flash and health bar advance and draw only on frames without a collision.
                hitFlash.update((int) aDeltaTime);
                healthBar.update((int) aDeltaTime);
                healthBar.draw();
            }
        }
    }
    
    /**
     * Stopping the interpolator keeps a leftover leg from advancing; the far-off position takes
     * the enemy out of view and collision reach before the superclass runs.
     */
    public void deactivate() 
    {
        moveInterpolator.disable();
        setPosition(5000.0f, 5000.0f);
        state = STATE_INACTIVE;
        super.deactivate();
    }
}
