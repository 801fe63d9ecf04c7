/*
 * Pooled coin that drifts across the play area and is banked when it touches the player ship.
 * launch places it and reads its speeds, and update moves it each frame while it is in
 * STATE_FLYING. A hit on the ship adds coins, sends EVENT_GOT_COIN and calls takeDamage, which
 * starts a Trajectory toward the top-left and switches update to STATE_COLLECTING. Both paths end
 * in retire, which parks the coin off-screen in STATE_DONE until launch is called again. onMessage
 * 1 also stops the coin, with a fade.
 */
package com.bralaren.dragon;

import com.bralaren.framework.MathUtil;
import com.bralaren.framework.SpriteDef;
import com.bralaren.framework.TMainForm;
import com.bralaren.framework.Types.FloatPoint;

//-----------------------------------------------------------------------------
public class CoinPickup extends CachedWeapon
{
	// states
	public static final int STATE_FLYING				= 0;
	public static final int STATE_COLLECTING			= 1;
	/**
	 * Any state other than 0 and 1 falls to update's default branch, so the coin does nothing.
	 */
	public static final int STATE_DONE					= 666;
	
	// fly speeds
	float xSpeed;
	/**
	 * Both values are per unit of update's aDeltaTime, after launch divides the raw arguments by
	 * 1000.
	 */
	float gravity;
	
	// extra curve
	float curveStrength;
	float curveX;
	/**
	 * curveStrength drops by 0.02 on each update call, not per unit of time; curveX and curveY
	 * scale its push along each axis.
	 */
	float curveY;	
	
	// homing
	float homingRate;
	float homingAccel;
	/**
	 * homingAccel grows on every frame the ship is in range and feeds homingRate, which is capped
	 * at 0.01.
	 */
	boolean homing;
	
	// flying data
	FloatPoint startPoint					= new FloatPoint( 0.0f, 0.0f );
	FloatPoint targetPoint					= new FloatPoint( 0.0f, 0.0f );
	
	// sprites
	public static final SpriteDef coinSprite		= new SpriteDef( 500, 1, 500, 6, 9, "CON_Coin_", 64, 64, 0 );

	// extra settings
	int weaponWidth								= 0;
	int hitPoints								= 0;
	
	/**
	 * Drives the fly-to-corner animation once takeDamage collects the coin.
	 */
	Trajectory flyer;
	
	// state
	int state;
	
	//-------------------------------------------------------------------------
	public CoinPickup(Object cacheManagerRef_, int cacheID_, int cacheType_, int weaponGroupType_)
	{
		super( cacheManagerRef_, cacheID_, cacheType_, weaponGroupType_ );
		useAtlasTile();
		
		setEnabled( false );
		flyer = new Trajectory();
		// The coin stays disabled and in STATE_DONE, so update does nothing until launch sets
		// state 0.
		state = CoinPickup.STATE_DONE;
	}
	
	//-------------------------------------------------------------------------
	// dispose
	@Override
	public void dispose()
	{
		super.dispose();
		
		startPoint = null;
		targetPoint = null;
		flyer.clear();
		flyer = null;
	}
	
	//-------------------------------------------------------------------------
	// setup
	@Override
	public void launch( float x, float y, float gravity, float xSpeed, float curveStrength, float curveX, float curveY )
	{
		super.launch( x, y, gravity, xSpeed, curveStrength, curveX, curveY );
		// cacheType doubles as the index into WeaponData.WEAPONS for hit points.
		int weaponIndex = cacheType;
		
		// zero x means start off the right of the screen
		if( x == 0.0f )
        {
			startPoint.x = 1160.0f;
			targetPoint.x = -200.0f;
        }
        else
        {
        	startPoint.x = x;
			targetPoint.x = -200.0f;
        }
        
        if( y == 0.0f )
        {
        	// The height is randomIntUpTo(340) shifted down by 100, so the coin never starts above
        	// y 100.
        	startPoint.y = MathUtil.randomIntUpTo( 340 ) + 100;
        }
        else
        {
        	startPoint.y = y;
        }
        	
      	// Target y equals start y, so only target x matters: update compares x alone to choose a
      	// direction and to decide when to retire.
      	targetPoint.y = startPoint.y;
      	
        // gravity and curveStrength arrive scaled up by 1000. A zero xSpeed falls back to 0.43,
        // the same as passing 430; difficultyVelMultiplier then applies to either.
        this.gravity = (gravity / 1000.0f);
        this.curveStrength = (curveStrength / 1000.0f);
        this.curveX = curveX;
        this.curveY = curveY;
        
        // zero means default speed
        if( xSpeed == 0.0f )	this.xSpeed = 0.43f;
        else					this.xSpeed = xSpeed / 1000.0f;
        
        // Example: xSpeed 0 gives 0.43, and with a multiplier of 1.5 the coin moves 0.645 per unit
        // of delta.
        this.xSpeed *= TWeaponDispenser.weaponState.difficultyVelMultiplier;
        
        // collision size and hit points
        hitPoints = WeaponData.WEAPONS[ weaponIndex ].health;
        
        // sprite
        image.configureFromDefinition( coinSprite );
        image.start();
        
        // hit box slightly smaller than the sprite
        setSize( (int)(image.frameWidth * 0.9f), (int)(image.frameHeight * 0.9f) );
        
        // fly setup
        setPosition( startPoint.x, startPoint.y );
        setScaleX( 1.0f );
        setScaleY( 1.0f );
        setRotation( 0.0f );
        setAlpha( 1.0f );
        
        // homing
        homing = PlayerController.hasCoinMagnet;
        // Reset so a reused coin starts homing from rest rather than at the last flight's rate.
        homingRate = 0.0f;
        homingAccel = 0.0f;
        
		// Set last, so update stays idle until every field above is ready.
		state = 0;
	}
	
	//-------------------------------------------------------------------------
	// take damage returns true if weapon is chewed up by it
	@Override
	public boolean takeDamage( int damageValue )
	{
		boolean result = false;
		
		// Only a flying coin with hit points left can be collected, so a second call during
		// STATE_COLLECTING returns false and does not restart the flyer.
		if( (state == 0) && (hitPoints != 0) )
		{
			hitPoints -= damageValue;
			
			if( hitPoints <= 0 )
			{
				hitPoints = 0;

				// play death sound
				TMainForm.soundManager.playSfx( 16 );
				
				// flash, inc currency
				int CoinTargetX = 65;
				GameLayer.partsB.spawnAt( "S_CoinFlash", getPosX(), getPosY() );
				// Flies from the current position to the fixed point (65, 68) near the top-left;
				// update reads flyer.progress and flyer.position until the flyer finishes.
				flyer.start( new FloatPoint( getPosX(), getPosY() ), new FloatPoint( CoinTargetX, 68.0f ), 45.0f, 400, false );
				
				state = CoinPickup.STATE_COLLECTING;
				result = true;
			}
		}
		
		return result;
	}
	
	//-------------------------------------------------------------------------
	// msg
	@Override
	public boolean onMessage(int messageID, int paramCount, Object paramData)
	{
		// Message 1 fades the coin out over 500 and stops its animation. It does not call retire,
		// so the coin stays where it is while it fades. Every message returns false.
		if( state != CoinPickup.STATE_DONE )
		{
			switch(messageID)
			{
			case 1:
				state = CoinPickup.STATE_DONE;
				startFade( 500, getAlpha(), 0.0f, false );
				image.stop();
				break;
			}
		}
		return false;
	}
	
	@Override
    public void update(float aDeltaTime)
    {
		float cX, cY;
		
		// direction to travel in?
		switch( state )
		{
		case CoinPickup.STATE_FLYING:
			
			// fall to the ground + fly in direction of corner
			cX = getPosX();
			
			// With the fixed target of -200 and any start right of it, the coin moves left.
			if( targetPoint.x < startPoint.x )	{ cX -= xSpeed * aDeltaTime; }
			else								{ cX += xSpeed * aDeltaTime; }
			
			cY = getPosY();
			cY += gravity * aDeltaTime;
			
			// fly in an extra curve
			if( curveStrength > 0.0f )
			{
				// Example: a curveStrength of 0.1 goes to 0.08, 0.06 and so on, and stops pushing
				// after about five calls. y is clamped to 100..462 only while the curve still
				// acts.
				curveStrength -= 0.02f;
				if( curveStrength < 0.0f )
				{
					curveStrength = 0.0f;
				}
				else
				{
					cX += curveStrength * curveX * aDeltaTime;
					cY += curveStrength * curveY * aDeltaTime;
					
					if( cY < 100.0f ) { cY = 100.0f; }
					if( cY > 462.0f ) { cY = 462.0f; }
				}
			}
			
			// home towards player
			if( homing )
			{
				GameLayer gameManager = GameLayer.getInstance();
				float tX = gameManager.playerShip.getPosX();
				float tY = gameManager.playerShip.getPosY();
				
				// Within 580 of the ship, a coin behind it (cX < tX) closes a fixed 0.015 of the
				// gap per unit of delta, for example 24% per frame at a delta of 16. Otherwise it
				// uses the slowly growing homingRate.
				if( (float)MathUtil.approximateDistance( cX, cY, tX, tY ) < 580.0f )
				{
					homingAccel += 0.0000002f;
					homingRate += homingAccel * aDeltaTime;
					
					// some cap
					if( homingRate > 0.01f ) { homingRate = 0.01f; }
					if( cX < tX )
					{
						cX += (tX - cX) * 0.015f * aDeltaTime;
						cY += (tY - cY) * 0.015f * aDeltaTime;
					}
					else
					{
						cX += (tX - cX) * homingRate * aDeltaTime;
						cY += (tY - cY) * homingRate * aDeltaTime;
					}
				}
			}
			
			// save
			setPosition( cX, cY );
			
			// retire?
			if( ((cX <= targetPoint.x) && (targetPoint.x < startPoint.x)) || ((cX >= targetPoint.x) && (targetPoint.x > startPoint.x)) )
			{
				// The coin has passed the target x in its direction of travel, so it is parked
				// without awarding anything.
				retire();
			}
			else
			{
				// explicit coin check
				if( cX < 250.0f )
				{
					// Overlap with the ship is tested only once the coin is left of x 250.
					GameLayer gameManager = GameLayer.getInstance();
					
					if( gameManager.playerShip.intersects( getBounds() ) )
					{
						// The award is the ship's getWeaponDamage value times one.
						int coinsMult = GameLayer.getInstance().playerShip.getWeaponDamage();
						int totalCoinsCollected = 1 * coinsMult;
						gameManager.playerShip.runCoins += totalCoinsCollected;
						TMainForm.logMessage( "Coin: run coins " + gameManager.playerShip.runCoins );
						
						// send an event to trigger a currency indicator
						MissionManager.dispatchEvent( TMissionDefinition.EVENT_GOT_COIN, totalCoinsCollected, null );
						
						// want the coin to flash + fly to the corner
						takeDamage( 999 );
					}
				}
			}
			
			break;
			
		case CoinPickup.STATE_COLLECTING:
			
			// update flyer
			flyer.update( (int)aDeltaTime );
			// flyer.update receives the delta truncated to an int. The coin shrinks from scale 1
			// to 0.8 as progress goes from 0 to 1, for example 0.9 at halfway.
			float newScale = MathUtil.lerp( 1.0f, 0.8f, flyer.progress );
			setScaleX( newScale );
			setScaleY( newScale );
			setPosition( flyer.position.x, flyer.position.y );
			
			// retire?
			if( flyer.isFinished() )
			{
				GameLayer.partsB.spawn( "S_GotCoin" );
				retire();
			}
			
			break;
			
		default:
			break;
		}
    }

	//-------------------------------------------------------------------------
	// retire
	void retire()
	{
		// Moved far off-screen so a parked coin is out of view and away from the ship.
		setPosition( 5000.0f, 5000.0f );
		state = CoinPickup.STATE_DONE;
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
	public void onMouseDown( int index, int x, int y )
	{
	}
	
	@Override
	public void onMouseUp( int index, int x, int y )
	{
	}
	
	@Override
	public void onMouseEnter( int index, int x, int y )
	{
	}
	
	@Override
	public void onMouseExit( int index, int x, int y )
	{
	}
	
	@Override
	public void onUpdate( long aDeltaTime )
	{
	}
}
