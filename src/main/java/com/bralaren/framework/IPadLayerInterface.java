package com.bralaren.framework;

/**
 * A touch pad layer that can be reset, polled with elapsed time, and released.
 */
public interface IPadLayerInterface {
	public void reset();

	public boolean update(long pDeltaTime);

	public void release();
}
