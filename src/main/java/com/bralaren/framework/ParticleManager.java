/*
 * Loads particle definitions from binary asset files into a shared static library and runs live
 * emitters built from them. An instance built with a SpriteBatch resets the static library and
 * load queues; callers then call loadNextSingles and loadNextGroups over and over, each call
 * loading a small batch, until they return false. Instances built with no argument own an
 * EmitterList: the spawn methods look a name up in the library, create ParticleEmitter objects
 * tagged with a new guid and add them to the list, which update and render then walk. The static
 * library must be built before any spawn or lookup, since findSingleIndex and findGroupIndex
 * dereference it.
 */
package com.bralaren.framework;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.bralaren.dragon.AssetPaths;
import com.bralaren.dragon.Display;

import java.util.Vector;

/**
 * The particle definition library (loaded by the instance built with a SpriteBatch) and, per
 * owner, the live emitters (instances built with no argument). Each spawn returns a guid for use
 * with find, stop and pause, or -1 when the name is unknown.
 */
public class ParticleManager {

	/**
	 * Holds one load cursor for single definitions and one for groups, so the two kinds can be
	 * loaded in batches independently.
	 */
	private class QueueState {
		private LoadQueue singleQueue = new LoadQueue();
		private LoadQueue groupQueue = new LoadQueue();

		QueueState() {}
	}
	
	/**
	 * The live emitters of a runtime manager. lastGuid is the last issued guid. It starts at -1,
	 * so the first spawn returns 0; clearEmitters resets it to 0, so the next spawn returns 1.
	 */
	public static class EmitterList {
		int lastGuid = -1;
		Vector<ParticleEmitter> emitters = new Vector<ParticleEmitter>();

		public EmitterList() {}
	}
	
	public static class ManagerState 
	{
		/**
		 * Never null after construction; it is the list every spawn, find, update and render call
		 * of this instance works on.
		 */
		EmitterList store;
		ManagerState()
		{
			store = new EmitterList();			
		}
	} 
	
	/**
	 * The singles list also holds every definition a group loads for its members, and groups store
	 * indices into it, so singles must only be appended, never removed or reordered one by one;
	 * clear drops both lists together.
	 */
	private class ParticleLibrary {
		Vector<ParticleDefs.ParticleDef> singles = new Vector<ParticleDefs.ParticleDef>();
		Vector<ParticleDefs.ParticleGroup> groups = new Vector<ParticleDefs.ParticleGroup>();

		ParticleLibrary() {}
	}
	
	/**
	 * names is the full list of asset paths to load; nextIndex is the first path of the next batch
	 * and only moves forward after a full batch that leaves more to load.
	 */
	private class LoadQueue {
		private Vector<String> names = null;
		private int nextIndex = 0;
		
		LoadQueue() {
			names = new Vector<String>();
		}
	}
	
	/**
	 * Static and replaced by each SpriteBatch constructor, so every runtime instance looks names
	 * up in whichever library was built last.
	 */
	public static ParticleLibrary library = null;
	private static QueueState queues = null;
	
	/**
	 * SD asset paths, picked by queueSingleNames whenever Display.width is not 960.
	 */
	private static String[] sdSingleNames = {
		"GraphicsSD/Particles/S_CoinFlash.par",
		"GraphicsSD/Particles/S_EnHitBullet.par",
		"GraphicsSD/Particles/S_EnergonRefill.par",
		"GraphicsSD/Particles/S_GotCoin.par",
		"GraphicsSD/Particles/S_MIS_BestAlpha.par",
		"GraphicsSD/Particles/S_MIS_CheckMark.par",
		"GraphicsSD/Particles/S_MIS_CoinGlow.par",
		"GraphicsSD/Particles/S_MIS_NewAlpha.par",
		"GraphicsSD/Particles/S_MIS_StatusNewExplode.par",
		"GraphicsSD/Particles/S_MIS_StatusSlotExplode.par",
		"GraphicsSD/Particles/S_NearMiss.par",
		"GraphicsSD/Particles/S_PLS_CloneFx.par",
		"GraphicsSD/Particles/S_PlayerDead.par",
		"GraphicsSD/Particles/S_PlayerHitBullet.par",
		"GraphicsSD/Particles/S_PlayerHitFloor.par",
		"GraphicsSD/Particles/S_RPGSmoke.par",
		"GraphicsSD/Particles/S_RocketTrailFire.par",
		"GraphicsSD/Particles/S_RocketTrailSmoke.par",
		"GraphicsSD/Particles/S_ShadowBlast.par",
		"GraphicsSD/Particles/S_ShadowTrail.par",
		"GraphicsSD/Particles/S_ShieldGlow.par",
		"GraphicsSD/Particles/S_ShockShot.par",
		"GraphicsSD/Particles/S_SuperBlast.par",
		"GraphicsSD/Particles/S_SuperWaveTrail.par",
		"GraphicsSD/Particles/S_SuperWaveTrailSub.par",
		"GraphicsSD/Particles/S_WarpSpeed.par"
	};

	/**
	 * HD asset paths, picked by queueSingleNames only when Display.width is exactly 960.
	 */
	private static String[] singleNames = {
		"Graphics/Particles/S_CoinFlash.par",
		"Graphics/Particles/S_EnHitBullet.par",
		"Graphics/Particles/S_EnergonRefill.par",
		"Graphics/Particles/S_GotCoin.par",
		"Graphics/Particles/S_MIS_BestAlpha.par",
		"Graphics/Particles/S_MIS_CheckMark.par",
		"Graphics/Particles/S_MIS_CoinGlow.par",
		"Graphics/Particles/S_MIS_NewAlpha.par",
		"Graphics/Particles/S_MIS_StatusNewExplode.par",
		"Graphics/Particles/S_MIS_StatusSlotExplode.par",
		"Graphics/Particles/S_NearMiss.par",
		"Graphics/Particles/S_PLS_CloneFx.par",
		"Graphics/Particles/S_PlayerDead.par",
		"Graphics/Particles/S_PlayerHitBullet.par",
		"Graphics/Particles/S_PlayerHitFloor.par",
		"Graphics/Particles/S_RPGSmoke.par",
		"Graphics/Particles/S_RocketTrailFire.par",
		"Graphics/Particles/S_RocketTrailSmoke.par",
		"Graphics/Particles/S_ShadowBlast.par",
		"Graphics/Particles/S_ShadowTrail.par",
		"Graphics/Particles/S_ShieldGlow.par",
		"Graphics/Particles/S_ShockShot.par",
		"Graphics/Particles/S_SuperWaveTrail.par",
		"Graphics/Particles/S_SuperWaveTrailSub.par",
		"Graphics/Particles/S_WarpSpeed.par"
	};

	/**
	 * SD group paths; each file's directory also holds its numbered member files, which loadGroup
	 * builds from this path.
	 */
	private static String[] sdGroupNames = {
		"GraphicsSD/Particles/G_AirMineDest/G_AirMineDest.pag",
		"GraphicsSD/Particles/G_BarrelCrashDest/G_BarrelCrashDest.pag",
		"GraphicsSD/Particles/G_BarrelExplodeDest/G_BarrelExplodeDest.pag",
		"GraphicsSD/Particles/G_BowExplode/G_BowExplode.pag",
		"GraphicsSD/Particles/G_BoxDest/G_BoxDest.pag",
		"GraphicsSD/Particles/G_EnBlood/G_EnBlood.pag",
		"GraphicsSD/Particles/G_EnFireExplode/G_EnFireExplode.pag",
		"GraphicsSD/Particles/G_GameOverCoins/G_GameOverCoins.pag",
		"GraphicsSD/Particles/G_GotHpPowerUp/G_GotHpPowerUp.pag",
		"GraphicsSD/Particles/G_GotInvPowerUp/G_GotInvPowerUp.pag",
		"GraphicsSD/Particles/G_JunkDest/G_JunkDest.pag",
		"GraphicsSD/Particles/G_LandMineDest/G_LandMineDest.pag",
		"GraphicsSD/Particles/G_PlayerObstacle/G_PlayerObstacle.pag",
		"GraphicsSD/Particles/G_RPG/G_RPG.pag",
		"GraphicsSD/Particles/G_RayDest/G_RayDest.pag",
		"GraphicsSD/Particles/G_RocketExplode/G_RocketExplode.pag",
		"GraphicsSD/Particles/G_SawDest/G_SawDest.pag",
		"GraphicsSD/Particles/G_SelPurchase/G_SelPurchase.pag",
		"GraphicsSD/Particles/G_SpikesHDest/G_SpikesHDest.pag",
		"GraphicsSD/Particles/G_SpikesVDest/G_SpikesVDest.pag",
		"GraphicsSD/Particles/G_WarpIn/G_WarpIn.pag",
		"GraphicsSD/Particles/G_WarpOut/G_WarpOut.pag"
	};

	private static String[] groupNames = {
		"Graphics/Particles/G_AirMineDest/G_AirMineDest.pag",
		"Graphics/Particles/G_BarrelCrashDest/G_BarrelCrashDest.pag",
		"Graphics/Particles/G_BarrelExplodeDest/G_BarrelExplodeDest.pag",
		"Graphics/Particles/G_BowExplode/G_BowExplode.pag",
		"Graphics/Particles/G_BoxDest/G_BoxDest.pag",
		"Graphics/Particles/G_EnBlood/G_EnBlood.pag",
		"Graphics/Particles/G_EnFireExplode/G_EnFireExplode.pag",
		"Graphics/Particles/G_GameOverCoins/G_GameOverCoins.pag",
		"Graphics/Particles/G_GotHpPowerUp/G_GotHpPowerUp.pag",
		"Graphics/Particles/G_GotInvPowerUp/G_GotInvPowerUp.pag",
		"Graphics/Particles/G_JunkDest/G_JunkDest.pag",
		"Graphics/Particles/G_LandMineDest/G_LandMineDest.pag",
		"Graphics/Particles/G_PlayerObstacle/G_PlayerObstacle.pag",
		"Graphics/Particles/G_RPG/G_RPG.pag",
		"Graphics/Particles/G_RayDest/G_RayDest.pag",
		"Graphics/Particles/G_RocketExplode/G_RocketExplode.pag",
		"Graphics/Particles/G_SawDest/G_SawDest.pag",
		"Graphics/Particles/G_SelPurchase/G_SelPurchase.pag",
		"Graphics/Particles/G_SpikesHDest/G_SpikesHDest.pag",
		"Graphics/Particles/G_SpikesVDest/G_SpikesVDest.pag",
		"Graphics/Particles/G_WarpIn/G_WarpIn.pag",
		"Graphics/Particles/G_WarpOut/G_WarpOut.pag"
	};

	/**
	 * Batch sizes for loadNextSingles and loadNextGroups; with 25 HD singles, five calls load
	 * everything, and with 22 HD groups, eleven calls do.
	 */
	private final int singlesPerFrame = 5;
	private final int groupsPerFrame = 2;
	
	/**
	 * Sets up the static library and queues but leaves state null, so this instance must not be
	 * used for spawning, update, render or dispose.
	 */
	public ParticleManager(SpriteBatch aSpriteBatch) {
		library = new ParticleLibrary();
		queues = new QueueState();
		ownLibrary = library;
	}

	// the library this instance made; a replaced instance leaves the new library alone
	private ParticleLibrary ownLibrary;
	
	/**
	 * Null on library instances; finalize uses that to tell the two kinds apart.
	 */
	public ManagerState state;
	public ParticleManager() 
	{ 
		state = new ManagerState();			 
	}
	public void dispose() 
	{		
		// Releases and empties the list first; the list is then set to null, so no other method of
		// this instance may be called after dispose.
		clearEmitters();
		state.store.emitters = null;
	}
	public void clearEmitters() 
	{			 
		// Each emitter is released before the list is cleared so none is dropped while still
		// holding its resources.
		int sz = state.store.emitters.size();
		for (int c=0; c<sz; c++)
		{
			ParticleEmitter vEmitter = state.store.emitters.get( c ); 
			vEmitter.release();
		}
		state.store.lastGuid = 0;
		state.store.emitters.clear();
	} 
	public ParticleEmitter find( int guid ) 
	{ 		
		// Linear scan returning the first emitter with this guid, or null. All members of a
		// spawned group share one guid, so only the first member added is returned.
		int sz = state.store.emitters.size();
		ParticleEmitter found = null;			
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
		// An unknown name leaves the guid counter and list untouched and returns -1.
		int singleIndex = findSingleIndex( name );
		if ( singleIndex > -1 )
		{
			ParticleDefs.ParticleDef definition = getSingle( singleIndex );
			// The counter moves before the emitter is built so the emitter and the returned value
			// carry the same new guid.
			state.store.lastGuid++;
			ParticleEmitter newEmitter = new ParticleEmitter( definition, x, y, posSpecified, state.store.lastGuid );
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
		int groupIndex = findGroupIndex( name );
		if ( groupIndex > -1 )
		{
			// One guid is taken for the whole group and given to every member emitter; a group
			// with no members found still uses up a guid and returns it.
			guid = ( ++state.store.lastGuid );
			ParticleDefs.ParticleGroup groupDef = getGroup( groupIndex );
			int sz = groupDef.singleIndices.size();
			for (int c=0; c<sz; c++)
			{
				// Each member is placed at its own offset measured from the group size. Both were
				// stored as Display.height minus the scaled file value, so the heights cancel in
				// y: with file values group y 50, member y 80 and scaleX 2, spawnY is y + (H-160)
				// - (H-100) = y - 60.
				ParticleDefs.ParticleDef singleDef = getSingle( groupDef.singleIndices.get( c ).intValue() );
				spawnX = x + ( singleDef.offset.x - groupDef.size.x );
				spawnY = y + ( singleDef.offset.y - groupDef.size.y );
				ParticleEmitter newEmitter = new ParticleEmitter( singleDef, spawnX, spawnY, posSpecified, state.store.lastGuid );
				state.store.emitters.add( newEmitter );
			}
		}
		return guid;
	} 

	// spawn the named emitter at it's default location
	public int spawn( String name ) 
	{	
		// Passes 0,0 and posSpecified false, leaving placement to ParticleEmitter.
		return spawnInternal( name, 0, 0, false);
	} 

	// spawn the named emitter at the specified location 
	public int spawnAt( String name, float x, float y ) 
	{			
		// Scales both axes by scaleX and flips y to count up from the bottom: with scaleX 2 and
		// Display.height 640, y 100 becomes 640 - 200 = 440.
		return spawnInternal( name, x * ImageDrawer.scaleX, ( -y * ImageDrawer.scaleX ) + Display.height , true );
	} 
	public int spawnFollowing( String name, int x, int y, Types.FloatPoint followTarget ) 
	{			
		int guid = -1;			
		// Unlike spawnAt, coordinates are truncated to int after scaling and before y is flipped.
		int intX = (int)( x * ImageDrawer.scaleX );
		int intY = (int)( y * ImageDrawer.scaleX );			
		int singleIndex = findSingleIndex( name );
		if ( singleIndex > -1 )
		{
			ParticleDefs.ParticleDef definition = getSingle( singleIndex );
			state.store.lastGuid++;
			ParticleEmitter newEmitter = new ParticleEmitter( definition, intX, ( -intY  + Display.height ), true, state.store.lastGuid );
			// follow is called before the emitter is added, so the first update already sees the
			// target.
			newEmitter.follow( followTarget );
			state.store.emitters.add( newEmitter );
			guid = state.store.lastGuid;
		}
		return guid;
	} 
	
	public int spawnGroup( String name ) 
	{	
		// Same lookup as spawn but by group name, returning the shared group guid or -1.
		return spawnGroupInternal( name, 0, 0, false);
	} 
	public int spawnGroupAt( String name, float x, float y ) 
	{			
		// Same coordinate conversion as spawnAt, applied to the group anchor before member offsets
		// are added.
		return spawnGroupInternal( name, x * ImageDrawer.scaleX, ( -y * ImageDrawer.scaleX ) + Display.height , true );
	} 
	
	
	public void update( long deltaTime ) 
	{ 
		if ( state.store.emitters.size() > 0 ) 
		{ 
			boolean cleanupList = false; 
			ParticleEmitter currentEmitter; 
			int sz = state.store.emitters.size();
			for (int i=0; i<sz; i++) 
			{ 
				currentEmitter = state.store.emitters.get( i ); 
				// Every emitter is advanced by a fixed 16 per call, whatever deltaTime holds.
				currentEmitter.update( 16f ); 
				// emitters in phase 1 are removed from the list
				if ( currentEmitter.phase == 1 ) 
				cleanupList = true; 
			} 
			// Removal waits until the loop ends, so sz and the indices stay valid while iterating.
			if ( cleanupList ) { removeDeadEmitters( state.store.emitters ); } 	
		} 
	} 
	
	public void render() 
	{			
		{ 
			// Draws in list order, so emitters spawned later draw over earlier ones.
			int sz = state.store.emitters.size(); 
			for (int c=0; c<sz; c++) 
				state.store.emitters.get( c ).draw(); 
		} 			
		 
	}
	
	public void stop( int id )
	{
		// For a group guid only the first member found is stopped; an unknown id does nothing.
		ParticleEmitter targetEmitter = find( id );
		if (targetEmitter != null )
		{
			targetEmitter.stopEmitting();
		}

	}
	public void pause( int id )
	{
		// Calls stopLooping rather than stopEmitting; like stop, it reaches only the first emitter
		// with this guid.
		ParticleEmitter targetEmitter = find( id );
		if (targetEmitter != null )
		{
			targetEmitter.stopLooping();
		}
	}
	
	/**
	 * library and queues are static, so finalizing the library instance empties the state that
	 * every instance shares. Emitter managers (state set) leave it alone.
	 */
	@Override
	protected void finalize() throws Throwable {
		try {
			// Only an instance whose library is still the current static one clears it, so
			// collecting an older library instance leaves a newer library intact.
			if(state == null && ownLibrary == library) clear();
		}
		finally {
			super.finalize();
		}
	}

	/**
	 * After this the queues are empty, so the next loadNextSingles or loadNextGroups call queues
	 * all names again and starts from index 0.
	 */
	public void clear() {
		clearSingles();
		clearGroups();
		queues.singleQueue.names.clear();
		queues.groupQueue.names.clear();
		queues.singleQueue.nextIndex = 0;
		queues.groupQueue.nextIndex = 0;
	}
	
	private void clearGroups() {
		int sz = library.groups.size();
		for(int i = 0; i < sz; i++) {
			// Empties each group's index list before dropping the groups.
			library.groups.get(i).singleIndices.clear();
		}
		library.groups.clear();
	}
	
	private void clearSingles() {
		library.singles.clear();
	}
	
	private boolean loadSingle(final String aFileName) {
		ParticleDefs.ParticleDef vParticleSingleDef = new ParticleDefs.ParticleDef();
		// The reads below must follow the file layout field by field; every value is read in
		// sequence, so one read out of order shifts all later fields.
		BinaryFileReader reader = new BinaryFileReader(aFileName, Files.FileType.Internal);
		if(reader.loaded) {
			vParticleSingleDef.name = reader.readString();
			vParticleSingleDef.graphic.region = reader.readString();
			
			vParticleSingleDef.graphic.frameSize =
					new Types.IntPoint(reader.readInt(), reader.readInt());
			vParticleSingleDef.texture.size =
					new Types.IntPoint(reader.readInt(), reader.readInt());
			
			vParticleSingleDef.spawn.rotation = reader.readFloat();
			vParticleSingleDef.spawn.color = 
					new Types.Color(reader.readFloat(), reader.readFloat(), reader.readFloat(), reader.readFloat());
			// Scales, velocities, jitters and offsets are multiplied by scaleX; rotations, colors,
			// times and counts are kept as stored.
			vParticleSingleDef.spawn.scale = reader.readFloat() * ImageDrawer.scaleX;
			vParticleSingleDef.spawn.velocity =
					new Types.FloatPoint(reader.readFloat()*ImageDrawer.scaleX, reader.readFloat()*ImageDrawer.scaleX);
			
			vParticleSingleDef.end.rotation = reader.readFloat();
			vParticleSingleDef.end.color =
					new Types.Color(reader.readFloat(), reader.readFloat(), reader.readFloat(), reader.readFloat());
			vParticleSingleDef.end.scale = reader.readFloat()*ImageDrawer.scaleX;
			vParticleSingleDef.end.velocity =
					new Types.FloatPoint(reader.readFloat()*ImageDrawer.scaleX, reader.readFloat()*ImageDrawer.scaleX);
			
			vParticleSingleDef.motion.rotationJitter = reader.readFloat();
			vParticleSingleDef.motion.scaleJitter = reader.readFloat()*ImageDrawer.scaleX;
			vParticleSingleDef.motion.velocityJitter =
					new Types.FloatPoint(reader.readFloat()*ImageDrawer.scaleX, reader.readFloat()*ImageDrawer.scaleX);
			vParticleSingleDef.motion.lifetimeJitter = reader.readInt();
			vParticleSingleDef.motion.delayJitter = reader.readInt();
			vParticleSingleDef.motion.positionJitter =
					new Types.IntPoint((int)(reader.readInt()*ImageDrawer.scaleX), (int)(reader.readInt()*ImageDrawer.scaleX));
			
			vParticleSingleDef.lifetime = reader.readInt();
			vParticleSingleDef.delayStep = reader.readInt();
			vParticleSingleDef.particleCount = reader.readInt();
			vParticleSingleDef.emitterShape = reader.readInt();
			vParticleSingleDef.frameCount = reader.readInt();
			vParticleSingleDef.startFrame = reader.readInt();
			vParticleSingleDef.frameDuration = reader.readInt();
			vParticleSingleDef.fadeOut = reader.readInt();
			
			vParticleSingleDef.looping = reader.readBoolean();
			vParticleSingleDef.offset =
					new Types.IntPoint((int)(reader.readInt()*ImageDrawer.scaleX), (int)(reader.readInt()*ImageDrawer.scaleX));
			// A stored y of zero stays zero; any other y is scaled and then flipped to
			// Display.height minus that value.
			if(vParticleSingleDef.offset.y != 0) {
				vParticleSingleDef.offset.y = Display.height - vParticleSingleDef.offset.y;
			}
			vParticleSingleDef.clipEnabled = reader.readBoolean();
			vParticleSingleDef.midAlpha = reader.readFloat();
			vParticleSingleDef.lineAngle = reader.readFloat();
			vParticleSingleDef.clipMinX = reader.readInt();
			vParticleSingleDef.clipMaxX = reader.readInt();
			vParticleSingleDef.clipMinY = reader.readInt();
			vParticleSingleDef.clipMaxY = reader.readInt();
			vParticleSingleDef.blendMode = reader.readInt();
			
			// The definition is added only after the whole file is read; when the reader fails to
			// load, nothing is added and false is returned.
			reader.reset();
			
			library.singles.add(vParticleSingleDef);
			return true;
		}
		else
			return false;
	}
	
	private void loadGroup(final String aFileName) {
		ParticleDefs.ParticleGroupDef vParticleGroupDef = new ParticleDefs.ParticleGroupDef();
		ParticleDefs.ParticleGroup vGroupDefSetup = new ParticleDefs.ParticleGroup();
		
		// Strips the four-character extension, so "…/G_RPG/G_RPG.pag" gives "…/G_RPG/G_RPG" and
		// members are read from "…/G_RPG/G_RPG1.par" up to the count.
		String vGroupPath = aFileName.substring(0, aFileName.length() - 4);
		
		BinaryFileReader reader = new BinaryFileReader(aFileName, Files.FileType.Internal);
		if(reader.loaded) {
			vParticleGroupDef.name = reader.readString();
			vParticleGroupDef.count = reader.readInt();
			vParticleGroupDef.size =
					new Types.IntPoint((int)(reader.readInt()*ImageDrawer.scaleX), (int)(reader.readInt()*ImageDrawer.scaleX));
			// Unlike single offsets, the group y is flipped even when it is zero.
			vParticleGroupDef.size.y = Display.height - vParticleGroupDef.size.y;
			reader.reset();
			
			vGroupDefSetup.name = vParticleGroupDef.name;
			vGroupDefSetup.size = new Types.IntPoint(vParticleGroupDef.size.x, vParticleGroupDef.size.y);
			vGroupDefSetup.count = vParticleGroupDef.count;
			
			vGroupDefSetup.singleIndices.clear();
			
			int i;
			// Member files are numbered from 1; each loaded member is appended to the shared
			// singles list like any other definition.
			for(i = 1; i <= vParticleGroupDef.count; i++) {
				String vFilePath = vGroupPath + Integer.toString(i) + ".par";
				loadSingle(vFilePath);
			}
		
			for(i = 0; i < vParticleGroupDef.count; i++) {
				// Members are found by the name stored in each member file, which must equal the
				// group name plus its number; a name not found is skipped, so singleIndices can be
				// shorter than count, and a duplicate name resolves to the first definition with
				// it.
				int vIdx = findSingleIndex(vParticleGroupDef.name + Integer.toString(i+1));
				if(vIdx > -1) {
					vGroupDefSetup.singleIndices.add(vIdx);
				}
			}
		
			library.groups.add(vGroupDefSetup);
		}
	}
	
	/**
	 * Returns true if any member definition has looping set, and false for an unknown group.
	 */
	private boolean groupHasLoopingSingle(String aGroupName)
	{
		boolean Result = false;
		int vGroupIdx = findGroupIndex(aGroupName);
		if(vGroupIdx > -1) {
			// Runs over the members that were found; count can be larger.
			int vParDefCount = library.groups.get(vGroupIdx).singleIndices.size();
			for(int i = 0; i < vParDefCount; i++)
			{
				int vSingleIdx = library.groups.get(vGroupIdx).singleIndices.get(i);
				if(library.singles.get(vSingleIdx).looping) {
					Result = true;
					break;
				}
			}
		}
		return Result;
	}

	/**
	 * Returns false for an unknown name, the same as for a known definition that does not loop.
	 */
	private boolean singleLoops(String aSingleName) {
		boolean Result = false;
		int vSingleIdx = findSingleIndex(aSingleName);
		if(vSingleIdx > -1) {
			Result = library.singles.get(vSingleIdx).looping;
		}
		return Result;
	}
	
	private void queueSingleNames() {
		// Picks the HD list only when Display.width is exactly 960 and logs every path as it is
		// queued.
		String vAssetPath = FileUtils.getAssetDirectory() + AssetPaths.particlesFolder;
		queues.singleQueue.names.clear();
		String[] parArray;
		if(Display.width == 960) {
			parArray = singleNames;
		} else {
			parArray = sdSingleNames;
		}
		for(int i = 0; i < parArray.length; i++)
		{
			TMainForm.logLine("Adding Single Particle: " + parArray[i]);
			queues.singleQueue.names.add(parArray[i]);
		}
	}
	
	private void queueGroupNames() {
		// Same selection as queueSingleNames, for group files.
		String vAssetPath = FileUtils.getAssetDirectory() + AssetPaths.particlesFolder;
		queues.groupQueue.names.clear();
		String[] parArray;
		if(Display.width == 960) {
			parArray = groupNames;
		} else {
			parArray = sdGroupNames;
		}
		for(int i = 0; i < parArray.length; i++)
		{
			TMainForm.logLine("Adding particle group: " + parArray[i]);
			queues.groupQueue.names.add(parArray[i]);
		}
	}
	
	public boolean loadNextSingles() {
		int vCounter = 0;
		// An empty queue, on first use or after clear, is filled here so callers need no separate
		// setup step.
		if(queues.singleQueue.names.size() == 0) {
			queueSingleNames();
		}
			
		int i = queues.singleQueue.nextIndex;
		int sz = queues.singleQueue.names.size();
		while(i < sz){
			String vParName = queues.singleQueue.names.get(i);
			loadSingle(vParName);
			i++;
			vCounter++;
			if(vCounter == singlesPerFrame)
				break;
		}
		// Returns true only after a full batch with names left over, and only then advances
		// nextIndex. With 26 SD singles, calls one to five return true and leave nextIndex at 25;
		// the sixth loads the last name and returns false.
		if(vCounter == singlesPerFrame && queues.singleQueue.nextIndex + vCounter < sz) {
			queues.singleQueue.nextIndex += vCounter;
			return true;
		}
		else
			return false;
	}
	
	public boolean loadNextGroups() {
		int vCounter = 0;
		if(queues.groupQueue.names.size() == 0) {
			queueGroupNames();
		}
		
		int  i = queues.groupQueue.nextIndex;
		int sz = queues.groupQueue.names.size();
		while(i < sz) {
			String vGroupName = queues.groupQueue.names.get(i);
			loadGroup(vGroupName);
			i++;
			vCounter++;
			if(vCounter == groupsPerFrame)
				break;
		}
		// Same rule as loadNextSingles: with 22 groups, ten calls return true and the eleventh
		// loads the last two and returns false with nextIndex left at 20.
		if(vCounter == groupsPerFrame && queues.groupQueue.nextIndex + vCounter < sz) {
			queues.groupQueue.nextIndex += vCounter;
			return true;
		}
		else
			return false;
	}
	
	/**
	 * Case-insensitive linear search returning the first matching index or -1.
	 */
	public static int findSingleIndex(String aName){
		int vResult = -1;
		
		int i = 0;
		int sz = library.singles.size();
		while(i < sz){
			if(library.singles.get(i).name.equalsIgnoreCase(aName)){
				vResult = i;
				break;
			}
			i++;
		}
		return vResult;
	}
	
	/**
	 * Case-insensitive linear search over group names, returning the first match or -1.
	 */
	public static int findGroupIndex(String aName){
		int vResult = -1;
		
		int i = 0;
		int sz = library.groups.size();
		while(i < sz){
			if(library.groups.get(i).name.equalsIgnoreCase(aName)){
				vResult = i;
				break;
			}
			i++;
		}
		return vResult;
	}
	
	public static ParticleDefs.ParticleDef getSingle(int aIdx) {
		// aIdx must come from findSingleIndex or a group's singleIndices; Vector.get throws for an
		// index outside the list.
		return library.singles.get(aIdx);
	}
	
	public static ParticleDefs.ParticleGroup getGroup(int aIdx) {
		return library.groups.get(aIdx);
	}
	
	public static void removeDeadEmitters(Vector<ParticleEmitter> _aEmitterList) {
		// Walks from the end so removing an element never shifts one that is still to be visited;
		// each removed emitter is released after it leaves the list.
		int vLastIndex = _aEmitterList.size() - 1;
		for(int v = vLastIndex; v >= 0; v--)
		{
			ParticleEmitter vEmitter = _aEmitterList.get(v);
			if(vEmitter.phase == 1)
			{
				_aEmitterList.removeElementAt(v);
				vEmitter.release();
			}
		}
	}
}
