package com.bralaren.framework;

public abstract class BlitILayer implements IPadLayerInterface {
	
	public Object manager;
	public BlitLayer spriteLayer;
	public boolean visible;
	protected boolean closeRequested;

	public BlitILayer(Object managerRef_) {
		manager = managerRef_;
		spriteLayer = new BlitLayer();
		spriteLayer.setMouseEnabled(true);
		visible=false;
		closeRequested=false;
	}
	
	@Override
	public void dispose() {
		// After dispose, spriteLayer and manager are null, so the layer cannot be used again.
		spriteLayer.dispose();
		spriteLayer = null;
		manager=null;
	}
	
	@Override
	public boolean update(long aDeltaTime)
	{
		return false;
	}
	
	@Override
	public void requestClose() {
		// Only marks closeRequested; nothing is freed.
		closeRequested=true;
	}

}
