package com.bralaren.dragon;

import com.bralaren.framework.BlitSprite;
import com.bralaren.framework.SpriteDef;

/**
 * Base of every pooled weapon. activeState tracks use in the pool, and cacheID indexes
 * WeaponCache.activeFlags.
 */
public abstract class CachedWeapon extends BlitSprite
{
	public boolean blocked;
	public static final int STATE_IDLE=0;
	public static final int STATE_ACTIVE=1;
	public int activeState;
	public Object cacheManagerRef;
	public int cacheID;
	public int cacheType;
	public int weaponGroupType;
	/**
	 * Set while the object can be hit; Bullet only targets group 0 objects that have it.
	 */
	public boolean alive;
	/**
	 * Kind 1 moves on its own, so TWeaponDispenser advances it by scaleSpeed when its stamp is late.
	 */
	public int kind;
	public CachedWeapon(Object inManager,int inID,int inType,int inGroupID)
	{
		cacheManagerRef=inManager;
		cacheID=inID;
		cacheType=inType;
		weaponGroupType=inGroupID;
		// A new slot has no sprite and sits off-screen, so idle slots are never seen.
		image.configureFromDefinition(SpriteDef.VOID_SPRITE);
		setPosition(5000.0f,5000.0f);
		activeState=STATE_IDLE;
	}
	@Override
	public void dispose()
	{
		super.dispose();
		cacheManagerRef=null;
	}
	public void launch(float startingX,float startingY,
                         float dX,float dY,float inSpeed,float inKind
                         ,float inParam1)
	{
		activeState=STATE_ACTIVE;
	}
	public boolean containsPoint(int x,int y)
	{
		return(hitTest(x, y));
	}
	/**
	 * Moves the object on by tmElapsed, as if that time had already passed since launch.
	 */
	public void scaleSpeed(float tmElapsed)
	{
		update(tmElapsed);
	}
	/**
	 * Clearing the flag makes WeaponCache.update skip this slot; cacheID must be within
	 * activeFlags.
	 */
	public void deactivate()
	{
		setPosition(5000.0f,5000.0f);
		activeState=STATE_IDLE;
		WeaponCache.activeFlags[cacheID]=0;
	}
	public abstract void update(float tmElapsed);
	public abstract boolean takeDamage(int amount);
	public abstract boolean onMessage(int msg, int arg1, Object parms);
}
