/*
 * Fixed pool of game objects built once in the constructor, laid out in contiguous runs by cache
 * type, with typeStarts marking where each run begins. activate launches the first idle object of
 * a type and sets its slot in the static activeFlags array. update advances only objects whose
 * flag is set and that are still active, and objects clear their own flag through
 * CachedWeapon.deactivate. Construction needs a GameLayer instance with actorLayer, because build
 * adds every object to it.
 */
package com.bralaren.dragon;

import java.util.Vector;

public class WeaponCache
{
	public static final int MAX_CACHE_TYPES=15;
	Vector<CachedWeapon> caches;
	Object cacheManagerRef;
	int[] typeStarts;
	/**
	 * Indexed by cacheID, which build makes equal to the object's index in caches.
	 */
	public static int[] activeFlags;
	int lastIndex;
	void build()
	{
		caches.clear();
		int total=0;
		// Builds types 0 to 13, the 14 runs that typeStarts has room for.
		for(int iType=0;iType<(MAX_CACHE_TYPES-1);++iType)
		{
			int groupMax=0;
			switch(iType)
			{
				default:
				{
					groupMax=15;
				} break;
				case 0:
				{
					groupMax=80;
				} break;
				case 1:
				{
					groupMax=20;
				} break;
				case 2:
				{
					groupMax=40;
				} break;
				case 3:
				{
					groupMax=0;
				}break;
				case 4:
				{
					groupMax=2;
				}break;
				case 5:
				{
					// Player special shots (PowerUp gift spiral/ice, PlayerController.fireSecondary).
					groupMax=10;
				}break;
				case 6:
				{
					groupMax=0;
				}break;
				case 7:
				{
					groupMax=10;
				}break;
				case 8:
				{
					groupMax=10;
				}break;
				case 9:
				{
					groupMax=0;
				}break;
				case 10:
				{
					groupMax=10;
				}break;
				case 11:
				{
					// Thrown enemy shots (KnifeEnemy throws, Boss.fireVolley).
					groupMax=20;
				}break;
				case 12:
				{
					groupMax=1;
				}break;
				case 13:
				{
					groupMax=60;
				}break;
			}
			// Run starts: type 0 at 0 (80), 1 at 80, 2 at 100, 4 at 140, 5 at 142, 7 at 152, 8 at
			// 162, 10 at 172, 11 at 182, 12 at 202 and 13 at 203, giving 263 in all. Types 3, 6
			// and 9 build nothing, so their runs are empty.
			typeStarts[iType]=total;
			for(int iGroup=0;iGroup<groupMax;++iGroup)
			{
				switch(iType)
				{
					case 0:
					{
						// The running total becomes the object's cacheID, which equals its index
						// in caches.
						StaticHazard th=new StaticHazard(this,total,0,0);
						++total;
						caches.add(th);
					}break;
					case 1:
					{
						HeliBullet th=new HeliBullet(this,total,1,1);
						++total;
						caches.add(th);
					}break;
					case 2:
					{
						Bullet th=new Bullet(this,total,2,2);
						++total;
						caches.add(th);
					}break;
					case 5:
					{
						Bullet th=new Bullet(this,total,5,2);
						++total;
						caches.add(th);
					}break;
					case 4:
					{
						PowerUp th=new PowerUp(this,total,4,3);
						++total;
						caches.add(th);
					}break;
					case 7:
					{
						EnemyJet th=new EnemyJet(this,total,7,0);
						++total;
						caches.add(th);
					}break;
					case 8:
					{
						KnifeEnemy th=new KnifeEnemy(this,total,8,0);
						++total;
						caches.add(th);
					}break;
					case 10:
					{
						JetEnemy th=new JetEnemy(this,total,10,0);
						++total;
						caches.add(th);
					}break;
					case 11:
					{
						HeliBullet th=new HeliBullet(this,total,11,1);
						++total;
						caches.add(th);
					}break;
					case 12:
					{
						Boss th=new Boss(this,total,12,0);
						++total;
						caches.add(th);
					}break;
					case 13:
					{
						CoinPickup th=new CoinPickup(this,total,13,4);
						++total;
						caches.add(th);
					}break;
				}
			}
		}
		GameLayer game=GameLayer.getInstance();
		for(int i=0;i<caches.size();++i)
		{
			// Every weapon joins the game's sprite container, so a GameLayer instance with
			// actorLayer must already exist.
			game.actorLayer.addSprite(caches.get(i));
		}
	}
	int findInactive(int inCacheType)
	{
		int start=0;
		int end=0;
		// Type 13 is the last run, so it ends at the end of the list; other runs end where the
		// next type starts. A type above 13 indexes past typeStarts.
		if(inCacheType==13)
		{
			end=caches.size();
		}
		else
		{
			end=typeStarts[inCacheType+1];
		}
		start=typeStarts[inCacheType];
		for(int it=start;it<end;++it)
		{
			CachedWeapon r=caches.get(it);
			if(r.activeState!=CachedWeapon.STATE_ACTIVE &&r.cacheType==inCacheType)
			{
				return(it);
			}
		}
		return(-1);
	}
	public WeaponCache(Object manager)
	{
		cacheManagerRef=manager;
		lastIndex=-1;
		caches=new Vector<CachedWeapon>();
		typeStarts=new int[14];
		build();
		// Sized only after build, once the pool size is known.
		activeFlags=new int[caches.size()];
		for(int i=0;i<caches.size();++i)
		{
			activeFlags[i]=0;
		}
	}
	public void dispose()
	{
		typeStarts=null;
		activeFlags=null;
		for(int it=0;  it<caches.size();++it)
		{
			if(caches.get(it)!=null)
			{
				CachedWeapon r=caches.get(it);
				r.dispose();
			}
		}
		caches.clear();
		caches=null;
		cacheManagerRef=null;
	}
	public void update(float tmElapsed)
	{
		int size=caches.size();
		// Objects that deactivate during this loop fail the activeState check and are skipped.
		for(int it=0;it<size;++it)
		{
			if(activeFlags[it]==1)
			{
				CachedWeapon r=caches.get(it);
				if(r.activeState==CachedWeapon.STATE_ACTIVE)
				{
					r.update(tmElapsed);
				}
			}
		}
	}
	public boolean activate(int cacheType,float startingX,float startingY,
                                       		  	 		float dX,float dY,
                                       		  	 		float power,
                                       		  	 		float inKind,float inParam1)
	{
		boolean success=false;
		int cacheIndex=findInactive(cacheType);
		if(cacheIndex==-1)
		{
		}
		else
		{
			// Only launches of group 0 objects are counted as shots fired, and only while stats
			// are alive.
			if(ScoreManager.stats.alive)
			{
				if((caches.get(cacheIndex).weaponGroupType==0))
				{
					ScoreManager.stats.shotsFired++;
				}
			}
			// The power argument is passed as the launch speed.
			caches.get(cacheIndex).launch(startingX, startingY,
                                       	  	 		dX, dY,
                                       	  	 		power, inKind,
                                       	  	 		inParam1);
			activeFlags[cacheIndex]=1;
			// Index of the most recent launch; it stays -1 until the first success.
			lastIndex=cacheIndex;
			success=true;
		}
		return(success);
	}
	public boolean deactivateGroup(int group)
	{
		boolean success=false;
		for(int it=0;it<caches.size();++it)
		{
			CachedWeapon r=caches.get(it);
			if(r.activeState==CachedWeapon.STATE_ACTIVE)
			{
				if(r.weaponGroupType==group)
				{
					// deactivate also clears the object's activeFlags slot, so update stops
					// visiting it.
					r.deactivate();
					success=true;
				}
			}
		}
		return(success);
	}
	public boolean deactivateType(int inType)
	{
		boolean success=false;
		for(int it=0;it<caches.size();++it)
		{
			CachedWeapon r=caches.get(it);
			if(r.activeState==CachedWeapon.STATE_ACTIVE)
			{
				if(r.cacheType==inType)
				{
					r.deactivate();
					success=true;
				}
			}
		}
		return(success);
	}
	public int getLastIndex()
	{
		return(lastIndex);
	}
}
