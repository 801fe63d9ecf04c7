/*
 * Pooled projectile that is switched on by launch, driven frame by frame by update and retired by
 * explode. The float kind argument passed to launch selects the sprite, the starting velocity, any
 * trail effect and the per-frame motion rule in update. update moves the bullet, retires it
 * outside a fixed rectangle and, except for kind 9, tests it against the active entries in
 * GameLayer's weaponCache and damages whatever it touches. The homing, shield and burst behaviours
 * read that same cache list, so they depend on its indices and its activeState, alive and
 * weaponGroupType flags. Kind 7 on expiry and kind 9 on timeout call spawnBurst, which activates
 * further cache entries.
 */
package com.bralaren.dragon;

import com.bralaren.framework.GeometryUtil;
import com.bralaren.framework.MathUtil;
import com.bralaren.framework.SpriteDef;
import com.bralaren.framework.TMainForm;
import com.bralaren.framework.Types;

public class Bullet extends CachedWeapon
{
	/**
	 * update only acts in STATE_ACTIVE, which launch sets; explode, the constructor and message 1
	 * set STATE_DEAD, and onMessage ignores a dead bullet.
	 */
	public static final int STATE_ACTIVE = 0;
	public static final int STATE_WAIT = 1;
	public static final int STATE_DEAD = 666;
	
	// Graphics resources
	public static SpriteDef santaBullet = new SpriteDef( 99999, 1, 99999, 1, 16, "BUL_SantaBullet_", 32, 32, 0 );
	public static SpriteDef santaSubBullet = new SpriteDef( 99999, 1, 99999, 1, 19, "BUL_SantaSubBullet_", 32, 32, 0 );
	public static SpriteDef grenadeArrow = new SpriteDef( 99999, 1, 99999, 1, 17, "BUL_GrenadeArrow_", 80, 24, 0 );
	public static SpriteDef shieldSpec = new SpriteDef( 64, 1, 0, 3, 12, "PROP_Shield_", 128, 128, 0 );
	public static SpriteDef runSpec = new SpriteDef( 250, 1, 0, 17, 8, "CHR_Run_", 128, 139, 0 );
	public static SpriteDef glideSpec = new SpriteDef( 128, 1, 0, 2, 10, "CHR_Glide_", 128, 139, 0 );
	public static SpriteDef rollSpec = new SpriteDef( 250, 1, 0, 7, 9, "CHR_Roll_", 128, 139, 0 );
	public static SpriteDef redBeamSpec = new SpriteDef( 99999, 1, 99999, 1, 12, "PROP_RedBeam_", 128, 128, 0 );

	// Kinds, Phases
	int kind;
	/**
	 * Used only by kind 13: 0 is running, 1 is rolling and 2 is gliding.
	 */
	int phase;	

	Types.IntRef health = new Types.IntRef( 0 );
	
	// Other state
	float velX = 0.0f, velY = 0.0f;
	/**
	 * Distance per unit of delta time; update multiplies it by aDeltaTime to get the step cV.
	 */
	float speed = 0.0f;
	float damage = 0.0f;
	float angle = 0.0f;
	float targetX, targetY;
	/**
	 * Health lost on each hit by the piercing kinds 5, 13 and 14; launch sets it to zero and only
	 * kind 5 gives it a value.
	 */
	int splashDamage;
	/**
	 * -1 means no trail; any other value is a handle that explode passes to partsA.stop.
	 */
	int trailEffect;
	
	/**
	 * Index into weaponsCache.caches for the homing shot, or -1 when it has no live target.
	 */
	int targetIndex;
	
	// Timer & state control
	int lifeTimer;
	/**
	 * lifeTimer counts down by aDeltaTime for kinds 7, 9 and 10; fading marks the fade-out phase
	 * of the kind 9 shield.
	 */
	boolean fading;
	
	int state;

	/**
	 * Starts disabled and in STATE_DEAD with no trail, so the bullet does nothing until launch is
	 * called.
	 */
	public Bullet( Object cacheManagerRef, int cacheID, int cacheType, int weaponGroupType )
	{
		super( cacheManagerRef, cacheID, cacheType, weaponGroupType );
		setEnabled( false );
		useAtlasTile();

		trailEffect = -1;
		state = STATE_DEAD;
	}

	@Override
	public void dispose()
	{
		super.dispose();
		health = null;
	}
	
	/**
	 * Spawns follow-up shots at the bullet's current position (kind 7) or on targets (kind 9). The
	 * first argument of every activate call is 2; the other kinds spawn nothing.
	 */
	void spawnBurst()
	{
		GameLayer gameManager = GameLayer.getInstance();
		WeaponCache weaponsCache = gameManager.weaponCache;
		int cX = (int)getPosX();
		int cY = (int)getPosY();
		
		switch( kind )
		{
			// Spread of bursts from the bullet's position
			case 7:
			{
    		// The angles are 330, 346, 362, 378 and 394 degrees, which gives five shots. Because
    		// cos and sin wrap, they fan out from -30 to +34 degrees around the +x direction.
    		for( int i = 330; i <= 400; i += 16 )
    		{
    			float angleRad = GeometryUtil.toRadians( i );
    			// randomIntUpTo(200)/1000 gives an offset of about 0 to 0.2, so that argument to
    			// activate lands between 0.4 and 0.6.
    			float velOffset = ( (float)(MathUtil.randomIntUpTo( 200 )) ) / 1000.0f;

    			weaponsCache.activate( 2, cX, cY, (float)(Math.cos( angleRad )), (float)(Math.sin( angleRad )), 8.0f, 0.4f + velOffset, 50.0f );
    		}	
			}
			break;
			
			// Burst on every active target
			case 9:
			{
        // One burst with zero direction goes on each active, alive group-0 entry in the cache.
        for( int i = 0; i < weaponsCache.caches.size(); ++i )
        {
          CachedWeapon thisInstance = weaponsCache.caches.get( i );

          if( ( thisInstance.weaponGroupType == 0 ) && ( thisInstance.activeState == 1 ) && ( thisInstance.alive == true ) )
          {
          	// For cacheType 12 the burst is placed 100 up and to the left of the entry's position,
          	// the same offset the homing shot uses for its aim point.
          	if( thisInstance.cacheType == 12 )
          	{
	        		int wX = ((int)(thisInstance.getPosX())) - 100;
	        		int wY = ((int)(thisInstance.getPosY())) - 100;
	        		
	        		weaponsCache.activate( 2, wX, wY, 0.0f, 0.0f,
		        						 10.0f, 0.0f, 200.0f );	          		
          	}
          	else
          	{
	        		int wX = (int)thisInstance.getPosX();

	        		// Other entries get a burst only when their x lies within 150..750 inclusive.
	        		if( ( wX >= 150 ) && ( wX <= 750 ) )
	        		{
		        		int wY = (int)thisInstance.getPosY();
		        		
		        		weaponsCache.activate( 2, wX, wY, 0.0f, 0.0f,
			        						 10.0f, 0.0f, 200.0f );
	        		}	          		
          	}
          }
        }        
			}
			break;
		}
	}
	
	/**
	 * Resets the pooled bullet for a new shot. It counts the launch in ScoreManager, restores
	 * health from WeaponData for the cacheType, chooses sprite and motion by kind, then resolves
	 * speed and damage and places the bullet at x, y.
	 */
	@Override
	public void launch( float x, float y, float dirX, float dirY, float kindArg, float speedArg, float damageArg )
	{
		super.launch( x, y, dirX, dirY, kindArg, speedArg, damageArg );

		ScoreManager.stats.maxCount++;
		
		int weaponType = cacheType;
		kind = (int)kindArg;

		// Set up remaining health
		health.value = WeaponData.WEAPONS[ weaponType ].health;
		splashDamage = 0;
		
		trailEffect = -1;
		
		// Default alpha
		setAlpha( 1.0f );				
		setDrawOp( 0 );

		switch( kind )
		{
			case 0:
			case 4:
			case 5:
			case 11:
			case 12:
			{
				// These kinds always move right: dirX is ignored and only dirY is used.
				velX = 1.0f;
				velY = dirY;
				
				if( kind == 11 ) 
				{
					image.configureFromDefinition( redBeamSpec );
					image.start();
					setScaleX( 0.5f );
					setScaleY( 0.5f );
					
					setDrawOp( 1 );
					
					// The trail is spawned with the bullet's position object, so it keeps
					// following the bullet until explode stops it.
					trailEffect = GameLayer.partsA.spawnFollowing( "S_SuperWaveTrail", (int)x, (int)y, position );
				}
				else if( kind == 12 ) 
				{
					image.configureFromDefinition( SpriteDef.VOID_SPRITE );
					
					trailEffect = GameLayer.partsA.spawnFollowing( "S_SuperWaveTrailSub", (int)x, (int)y, position );
				}
				else
				{
					image.configureFromDefinition( santaBullet );
					setScaleX( 1.0f );
					setScaleY( 1.0f );					
				}
					
        float heading = (float)GeometryUtil.angleOf( velX, velY );
        setRotation( heading );
				
				if( kind == 4 )
				{
					setScaleX( 3.0f );
					setScaleY( 3.0f );
				}

				if( kind == 5 )
				{
					setScaleX( 3.0f );
					setScaleY( 3.0f );

					// Health comes from the damage argument; each hit costs a quarter of it
					health.value = (int)damageArg;
					// Example: damageArg 100 gives health 100 and splashDamage 25. Four hits on
					// ordinary targets end it. A hit on cacheType 12 or 3 costs 75, so two such
					// hits end it (100, then 25, then below zero).
					splashDamage = health.value / 4;
				}
			}
			break;
			
			case 1:
			{
				velX = dirX;
				velY = dirY;
				
				image.configureFromDefinition( santaSubBullet );

        float heading = (float)GeometryUtil.angleOf( velX, velY );
        setRotation( heading );
        
        setScaleX( 1.0f );
        setScaleY( 1.0f );								
			}
			break;
			
			// Wobbling shot with a smoke trail
			case 2:
			case 6:
			{
				velX = dirX;
				velY = dirY;
				angle = 0.0f;
				
				image.configureFromDefinition( santaBullet );

        float heading = (float)GeometryUtil.angleOf( velX, velY );
        setRotation( heading );
        
        if( kind == 6 )
        {
        	setScaleX( 1.4f );
        	setScaleY( 1.4f );
        }
        else
        {
	        setScaleX( 1.0f );
	        setScaleY( 1.0f );				
        }
        
				trailEffect = GameLayer.partsA.spawnFollowing( "S_RPGSmoke", (int)x, (int)y, position );				
			}
			break;
			
			// Homing shot
			case 3:
			{
				GameLayer gameManager = GameLayer.getInstance();
				WeaponCache weaponsCache = gameManager.weaponCache;
				
				boolean foundTarget = false;
				
				// Lock onto the first active target
        for( int i = 0; i < weaponsCache.caches.size(); ++i )
        {
          CachedWeapon thisInstance = weaponsCache.caches.get( i );

          // The loop breaks at the first active, alive group-0 entry whether or not it qualifies.
          // If that entry's x is 150 or less, no target is locked.
          if( ( thisInstance.weaponGroupType == 0 ) && ( thisInstance.activeState == 1 ) && ( thisInstance.alive == true ) )
          {
          	// In the playing field?
          	int hitX = (int)thisInstance.getPosX();
          	
          	if( hitX > 150 )
          	{
          		targetIndex = i;
          		targetX = hitX;
          		targetY = thisInstance.getPosY();
          		
          		if( thisInstance.cacheType == 12 )
          		{
          			targetX -= 100;
          			targetY -= 100;
          		}
          		
          		foundTarget = true;
          	}
          	
          	break;
          }
        }
        
        if( foundTarget == false )
        {
      		targetIndex = -1;
      		
      		// No target: aim at a point past the right edge
      		targetX = 1160;
      		// The fallback aim point is 300 plus a random amount up to 192.
      		targetY = 300 + MathUtil.randomIntUpTo( 192 );
					// With zero velocity the launch heading comes from angleOf(0, 0). update then
					// steers toward the aim point every frame.
					velX = 0.0f;
					velY = 0.0f;
        }
        else
        {
	        // Direction aims for the target
        	Types.FloatPoint dir = new Types.FloatPoint();
	        dir.x = targetX - x;
	        dir.y = targetY - y;
	        // The unit direction keeps the launch heading independent of the distance to the
	        // target.
	        dir = GeometryUtil.normalize( dir );
	
					velX = dir.x;
					velY = dir.y;        	
        }
        
				image.configureFromDefinition( santaBullet );

        float heading = (float)GeometryUtil.angleOf( velX, velY );
        setRotation( heading );
        
        setScaleX( 1.0f );
        setScaleY( 1.0f );				
				trailEffect = GameLayer.partsA.spawnFollowing( "S_RPGSmoke", (int)x, (int)y, position );
			}
			break;

			// Arrow that falls and explodes
			case 7:
			{
				velX = dirX;
				velY = dirY;				
				
				image.configureFromDefinition( grenadeArrow );

        float heading = (float)GeometryUtil.angleOf( velX, velY );
        setRotation( heading );
        
        setScaleX( 1.0f );
        setScaleY( 1.0f );
        
        lifeTimer = 350;
			}
			break;
			
			case 8:
			{
				velX = dirX;
				velY = dirY;				
				
				image.configureFromDefinition( santaBullet );

        float heading = (float)GeometryUtil.angleOf( velX, velY );
        setRotation( heading );
        
        setScaleX( 1.0f );
        setScaleY( 1.0f );				
			}
			break;

			// Shield
			case 9:
			{
				velX = dirX;
				velY = dirY;				
				
				image.configureFromDefinition( shieldSpec );
				image.start();

				// Get a transparent shield
				setAlpha( 1.0f * 0.78431372549019607843137254901961f );

        float heading = (float)GeometryUtil.angleOf( velX, velY );
        setRotation( heading );
        
        setScaleX( 1.0f );
        setScaleY( 1.0f );									
				
				// The shield lasts 150 delta-time units before it starts fading.
				lifeTimer = 150;
				
				fading = false;
			}
			break;
			
			case 10:
			{
				velX = dirX;
				velY = dirY;				

				image.configureFromDefinition( santaBullet );

        setScaleX( 1.0f );
        setScaleY( 1.0f );									
				
				// update has no movement step for kind 10, so the bullet stays at its launch
				// point. It collides until its 64-unit timer runs out.
				lifeTimer = 64;			
			}
			break;
			
			// Shadow runner that follows the player's height
			case 13:
			{
				velX = 1.0f;
				velY = dirY;
				
				useAtlasTile();
				
				setDrawOp( 1 );
				
				com.bralaren.framework.BlitSprite.Hue color = new com.bralaren.framework.BlitSprite.Hue();
				
				color.red = 1.0f;
				color.green = 1.0f;
				color.blue = 1.0f * 0.5882352941176470588235294117647f;
				
				setHue( color );									
			
				// A launch height of 388 or more starts the runner in the run animation; anything
				// higher up on screen starts it gliding.
				if( y >= 400 - 12 )
				{
					phase = 0;
					image.configureFromDefinition( runSpec );
				}
				else
				{
					phase = 2;
					image.configureFromDefinition( glideSpec );
				}
				image.start();
				
        setScaleX( 1.0f );
        setScaleY( 1.0f );  
        				
        trailEffect = GameLayer.partsA.spawnFollowing( "S_ShadowTrail", (int)x, (int)y, position );
			}
			break;
			
			case 14:
			{
				velX = 1.0f;
				velY = dirY;				
				
				image.configureFromDefinition( SpriteDef.VOID_SPRITE );

        setScaleX( 1.0f );
        setScaleY( 1.0f );
			}
			break;
		}
		
		// Get (or override) bullet specs
		if( speedArg == 0.0f ) speed = WeaponData.WEAPONS[ weaponType ].velocity;
		else speed = speedArg;
		
		// As with speed above, a zero damage argument falls back to the WeaponData value for this
		// cacheType.
		if( damageArg == 0.0f ) damage = WeaponData.WEAPONS[ weaponType ].damage;
		else damage = damageArg;

		// Move into position
		setPosition( x, y );

		// Set alive
		state = STATE_ACTIVE;
	}
	
	/**
	 * Returns true only on the hit that brings health to zero or below; that hit also calls
	 * explode. Example: with health 100, a hit of 30 leaves 70 and returns false. Inactive bullets
	 * and bullets already at zero health ignore the call.
	 */
	@Override
	public boolean takeDamage( int damageValue )
	{
		boolean killed = false;
		
		if( state != STATE_ACTIVE ) return killed;
		if( health.value == 0 ) return killed;

		// Take damage
		health.value -= damageValue;

		// Check for kill
		if( health.value <= 0 )
		{
			health.value = 0;

			explode();
			killed = true;
		}
		
		return killed;
	}

	/**
	 * Message 1 marks the bullet dead and fades it out over 500 with its animation stopped. It
	 * does not move the bullet, stop its trail or deactivate it. The method always returns false.
	 */
	@Override
	public boolean onMessage( int msg, int arg0, Object arg1 )
	{
		if( state == STATE_DEAD ) return false;
		
		switch( msg )
		{
			case 1:
  			state = STATE_DEAD;
  			
				startFade( 500, getAlpha(), 0.0f, false );
				image.stop();				
			break;
			
			default:
			break;
		}
		
		return false;
	}
	
	/**
	 * Each frame computes the next position from the current one by kind. It commits the position,
	 * retires the bullet outside the bounds, and otherwise resolves hits against the cache.
	 */
	@Override
	public void update( float aDeltaTime )
	{
		switch( state )
		{
			case STATE_ACTIVE:
			{
				float cX = getPosX();
				float cY = getPosY();
				// cV is the distance moved this frame; every kind scales its step by it.
				float cV = speed * aDeltaTime;
				
				switch( kind )
				{
					// Wobbling shot
					case 2:
					case 6:
					{
						// The angle advances 0.02 degrees per delta unit, about 0.32 degrees per
						// frame at a delta of 16. The vertical step is velY times the sine of that
						// angle, so the shot rises and falls along its path.
						angle = angle + ( 0.02f * aDeltaTime );
						
						if( angle > 360.0f ) angle -= 360.0f;
						
						float angleRad = GeometryUtil.toRadians( angle );
						cX += ( velX * cV );
						// angle is in degrees: the sine takes angleRad, the rotation takes degrees.
						cY += ( ( velY * (float)(Math.sin( angleRad )) ) * cV );
						setRotation( angle );
					}
					break;
					
					// Homing shot
					case 3:
					{
						if( targetIndex != -1 )
						{
							GameLayer gameManager = GameLayer.getInstance();
							WeaponCache weaponsCache = gameManager.weaponCache;
							
              // targetIndex is a position in weaponsCache.caches, so this relies on that list
              // keeping its order while the shot is alive.
              CachedWeapon thisInstance = weaponsCache.caches.get( targetIndex );

              // While the target stays active, the aim point follows it with the same cacheType 12
              // offset used at launch.
              if( thisInstance.activeState == 1 )
              {
      				// Properly chase the target
      				targetX = thisInstance.getPosX();
      				targetY = thisInstance.getPosY();
      				
      				if( thisInstance.cacheType == 12 )
      				{
      					targetX -= 100.0f;
      					targetY -= 100.0f;
      				}
              }
              else
              {
              	// Go straight
              	targetX = cX + ( velX * 960 );
              	targetY = cY + ( velY * 640 );

              	// With the target gone, the aim point is projected ahead along the current
              	// velocity, with x scaled by 960 and y by 640. The shot then keeps flying without
              	// a lock.
              	targetIndex = -1;
              }
						}
						
        		// Direction aims for the target
        	Types.FloatPoint dir = new Types.FloatPoint();
	        dir.x = targetX - cX;
	        dir.y = targetY - cY;
	        dir = GeometryUtil.normalize( dir );
	
					velX = dir.x;
					velY = dir.y;        	
					
          float heading = (float)GeometryUtil.angleOf( velX, velY );
          setRotation( heading );

          // The homing shot moves at 40% of the normal step.
          float dX = ( dir.x * cV ) * 0.40f;
					cX += dX;
          float dY = ( dir.y * cV ) * 0.40f;
					cY += dY;
					}
					break;
						
					// Falling arrow
					case 7:
					{
						// Gravity
						velY += ( 0.002f * cV );
						
						cX += ( velX * cV );
						cY += ( velY * cV );
						
          	float heading = (float)GeometryUtil.angleOf( velX, velY );
          	setRotation( heading );
          	
          	// The arrow explodes when its timer runs out; explode then spawns the kind 7 burst.
          	lifeTimer -= aDeltaTime;
          	
          	if( lifeTimer <= 0 )
          	{
          		explode();
          		return;
          	}
					}
					break;
					
					case 8:
					{
						// Gravity
						velY += ( 0.002f * cV );
						
						// Same gravity as the arrow, but with no timer: kind 8 ends only on a hit
						// or out of bounds.
						cX += ( velX * cV );
						cY += ( velY * cV );
						
          	float heading = (float)GeometryUtil.angleOf( velX, velY );
          	setRotation( heading );
					}
					break;

					// Shield grows, then fades out
					case 9:
					{
						cX += ( velX * cV );
						cY += ( velY * cV );
						
						float curAlpha = getAlpha();
						
						// Once alpha reaches zero, the next frame explodes the shield.
						if( curAlpha > 0.0f )
						{
							if( fading == true )
							{
								// The fade step is fixed per frame, not scaled by delta. From the
								// launch alpha of about 0.784 it reaches zero in about 14 frames.
								curAlpha -= ( 0.058823529411764705882352941176471f );
								if( curAlpha < 0.0f ) curAlpha = 0.0f;
								setAlpha( curAlpha );
							}

							float curScale = getScaleX();
							
							curScale += ( 0.006f * aDeltaTime );
							
							setScaleX( curScale );
							setScaleY( curScale );
							
							// fading gates both the countdown and spawnBurst, so the burst fires
							// exactly once, when the timer first expires.
							if( fading == false )
							{
  							lifeTimer -= aDeltaTime;
  							
  							if( lifeTimer <= 0 )
  							{
  								fading = true;
  								spawnBurst();
  							}
							}
						}
						else
						{
							explode();
							return;
						}
					}
					break;

					case 10:
					{
  					lifeTimer -= aDeltaTime;
  					
  					if( lifeTimer <= 0 )
  					{
  						explode();
  						return;
  					}
					}
					break;
					
					// Shadow runner
					case 13:
					{
						GameLayer gameManager = GameLayer.getInstance();
						PlayerController player = gameManager.playerShip;
						
						float playerY = player.getPosY();

						cX += ( velX * cV );
						// The runner closes 1% of its vertical gap to the player per unit of cV.
						// Example: a gap of 100 with cV 2 moves it 2 toward the player.
						cY += ( ( playerY - cY  ) * 0.01f ) * cV;
						
						switch( phase )
						{
							case 0:
							{								
								// A player y of 428 means grounded. Leaving it switches the runner
								// to the roll animation, and returning to it restores running.
								if( playerY != 428.0f )
								{
									image.configureFromDefinition( rollSpec );
									phase = 1;
								}
							}
							break;
							
							case 1:
							case 2:
							{								
								if( playerY == 428.0f )
								{
									image.configureFromDefinition( runSpec );
									phase = 0;
								}
							}
							break;						
						}
					}
					break;
					
					case 14:
					{
						GameLayer gameManager = GameLayer.getInstance();
						PlayerController player = gameManager.playerShip;
						
						float playerY = player.getPosY();

						cX += ( velX * cV );
						cY += ( ( playerY - cY  ) * 0.01f ) * cV;
						// velY is added raw each frame, without cV scaling, on top of the player
						// tracking.
						cY += velY;
					}
					break;
					
					default:
					{
						// Kinds 0, 1, 4, 5, 11 and 12 move in a straight line along their
						// velocity.
						cX += ( velX * cV );
						cY += ( velY * cV );						
					}
					break;
				}				
				
				setPosition( cX, cY );

				// Check for out of bounds
				if( ( cX <= -970.0f ) || ( cX >= ( 960 + 10 ) ) ||
					  ( cY <= -200.0f ) || ( cY >= 525.0f ) )
				{
					// The playing bounds are x strictly between -970 and 970 and y strictly
					// between -200 and 525.
					explode();
					return;
				}
				else
				{
					// The shield never collides; it only grows, fades and triggers its burst.
					if( kind != 9 )
					{
						// Check for collision
  					GameLayer gameManager = GameLayer.getInstance();
  					WeaponCache weaponsCache = gameManager.weaponCache;
  					
	        	for( int i = 0; i < weaponsCache.caches.size(); ++i )
	        	{
	        		CachedWeapon thisInstance = weaponsCache.caches.get( i );
	
	        		// Only active, alive entries of weapon group 0 or 1 can be hit.
	        		if( ( ( thisInstance.weaponGroupType == 0 ) || ( thisInstance.weaponGroupType == 1 ) ) && ( thisInstance.activeState == 1 ) && ( thisInstance.alive == true ) )
	        		{
	        			// Did we hit this one?
	        			if( thisInstance.containsPoint( (int)cX, (int)cY ) )
	        			{
	        				int deliveredDamage = (int)damage;
	        				
	        				// Kinds 2 and 3 spawn the G_RPG effect and always deliver 400,
	        				// whatever their damage field holds.
	        				if( ( kind == 2 ) || ( kind == 3 ) )
	        				{
	        					GameLayer.partsA.spawnGroupAt( "G_RPG", cX, cY );
	        					deliveredDamage = 400;
	        				}
	        				
	        				// Apply the damage
	        				thisInstance.takeDamage( deliveredDamage );
	        				
	        				// A group-1 target counts as an enemy bullet shot down, which raises a
	        				// mission event and plays its sound.
	        				if( thisInstance.weaponGroupType == 1 )
	        				{
	  								MissionManager.dispatchEvent( TMissionDefinition.EVENT_ENEMY_BULLET_SHOT, 1, null );
	  								
                    TMainForm.soundManager.playSfx( 6 );
	        				}

	        				// Add some side effects
	        				switch( thisInstance.cacheType )
	        				{
	        					case 8:
	        					{
	                		TMainForm.soundManager.playSfx( 17 );
	        					}
	                	break;
	        					
	        					case 12:
	        					{
	                		TMainForm.soundManager.playSfx( 17 );
	        					}
	        					break;
	
	        					default:
	        					break;
	        				}	

	        				// Increase overall count
	        				if( ScoreManager.stats.alive ) ScoreManager.stats.count++;
	        				
	        				// Piercing shots lose health per hit
	        				if( ( kind == 5 ) || ( kind == 13 ) || ( kind == 14 ) )
	        				{
	        					// Kind 5 pays triple its splash damage on cacheType 12 or 3. Kinds
	        					// 13 and 14 have splashDamage 0, so these calls do not drain them.
	        					if( ( thisInstance.cacheType == 12 ) || ( thisInstance.cacheType == 3 ) )
	        					{
	        						takeDamage( splashDamage * 3 );
	        					}
	        					else
	        					{
	        						takeDamage( splashDamage );
	        					}
	        				}
	        				
	        				// Bullet is history
	        				if( ( kind != 5 ) && ( kind != 13 ) && ( kind != 14 ) )
	        				{
	        					// Non-piercing kinds end on their first hit. Piercing kinds keep
	        					// scanning and can hit several entries in one frame.
	        					explode();
	        					return;
	        				}
	        			}
	        		}
	        	}
					}
				}
			}
			break;
		}
	}
	
	/**
	 * Retires the bullet. A kind 7 arrow first plays its explosion effect and sound and spawns its
	 * burst from the current position, which is why that step runs before the bullet is moved
	 * away.
	 */
	public void explode()
	{
		if( kind == 7 )
		{
			GameLayer.partsA.spawnGroupAt( "G_BowExplode", getPosX(), getPosY() );
			
			TMainForm.soundManager.playSfx( 39 );
			
			spawnBurst();
		}
		
		// The park position lies far outside the playing bounds.
		setPosition( 5000.0f, 5000.0f );
		
		// Stopping the trail and resetting the handle to -1 means a reused bullet never stops a
		// trail it no longer owns.
		if( trailEffect != -1 )
		{
			GameLayer.partsA.stop( trailEffect );
			trailEffect = -1;
		}
		
		state = STATE_DEAD;
  	deactivate();
	}

	/**
	 * Fade, animation, timed-update and mouse callbacks need no handling here; all behaviour runs
	 * through update.
	 */
	@Override
	public void onFadeFinished() {}

	@Override
	public void onAnimationFinished() {}

	@Override
	public void onUpdate( long aDeltaTime ) {}

	@Override
	public void onMouseDown(int id, int x, int y) {}

	@Override
	public void onMouseUp(int id, int x, int y) {}

	@Override
	public void onMouseEnter(int id, int x, int y) {}

	@Override
	public void onMouseExit(int id, int x, int y) {}
}
