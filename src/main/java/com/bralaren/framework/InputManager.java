/*
 * Buffers up to five touch slots and dispatches them once per frame to registered layers.
 * touchBegin, touchEnd and touchContinue only set a flag and coordinates on a slot. processTouches
 * then walks each slot in order, sends move, down and up to the layers in registration order, and
 * clears the flags, so each buffered event is delivered in one frame. Layer input can also be
 * switched off as a group and later restored from a saved snapshot.
 */
package com.bralaren.framework;

import java.util.Vector;

public class InputManager {

	/**
	 * pressed, released and dragged are pending events written by the touch callbacks; downHandled
	 * and upHandled mark that this frame dispatched a down or up for the slot and are cleared at
	 * the start of every processTouches.
	 */
	public static class Touch {

		public int index;
		public int x;
		public int y;

		boolean pressed;
		boolean released;
		boolean dragged;

		public boolean downHandled;
		public boolean upHandled;

		public void reset(){

			downHandled = false;
			upHandled = false;
			pressed = false;
			released = false;
			dragged = false;
			x = 0;
			y = 0;
		}
	}

	static final int MAX_TOUCHES = 5;

	public Touch[] touches = new Touch[MAX_TOUCHES];

	private boolean disabled = false;

	/**
	 * Set during processTouches when any layer reports handling a down or up this frame.
	 */
	boolean blockedByPress;
	boolean blockedByRelease;

	/**
	 * When true, a down or up stops at the first layer that handles it, so layers later in the
	 * list never see it.
	 */
	public boolean exclusive;

	/**
	 * Kept apart from layers.size(); enableAllLayersInput checks the snapshot size against it.
	 */
	int layerCount;

	public Vector<BlitLayer> layers;
	private Vector<Boolean> savedLayerStates;

	public InputManager(){

		for (int i = 0; i< MAX_TOUCHES; i++){
			touches[i] = new Touch();
			touches[i].index = i;
			touches[i].reset();
		}

		exclusive = false;

		layerCount = 0;

		layers = new Vector<BlitLayer>();
		layers.clear();

		savedLayerStates = new Vector<Boolean>();
		savedLayerStates.clear();
	}

	public void dispose(){

		layers.clear();
		layers = null;

		savedLayerStates.clear();
		savedLayerStates = null;

	}

	private void saveLayerStates(){

		savedLayerStates.clear();

		for (int i = 0; i < layers.size(); i++){

			savedLayerStates.add(layers.get(i).isMouseEnabled());
		}
	}

	public void processTouches(long aDeltaTime){

		blockedByPress = false;
		blockedByRelease = false;

		boolean foundNullLayer = false;

		// clear touches previous states
		for (int i = 0; i < MAX_TOUCHES; i++){

			touches[i].downHandled = false;
			touches[i].upHandled = false;
		}

		// While disabled, pending events are discarded rather than kept, so touches made in that
		// time never reach layers once input is enabled again.
		if (disabled){

			for (int i = 0; i < MAX_TOUCHES; i++){
				touches[i].dragged = false;
				touches[i].pressed = false;
				touches[i].released = false;
			}
			return ;
		}

		int c = 0;
		BlitLayer currentLayer;
		while (c < MAX_TOUCHES){

			// MOUSE_MOVE
			if ( touches[c].dragged == true){

				// Only the last position reported before this frame is sent, so several moves
				// within one frame collapse into one event.
				for (int i = 0; i < layers.size(); i++){

					currentLayer = layers.get(i);

					if (currentLayer != null){
						currentLayer.broadcastMouseMove(c, touches[c].x, touches[c].y);
					}else foundNullLayer = true;
				}
			}

			// clear dragged
			touches[c].dragged = false;

			// MOUSE_DOWN
			if ( touches[c].pressed == true)
			{
				// Set before dispatch, so it records that a down was sent, not that any layer took
				// it.
				touches[c].downHandled = true;

				for (int i = 0; i < layers.size(); i++){

					currentLayer = layers.get(i);

					if (currentLayer != null){
						currentLayer.broadcastMouseDown(c, touches[c].x, touches[c].y);

						if (currentLayer.mouseDownHandled ){
							blockedByPress = true;
							if (exclusive) { break; }
						}
					}else foundNullLayer = true;
				}
			}

			// clear pressed
			touches[c].pressed = false;

			// MOUSE_UP
			if ( touches[c].released)
			{
				touches[c].upHandled = true;
				for (int i = 0; i < layers.size(); i++){

					currentLayer = layers.get(i);

					if (currentLayer != null){

						currentLayer.broadcastMouseUp(c, touches[c].x, touches[c].y);

						if (currentLayer.mouseUpHandled ){
							blockedByRelease = true;
							if (exclusive) { break; }
						}
					}else foundNullLayer = true;
				}
			}

			// clear released
			touches[c].released = false;

			c++;
		}

		// Null entries are skipped, and a single warning is logged per frame.
		if (foundNullLayer){
			TMainForm.logMessage("warning: found null layer while processing | TBlitInputManager.process");
		}
	}

	/**
	 * Adding the same layer twice lists and counts it twice, so it receives each event twice.
	 */
	public void addLayer(BlitLayer layerRef){

		layerCount ++;
		layers.add(layerRef);
	}

	/**
	 * Vector.remove drops only the first matching entry.
	 */
	public void removeLayer(BlitLayer layerRef){
		if (layerCount != 0){
			if (layers.remove(layerRef)){
				layerCount --;
			}
		}
	}

	public void disableInput(){
		disabled = true;
	}

	public void enableInput(){
		disabled = false;
	}

	public boolean isInputDisabled(){
		return(disabled == true);
	}

	/**
	 * The snapshot is taken before switching off, so a later enableAllLayersInput(false) returns
	 * each layer to its earlier state.
	 */
	public void disableAllLayersInput(){

		saveLayerStates();
		for (int i = 0; i < layers.size(); i++){

			layers.get(i).setMouseEnabled(false);
		}
	}

	/**
	 * With forceEnable false, the snapshot is applied by position only when its size equals
	 * layerCount; if layers were added or removed in between, it only logs and changes nothing.
	 */
	public void enableAllLayersInput(boolean forceEnable){

		if (forceEnable){

			for (int i = 0; i < layers.size(); i++){

				layers.get(i).setMouseEnabled(true);
			}
		}else {

			if (savedLayerStates.size() == layerCount){

				for (int i = 0; i < layers.size(); i++){

					layers.get(i).setMouseEnabled(savedLayerStates.get(i));
				}
			}else {
				TMainForm.logMessage("Atempt to restore all layers inputstate from an invalid state backup | TBlitInputManager.enableAllLayersMouseDownInput");
			}

		}
	}

	/**
	 * An index outside 0..4 is logged and ignored. A begin and an end that arrive within the same
	 * frame are both dispatched, down before up.
	 */
	public void touchBegin(int index, int x, int y){

		if ((index >= 0) && (index < MAX_TOUCHES)){

			touches[index].pressed = true;
			touches[index].x = x;
			touches[index].y = y;

		}else {
			TMainForm.logMessage("Warning: input out of range | TBlitInputManager::inputTouchBegin");
		}
	}

	public void touchEnd(int index, int x, int y){

		if ((index >= 0) && (index < MAX_TOUCHES)){

			touches[index].released = true;
			touches[index].x = x;
			touches[index].y = y;
		}else{
			TMainForm.logMessage("Warning: input out of range | TBlitInputManager::inputTouchEnd");
		}
	}

	public void touchContinue(int index, int x, int y){

		if ((index >= 0) && (index < MAX_TOUCHES)){

			touches[index].dragged = true;
			touches[index].x = x;
			touches[index].y = y;
		}else{
			TMainForm.logMessage("Warning: input out of range | TBlitInputManager::inputTouchContinues");
		}
	}

}
