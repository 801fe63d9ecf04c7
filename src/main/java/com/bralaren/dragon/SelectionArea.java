/*
 * Hosts the selection zone. The constructor sets up an exclusive input manager with one
 * mouse-enabled sprite layer, a layer sequencer and a scrolling background of three identical
 * tiles, and sets sceneState to SCENE_THREE. On its next update the zone asks the sequencer for
 * "ILayer_PlayerSelect", passing itself as the callback, then sits idle, still drawing and
 * advancing input and the sequencer. When that layer reports it has loaded, the zone enters
 * "Xmas", and when it unloads, "Menu". Both set SCENE_DONE.
 */
package com.bralaren.dragon;

import com.bralaren.framework.BlitILayerDefinitionsCallBack;
import com.bralaren.framework.GameArea;
import com.bralaren.framework.ImageDrawer;
import com.bralaren.framework.InputManager;
import com.bralaren.framework.LayerSequencer;
import com.bralaren.framework.Types.Color;
import com.bralaren.framework.BlitLayer;
import com.bralaren.framework.TMainForm;
import com.bralaren.framework.TTileScroller;

public class SelectionArea extends GameArea implements BlitILayerDefinitionsCallBack
{
	public static final int SCENE_IDLE = 0;
	public static final int SCENE_ONE = 1;
	public static final int SCENE_TWO = 2;
	public static final int SCENE_THREE = 3;
	public static final int SCENE_DONE = 666;

    /**
     * Set by the constructor and cleared by release. getInstance returns null outside that span.
     */
    static SelectionArea instance;

    BlitLayer menuLayer;

    LayerSequencer layerManager;
    int unused;
  
	/**
	 * Static, so it is shared across instances and reset by each constructor. Only SCENE_THREE
	 * makes update do work. After setStateOne, setStateTwo or resetState, update does nothing
	 * extra.
	 */
	static int sceneState;
    TTileScroller background;
	
    public SelectionArea()
    {

        instance = this;
        
    	inputManager = new InputManager();
    	inputManager.disableInput();
    	inputManager.exclusive = true;
    	
        menuLayer = new BlitLayer();
    	menuLayer.setMouseEnabled(true);
        menuLayer.setPickOnZ(true);
        menuLayer.name = "spritesLM";
        
        inputManager.addLayer( menuLayer );

        layerManager = new LayerSequencer( this );

		inputManager.enableInput();
		unused = 0;

        background = new TTileScroller( this );
        background.setCentered();
        background.setOffset( 0, 0 );
        background.setSpeed( -4.4f, 0 );
        background.addTile( "IMM_MenuBack_01", 960, 640 );
        background.addTile( "IMM_MenuBack_01", 960, 640 );
        background.addTile( "IMM_MenuBack_01", 960, 640 );
        background.start();
        
        sceneState = SCENE_THREE;
        
    }

	/**
	 * update must not run after release, because release sets to null every field update uses.
	 */
	@Override
	public void release()
	{
        instance = null;

        background.dispose();
        background = null;

		inputManager.dispose();
		inputManager = null;
		menuLayer.dispose();
		menuLayer = null;
		layerManager.release();
		layerManager = null;
	}

	@Override
	public void init()
	{
        TMainForm.logMessage( "TNewGameSelectionGameArea initiate!" );
	}

    /**
     * Each frame runs touches first, then the scrolling background, the four notebook edge tiles
     * and a dark overlay with alpha 0.75, then the menu layer, the scene step and the sequencer.
     */
    @Override
    public void update(long deltaTime)
    {
    	inputManager.processTouches( deltaTime );
        background.update( (int) deltaTime );
        background.draw((int) deltaTime);
        ImageDrawer.drawAtlasTile( "SCN_NoteBookLeft_01", 0, 0, 1.f, 0, false, ImageDrawer.white, 0 );
        ImageDrawer.drawAtlasTile( "SCN_NoteBookRight_01", 896, 0, 1.f , 0, false, ImageDrawer.white, 0  );
        ImageDrawer.drawAtlasTile( "SCN_NoteBookTop_01", 0, 0, 1.f, 0, false, ImageDrawer.white, 0  );
        ImageDrawer.drawAtlasTile( "SCN_NoteBookBottom_01", 0, 576, 1.f, 0, false, ImageDrawer.white, 0 );
        ImageDrawer.drawScaled( "blackScreen", 0, 0, 4, 0, false, new Color( 1, 1, 1, 0.75f ), 0 );

        menuLayer.update( deltaTime );

    	switch (sceneState)
        {
        case SCENE_THREE:
            {
                // Setting SCENE_IDLE in the same step requests the layer only once. setStateThree
                // makes the next update request it again.
                layerManager.activateLayerWithCallback("ILayer_PlayerSelect", this);
                sceneState = SCENE_IDLE;
                break;
            }
        }
        
    	layerManager.update( deltaTime );
        
    }

	@Override
	public void render( long deltaTime )
	{
		
	}
	
    @Override
    public void pause() {
       
    	menuLayer.resetSprites();

    }

    @Override
    public void resume() {
        
    	menuLayer.enableSprites( false );

    }
    
    static void showMainMenu()
    {
        TMainForm.getInstance().areaDefinition.enterZone( "Menu" );
        sceneState = SCENE_DONE;
    }
    
    static void setStateOne()
    {
    	sceneState = SCENE_ONE;
    }

    static void setStateTwo()
    {
    	sceneState = SCENE_TWO;
    }

    static void setStateThree()
    {
    	sceneState = SCENE_THREE;
    }
    
    static void showXmasMenu()
    {
        TMainForm.getInstance().areaDefinition.enterZone( "Xmas" );
        sceneState = SCENE_DONE;
    }

    static void resetState()
    {
        SelectionArea.sceneState = SCENE_TWO;
    }

    public static SelectionArea getInstance()
    {
         return instance;
    }

    /**
     * Loading the selection layer sends the game straight to the "Xmas" zone. Unloading it returns
     * to "Menu".
     */
    @Override
    public void onLayerLoaded()
    {
        showXmasMenu();
    }

    @Override
    public void onLayerUnloaded()
    {
        showMainMenu();
    }

    @Override
    public boolean isActive()
    {
        return false;
    }
}
