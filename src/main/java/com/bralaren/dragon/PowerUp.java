/*
 * Runs one flying pickup. launch sets its start position, direction and speed, using defaults for
 * zero arguments, takes its image from POWER_TYPES and sets STATE_FLYING. In that state, each
 * update moves it by velocity times deltaTime times speed and removes it once it leaves the open
 * range -1160..1160 by -200..825. Otherwise it tests overlap with GameLayer's player ship and
 * applies the effect for powerType before removing it. remove parks it at 5000, 5000, marks it
 * STATE_REMOVED and calls deactivate, while message 1 fades it out instead.
 */
package com.bralaren.dragon;

import com.bralaren.framework.SpriteDef;
import com.bralaren.framework.TMainForm;

/**
 * A pooled pickup that flies across the play area. When the player's ship overlaps it, its effect
 * is applied by type and it goes back to the pool. Until launch is called it stays disabled and in
 * STATE_REMOVED.
 */
public class PowerUp  extends CachedWeapon
{
    /**
     * update moves the pickup only in STATE_FLYING. STATE_REMOVED also makes onMessage ignore
     * messages.
     */
    public static final int STATE_FLYING = 0;
    public static final int STATE_ARRIVED = 1;
    public static final int STATE_REMOVED = 666;

    /**
     * Values of powerType, which applyEffect switches on.
     */
    public static final int TYPE_SNOW_BOMB		= 0;
    public static final int TYPE_BALLS			= 1;
    public static final int TYPE_EXTRA_LIFE		= 2;
    public static final int TYPE_GIFT_SPIRAL	= 3;
    public static final int TYPE_HEALTH		    = 4;
    public static final int TYPE_ICE			= 5;
    public static final int TYPE_INVINCIBLE		= 6;
    public static final int TYPE_SHIELD		    = 7;

    public static final SpriteDef SNOW_BOMB          = new SpriteDef( 99999, 1, 99999, 1, 13, "PWR_SnowBomb_", 64, 64, 0);
    public static final SpriteDef BALLS              = new SpriteDef( 99999, 1, 99999, 1, 10, "PWR_Balls_", 64, 64, 0 );
    public static final SpriteDef EXTRA_LIFE         = new SpriteDef( 99999, 1, 99999, 1, 14, "PWR_ExtraLife_", 64, 64, 0 );
    public static final SpriteDef GIFT_SPIRAL        = new SpriteDef( 99999, 1, 99999, 1, 15, "PWR_GiftSpiral_", 64, 64, 0 );
    public static final SpriteDef HEALTH             = new SpriteDef( 99999, 1, 99999, 1, 11, "PWR_Health_", 64, 64, 0 );
    public static final SpriteDef ICE                = new SpriteDef( 99999, 1, 99999, 1, 8, "PWR_Ice_", 64, 64, 0 );
    public static final SpriteDef INVINCIBLE         = new SpriteDef( 99999, 1, 99999, 1, 15, "PWR_Invincible_", 64, 64, 0 );
    public static final SpriteDef SHIELD             = new SpriteDef( 99999, 1, 99999, 1, 11, "PWR_Shield_", 64, 64, 0 );

    /**
     * Indexed by the TYPE_ constants, so this order must match their values. launch uses the type
     * as an index, so a type outside 0..7 throws ArrayIndexOutOfBoundsException.
     */
    public static final SpriteDef[] POWER_TYPES      = new SpriteDef[]
    {
        SNOW_BOMB,
        BALLS,
        EXTRA_LIFE,
        GIFT_SPIRAL,
        HEALTH,
        ICE,
        INVINCIBLE,
        SHIELD
    };

    /**
     * Direction per unit of scaled time. launch sets velocityX to -1 by default, so a pickup
     * launched with velX 0 moves toward smaller x.
     */
    float velocityX = 0;
    float velocityY = 0;
    float speed = 0;
    /**
     * The start position, despite the name. launch places the pickup here and update never reads
     * these again.
     */
    float targetX;
    float targetY;


    int powerType = 0;
    int state;

    /**
     * Starts disabled and in STATE_REMOVED, so update does nothing until launch.
     */
    public PowerUp(Object manager, int cacheId, int cacheType, int weaponGroupType)
    {
        super(manager, cacheId, cacheType, weaponGroupType);

        useAtlasTile();
        setEnabled(false);
        state = STATE_REMOVED;
    }

    @Override
    public void dispose()
    {
        super.dispose();
    }

    /**
     * An argument of 0 selects a default: x becomes 1160, and y becomes 140 plus
     * randomIntUpTo(310). With x 0 and a positive velX, the pickup starts at 1160 and moves to
     * 1160 or beyond, so its first update removes it.
     */
    @Override
    public void launch(float x, float y, float velX, float velY, float speedArg, float typeArg, float unused)
    {
        super.launch(x, y, velX, velY, speedArg, typeArg, unused);

        if (x == 0)
            targetX = 1160;
        else
            targetX = x;

        if (y == 0)
            targetY = com.bralaren.framework.MathUtil.randomIntUpTo( 310 ) + 140;
        else
            targetY = y;

        if (velX == 0)
            velocityX = -1;
        else
            velocityX = velX;

        if (velY == 0)
            velocityY = 0;
        else
            velocityY = velY;

        // speedArg is given in thousandths. For example, 430 gives 0.43, the same as the default.
        if (speedArg == 0)
            speed = 0.43f;
        else
            speed = speedArg / 1000;

        // The same speedArg moves at a different pace whenever this factor differs.
        speed *= TWeaponDispenser.weaponState.difficultyVelMultiplier;

        // The cast truncates toward zero, so a typeArg of 2.9 gives TYPE_EXTRA_LIFE.
        powerType = (int)typeArg;

        image.configureFromDefinition( POWER_TYPES[ powerType ] );
        // The size is 1.5 times the frame; for example, a 64 by 64 frame gives 96 by 96.
        setSize((int)( image.frameWidth * 1.5f ), (int)( image.frameHeight * 1.5f ) );
        setPosition( targetX, targetY );

        // Scale, rotation and state are reset on every launch, since the same object is reused
        // after remove.
        setScaleX( 1.0f );
        setScaleY( 1.0f );
        setRotation( 0.0f );
        state = STATE_FLYING;
    }


    @Override
    public boolean takeDamage(int pDamage)
    {
        // The pickup ignores damage and always returns false.
        return false;
    }

    @Override
    public boolean onMessage(int msg, int arg1, Object parms)
    {
        // Message 1 fades the pickup out over 500 from its current alpha and stops the animation.
        // Unlike remove(), it does not call deactivate.
        if (state != STATE_REMOVED)
        {
            switch (msg)
            {
            case 1:
                {
                    state = STATE_REMOVED;
                    startFade( 500, getAlpha(), 0.0f, false);
                    image.stop();
                    break;
                }
            }
        }

        return false;
    }

    /**
     * deltaTime is scaled by speed before use. For example, at speed 0.43, deltaTime 16 and
     * velocityX -1, the pickup moves 6.88 toward smaller x.
     */
    @Override
    public void update(float deltaTime)
    {

        switch (state)
        {
        case STATE_FLYING:
            {
                float posX = getPosX();
                float posY = getPosY();

                deltaTime *= speed;

                posX += velocityX * deltaTime;
                posY += velocityY * deltaTime;

                setPosition(posX, posY);

                // The range check runs before the collision check, so a pickup that leaves the
                // range on this step is never collected.
                if (posX <= -1160
                   || posX >= 1160
                   || posY <= -200
                   || posY >= 825)
                {
                    remove();
                }
                else
                {
                    GameLayer manager = GameLayer.getInstance();

                    // Collected by the player
                    if (manager.playerShip.intersects( getBounds() ))
                    {
                        // The effect must run before remove(). HEALTH and INVINCIBLE spawn
                        // particles at getPosX()/getPosY(), and remove() moves it to 5000,5000.
                        applyEffect();
                        remove();
                    }
                }

                break;
            }
        }
    }

    /**
     * Parks the pickup at 5000, 5000, outside the range update keeps, before marking it removed
     * and deactivating it.
     */
    void remove()
    {
        setPosition(5000.0f, 5000.0f);
        state = STATE_REMOVED;
        deactivate();
    }

    
    /**
     * Shield, balls and snow bomb arm a player weapon with fixed arguments. Health heals a
     * fraction of maxHealth. Invincible starts the ship's shield for invincibleTime. Extra life
     * tries to add a life. A powerType with no case does nothing.
     */
    void applyEffect()
    {
        switch (powerType)
        {
        case TYPE_SHIELD:
            {
                GameLayer gameManager = GameLayer.getInstance();

                gameManager.playerShip.armWeapon(2,3,0,50,200);

                break;
            }
        case TYPE_BALLS:
            {
                GameLayer gameManager = GameLayer.getInstance();

                gameManager.playerShip.armWeapon(5,1,0,10,800);
                break;
            }
        case TYPE_SNOW_BOMB:
            {
                GameLayer gameManager = GameLayer.getInstance();

                gameManager.playerShip.armWeapon(5,0,0,6,1000);

                break;
            }
        case TYPE_HEALTH:
            {
                TMainForm.soundManager.playSfx(37);

                GameLayer gameManager = GameLayer.getInstance();

                // The cast truncates; for example, a healFraction of 0.25 with maxHealth 301 gives
                // 75.25, which becomes 75.
                int hp = (int)(PlayerController.healFraction * gameManager.playerShip.maxHealth);

                gameManager.playerShip.heal(hp);
                MissionManager.dispatchEvent(TMissionDefinition.EVENT_GOT_HP, 1, null);

                HudPanel.particles.spawn("S_EnergonRefill");
                GameLayer.partsA.spawnGroupAt("G_GotHpPowerUp", getPosX(), getPosY());
                break;
            }
        case TYPE_INVINCIBLE:
            {
                TMainForm.soundManager.playSfx(47);

                GameLayer.partsA.spawnGroupAt("G_GotInvPowerUp", getPosX(), getPosY());

                GameLayer gameManager = GameLayer.getInstance();

                gameManager.playerShip.activateShield(PlayerController.invincibleTime);
                break;
            }
        case TYPE_EXTRA_LIFE:
            {
                GameLayer gameManager = GameLayer.getInstance();
                gameManager.playerShip.tryAddLife();
                break;
            }
        case TYPE_GIFT_SPIRAL:
            {
                // Any active type-5 weapon is deactivated first, so a second pickup does not leave
                // the earlier one running. Ice does the same below, passing 3 instead of 2.
                GameLayer.getInstance().weaponCache.deactivateType(5);

                GameLayer gameManager = GameLayer.getInstance();
		gameManager.weaponCache.activate(5, 0, 0, 0, 0, 2.f, 100, 64);
                break;
            }
        case TYPE_ICE:
            {
                GameLayer.getInstance().weaponCache.deactivateType(5);

                GameLayer gameManager = GameLayer.getInstance();
		gameManager.weaponCache.activate(5, 0, 0, 0, 0, 3.f, 100, 64);
                break;
            }
        }
    }


    /**
     * These overrides are left empty. The pickup ignores fades, animation ends and touches, and
     * does its per-frame work in update rather than onUpdate.
     */
    @Override
    public void onFadeFinished()
    {

    }

    @Override
    public void onAnimationFinished()
    {

    }

    @Override
    public void onMouseDown(int i, int x, int y)
    {

    }

    @Override
    public void onMouseUp(int i, int x, int y)
    {

    }

    @Override
    public void onMouseEnter(int i, int x, int y)
    {

    }

    @Override
    public void onMouseExit(int i, int x, int y)
    {

    }

    @Override
    public void onUpdate(long deltaTime)
    {

    }
}
