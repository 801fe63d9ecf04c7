/*
 * Simulates and draws one set of sprite particles described by a ParticleDef. The constructor
 * copies the definition, builds particleCount particle states with initParticle, optionally
 * pre-runs the simulation, and fetches the texture. After that, each update call draws the
 * particles and, while phase is 0, advances them by a fixed 16-unit step. A particle moves from
 * state 0 (waiting out its delay) to 1 (placed and alive) to 2 (expired), or back to 0 when the
 * definition loops. Phase switches to 1 once a non-looping emitter has no waiting or live particle
 * left.
 */
package com.bralaren.framework;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.bralaren.dragon.Display;
import com.bralaren.dragon.DragonApp;
import com.bralaren.dragon.ImageRegistry;

import java.util.Random;
import java.util.Vector;

public class ParticleEmitter {
    public static final int SHAPE_POINT = 0;
    public static final int SHAPE_CIRCLE = 1;
    public static final int SHAPE_LINE = 2;
    public static final int SPAWN_POINT = 0;
    public static final int SPAWN_AREA = 1;
    public static final int SPAWN_RADIAL = 2;
    /**
     * True when the constructor's coordinates set the origin instead of the definition's offset.
     */
    public boolean fixedPosition;
    /**
     * Point the particles are spawned around; follow mode rewrites it on each update.
     */
    public Types.IntPoint origin;
    /**
     * Set once the particle at the last index has been placed; the pre-warm loop waits on it.
     */
    public boolean finished;
    private boolean followActive = false;
    /**
     * Kept by reference, so moving this point moves the origin on the next update.
     */
    public Types.FloatPoint followTarget = null;
    private boolean worldActive = false;
    /**
     * Kept by reference and added to particle positions only for the clip test.
     */
    public Types.FloatPoint worldTarget = null;
    public Types.FloatPoint offset = new Types.FloatPoint(0.0F, 0.0F);
    /**
     * The emitter's own copy, filled by copyDefinition, so stopLooping, setAlpha and setScale
     * change this emitter only.
     */
    public ParticleDefs.ParticleDef definition = new ParticleDefs.ParticleDef();
    public boolean visible;
    public boolean active;
    private int guid;

    /**
     * One state per particle, indexed 0..particleCount-1 in creation order.
     */
    private Vector<ParticleDefs.ParticleState> particles;

    /**
     * True when any clip bound is nonzero; all four at zero disables clipping.
     */
    private boolean clipped;

    /**
     * 0 while the simulation runs; 1 stops updateParticles from being called, though particles are
     * still drawn.
     */
    public int phase;

    private Texture texture;

    /**
     * Order matters here. copyDefinition must run before anything reads definition, and the
     * particles must exist before pre-warm steps them.
     */
    ParticleEmitter(ParticleDefs.ParticleDef aDefinition,
           float aX, float aY,
           boolean aOverridePosition,
           int aGUID) {
        this.copyDefinition(aDefinition);

        this.visible = true;

        this.active = true;

        this.guid = aGUID;

        this.particles = new Vector<ParticleDefs.ParticleState>();

        if (this.definition.clipMinX == 0 && this.definition.clipMaxX == 0 &&
                this.definition.clipMinY == 0 && this.definition.clipMaxY == 0)
            this.clipped = false;
        else
            this.clipped = true;

        //Init particles
        this.initParticles(aX, aY, aOverridePosition);

        this.phase = 0;

        // Run the simulation until every particle has been placed
        if (this.definition.preWarm) {
            // Each step is the same fixed 16 units that update uses, so a particle with delay 160
            // is placed after ten iterations. The loop ends only when the last-indexed particle
            // gets placed.
            do {
                this.updateParticles(16);
            } while (!this.finished);
        }

        // Fetched after pre-warm. While it is null, drawParticles logs the definition name and
        // draws nothing.
        this.texture = ImageRegistry.getTexture(this.definition.graphic.sheet, this.definition.graphic.region);
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            this.release();
        } finally {
            super.finalize();
        }
    }

    /**
     * Clears the particle list and drops the references to the definition, texture, follow and
     * world targets and offset. The update and drawing paths read these fields.
     */
    public void release() {
        this.particles.clear();

        this.definition = null;
        this.texture = null;

        this.followTarget = null;
        this.worldTarget = null;

        this.offset = null;
    }

    /**
     * With aOverridePos the given coordinates are truncated, so (10.7, 3.2) becomes origin (10,
     * 3); otherwise the definition's offset is the origin. Particles are created in index order
     * because initParticle appends each new state to the list.
     */
    private void initParticles(float aX, float aY, boolean aOverridePos) {
        this.fixedPosition = aOverridePos;

        if (this.fixedPosition) {
            this.origin = new Types.IntPoint((int)aX, (int)aY);
        } else {
            this.origin = new Types.IntPoint(this.definition.offset.x, this.definition.offset.y);
        }

        for (int i = 0; i < this.definition.particleCount; i++) {
            this.initParticle(i, true);
        }

        this.finished = false;
    }

    /**
     * SHAPE_LINE puts the particle at a random signed distance below positionJitter.x along
     * lineAngle in radians. Origin (100, 50), distance 5 and angle 0 give (105, 50). That path
     * passes positionJitter.x to nextInt, which requires it to be positive. Other shapes jitter x
     * and y independently, and a zero jitter keeps that axis exactly on the origin.
     */
    private void placeParticle(int aIdx) {
        int vLastIndex = this.definition.particleCount - 1;

        Random vRand = new Random();
        int vInt ;
        if (this.definition.emitterShape == SHAPE_LINE) {

            vInt = vRand.nextInt(this.definition.motion.positionJitter.x);
            if (vRand.nextInt(2) == 1)
                vInt = -vInt;

            int vPosX = (int)(this.origin.x + vInt * Math.cos(this.definition.lineAngle));
            int vPosY = (int)(this.origin.y + vInt * Math.sin(this.definition.lineAngle));

            this.particles.get(aIdx).runtime.position = new Types.FloatPoint(vPosX, vPosY);
        } else {
            if (this.definition.motion.positionJitter.x == 0) {
                this.particles.get(aIdx).runtime.position.x = this.origin.x;
            } else {
                vInt = vRand.nextInt(this.definition.motion.positionJitter.x);
                if (vRand.nextInt(2) == 1)
                    vInt = -vInt;
                this.particles.get(aIdx).runtime.position.x = this.origin.x + vInt;
            }
            if (this.definition.motion.positionJitter.y == 0) {
                this.particles.get(aIdx).runtime.position.y = this.origin.y;
            } else {
                vInt = vRand.nextInt(this.definition.motion.positionJitter.y);
                if (vRand.nextInt(2) == 1)
                    vInt = -vInt;
                this.particles.get(aIdx).runtime.position.y = this.origin.y + vInt;
            }
        }

        this.particles.get(aIdx).runtime.state = 1;

        // finished depends on index, not on timing: it is set when the particle at the last index
        // is placed.
        if (aIdx == vLastIndex)
            this.finished = true;

    }

    /**
     * Advances every particle by aDeltaTime units. Waiting particles count up their delay and are
     * placed once it is reached. In the same pass a live particle loses lifetime, gets its
     * interpolated rotation, scale, velocity and colour, and then moves by its velocity once per
     * call.
     */
    private void updateParticles(long aDeltaTime) {
        boolean killEmmiter = true;

        int lastIndex = this.definition.particleCount - 1;
        for (int i = 0; i <= lastIndex; i++) {
            ParticleDefs.ParticleState vParticle = this.particles.get(i);

            if (vParticle.runtime.state == 0) {
                // A particle still waiting on its delay keeps the emitter running.
                killEmmiter = false;
                vParticle.delayElapsed += aDeltaTime;
                if (vParticle.delayElapsed >= vParticle.delay) {
                    this.placeParticle(i);
                }
            }

            if (vParticle.runtime.state == 1) {
                // A particle placed just above also spends this step's lifetime within the same
                // call.
                vParticle.runtime.lifetime -= aDeltaTime;
                if (vParticle.runtime.lifetime <= 0) {
                    // Non-looping particles end in state 2. Looping ones are reinitialised to
                    // state 0 with fresh jittered values and wait out their delay again.
                    if (!this.definition.looping) {
                        vParticle.runtime.state = 2;
                    } else {
                        this.initParticle(i, false);
                    }
                    // After a reinit with zero delay the particle is placed at once instead of
                    // waiting for the next call.
                    if (vParticle.delay == 0 && vParticle.runtime.state == 0) {
                        vParticle.runtime.state = 1;
                        this.placeParticle(i);
                    }
                }

                if (vParticle.runtime.state == 1) {
                    // Live and waiting particles keep the emitter running, so phase becomes 1
                    // only once every particle has expired.
                    killEmmiter = false;

                    // Fraction of lifetime used, from 0 at placement to 1 at expiry: a total of
                    // 1000 with 250 left gives 0.75. It is capped at 1.
                    float interpolationValue = (float)(vParticle.lifetimeTotal - vParticle.runtime.lifetime * 1.0F) / vParticle.lifetimeTotal;
                    if (interpolationValue > 1)
                        interpolationValue = 1.0F;

                    // Frames cycle through 0..frameCount-1 and advance once frameDuration has
                    // accumulated. The timer resets to 0 rather than carrying over the remainder.
                    if (this.definition.frameCount > 1) {
                        vParticle.frameTimer += aDeltaTime;
                        if (vParticle.frameTimer >= this.definition.frameDuration) {
                            vParticle.frameTimer = 0;
                            vParticle.runtime.frame++;
                            if (vParticle.runtime.frame >= this.definition.frameCount)
                                vParticle.runtime.frame = 0;
                        }
                    }

                    // Each property is interpolated only when its start and end differ; otherwise
                    // the value set in initParticle stays. Rotation is stored negated.
                    if (vParticle.rotationStart != vParticle.rotationEnd) {
                        vParticle.runtime.rotation = -MathUtils.lerp(vParticle.rotationStart,
                                vParticle.rotationEnd, interpolationValue);
                    }

                    if (vParticle.scaleStart != vParticle.scaleEnd) {
                        vParticle.runtime.scale = MathUtils.lerp(vParticle.scaleStart,
                                vParticle.scaleEnd, interpolationValue);
                    }

                    if (vParticle.velocityStart.x != vParticle.velocityEnd.x) {
                        vParticle.runtime.velocity.x = MathUtils.lerp(vParticle.velocityStart.x,
                                vParticle.velocityEnd.x, interpolationValue);
                    }

                    if (vParticle.velocityStart.y != vParticle.velocityEnd.y) {
                        vParticle.runtime.velocity.y = MathUtils.lerp(vParticle.velocityStart.y,
                                vParticle.velocityEnd.y, interpolationValue);
                    }

                    // Alpha fades through the mid value at half of the lifetime
                    if (this.definition.spawn.color.alpha != this.definition.end.color.alpha ||
                            this.definition.spawn.color.alpha != this.definition.midAlpha ||
                            this.definition.end.color.alpha != this.definition.midAlpha) {

                        // At t = 0.25 alpha is halfway from the spawn alpha to midAlpha; at t =
                        // 0.75 it is halfway from midAlpha to the end alpha.
                        if (interpolationValue < 0.5) {
                            vParticle.runtime.color.alpha = MathUtils.lerp(this.definition.spawn.color.alpha,
                                    this.definition.midAlpha, interpolationValue * 2);
                        } else {
                            vParticle.runtime.color.alpha = MathUtils.lerp(this.definition.midAlpha,
                                    this.definition.end.color.alpha, (interpolationValue - 0.5F) * 2);
                        }
                    }

                    // Red, green and blue follow one linear blend from spawn to end, reading the
                    // definition on every step.
                    if (this.definition.spawn.color.red != this.definition.end.color.red ||
                            this.definition.spawn.color.green != this.definition.end.color.green ||
                            this.definition.spawn.color.blue != this.definition.end.color.blue) {

                        vParticle.runtime.color.red = MathUtils.lerp(this.definition.spawn.color.red,
                                this.definition.end.color.red, interpolationValue);
                        vParticle.runtime.color.green = MathUtils.lerp(this.definition.spawn.color.green,
                                this.definition.end.color.green, interpolationValue);
                        vParticle.runtime.color.blue = MathUtils.lerp(this.definition.spawn.color.blue,
                                this.definition.end.color.blue, interpolationValue);

                    }

                    // Velocity is applied once per call regardless of aDeltaTime. The y component
                    // is subtracted, so a positive y velocity decreases y.
                    vParticle.runtime.position.x += vParticle.runtime.velocity.x;
                    vParticle.runtime.position.y -= vParticle.runtime.velocity.y;
                }
            }
        }

        // Looping emitters never change phase here; they keep phase 0 until stopLooping or
        // stopEmitting.
        if (killEmmiter && !this.definition.looping) {
            this.phase = 1;
        }
    }

    /**
     * Draws each live particle centred on its position with its current colour, scale, rotation
     * and animation frame, skipping those outside the clip rectangle.
     */
    private void drawParticles() {
        if (ImageDrawer.disabled)
            return;


        if (this.texture == null) {
            TMainForm.logMessage("Null image at particle def -> " + this.definition.name);
            return;
        }

        int lastIndex = this.definition.particleCount - 1;
        Types.FloatPoint vWorld = new Types.FloatPoint(0.0F, 0.0F);

        // The world target shifts only the clip test; the draw call itself uses the particle's own
        // position.
        if (this.worldActive) {
            vWorld.x = this.worldTarget.x;
            vWorld.y = this.worldTarget.y;
        }

        for (int i = 0; i <= lastIndex; i++) {
            ParticleDefs.ParticleState vParticle = this.particles.get(i);

            if (vParticle.runtime.state == 1) {
                // Skip particles outside the clip rectangle
                if (this.clipped) {
                    // Bounds are exclusive, so a particle exactly on a clip edge is skipped.
                    if (vParticle.runtime.position.x + vWorld.x <= this.definition.clipMinX ||
                            vParticle.runtime.position.x + vWorld.x >= this.definition.clipMaxX ||
                            vParticle.runtime.position.y + vWorld.y <= this.definition.clipMinY ||
                            vParticle.runtime.position.y + vWorld.y >= this.definition.clipMaxY) {
                        continue;
                    }
                }

                // Frames sit side by side in one row of the texture: frame 2 with a 32-pixel frame
                // width starts at x = 64, y = 0.
                int vSx = vParticle.runtime.frame * this.definition.graphic.frameSize.x;
                float vPivotX = this.definition.graphic.frameSize.x / 2.0F;
                float vPivotY = this.definition.graphic.frameSize.y / 2.0F;

                float vSx1 = vSx;
                float vSy1 = 0.0F;

                // Runtime rotation is in radians, and the sprite batch takes degrees.
                float vRotation = MathUtils.radToDeg(vParticle.runtime.rotation);
                // Blend mode 6 switches to additive blending for this one draw; standard alpha
                // blending is restored right after it.
                if (this.definition.blendMode == 6)
                    DragonApp.spriteBatch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);

                DragonApp.spriteBatch.setColor(vParticle.runtime.color.red,
                        vParticle.runtime.color.green, vParticle.runtime.color.blue, vParticle.runtime.color.alpha);
                // Subtracting the pivot from the position and passing it as the origin makes the
                // sprite scale and rotate around its centre.
                DragonApp.spriteBatch.draw(texture,
                        vParticle.runtime.position.x - vPivotX,
                        vParticle.runtime.position.y - vPivotY,
                        vPivotX, vPivotY, this.definition.graphic.frameSize.x,
                        this.definition.graphic.frameSize.y, vParticle.runtime.scale,
                        vParticle.runtime.scale, vRotation, (int) vSx1,
                        (int) vSy1,
                        this.definition.graphic.frameSize.x,
                        this.definition.graphic.frameSize.y, false, false);

                if (this.definition.blendMode == 6)
                    DragonApp.spriteBatch.setBlendFunction(GL20.GL_SRC_ALPHA,
                            GL20.GL_ONE_MINUS_SRC_ALPHA);
            }
        }
    }

    /**
     * Rolls the per-particle values from the definition and its jitters. When aFirstTime is set, a
     * new state is created and appended, so first-time calls must come in index order. Otherwise
     * the existing state at aIdx is overwritten in place for looping.
     */
    private void initParticle(int aIdx, boolean aFirstTime) {
        Random vRand = new Random();
        ParticleDefs.ParticleState vParticle;

        if (aFirstTime)
            vParticle = new ParticleDefs.ParticleState();
        else
            vParticle = this.particles.get(aIdx);

        vParticle.runtime.state = 0;
        vParticle.runtime.frame = 0;
        // With no animation, startFrame is used as the fixed frame.
        if (this.definition.frameCount == 0)
            vParticle.runtime.frame = this.definition.startFrame;
        vParticle.frameTimer = 0;

        vParticle.delayElapsed = 0;

        float vFloatValue = 0f;

        // Rotation jitter is signed and shifts only the end rotation, so the particle turns by an
        // extra random amount over its life.
        if (this.definition.motion.rotationJitter != 0) {
            vFloatValue = vRand.nextFloat() * this.definition.motion.rotationJitter;
            if (vRand.nextInt(2) == 1)
                vFloatValue = -vFloatValue;
        }

        vParticle.rotationStart = this.definition.spawn.rotation;
        vParticle.rotationEnd = this.definition.end.rotation + vFloatValue;
        vParticle.runtime.rotation = this.definition.spawn.rotation;

        vParticle.runtime.color.red = this.definition.spawn.color.red;
        vParticle.runtime.color.green = this.definition.spawn.color.green;
        vParticle.runtime.color.blue = this.definition.spawn.color.blue;
        vParticle.runtime.color.alpha = this.definition.spawn.color.alpha;

        vFloatValue = 0f;
        // Scale jitter is never negative and is added to both start and end, so a particle stays
        // equally larger over its whole life.
        if (this.definition.motion.scaleJitter != 0) {
            vFloatValue = vRand.nextFloat() * this.definition.motion.scaleJitter;
        }

        vParticle.scaleStart = this.definition.spawn.scale + vFloatValue;
        vParticle.scaleEnd = this.definition.end.scale + vFloatValue;
        vParticle.runtime.scale = vParticle.scaleStart;

        // Velocity is set only for point and circle shapes; any other shape leaves the velocity
        // fields as they were.
        switch (this.definition.emitterShape) {
            case SHAPE_POINT:
                vFloatValue = 0;
                // The same signed jitter goes into start and end, so it offsets the whole velocity
                // curve.
                if (this.definition.motion.velocityJitter.x != 0) {
                    vFloatValue = vRand.nextFloat() * this.definition.motion.velocityJitter.x;
                    if (vRand.nextInt(2) == 1)
                        vFloatValue = -vFloatValue;
                }

                vParticle.velocityStart.x = this.definition.spawn.velocity.x + vFloatValue;
                vParticle.velocityEnd.x = this.definition.end.velocity.x + vFloatValue;
                vParticle.runtime.velocity.x = vParticle.velocityStart.x;

                vFloatValue = 0;
                if (this.definition.motion.velocityJitter.y != 0) {
                    vFloatValue = vRand.nextFloat() * this.definition.motion.velocityJitter.y;
                    if (vRand.nextInt(2) == 1)
                        vFloatValue = -vFloatValue;
                }

                vParticle.velocityStart.y = this.definition.spawn.velocity.y + vFloatValue;
                vParticle.velocityEnd.y = this.definition.end.velocity.y + vFloatValue;
                vParticle.runtime.velocity.y = vParticle.velocityStart.y;
                break;
            case SHAPE_CIRCLE:

                // Spread the particles evenly around the full circle
                double vAngleSpace = aIdx * ((float)(2f * Math.PI) / this.definition.particleCount);
                // With 4 particles, index 1 gets angle π/2, so cos is 0 and sin is 1, and its
                // velocity lies entirely along y.
                float vSelectedCos = (float) Math.cos(vAngleSpace);
                float vSelectedSin = (float) Math.sin(vAngleSpace);

                vFloatValue = 0;
                if (this.definition.motion.velocityJitter.x != 0) {
                    vFloatValue = vRand.nextFloat() * this.definition.motion.velocityJitter.x;
                    if (vRand.nextInt(2) == 1)
                        vFloatValue = -vFloatValue;
                }

                // The jittered x and y speeds are scaled by the cosine and sine separately, so
                // each axis keeps its own speed along the particle's direction.
                vParticle.velocityStart.x = (this.definition.spawn.velocity.x + vFloatValue) *
                        vSelectedCos;
                vParticle.velocityEnd.x = (this.definition.end.velocity.x + vFloatValue) *
                        vSelectedCos;
                vParticle.runtime.velocity.x = vParticle.velocityStart.x;

                vFloatValue = 0;
                if (this.definition.motion.velocityJitter.y != 0) {
                    vFloatValue = vRand.nextFloat() * this.definition.motion.velocityJitter.y;
                    if (vRand.nextInt(2) == 1)
                        vFloatValue = -vFloatValue;
                }

                vParticle.velocityStart.y = (this.definition.spawn.velocity.y + vFloatValue) *
                        vSelectedSin;
                vParticle.velocityEnd.y = (this.definition.end.velocity.y + vFloatValue) *
                        vSelectedSin;
                vParticle.runtime.velocity.y = vParticle.velocityStart.y;
                break;
            default:
                break;
        }

        // Before the random sign, nextInt gives 0..jitter-1, so lifetime 1000 with jitter 200
        // yields 801 to 1199. lifetimeTotal keeps the starting value for interpolation.
        int vIntValue = 0;
        if (this.definition.motion.lifetimeJitter != 0) {
            vIntValue = vRand.nextInt(this.definition.motion.lifetimeJitter);
            if (vRand.nextInt(2) == 1)
                vIntValue = -vIntValue;
        }

        vParticle.runtime.lifetime = this.definition.lifetime + vIntValue;
        vParticle.lifetimeTotal = vParticle.runtime.lifetime;

        vIntValue = 0;
        if (this.definition.motion.delayJitter != 0) {
            vIntValue = vRand.nextInt(this.definition.motion.delayJitter);
            if (vRand.nextInt(2) == 1)
                vIntValue = -vIntValue;
        }

        // Delays step by index: a delayStep of 50 gives particle 3 a base delay of 150 before
        // jitter. A delay at or below zero is met on the first update.
        vParticle.delay = (this.definition.delayStep * aIdx) + vIntValue;

        if (aFirstTime)
            this.particles.add(vParticle);
    }

    /**
     * Draws only while visible; update draws on its own path without this check.
     */
    public void draw() {
        if (visible) {
            this.drawParticles();
        }
    }

    /**
     * Draws first. Then, while phase is 0, it recomputes a followed origin and advances the
     * simulation by a fixed 16 units; aDeltaTime is not used. The follow target plus offset is
     * multiplied by ImageDrawer.scaleX on both axes, and y is flipped against Display.height. For
     * example, target y 100, offset 0, scale 1 and height 480 give origin y 380.
     */
    public void update(float aDeltaTime) {
        if (this.active) {
            this.drawParticles();

            switch (this.phase) {
                case 0:
                    if (this.followActive) {
                        this.origin.x = (int)((this.followTarget.x + this.offset.x) * ImageDrawer.scaleX);
                        this.origin.y = -(int)((this.followTarget.y + this.offset.y)  * ImageDrawer.scaleX
                        ) + Display.height;
                    }
                    this.updateParticles(16);
                    break;
                default:
                    break;
            }

        }
    }

    public int getGuid() {
        return guid;
    }

    /**
     * Freezes the simulation; update and draw keep drawing the particles in their current state.
     */
    public void stopEmitting() {
        this.phase = 1;
    }

    /**
     * Changes only this emitter's copy. Live particles then expire into state 2, and phase becomes
     * 1 once none is waiting or live.
     */
    public void stopLooping() {
        this.definition.looping = false;
    }

    /**
     * Copies field by field into the emitter's own definition, so later changes here to looping,
     * alpha or scale leave the source definition unchanged.
     */
    public void copyDefinition(ParticleDefs.ParticleDef aDefinition) {
        this.definition.frameDuration = aDefinition.frameDuration;
        this.definition.blendMode = aDefinition.blendMode;
        this.definition.clipMinX = aDefinition.clipMinX;
        this.definition.clipMaxX = aDefinition.clipMaxX;
        this.definition.clipMinY = aDefinition.clipMinY;
        this.definition.clipMaxY = aDefinition.clipMaxY;
        this.definition.looping = aDefinition.looping;
        this.definition.delayStep = aDefinition.delayStep;
        this.definition.emitterShape = aDefinition.emitterShape;
        this.definition.spawn.color.red = aDefinition.spawn.color.red;
        this.definition.spawn.color.green = aDefinition.spawn.color.green;
        this.definition.spawn.color.blue = aDefinition.spawn.color.blue;
        this.definition.spawn.color.alpha = aDefinition.spawn.color.alpha;
        this.definition.spawn.rotation = aDefinition.spawn.rotation;
        this.definition.spawn.scale = aDefinition.spawn.scale;
        this.definition.spawn.velocity.x = aDefinition.spawn.velocity.x;
        this.definition.spawn.velocity.y = aDefinition.spawn.velocity.y;
        this.definition.end.color.red = aDefinition.end.color.red;
        this.definition.end.color.green = aDefinition.end.color.green;
        this.definition.end.color.blue = aDefinition.end.color.blue;
        this.definition.end.color.alpha = aDefinition.end.color.alpha;
        this.definition.end.rotation = aDefinition.end.rotation;
        this.definition.end.scale = aDefinition.end.scale;
        this.definition.end.velocity.x = aDefinition.end.velocity.x;
        this.definition.end.velocity.y = aDefinition.end.velocity.y;
        this.definition.graphic.sheet = aDefinition.graphic.sheet;
        this.definition.graphic.region = aDefinition.graphic.region;
        this.definition.graphic.frameSize.x = aDefinition.graphic.frameSize.x;
        this.definition.graphic.frameSize.y = aDefinition.graphic.frameSize.y;
        this.definition.clipEnabled = aDefinition.clipEnabled;
        this.definition.particleCount = aDefinition.particleCount;
        this.definition.midAlpha = aDefinition.midAlpha;
        this.definition.name = aDefinition.name;
        this.definition.lineAngle = aDefinition.lineAngle;
        this.definition.offset.x  = aDefinition.offset.x;
        this.definition.offset.y = aDefinition.offset.y;
        this.definition.frameCount = aDefinition.frameCount;
        this.definition.startFrame = aDefinition.startFrame;
        this.definition.preWarm = aDefinition.preWarm;
        this.definition.texture.scale = aDefinition.texture.scale;
        this.definition.texture.size.x = aDefinition.texture.size.x;
        this.definition.texture.size.y = aDefinition.texture.size.y;
        this.definition.lifetime = aDefinition.lifetime;
        this.definition.motion.delayJitter = aDefinition.motion.delayJitter;
        this.definition.motion.positionJitter.x = aDefinition.motion.positionJitter.x;
        this.definition.motion.positionJitter.y = aDefinition.motion.positionJitter.y;
        this.definition.motion.rotationJitter = aDefinition.motion.rotationJitter;
        this.definition.motion.scaleJitter = aDefinition.motion.scaleJitter;
        this.definition.motion.lifetimeJitter = aDefinition.motion.lifetimeJitter;
        this.definition.motion.velocityJitter.x = aDefinition.motion.velocityJitter.x;
        this.definition.motion.velocityJitter.y = aDefinition.motion.velocityJitter.y;

    }

    /**
     * Keeps the point by reference, so later changes to it move the clip region.
     */
    public void setWorldTarget(Types.FloatPoint _aWorld) {
        this.worldTarget = _aWorld;
        this.worldActive = true;
    }

    /**
     * Keeps the point by reference; update reads it on each step to move the origin.
     */
    public void follow(Types.FloatPoint _aFollow) {
        this.followTarget = _aFollow;
        this.followActive = true;
    }

    /**
     * Added to the follow target before scaling in update.
     */
    public void setOffset(int offX_, int offY_) {
        this.offset.x = offX_;
        this.offset.y = offY_;
    }

    /**
     * The origin stays where the last update put it.
     */
    public void stopFollow() {
        this.followActive = false;
        this.followTarget = null;
    }

    /**
     * Takes effect on the next update, because the alpha blend reads the end alpha on every step.
     */
    public void setAlpha(float aAlpha) {
        this.definition.end.color.alpha = aAlpha;
    }

    /**
     * Affects only particles initialised afterwards, because initParticle copies scaleEnd into
     * each particle.
     */
    public void setScale(float aScale) {
        this.definition.end.scale = aScale;
    }
}
