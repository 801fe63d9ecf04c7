/*
 * Drives a value between 0 and 1 in a repeating cycle, advanced by update with the elapsed time.
 * After a start delay it rises linearly over duration and holds at 1 for holdDelay. It then falls
 * back over duration, holds at 0, and repeats. The static ease functions reshape a 0..1 input and
 * can be applied to value.
 */
package com.bralaren.framework;

public class WaveInterpolator {

	// waves state
	public static final int STATE_DELAY = 0;
	public static final int STATE_RUNNING = 1;
	public static final int STATE_HOLD = 2;

	// interpolation directions
	public static final int DIRECTION_FORWARD = 1;
	public static final int DIRECTION_BACKWARD = 0;

	// this value will represent the output, it's the value we'll use for every interpolation needs.
	public float value;

	// interpolation time
	private long duration;
	private float progress;
	public float direction;
	private long holdDelay;
	private long startDelay;

	private int phase;
	private long phaseElapsed;
	public int enabled;

	public WaveInterpolator(long interpolationTime_, long waveDelay_, long waveStartDelay_)
	{
		// initialize values
		duration   = interpolationTime_;
		progress    = 0;
		direction   = 1;
		holdDelay = waveDelay_;
		startDelay = waveStartDelay_;

		phase = STATE_DELAY;
		phaseElapsed = 0;
		enabled = 1;
	}

	public void onCycle()
	{
	}

	/**
	 * Returns 1 on the call that reaches 1 going forward, 2 on the call that reaches 0 going
	 * backward, and 0 otherwise. Phases can chain within one call: the call that ends the delay
	 * also spends its full delta on the run, and the call that ends a run also counts its delta
	 * toward the hold. With duration 1000 and 250 ms steps, progress goes 0.25, 0.5, 0.75, 1, and
	 * the fourth call returns 1.
	 */
	public int update(long localDeltaTime)
	{
		int returnValue = 0;

		// calculate the progress from this delta increment
		if (enabled != 0)
		{
			if (phase == STATE_DELAY)
			{
				value=0;
				phaseElapsed += localDeltaTime;
				if (phaseElapsed >= startDelay)
				{
					phaseElapsed = 0;
					phase = STATE_RUNNING;
				}
			}

		// interpolation phase
			if (phase == STATE_RUNNING)
			{
				// direction is 1 or -1, so this adds or subtracts the elapsed fraction of
				// duration.
				float buffer        = (float)localDeltaTime / duration * direction;
				progress += buffer;

				// is the interpolation finished ?
				if ((progress >= 1) && (direction == 1))
				{
					phase = STATE_HOLD;
					progress     = 1;
					value = progress;

					returnValue = DIRECTION_FORWARD;
				}
				else if ((progress <= 0 ) && (direction == -1))
				{
					phase = STATE_HOLD;
					progress     = 0;
					value = progress;

					// finished running backward
					returnValue = 2;
				}
				value = progress;
			}

			// During a hold, value is pinned to the end just reached; once holdDelay has passed
			// the direction flips and the next call runs the other way.
			if (phase == STATE_HOLD)
			{
				if (direction > 0)
				{
					value = 1;
				}
				else
				{
					value = 0;
				}

				phaseElapsed += localDeltaTime;
				if (phaseElapsed >= holdDelay){
					phaseElapsed = 0;
					phase = STATE_RUNNING;
					direction = -direction;
				}
			}
		}

		return returnValue;
	}

	/**
	 * Leaves enabled, duration and the delays alone; the cycle starts over with its start delay.
	 */
	public void reset(){
		progress    = 0;
		value = 0;
		direction   = 1;
		phase       = STATE_DELAY;
		phaseElapsed = 0;
	}

	public void disable(){
		enabled = 0;
	}

	public void enable(){ enabled = 1; }

	public void configure(long interpolationTime_, long waveDelay_, long waveStartDelay_)
	{
		duration = interpolationTime_;
		holdDelay = waveDelay_;
		startDelay = waveStartDelay_;
		reset();
	}

	// set wave elapsed time, this affects the phases timing.
	public void setElapsed(long elapsed){ phaseElapsed = elapsed;	}

	// snapshot of a wave's state
	class WaveState{

		long duration;
		float progress;
		long holdDelay;
		long startDelay;
		int phase;
		long phaseElapsed;
		int enabled;
		float value;
		float direction;

	}

	public void saveState(WaveState state){

	}

	public void restoreState(WaveState state)
	{

	}

	/**
	 * 0 and 1 map to 0 and 0.5 maps to 1, a single hump.
	 */
	public static float easeOutQuad (float linearValue)
	{
		float x = (-(2 * linearValue - 1) * (2 * linearValue - 1) + 1);
		return x;
	}

	/**
	 * 0 and 1 map to 1 and 0.5 maps to 0.
	 */
	public static float easeInQuad (float linearValue)
	{
		float x = 2 * linearValue - 1;
		return (x * x);
	}

	/**
	 * One cosine period: 0 maps to 0, 0.5 to about 1, and 1 back to about 0; because 3.14 is used
	 * for pi, the ends are close to these values but not exact.
	 */
	public static float easeSineLoop (float linearValue)
	{
		float x = 3.14f * linearValue * 2f;
		return (-(float)Math.cos(x)/2f) + 0.5f;
	}

	/**
	 * Half a period: 0 maps to 0, 0.5 to 0.5, and 1 to about 1.
	 */
	public static float easeInOutSine (float linearValue)
	{
		float x = linearValue * 3.14f;
		return (-(float)Math.cos(x)/2f) + 0.5f;
	}

	/**
	 * Mirror of easeInOutSine: 0 maps to 1 and 1 to about 0.
	 */
	public static float easeSineDown (float linearValue)
	{
		float x = linearValue * 3.14f;
		return ((float)Math.cos(x)/2f) + 0.5f;
	}
}
