package com.bralaren.framework;

public abstract class BlitILayer implements IPadLayerInterface {
	
	public Object manager;
	public BlitLayer size;
	public boolean visible;
	protected boolean closeRequested;

	public BlitILayer(Object managerRef_) {
		manager = managerRef_;
		size = new BlitLayer();
		size.setMouseEnabled(true);
		visible=false;
		closeRequested=false;
	}
	
	@Override
	public void reset() {
		// After reset, size and manager are null, so the layer cannot be used again.
		size.dispose();
		size = null;
		manager=null;
	}
	
	@Override
	public boolean handleTouch(long aDeltaTime)
	{
		return false;
	}
	
	@Override
	public void release() {
		// Only marks closeRequested; nothing is freed.
		closeRequested=true;
	}

}
