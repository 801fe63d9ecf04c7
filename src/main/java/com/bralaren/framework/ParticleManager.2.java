package com.bralaren.framework;

import com.bralaren.dragon.ScreenLayout;

import java.util.Vector;

/**
 * Owns the live emitters. Each spawn returns a guid for use with find, stop and pause, or -1 when
 * the name is unknown.
 */
public class ParticleManager 
{
	public static class EffectList
	{
		Vector <Emitter> emitters;
		/**
		 * The last issued guid. It starts at -1, so the first spawn returns 0; clearEmitters
		 * resets it to 0, so the next spawn returns 1.
		 */
		int lastGuid;
		EffectList()
		{
			emitters = new Vector <Emitter>();
			lastGuid = -1;
		}
	}
	public static class ManagerState 
	{
		EffectList store;
		ManagerState()
		{
			store = new EffectList();			
		}
	} 
	public ManagerState state;
	public ParticleManager() 
	{ 
		state = new ManagerState();			 
	}
	public void dispose() 
	{		
		clearEmitters();
		state.store.emitters = null;
	}
	public void clearEmitters() 
	{			 
		int sz = state.store.emitters.size();
		for (int c=0; c<sz; c++)
		{
			Emitter vEmitter = state.store.emitters.get( c ); 
			// Each emitter is released before the list is cleared.
			vEmitter.release();
		}
		state.store.lastGuid = 0;
		state.store.emitters.clear();
	} 
	/**
	 * Returns the first emitter with this guid, or null. Group members share one guid, so only the
	 * first member of a group is found.
	 */
	public Emitter find( int guid ) 
	{ 		
		int sz = state.store.emitters.size();
		Emitter found = null;			
		for (int c=0; c<sz; c++) 
		{ 
			if ( guid == state.store.emitters.get( c ).getGuid() ) 
			{ 
				found = state.store.emitters.get( c );
				return found;
			}
		}
		return found;			
	}

	// internal method to facilitate all of the public spawn methods. Can be invoked with or without emitter location. 
	private int spawnInternal( String name, float x, float y, boolean posSpecified ) 
	{	
		int guid = -1;			
		int singleIndex = EmitterLibrary.findSingleIndex( name );
		if ( singleIndex > -1 )
		{
			EmitterDefs.Single definition = EmitterLibrary.getSingle( singleIndex );
			state.store.lastGuid++;
			Emitter newEmitter = new Emitter( definition, x, y, posSpecified, state.store.lastGuid );
			state.store.emitters.add( newEmitter );
			guid = state.store.lastGuid;
		}
		return guid;
	} 
	
	// internal method to facilitate all of the public group spawn methods. Can be invoked with or without emitter location. 
	private int spawnGroupInternal( String name, float x, float y, boolean posSpecified ) 
	{	
		int guid = -1;
		float spawnX = 0, spawnY=0;
		int groupIndex = EmitterLibrary.findGroupIndex( name );
		if ( groupIndex > -1 )
		{
			// One guid is issued for the whole group, and every member emitter carries it.
			guid = ( ++state.store.lastGuid );
			EmitterDefs.Group groupDef = EmitterLibrary.getGroup( groupIndex );
			int sz = groupDef.count;
			for (int c=0; c<sz; c++)
			{
				EmitterDefs.Single singleDef = EmitterLibrary.getSingle( groupDef.singleIndices.get( c ).intValue() );
				// Each member is placed at its offset minus the group size, relative to the spawn
				// point; x 100, offset 40 and size 10 give 130.
				spawnX = x + ( singleDef.offset.x - groupDef.size.x );
				spawnY = y + ( singleDef.offset.y - groupDef.size.y );
				Emitter newEmitter = new Emitter( singleDef, spawnX, spawnY, posSpecified, state.store.lastGuid );
				state.store.emitters.add( newEmitter );
			}
		}
		return guid;
	} 

	// spawn the named emitter at it's default location
	public int spawn( String name ) 
	{	
		return spawnInternal( name, 0, 0, false);
	} 

	// spawn the named emitter at the specified location 
	public int spawnAt( String name, float x, float y ) 
	{			
		// Scales x, and scales and flips y to bottom-up. With a scale of 0.5 and height 320, (100,
		// 40) becomes (50, 300).
		return spawnInternal( name, x * ImageDrawer.scaleX, ( -y * ImageDrawer.scaleX ) + ScreenLayout.height , true );
	} 
	public int spawnFollowing( String name, int x, int y, Types.FollowTarget followTarget ) 
	{			
		int guid = -1;			
		// Scaled coordinates are truncated to int before the flip.
		int intX = (int)( x * ImageDrawer.scaleX );
		int intY = (int)( y * ImageDrawer.scaleX );			
		int singleIndex = EmitterLibrary.findSingleIndex( name );
		if ( singleIndex > -1 )
		{
			EmitterDefs.Single definition = EmitterLibrary.getSingle( singleIndex );
			state.store.lastGuid++;
			Emitter newEmitter = new Emitter( definition, intX, ( -intY  + ScreenLayout.height ), true, state.store.lastGuid );
			newEmitter.follow( followTarget );
			state.store.emitters.add( newEmitter );
			guid = state.store.lastGuid;
		}
		return guid;
	} 
	
	public int spawnGroup( String name ) 
	{	
		return spawnGroupInternal( name, 0, 0, false);
	} 
	public int spawnGroupAt( String name, float x, float y ) 
	{			
		return spawnGroupInternal( name, x * ImageDrawer.scaleX, ( -y * ImageDrawer.scaleX ) + ScreenLayout.height , true );
	} 
	
	
	public void update( long deltaTime ) 
	{ 
		if ( state.store.emitters.size() > 0 ) 
		{ 
			boolean cleanupList = false; 
			Emitter currentEmitter; 
			int sz = state.store.emitters.size();
			for (int i=0; i<sz; i++) 
			{ 
				currentEmitter = state.store.emitters.get( i ); 
				// Every emitter advances by a fixed 16 per call, whatever deltaTime is.
				currentEmitter.update( 16f ); 
				// emitters in phase 1 are removed from the list
				if ( currentEmitter.phase == 1 ) 
				cleanupList = true; 
			} 
			// Removal happens after the loop, so sz stays valid while iterating.
			if ( cleanupList ) { EmitterLibrary.removeDeadEmitters( state.store.emitters ); } 	
		} 
	} 
	
	public void render() 
	{			
		{ 
			int sz = state.store.emitters.size(); 
			for (int c=0; c<sz; c++) 
				state.store.emitters.get( c ).stopLooping(); 
		} 			
		 
	}
	
	/**
	 * stop calls stopEmitting and pause calls stopLooping; unknown ids are ignored.
	 */
	public void stop( int id )
	{
		Emitter targetEmitter = find( id );
		if (targetEmitter != null )
		{
			targetEmitter.stopEmitting();
		}

	}
	public void pause( int id )
	{
		Emitter targetEmitter = find( id );
		if (targetEmitter != null )
		{
			targetEmitter.stopLooping();
		}
	}
	
}
