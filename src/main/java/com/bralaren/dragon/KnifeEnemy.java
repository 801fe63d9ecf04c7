/*
 * Runs a ground enemy that walks horizontally across a fixed span, shooting on a cooldown, and
 * removes itself at the far end. launch() picks the direction from the sign of startX and sets
 * height, speed, health and shot interval. Each frame update() moves it and, when the timer ticks,
 * fires one of several projectile patterns through the owning WeaponCache. It also switches to the
 * attack animation near the player and rams the player on the left side. A killing hit plays the
 * death animation, slides on for 400 ms, fades for 200 ms, then deactivates.
 */
package com.bralaren.dragon;

import com.bralaren.framework.SpriteDef;
import com.bralaren.framework.TMainForm;
import com.bralaren.framework.Types.IntRef;
import com.bralaren.framework.Types.FloatPoint;

public class KnifeEnemy extends CachedWeapon
{
    /**
     * Values held in phase; update() handles 0, 2 and 3, so 666 and STATE_ATTACKING (1) match no
     * case and the enemy stands still.
     */
    public static final int STATE_WALKING = 0;
    public static final int STATE_ATTACKING = 1;
    public static final int STATE_DYING = 2;
    public static final int STATE_FADING = 3;
    public static final int STATE_INACTIVE = 666;
    /**
     * Values of attackType; update() also handles 4 and 5, and any other value fires nothing while
     * the timer keeps ticking.
     */
    public static final int ATTACK_SHOT = 0;
    public static final int ATTACK_THROW = 1;
    public static final int ATTACK_FAST_THROW = 2;
    public static final int ATTACK_DOUBLE_THROW = 3;
    
    /**
     * moveSpeed is in px per ms, since update() multiplies it by the frame delta.
     */
    int variant;
    float moveSpeed;
    /**
     * alertTriggered is a 0/1 flag that lets the attack animation and sound start once per launch;
     * stateTimer counts ms in the dying and fading phases.
     */
    int attackType, alertTriggered,
        stateTimer;
    /**
     * Set when the enemy rams the player, so the kill that follows spawns no coins.
     */
    boolean playerHit;
    
    public final SpriteDef
    attackAnim = new SpriteDef(400, 1, 0, 8, 22, "ENM_EnemyKnife_Attack_", 128, 128, 0),
    deathAnim  = new SpriteDef(300, 1, 99999, 5, 21, "ENM_EnemyKnife_Death_", 128, 128, 0), 
    idleAnim   = new SpriteDef(400, 1, 0, 8, 20, "ENM_EnemyKnife_Idle_", 128, 128, 0);
    
    /**
     * Ends of the walk, set by launch() to x 1160 and -200 in either order, with equal y so the
     * walk is level.
     */
    FloatPoint
        fromPos = new FloatPoint(0.0f, 0.0f),
        toPos   = new FloatPoint(0.0f, 0.0f);
    
    /**
     * Contact damage dealt to the player when ramming, set to 20 by launch().
     */
    int damage = 0;
    
    IntRef health  = new IntRef(0);
    CooldownTimer  shooter = new CooldownTimer();
    
    /**
     * Added to the position to place every projectile this enemy spawns.
     */
    int shotOffsetX,
    shotOffsetY;
    
    FlashEffect hitFlash = null;
    HealthBar healthBar = null;
    
    int phase;

    /**
     * The shooter values set here are overwritten by launch(). Phase stays STATE_INACTIVE until
     * then, so damage and updates are ignored.
     */
    public KnifeEnemy(Object managerRef, int cacheId, int cacheType, int weaponGroupType) 
    {
        super(managerRef, cacheId, cacheType, weaponGroupType);
        
        shooter.reset();
        shooter.lastValue = 1;
        shooter.count = 0;
        shooter.interval = 1000;
        shooter.active = true;
        
        shotOffsetX = 0;
        shotOffsetY = 0;
        
        setEnabled(false);
        hitFlash = new FlashEffect(this);
        healthBar = new HealthBar(this, health);
        
        useAtlasTile();
        
        phase = STATE_INACTIVE;
    }

    @Override
    public void dispose() 
    {
        super.dispose();
        hitFlash.dispose();
        hitFlash = null;
        healthBar.dispose();
        healthBar = null;
        health  = null;
        shooter  = null;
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
    public void launch(float startX, float startY, float variantValue, float speedValue, float intervalValue, float unused, float attackTypeValue) 
    {
        // The superclass gets the raw values; note that the attack type comes last and the variant
        // third.
        super.launch(startX, startY, variantValue, speedValue, intervalValue, unused, attackTypeValue);
        
        attackType = (int)attackTypeValue;
        variant = (int)variantValue;
        alertTriggered = 0;
        
        switch (variant)
        {
            // shotOffsetX and shotOffsetY move the projectile spawn point 10 px left of and 45 px above
            // the position.
            case (0):
                image.configureFromDefinition(idleAnim);
                shotOffsetX = -10;
                shotOffsetY = -45;
            break;
            
            default:
                image.configureFromDefinition(idleAnim);
                shotOffsetX = -10;
                shotOffsetY = -45;
            break;
        }
        
        // The animation starts only after the variant branch has chosen its definition.
        image.start();
        
        // A non-negative start X walks in from the right, otherwise from the left
        if (startX >= 0.0f)
        {
            fromPos.x = 1160;
            toPos.x   = -200;
            setFlipH(false);
        }
        else
        {
            fromPos.x = -200;
            toPos.x   = 1160;
            setFlipH(true);
        }
        
        // A zero Y stands the enemy at 492 minus half the frame height, e.g. 428 for a 128 px
        // frame.
        if (startY == 0.0f)
        fromPos.y = 492 - (image.frameHeight / 2);
        else
        fromPos.y = startY;
        toPos.y = fromPos.y;
        
        // A zero speed gives 0.43 px/ms; otherwise the argument is read as px per second, e.g. 500
        // gives 0.5. At 0.43 the 1360 px walk takes about 3163 ms before the multiplier.
        if (speedValue == 0.0f)
        moveSpeed = 0.43f;
        else
        moveSpeed = speedValue / 1000.0f;
        moveSpeed *= TWeaponDispenser.weaponState.difficultyVelMultiplier;
        
        damage = 20;
        health.value = 50;
        
        // Replaces the constructor's timer settings; intervalValue is truncated to whole ms.
        shooter.reset();
        shooter.lastValue = 1;
        shooter.count = 0;
        shooter.interval = (int)intervalValue;
        shooter.active = true;
        
        hitFlash.stop();
        // The hitbox is narrower than it is tall, 65% of the frame width by 80% of its height.
        setSize((int)((float)image.frameWidth * 0.65f), (int)((float)image.frameHeight * 0.80f));
        setPosition(fromPos.x, fromPos.y);
        setScaleX(1.0f);
        setScaleY(1.0f);
        setRotation(0.0f);
        // The bar's offset is 4 px less than half the frame height.
        healthBar.setMaxHP(health.value, (image.frameHeight / 2) - 4);
        setAlpha(1.0f);
        
        alive = true;
        playerHit = false;
        // phase is set last, so damage and updates start counting only once everything above is
        // ready.
        phase = 0;
    }
    
    @Override
    public boolean takeDamage(int damageValue) 
    {
        boolean killed = false;
        // Only a walking enemy with health left can be hurt, so hits during death or fading return
        // false.
        if (phase == 0 && health.value != 0)
        {
            health.value -= damageValue;
            if (health.value <= 0)
            {
                health.value = 0;
                
                float cX = getPosX();
                float cY = getPosY();
                
                if (PlayerController.hasBloodEffects)
                GameLayer.partsA.spawnGroupAt("G_EnBlood", cX, cY);
                ScoreManager.addScore(8, variant);
                
                // No coins when the enemy died by hitting the player
                if (!playerHit)
                {
                    int coinCount = 2;
                    if (PlayerController.hasBloodEffects)
                    coinCount = 4;
                    GameLayer.getInstance().weaponDispenser.spawnCoins(cX, cY, coinCount);
                }
                
                MissionManager.dispatchEvent(TMissionDefinition.EVENT_KILLED_MOVING_ENEMY, 0, null);
                
                // Dying keeps the enemy sliding under the death animation; update() fades and
                // removes it later.
                image.configureFromDefinition(deathAnim);
                phase = STATE_DYING;
                alive = false;
                stateTimer = 0;
                killed = true;
            }
            else
            {
                if (PlayerController.hasBloodEffects)
                GameLayer.partsA.spawnAt("S_EnHitBullet", getPosX(), getPosY());
                hitFlash.start();
                healthBar.show();
            }
        }
        
        return killed;
    }
    
    @Override
    public boolean onMessage(int messageID, int paramCount, Object paramData) 
    {
        if (phase != STATE_INACTIVE)
        {
            switch (messageID)
            {
                case 1:
                    phase = STATE_INACTIVE;
                    startFade(500, getAlpha(), 0.0f, false);
                    image.stop();
                break;
            }
        }
        return false;
    }
    
    public void deactivate() 
    {        
        // The far-off position takes the enemy out of view and collision reach, and STATE_INACTIVE
        // stops update() and hits.
        setPosition(5000.0f, 5000.0f);
        phase = STATE_INACTIVE;
        super.deactivate();
    }

    @Override
    public void update(float aDeltaTime) 
    {
        switch (phase)
        {
            case 0:
            {
                float cX = getPosX();
                float cY = getPosY();
                // Moves toward toPos by moveSpeed times the frame delta, e.g. 0.43 px/ms over 16
                // ms is about 6.9 px.
                if (toPos.x < fromPos.x)
                cX -= moveSpeed * aDeltaTime;
                else
                cX += moveSpeed * aDeltaTime;
                setPosition(cX, cY);
                
                // Deactivates once the position passes toPos in the walking direction, for example
                // at x <= -200 when walking leftward.
                if (cX <= toPos.x && toPos.x < fromPos.x 
                        || cX >= toPos.x && toPos.x > fromPos.x)
                deactivate();
                else
                {
                    if (shooter.tick((int)aDeltaTime))
                    {
                        switch (attackType)
                        {                            
                            // Projectile kind 1 aimed -1 when walking leftward and 1 otherwise.
                            case ATTACK_SHOT:
                            {
                                ((WeaponCache)cacheManagerRef).activate(1, shotOffsetX + cX, shotOffsetY + cY, toPos.x < fromPos.x ? -1.0f : 1.0f, -1.0f, 0.4f, 0.0f, 0.0f);
                                break;
                            }
                            
                            case ATTACK_THROW:
                            {
                                ((WeaponCache)cacheManagerRef).activate(11, shotOffsetX + cX, shotOffsetY + cY, toPos.x < fromPos.x ? -1.0f : 1.0f, -1.0f, 1.0f, 1.0f, 1000.0f);
                                break;
                            }
                            
                            case ATTACK_FAST_THROW:
                            {
                                ((WeaponCache)cacheManagerRef).activate(11, shotOffsetX + cX, shotOffsetY + cY, toPos.x < fromPos.x ? -2.0f : 2.0f, -1.0f, 2.0f, 1.0f, 800.0f);
                                // Turning the timer off makes the fast throw fire only once per
                                // launch(). The double throw below does the same.
                                shooter.active = false;
                                break;
                            }
                            
                            // Fires two kind 11 projectiles that differ only in the last argument,
                            // always aimed -2 whatever the walking direction.
                            case ATTACK_DOUBLE_THROW:
                            {
                                ((WeaponCache)cacheManagerRef).activate(11, shotOffsetX + cX, shotOffsetY + cY, -2.0f, -1.0f, 2.0f, 1.0f, 800.0f);
                                ((WeaponCache)cacheManagerRef).activate(11, shotOffsetX + cX, shotOffsetY + cY, -2.0f, -1.0f, 2.0f, 1.0f, 1000.0f);
                                shooter.active = false;
                                break;
                            }
                            
                            // Cases 4 and 5 differ only in the last argument passed to the cache.
                            case 4:
                            {
                                ((WeaponCache)cacheManagerRef).activate(1, shotOffsetX + cX, shotOffsetY + cY, toPos.x < fromPos.x ? -1.0f : 1.0f, -1.0f, 0.2f, 0.0f, 1.0f);
                                break;
                            }
                            
                            case 5:
                            {
                                ((WeaponCache)cacheManagerRef).activate(1, shotOffsetX + cX, shotOffsetY + cY, toPos.x < fromPos.x ? -1.0f : 1.0f, -1.0f, 0.2f, 0.0f, 2.0f);
                                break;
                            }
                        }
                    }
                    
                    GameLayer gameManager = GameLayer.getInstance();
                    
                    // Switch to the attack animation once close to the player
                    if (alertTriggered == 0)
                    {
                        // Fires once per launch(), when within 200 px of the player
                        // horizontally.
                        if (Math.abs(cX - gameManager.playerShip.getPosX()) < 200.0f)
                        {
                            alertTriggered = 1;
                            image.configureFromDefinition(attackAnim);
                            TMainForm.soundManager.playSfx(14);
                        }
                    }
                    
                    // The player is tested for contact only while the enemy is left of x 250.
                    if (cX < 250)
                    {
                        if (gameManager.playerShip.intersects(getBounds()))
                        {
                            gameManager.playerShip.takeDamage(damage);
                            TMainForm.soundManager.playSfx(14);
                            playerHit = true;
                            // playerHit is set before the 999 hit so takeDamage() skips coins;
                            // with phase still 0 that hit always kills.
                            takeDamage(999);
                        }
                    }
                }
                
                // Flash and health bar advance and draw on every walking frame, including the
                // frame that deactivates or kills.
                hitFlash.update((int)aDeltaTime);
                healthBar.update((int)aDeltaTime);
                healthBar.draw();
            break;
            }
            
            // The dying body keeps moving at walking speed in the same direction.
            case 2:
            {
                float cX = getPosX();
                float cY = getPosY();
                if (toPos.x < fromPos.x)
                cX -= moveSpeed * aDeltaTime;
                else
                cX += moveSpeed * aDeltaTime;
                setPosition(cX, cY);
                
                stateTimer += aDeltaTime;
                // After 400 ms it starts a 200 ms fade to 0 and resets the timer for the fading
                // phase.
                if (stateTimer >= 400)
                {
                    startFade(200, getAlpha(), 0.0f, false);
                    phase = 3;
                    stateTimer = 0;
                }
            break;
            }
            
            case 3:
            {
                float cX = getPosX();
                float cY = getPosY();
                if (toPos.x < fromPos.x)
                cX -= moveSpeed * aDeltaTime;
                else
                cX += moveSpeed * aDeltaTime;
                setPosition(cX, cY);
                
                stateTimer += aDeltaTime;
                // Deactivates after 200 ms, when the fade started in the dying phase is done.
                if (stateTimer >= 200)
                deactivate();
            break;
            }
        }
    }
}
