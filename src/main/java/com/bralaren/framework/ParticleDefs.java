package com.bralaren.framework;

import com.badlogic.gdx.graphics.Texture;

import java.util.Vector;

public class ParticleDefs {

		public static final int KIND_NONE = 0;
		public static final int KIND_ONE = 1;
		public static final int KIND_TWO = 2;
		
		public static class ParticleGroupDef
		{
			//Definition used to define a named particleGroup
			String name = "";
			int count = 0;
			Types.IntPoint size = new Types.IntPoint(0, 0);

			ParticleGroupDef() {}
		}
		
		/**
		 * Group members are stored as indices into ParticleManager's singles list. They stay valid
		 * only until that list is cleared or rebuilt.
		 */
		public static class ParticleGroup {
			//singleIndices are indices to Particle definitions defining a particle group
			//defaults to an empty string and a count of zero
			String name = "";
			Vector<Integer> singleIndices = new Vector<Integer>();
			/**
			 * count is taken from the .pag header. singleIndices holds only the members that were
			 * found, so the two can differ.
			 */
			int count = 0; //number of singleIndices
			Types.IntPoint size = new Types.IntPoint(0, 0);

			ParticleGroup() {}
		}
	
		/**
		 * loadSingle fills in only region and frameSize. sheet keeps its (-1, -1) default until the
		 * texture lookup caches the image in it.
		 */
		public static class ParticleImage
		{
			//Definition used to use a named image as the building texture for a particle
			Types.ImageRef sheet = new Types.ImageRef(-1, -1);
			String region = "";
			Types.IntPoint frameSize = new Types.IntPoint(0, 0);

			ParticleImage() {}
		}

		public static class ParticleGraphic {
			//The definition of a particle's graphic.
			Types.IntPoint size = new Types.IntPoint(0, 0);
			float scale = 1.0f;
			/**
			 * Stays null after loading. Only size is read from the file.
			 */
			Texture texture = null;

			ParticleGraphic() {}
		}
	
		public static class ParticleEmission {
			//The definition of particle emission
			//ie, color, rotation, scale, velocity
			Types.Color color = new Types.Color(0, 0, 0, 0);
			float scale = 0.f;
			float rotation = 0.f;
			Types.FloatPoint velocity = new Types.FloatPoint(0, 0);

			ParticleEmission() {}
		}
	
		public static class ParticleMotion {
			//the definition for particle motion
			Types.IntPoint positionJitter = new Types.IntPoint(0, 0);
			float scaleJitter = 0;
			float rotationJitter = 0;
			Types.FloatPoint velocityJitter = new Types.FloatPoint(0,0);
			int lifetimeJitter = 0;
			int delayJitter = 0;

			ParticleMotion() {}
		}
		
		public static class ParticleTransform {
			//the definition of a particle's color, scale, rotation and velocity at the end of its life
			Types.Color color = new Types.Color(0,0,0,0);
			float scale = 0;
			float rotation = 0;
			Types.FloatPoint velocity = new Types.FloatPoint(0,0);

			ParticleTransform() {}
		}
	
		/**
		 * Field order here does not follow the file layout, which is fixed by
		 * ParticleManager.loadSingle.
		 */
		public static class ParticleDef {
			//The definition of a particle
			String name = "";
			int clipMinX = 0;
			int clipMaxX = 0;
			/**
			 * Read by ParticleManager.singleLoops and groupHasLoopingSingle.
			 */
			boolean looping = false;
			/**
			 * Scaled by scaleX, with a nonzero y flipped against the display height during load.
			 */
			Types.IntPoint offset = new Types.IntPoint(0, 0);
			
			int blendMode = 0;
			int clipMinY = 0;
			int clipMaxY = 0;
			
			ParticleImage graphic = new ParticleImage();
			ParticleGraphic texture = new ParticleGraphic();
			ParticleEmission spawn = new ParticleEmission();
			ParticleMotion motion = new ParticleMotion();
			ParticleTransform end = new ParticleTransform();
			
			int delayStep = 0;
			int lifetime = 0;
			int frameDuration = 0;
			int fadeOut = 0;
			
			int emitterShape = 0;
			
			int particleCount = 0;
			boolean clipEnabled = false;
			boolean preWarm = false;
			float midAlpha = 0;
			float lineAngle = 0;
			
			int frameCount = 0;
			int startFrame = 0;

			ParticleDef() {}
		}
	
		public static class ParticleState {
			int delay = 0;
			float rotationStart = 0;
			float rotationEnd = 0;
			float scaleStart = 0;
			float scaleEnd = 0;
			
			Types.FloatPoint velocityStart = new Types.FloatPoint(0,0);
			Types.FloatPoint velocityEnd = new Types.FloatPoint(0,0);
			MotionState runtime = new MotionState();
			
			int delayElapsed = 0;
			int lifetimeTotal = 0;
			int frameTimer = 0;

			ParticleState() {}
		}
		
		/**
		 * Defaults are an opaque white tint and unit speed, whereas the definition classes default
		 * their colors and speeds to zero.
		 */
		public static class MotionState {
			int state = 0;
			int frame = 0;
			int lifetime = 0;
			
			Types.Color color = new Types.Color(1,1,1,1);
			float scale = 1;
			float rotation = 0;
			Types.FloatPoint position = new Types.FloatPoint(0, 0);
			Types.FloatPoint velocity = new Types.FloatPoint(0, 0);

			MotionState() {}
		}

}
