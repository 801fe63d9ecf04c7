/*
 * Checks that an emitter stays in phase 0 while any particle still waits on its delay, and moves
 * to phase 1 only after both particles have lived and expired, stepping 16 ms at a time.
 */
package com.bralaren.framework;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ParticleEmitterTest {

	@Test
	public void aParticleStillWaitingOnItsDelayKeepsTheEmitterRunning() {
		ParticleDefs.ParticleDef definition = new ParticleDefs.ParticleDef();
		definition.particleCount = 2;
		definition.lifetime = 20;   // the first particle is gone after two steps of 16
		definition.delayStep = 100; // the second comes at the seventh step
		ParticleEmitter emitter = new ParticleEmitter(definition, 0, 0, true, 1);
		for (int step = 0; step < 6; step++)
			emitter.update(16);
		assertEquals(0, emitter.phase);
		// Steps seven and eight bring the delayed particle and then outlive its 20 ms, so phase 1
		// holds at 128 ms.
		for (int step = 0; step < 2; step++)
			emitter.update(16);
		assertEquals("both particles have expired", 1, emitter.phase);
	}
}
