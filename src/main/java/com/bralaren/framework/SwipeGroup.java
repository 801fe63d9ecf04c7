/*
 * Elements added after setScale or setOffset do not get the stored values until the next such
 * call, and after dispose the group cannot be used because its list and manager are null.
 */
package com.bralaren.framework;

import java.util.Vector;

/**
 * Holds swipe elements, pushes the group scale and position to each of them and draws them.
 */
public class SwipeGroup {

	public TIOS_Swipe_Control manager;

	float offsetX;
	float offsetY;
	float scale;

	public Vector<TIOS_Swipe_Interface> elements;

	public SwipeGroup(TIOS_Swipe_Control swipeControlManagerRef_){

		manager = swipeControlManagerRef_;

		elements = new Vector<TIOS_Swipe_Interface>();
		elements.clear();

		offsetX = 0;
		offsetY = 0;
		scale = 1;

	}

	public void dispose()
	{

		for (int i = 0; i < elements.size(); i++){
			elements.get(i).dispose();
		}
		elements.clear();
		elements = null;
		manager = null;
	}

	public void addElement(TIOS_Swipe_Interface mRef){
		elements.add(mRef);
	}

	/**
	 * Elements are drawn in the order they were added.
	 */
	public void update(int aDeltaTime){

		for (int i = 0; i < elements.size(); i++){
			elements.get(i).draw();
		}
	}

	public void setScale(float s){
		scale = s;
		for (int i = 0; i < elements.size(); i++){
			elements.get(i).setScale(s);
		}
	}

	public void setOffset(float x, float y){

		offsetX = x;
		offsetY = y;

		for (int i = 0; i < elements.size(); i++){
			elements.get(i).updatePosition(offsetX, offsetY);
		}
	}

	public float getScale(){

		return(scale);
	}

	public float getOffsetX(){

		return(offsetX);
	}

	public float getOffsetY(){

		return(offsetY);
	}
}
