package com.bralaren.framework;

/**
 * A touch pad layer that can be disposed, polled with elapsed time, and released.
 */
public interface IPadLayerInterface {
	public void dispose();

	public boolean update(long pDeltaTime);

	public void release();
}
