/*
 * A pooled enemy jet that crosses the screen horizontally on a wobbling path, fires at a fixed
 * interval and damages the player on contact. launch sets the path, speeds, health and shooter
 * timer from its arguments and puts the jet in STATE_IDLE. After that, update runs a per-frame
 * state machine on aiState that moves the jet, drives the shot phases and checks for player
 * overlap. takeDamage and onMessage also read and change aiState. deactivate ends every path by
 * parking the jet in DEAD_STATE and handing it back to the base class.
 */
package com.bralaren.dragon;

import com.bralaren.framework.GeometryUtil;
import com.bralaren.framework.SpriteDef;
import com.bralaren.framework.MathUtil;
import com.bralaren.framework.Types.IntRef;
import com.bralaren.framework.Types.FloatPoint;

public class EnemyJet extends CachedWeapon
{        
    public static final int STATE_IDLE = 0;
    public static final int STATE_SHOOTING = 1;
    public static final int STATE_RETREAT = 2;
    public static final int STATE_DEAD = 3;
    /**
     * DEAD_STATE (inactive or pooled, not handled by update) is a different value from STATE_DEAD
     * (the final fade-out phase, which still moves the jet).
     */
    public static final int DEAD_STATE = 666;
    
    public static final int ANIM_IDLE = 0;
    public static final int ANIM_SHOT = 1;
    public static final int ANIM_DEATH = 2;
    
    /**
     * update swaps SHOT_ANIM_DEF in when the shooter fires and restores IDLE_ANIM_DEF once the 200
     * + 200 ms shot phases end.
     */
    public static final SpriteDef IDLE_ANIM_DEF  = 
        new SpriteDef( 400, 1, ANIM_IDLE, 9, 18, "ENM_EnemyJet_Idle_", 128, 128, 0 );
    public static final SpriteDef SHOT_ANIM_DEF = 
        new SpriteDef( 400, 1, 99999, 8, 18, "ENM_EnemyJet_Shot_", 128, 128, 0 );
   
    /**
     * velX and velY come from the launch speeds divided by 1000, and velX is also scaled by
     * difficulty. angle feeds the cosine and sine wobble, and direction scales the horizontal
     * cosine term.
     */
    float velX, velY, angle, spinSpeed, direction, unusedFloat;
    /**
     * phase tracks shooting: 0 is flying, 1 is the wind-up before the projectile, 2 is the
     * recovery before the idle animation returns. stateTimer counts milliseconds within the
     * current phase or death state.
     */
    int stateTimer, phase;
    boolean movingRight;
    int pathType, contactDamage;
    FloatPoint startPos, endPos;
    IntRef health;
    CooldownTimer shooter;
    FlashEffect hitFlash;
    HealthBar healthBar;
    int aiState;
    boolean captured;
    
    public EnemyJet( Object aPool, int aType, int aLayer, int anID )
    {
        super( aPool, aType, aLayer, anID );
        velX = 0.0f;
        velY = 0.0f;
        angle = 0.0f;
        startPos = new FloatPoint();
        endPos = new FloatPoint();
        contactDamage = 0;
        health = new IntRef( 0 );
        shooter = new CooldownTimer();
        shooter.reset();
        shooter.lastValue = 1;
        shooter.count = 0;
        shooter.interval = 1000;
        shooter.active = true;
        // The jet stays disabled and in DEAD_STATE until launch configures it.
        setEnabled( false );
        hitFlash = new FlashEffect( this );
        healthBar = new HealthBar( this, health );
        useAtlasTile();
        // The jet starts inactive until launch sets STATE_IDLE.
        aiState = DEAD_STATE;
    }
    
    @Override
    public void dispose()
    {
        super.dispose();
        startPos = null;
        endPos = null;
        // hitFlash and healthBar were built with this jet as owner, so they are disposed here
        // together with it.
        hitFlash.dispose();
        hitFlash = null;
        healthBar.dispose();
        healthBar = null;
        shooter = null;
        health = null;
    }
    
    /**
     * On overlap, the player takes contactDamage. captured suppresses the coin drop, and 999
     * damage kills the jet outright since launch gives it 50 health. Returns true only when the jet
     * overlapped the player.
     */
    boolean tryCapture()
    {
        boolean op = true;
        GameLayer game = GameLayer.getInstance();
        if( game.playerShip.intersects( getBounds() ) )
        {
            game.playerShip.takeDamage( contactDamage );
            captured = true;
            takeDamage( 999 );
        }
        else
        {
            op = false;
        }
        return op;
    }
    
    @Override
    public boolean onMessage( int anID, int aValue, Object aData )
    {
        switch( anID )
        {
            case 1:
                if( aiState == DEAD_STATE )
                    break;
                aiState = DEAD_STATE;
                startFade( 500, getAlpha(), 0.0f, false );
                image.stop();
                break;
        }
        return false;
    }
    
    @Override
    public boolean takeDamage( int damageAmount )
    {
        boolean op = true;
        // Hits count only while flying. Any other state, or health already at zero, rejects the
        // hit without side effects.
        if( aiState != STATE_IDLE || health.value == 0 )
        {
            op = false;
        }
        else
        {
            health.value -= damageAmount;
            if( health.value <= 0 )
            {
                health.value = 0;
                float centerX = getPosX();
                float centerY = getPosY();
                GameLayer.partsA.spawnGroupAt( "G_EnFireExplode",centerX, centerY );
                if( PlayerController.hasBloodEffects )
                 GameLayer.partsA.spawnGroupAt( "G_EnBlood", centerX, centerY );
                // A jet killed by tryCapture drops no coins. Otherwise it drops 3 coins, or 6 when
                // blood effects are on.
                if( captured == false )
                {
                    int coinCount = 3;
                    if( PlayerController.hasBloodEffects )
                     coinCount = 6;
                    GameLayer.getInstance().weaponDispenser.spawnCoins( centerX, centerY, coinCount );
                }
                ScoreManager.addScore( 7, pathType );
                SoundCues.playCrashSound();
                MissionManager.dispatchEvent( TMissionDefinition.EVENT_KILLED_MOVING_ENEMY, 1, null );
                // deactivate sets DEAD_STATE, so any later takeDamage call returns false.
                alive = false;        
                deactivate();
                op = true;
            }
            else
            {
                if( PlayerController.hasBloodEffects )
                 GameLayer.partsA.spawnAt( "S_EnHitBullet", getPosX() , getPosY() );
                hitFlash.start();
                healthBar.show();
                op = false;
            }
        }
        return op;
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
    public void launch( float dir, float startY, float speedX, float speedY, float spinArg, float pathArg, float rotation )
    {
        super.launch( dir, startY, speedX, speedY, spinArg, pathArg, rotation );
        direction = dir;
        if( speedX < 0.0f )
        {
            startPos.x = 1160.0f;
            endPos.x = -200.0f;
            setFlipH( false );
            movingRight = false;
        }
        else
        {
            startPos.x = -200.0f;
            endPos.x = 1160.0f;
            setFlipH( true );
            movingRight = true;
        }
        // A startY of exactly 0 means a random height of 100 plus MathUtil.randomIntUpTo(300).
        if( startY == 0.0f )
        {
            startPos.y = 100 + MathUtil.randomIntUpTo(300);
        }
        else
        {
            startPos.y = startY;
        }
        velX = speedX / 1000.0f;
        velX *= TWeaponDispenser.weaponState.difficultyVelMultiplier;
        velY = speedY / 1000.0f;
        angle = rotation;
        // A spinArg of 0 falls back to 0.02 degrees per millisecond, the same rate as a spinArg of
        // 200.
        if( spinArg == 0.0f )
        {
            spinSpeed = 1.0f / 50.f;
        }
        else
        {
            spinSpeed = spinArg / 10000.0f;
        }
        // pathType is passed to ScoreManager on a kill, and a negative value turns the shooter
        // off.
        pathType = (int)pathArg;
        contactDamage = 25;
        health.value = 50;
        shooter.reset();
        shooter.lastValue = 1;
        shooter.count = 0;
        shooter.interval = 1500;
        if( pathType < 0 )
        {
            shooter.active = false;
        }
        else
        {
            shooter.active = true;
        }
        hitFlash.stop();
        image.configureFromDefinition( IDLE_ANIM_DEF );
        image.restart();
        // The hit box is 55% of the frame width and 80% of its height. A 128 by 128 frame gives 70
        // by 102.
        setSize( (int)(image.frameWidth * 0.55f), (int)(image.frameHeight * 0.80f) );
        setPosition( startPos.x, startPos.y );
        setScaleX( 1.0f );
        setScaleY( 1.0f );
        setRotation( 0.0f );
        setAlpha( 1.0f );
        // The health bar's maximum is taken after health is set to 50, so the bar starts full.
        healthBar.setMaxHP( health.value, image.frameHeight / 2 );
        stateTimer = 0;
        phase = 0;
        alive = true;
        captured = false;
        // aiState is set last, and takeDamage accepts hits only from this point on.
        aiState = STATE_IDLE;
    }
    
    /**
     * The jet is moved far offscreen, and DEAD_STATE makes update a no-op. The base deactivate returns
     * the jet to its pool.
     */
    public void deactivate()
    {
        setPosition( 5000.0f, 5000.0f );
        aiState = DEAD_STATE;
        super.deactivate();
    }
    
    @Override
    public void update( float deltaTime )
    {
        switch( aiState )
        {
            case STATE_IDLE:
                float centerX = getPosX();
                float centerY = getPosY();
                // carry scales velocity by frame time. At deltaTime 16 it is 0.8, so x moves by
                // velX*0.8 plus direction*cos(angle). The cosine term does not depend on frame
                // time.
                float carry = 0.05f * deltaTime;
                angle += spinSpeed * deltaTime;
                // Each wrap adds or subtracts 360 once, which keeps angle near 0 to 360 when the
                // per-frame spin is under a full turn.
                if( spinSpeed > 0.0f )
                {
                    if( angle > 360.0f )
                     angle -= 360.0f;
                }
                else
                {
                    if( angle < 0.0f )
                     angle += 360.0f;
                }
                float radians = GeometryUtil.toRadians( angle );
                centerX = centerX + ( velX * carry ) + ( direction * (float)Math.cos( radians ) );
                centerY = centerY + ( velY * (float)Math.sin( radians ) * carry );
                setPosition( centerX, centerY );
                // The exit test compares against endPos relative to startPos, so it works in both
                // directions. A left-moving jet (end -200 < start 1160) is deactivated once its x
                // reaches -200 or less.
                if( ( centerX <= endPos.x && endPos.x < startPos.x ) || ( centerX >= endPos.x && endPos.x > startPos.x ) )
                {
                    deactivate();
                }
                else
                {
                    // The shooter fires every 1500 ms after launch and starts the wind-up phase.
                    if( shooter.tick( (int)deltaTime ) == true )
                    {
                        phase = 1;
                        stateTimer = 0;
                        image.configureFromDefinition( SHOT_ANIM_DEF );
                    }
                    if( phase == 1 )
                    {
                        stateTimer += deltaTime;
                        // After 200 ms of wind-up the cache activates projectile type 1, placed 64
                        // px left of and 15 px below the jet's position, with a direction of -1
                        // when the jet flies left and 1 otherwise.
                        if( stateTimer >= 200 )
                        {
                            ((WeaponCache)cacheManagerRef).activate( 1, centerX-64.0f, centerY+15.0f, (endPos.x < startPos.x)?-1.0f:1.0f, 1.0f, 0.5f, 0.0f, 0.0f );
                            stateTimer = 0;
                            phase = 2;
                            SoundCues.playHintSound();
                        }                   
                    }
                    if( phase == 2 )
                    {
                        stateTimer += deltaTime;
                        if( stateTimer >= 200 )
                        {
                            stateTimer = 0; 
                            phase = 0;
                            image.configureFromDefinition( IDLE_ANIM_DEF );
                        }
                    }
                    // When the jet overlaps the player, tryCapture has already killed and
                    // deactivated it, so the break skips the flash and health bar work.
                    if( tryCapture() == true )
                     break;
                }
                hitFlash.update( (int)deltaTime );
                healthBar.update( (int)deltaTime );
                healthBar.draw();
                break;
                
            // Both falling states spin the sprite at 0.004 degrees per millisecond and push it
            // backwards at three times its forward speed. They also drop it by velY*15 each frame,
            // regardless of frame time. STATE_RETREAT lasts 1000 ms and then starts a 200 ms fade.
            // STATE_DEAD deactivates after those 200 ms, when the fade is done.
            case STATE_RETREAT:
                float centerX_1 = getPosX();
                float centerY_1 = getPosY();
                float carry_1 = 0.05f * deltaTime;
                angle = getRotation();
                angle += 0.004f * deltaTime;
                setRotation( angle );
                GeometryUtil.toRadians( angle );
                centerX_1 = centerX_1 + ( -velX * carry_1 * 3.0f );
                centerY_1 = centerY_1 + ( velY * 15.0f );
                setPosition( centerX_1, centerY_1 );
                stateTimer += deltaTime;
                if( stateTimer >= 1000 )
                {
                    stateTimer = 0;
                    startFade( 200, getAlpha(), 0.0f, false );
                    aiState = STATE_DEAD;
                }
                break;
            case STATE_DEAD:
                float centerX_2 = getPosX();
                float centerY_2 = getPosY();
                float carry_2 = 0.05f * deltaTime;
                angle = getRotation();
                angle += 0.004f * deltaTime;
                setRotation( angle );
                GeometryUtil.toRadians( angle );
                centerX_2 = centerX_2 + ( -velX * carry_2 * 3.0f );
                centerY_2 = centerY_2 + ( velY * 15.0f );
                setPosition( centerX_2, centerY_2 );
                stateTimer += deltaTime;
                if( stateTimer >= 200 )
                {
                    deactivate();
                }
                break;
        }
    }

    /**
     * The jet ignores pointer input and the tick callback. All movement happens in update.
     */
    @Override
    public void onMouseDown( int index, int x, int y )
    {
    }

    @Override
    public void onMouseEnter( int index, int x, int y )
    {
    }

    @Override
    public void onMouseUp( int index, int x, int y )
    {
    }

    @Override
    public void onMouseExit( int index, int x, int y )
    {
    }

    @Override
    public void onUpdate( long ticks )
    {
    }
}
