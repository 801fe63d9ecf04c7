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
			Primitives.Point size = new Primitives.Point(0, 0);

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
			Primitives.Point size = new Primitives.Point(0, 0);

			ParticleGroup() {}
		}
	
		/**
		 * loadSingle fills in only imageName and size. imageRef keeps its (-1, -1) default unless
		 * set elsewhere.
		 */
		public static class ParticleImage
		{
			//Definition used to use a named image as the building texture for a particle
			Primitives.IndexPair imageRef = new Primitives.IndexPair(-1, -1);
			String imageName = "";
			Primitives.Size size = new Primitives.Size(0, 0);

			ParticleImage() {}
		}

		public static class ParticleGraphic {
			//The definition of a particle's graphic.
			Primitives.Size size = new Primitives.Size(0, 0);
			/**
			 * Stays null after loading. Only size is read from the file.
			 */
			Texture texture = null;

			ParticleGraphic() {}
		}
	
		public static class ParticleEmission {
			//The definition of particle emission
			//ie, color, rate, spread, area
			Primitives.Color tint = new Primitives.Color(0, 0, 0, 0);
			float spread = 0.f;
			float rate = 0.f;
			Primitives.PointF area = new Primitives.PointF(0, 0);

			ParticleEmission() {}
		}
	
		public static class ParticleMotion {
			//the definition for particle motion
			Primitives.Point frameSize = new Primitives.Point(0, 0);
			float speed = 0;
			float rotation = 0;
			Primitives.PointF velocity = new Primitives.PointF(0,0);
			int frameCount = 0;
			int frameDelay = 0;

			ParticleMotion() {}
		}
		
		public static class ParticleTransform {
			//the definition for X,Y position
			Primitives.Color color = new Primitives.Color(0,0,0,0);
			float scale = 0;
			float angle = 0;
			Primitives.PointF offset = new Primitives.PointF(0,0);

			ParticleTransform() {}
		}
	
		/**
		 * Field order here does not follow the file layout, which is fixed by
		 * ParticleManager.loadSingle.
		 */
		public static class ParticleDef {
			//The definition of a particle
			String name = "";
			int layer = 0;
			int priority = 0;
			/**
			 * Read by ParticleManager.singleHasFlag and groupHasFlaggedSingle.
			 */
			boolean global = false;
			/**
			 * Scaled by scaleX, with a nonzero y flipped against the display height during load.
			 */
			Primitives.Point offset = new Primitives.Point(0, 0);
			
			int blendMode = 0;
			int sortKey = 0;
			int groupId = 0;
			
			ParticleImage graphic = new ParticleImage();
			ParticleGraphic texture = new ParticleGraphic();
			ParticleEmission spawn = new ParticleEmission();
			ParticleMotion motion = new ParticleMotion();
			ParticleTransform position = new ParticleTransform();
			
			int delay = 0;
			int duration = 0;
			int fadeIn = 0;
			int fadeOut = 0;
			
			int emitType = 0;
			
			int maxParticles = 0;
			boolean clipToScreen = false;
			float speedScale = 0;
			float rotationSpeed = 0;
			
			int lifeMin = 0;
			int lifeMax = 0;

			ParticleDef() {}
		}
	
		public static class ParticleState {
			int state = 0;
			float alpha = 0;
			float scale = 0;
			float rotation = 0;
			float speed = 0;
			
			Primitives.PointF position = new Primitives.PointF(0,0);
			Primitives.PointF velocity = new Primitives.PointF(0,0);
			MotionState motionState = new MotionState();
			
			int currentFrame = 0;
			int nextFrame = 0;
			int frameTimer = 0;

			ParticleState() {}
		}
		
		/**
		 * Defaults are an opaque white tint and unit speed, whereas the definition classes default
		 * their colors and speeds to zero.
		 */
		public static class MotionState {
			int id = 0;
			int type = 0;
			int flags = 0;
			
			Primitives.Color tint = new Primitives.Color(1,1,1,1);
			float speed = 1;
			float angle = 0;
			Primitives.PointF origin = new Primitives.PointF(0, 0);
			Primitives.PointF target = new Primitives.PointF(0, 0);

			MotionState() {}
		}

}
