/*
 * Enemy shot drawn from the WeaponCache pool. launch sets its direction, speed and flight pattern,
 * and takes its damage and hit points from WeaponData by pool type. update moves it each frame and
 * ends it when it leaves the play area or reaches the player. takeDamage lets player fire wear it
 * down. Kind 0 flies straight along (dirX, dirY); kind 1 adds a sideways swing driven by a
 * WaveInterpolator; kind 2 swings with a width that grows over time. finish parks the shot
 * off-screen and hands its slot back through deactivate.
 */
package com.bralaren.dragon;

import com.bralaren.framework.WaveInterpolator;
import com.bralaren.framework.MathUtil;
import com.bralaren.framework.Types;
import com.bralaren.framework.SpriteDef;
import com.bralaren.framework.GeometryUtil;

public class HeliBullet extends CachedWeapon
{
	public static final int KIND_AIMED=0;
	public static final int KIND_CURVED=1;
	/**
	 * In this state update does nothing and takeDamage returns false.
	 */
	public static final int STATE_INACTIVE=666;
	/**
	 * Flight pattern taken from inParam1; this field hides CachedWeapon.kind of the same name.
	 */
	int kind;
	float curve=0.0f;
	Types.IntRef hitPoints=new Types.IntRef(0);
	public static final SpriteDef BULLET_DEF=new SpriteDef(99999,1,99999,1,15,"BUL_HeliBullet_",32,32,0);
	WaveInterpolator timer;
	int state;
	float dirX=0.0f;
	float dirY=0.0f;
	float speed=0.0f;
	float power=0.0f;
	public HeliBullet(Object inManager,int inID,int inType,int inGroupID)
	{
		super(inManager,inID,inType,inGroupID);
		setEnabled(false);
		// Placeholder period of 1000; kinds 1 and 2 reconfigure it on each launch.
		timer=new WaveInterpolator(1000L,0L,0L);
		useAtlasTile();
		state=STATE_INACTIVE;
	}
	@Override
	public void dispose()
	{
		super.dispose();
		timer.onCycle();
		timer=null;
		hitPoints=null;
	}
	@Override
	public void launch(float startingX,float startingY,
                  	 	 	 float dX,float dY,float inSpeed,float inKind
                  	 	 	 ,float inParam1)
	{
		super.launch(startingX, startingY, dX, dY, inSpeed, inKind, inParam1);
		// Damage and hit points come from the WeaponData entry for this pool type; hitPoints holds
		// the hit points left, and zero makes the shot immune to damage.
		int weaponIndex=cacheType;
		dirX=dX;
		dirY=dY;
		speed=inSpeed;
		// inParam1 chooses the flight pattern; inKind only chooses the sprite, and both of its
		// cases use BULLET_DEF.
		kind=(int)inParam1;
		power=WeaponData.WEAPONS[weaponIndex].damage;
		hitPoints.value=WeaponData.WEAPONS[weaponIndex].health;
		switch((int)inKind)
		{
			case 0:
			{
				image.configureFromDefinition(BULLET_DEF);
				break;
			}
			default:
			{
				image.configureFromDefinition(BULLET_DEF);
				break;
			}
		}
		switch(kind)
		{
			default:
			case KIND_AIMED:
			{
				float angle=(float)GeometryUtil.angleOf(dirX,dirY);
				setRotation(angle);
			}break;
			case KIND_CURVED:
			{
				// The period is speed*1000 truncated to an int, so speed 0.25 gives 250.
				timer.configure((int)(speed*1000.0f), 0L, 0L);
				timer.enable();
				setRotation(0.0f);
			}break;
			case 2:
			{
				timer.configure((int)(speed*1000.0f), 0L, 0L);
				timer.enable();
				setRotation(0.0f);
				curve=0.0f;
			}break;
		}
		setPosition(image.frameWidth, image.frameHeight);
		setPosition(startingX,startingY);
		setScaleX(1.00f);
		setScaleY(1.0f);
		setAlpha(1.00f);
		// Bullet only tests group 1 shots that are alive; takeDamage decides what a hit does.
		alive=true;
		state=0;
	}
	@Override
	public boolean takeDamage(int amount)
	{
		// Returns true only when the hit brings hit points to zero or below. Example: with 3 hit
		// points, a hit of 2 leaves 1 and returns false; a second hit of 2 gives -1, which is
		// clamped to 0, scores, finishes the shot and returns true.
		boolean destroyed=true;
		if(state==0)
		{
			if(hitPoints.value!=0)
			{
				hitPoints.value-=amount;
				if(hitPoints.value<= 0)
				{
					hitPoints.value=0;
					ScoreManager.addScore(1, kind);
					finish();
				}
				else
				{
					destroyed=false;
				}
			}
			else
			{
				destroyed=false;
			}
		}
		else
		{
			destroyed=false;
		}
		return(destroyed);
	}
	@Override
	public boolean onMessage(int msg, int arg1, Object parms)
	{
		return(false);
	}
	@Override
	public void update(float inTime)
	{
		switch(state)
		{
			case 0:
			{
				float oldX=getPosX();
				float oldY=getPosY();
				float newX=oldX;
				float newY=oldY;
				// Distance for this frame: speed 0.5 over 16 ms gives a step of 8.
				float step=(speed*inTime);
				switch(kind)
				{
					default:
					case KIND_AIMED:
					{
						newX+=dirX*step;
						newY+=dirY*step;
					}break;
					case KIND_CURVED:
					{
						// sideways offset perpendicular to the flight direction, swinging with the timer
						Types.FloatPoint rightVector=new Types.FloatPoint();
						rightVector.x=-dirY;
						rightVector.y=dirX;
						rightVector=GeometryUtil.normalize(rightVector);
						timer.update((int)inTime);
						// The swing factor runs from 1 toward -1 as timer.value goes from 0 toward
						// 1, so a value of 0.25 gives 0.5.
						float scale=MathUtil.lerp(1.0f,-1.0f,timer.value);
						rightVector.x*=scale;
						rightVector.y*=scale;
						// Adds the unscaled direction once, plus the sideways offset scaled by
						// step; the forward step itself is added after the switch.
						newX+=dirX+rightVector.x*step;
						newY+=dirY+rightVector.y*step;
						float offsetX=newX-oldX;
						float offsetY=newY-oldY;
						float angle=(float)GeometryUtil.angleOf(offsetX,offsetY);
						setRotation(angle);
					}break;
					case 2:
					{
						// like the curved kind, but the swing widens over time
						Types.FloatPoint rightVector=new Types.FloatPoint();
						rightVector.x=-dirY;
						rightVector.y=dirX;
						rightVector=GeometryUtil.normalize(rightVector);
						timer.update((int)inTime);
						float scale=MathUtil.lerp(1.0f,-1.0f,timer.value);
						rightVector.x*=curve*scale;
						rightVector.y*=curve*scale;
						// Swing width grows by 0.0015 per unit of time and starts at 0 on launch,
						// so after 1000 units it is 1.5.
						curve+=0.0015f*inTime;
						newX+=dirX+rightVector.x*step;
						newY+=dirY+rightVector.y*step;
						float offsetX=newX-oldX;
						float offsetY=newY-oldY;
						float angle=(float)GeometryUtil.angleOf(offsetX,offsetY);
						setRotation(angle);
					}break;
				}
				// Runs for every kind, so an aimed shot moves 2*step along its direction in each
				// update.
				newX+=dirX*step;
				newY+=dirY*step;
				setPosition(newX,newY);

				// leaving the play area ends the bullet
				boolean outside=false;
				if(newX<=-1160.0f)
				{
					outside=true;
				}
				if(newX>=1160.0f)
				{
					outside=true;
				}
				if(newY<=-200.0f)
				{
					outside=true;
				}
				if(newY>=825.0f)
				{
					outside=true;
				}
				if(outside)
				{
					finish();
				}
				else
				{
					GameLayer gameManager=GameLayer.getInstance();
					// The hit test uses the truncated position; on a hit the player takes power,
					// truncated to an int, and the shot ends.
					if(gameManager.    playerShip.containsPoint((int)newX, (int)newY))
					{
						gameManager.    playerShip.takeDamage((int)power);
						finish();
					}
				}
			}break;
			default:
				break;
		}
	}
	/**
	 * Moves the shot off-screen and sets STATE_INACTIVE so update and takeDamage ignore it;
	 * deactivate then clears its pool flag.
	 */
	void finish()
	{
		setPosition(5000.0f,5000.0f);
		state=STATE_INACTIVE;
		deactivate();
	}
	@Override
	public void onFadeFinished(){}
	@Override
	public void onAnimationFinished(){}
	@Override
	public void onMouseDown(int index, int x,
                	 	 	 int y){}
	@Override
	public void onMouseEnter(int index, int x,
                	 	 	 int y){}
	@Override
	public void onMouseUp(int index, int x,
                	 	 	 int y){}
	@Override
	public void onMouseExit(int index, int x,
                	 	 	 int y){}
	@Override
	public void onUpdate(long tmElapsed){}
}
