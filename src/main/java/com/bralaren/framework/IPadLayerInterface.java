package com.bralaren.framework;

/**
 * A touch pad layer that can be disposed, polled with elapsed time, and asked to close.
 */
public interface IPadLayerInterface {
	public void dispose();

	public boolean update(long pDeltaTime);

	public void requestClose();
}
