package com.bralaren.dragon;

import com.bralaren.framework.BlitILayer;
import com.bralaren.framework.ImageDrawer;
import com.bralaren.framework.Types;
import com.bralaren.framework.SpriteDef;
import com.bralaren.framework.TMainForm;
import com.bralaren.framework.BlitSprite;

/**
 * Displays the store category screen, 
 * jumps to the deticated screen depending on which button is selected
 *
 *
 */

public class StoreCategoriesLayer extends BlitILayer
{
	public static final int CAT_0 = 0;
	public static final int CAT_1 = 1;
	public static final int CAT_2 = 2;
	public static final int CAT_3 = 3;
	
	/**
	 * Once set, update() returns true right away and draws nothing.
	 */
	public static final int STATE_CLOSED = 666;
	
	// The button slots
	public static final int SLOT_0 = 0;
	public static final int SLOT_1 = 1;
	public static final int SLOT_2 = 2;
	public static final int SLOT_3 = 3;
	public static final int SLOT_4 = 4;
	public static final int SLOT_5 = 5;
	public static final int SLOT_6 = 6;
	public static final int SLOT_COUNT = 7;
	
	// The icons
	
	// ON STATE ICONS
	public static final SpriteDef WEAPONS_ICON = new SpriteDef(99999,1,99999,1,15,"STR_Weapons_ON_",512,256,0);
	public static final SpriteDef COINS_ICON = new SpriteDef(99999,1,99999,1,13,"STR_Coins_ON_",512,256,0);
	public static final SpriteDef EXTRA_ICON = new SpriteDef(99999,1,99999,1,13,"STR_Extra_ON_",512,256,0);
	public static final SpriteDef POWER_ICON = new SpriteDef(99999,1,99999,1,13,"STR_Power_ON_",512,256,0);
	public static final SpriteDef PROFIT_ICON = new SpriteDef(99999,1,99999,1,14,"STR_Profit_ON_",512,256,0);
	public static final SpriteDef RECORD_ICON = new SpriteDef(99999,1,99999,1,14,"STR_Record_ON_",512,256,0);

	
	/**
	 * Indexed by slot; slot 0 is the back button. ON_ICONS, OFF_ICONS, buttonSizes and
	 * buttonPositions each need SLOT_COUNT entries, because the constructor and
	 * resetButtonImages() index them by slot.
	 */
	public static final SpriteDef[] ON_ICONS = 
	{SpriteDef.BACK_BUTTON_ON,COINS_ICON,PROFIT_ICON,POWER_ICON,RECORD_ICON,EXTRA_ICON,WEAPONS_ICON};
	
	// OFF STATE ICONS
	
	public static final SpriteDef[] OFF_ICONS = 
	{SpriteDef.VOID_SPRITE,SpriteDef.VOID_SPRITE,SpriteDef.VOID_SPRITE,SpriteDef.VOID_SPRITE,SpriteDef.VOID_SPRITE,
		SpriteDef.VOID_SPRITE,SpriteDef.VOID_SPRITE};	
	
	// Button sizes per slot

	public static final Types.IntPoint[] buttonSizes = 
	{
		new Types.IntPoint(90,80),
		new Types.IntPoint(320,130),
		new Types.IntPoint(320,130),
		new Types.IntPoint(320,130),
		new Types.IntPoint(320,130),
		new Types.IntPoint(320,130),
		new Types.IntPoint(320,130)
	};	
	
	//Button positions per slot
	public static final Types.IntPoint[] buttonPositions = 
	{
		new Types.IntPoint(80,588),
		new Types.IntPoint(270,150),
		new Types.IntPoint(698,156),
		new Types.IntPoint(267,314),
		new Types.IntPoint(681,314),
		new Types.IntPoint(262,479),
		new Types.IntPoint(683,474)
	};
	
	
	/**
	 * Set by the constructor and cleared by dispose().
	 */
	static StoreCategoriesLayer instance = null;
	public static int selectedCategory = CAT_0;
	/**
	 * Read once: the constructor clears it, so only the next layer built skips the fade.
	 */
	public static boolean skipFadeIn = false;
	
	int state;
	long elapsed = 0;
	boolean leaving = false; 
	Types.Color overlayColor;
	
	CategoryButton[] buttons;	
	
	public StoreCategoriesLayer(Object manager)
	{
		super(manager);
		
		instance = this;
		
		// initialize the game layer members
    	elapsed = 0;
    	leaving = false;
    	
    	// init screen 	
    	visible = false;

		buttons = new CategoryButton[SLOT_COUNT];
		
		for(int i=0; i<SLOT_COUNT; i++)
		{
			buttons[i] = new CategoryButton();
			buttons[i].owner = this;
			buttons[i].slot = i;
			buttons[i].useAtlasTile();
			buttons[i].image.configureFromDefinition(OFF_ICONS[i]);
			buttons[i].setPosX(buttonPositions[i].x);
			buttons[i].setPosY(buttonPositions[i].y);
			buttons[i].setSize(buttonSizes[i].x, buttonSizes[i].y);
			buttons[i].setEnabled(true);
			buttons[i].onUpdateEnabled = false;
			spriteLayer.addSprite(buttons[i]);
		}
		
		// When the fade is skipped, buttons are live at full alpha right away. Otherwise they stay
		// disabled until the fade-in reaches 1.
		if(skipFadeIn)
		{
			skipFadeIn = false;
			spriteLayer.setMouseEnabled(true);
			overlayColor = new Types.Color(1,1,1,1);
			
			// already visible
			state = 0;
		}
		else
		{
			spriteLayer.setMouseEnabled(false);
			overlayColor = new Types.Color(1,1,1,0);
			
			// update to appear
			state = 3;
		}
		
	}
	
	@Override
	public void dispose()
	{
	    super.dispose();
	    
	    instance = null;
	    
        for(int i=0; i<SLOT_COUNT; i++)
		{
        	if(buttons[i] != null)
        	{
	        	// Owner is cleared before dispose, so the button no longer refers back to this
	        	// layer.
	        	buttons[i].owner = null;
	        	buttons[i].dispose();
	        	buttons[i] = null;
        	}
		}
        
        buttons = null;
	}
	
	@Override
	public boolean update(long elapsedTime)
	{
		boolean done=true;
		
		if(state == STATE_CLOSED)
		{
			return done;
		}
		
		// The background uses overlayColor, so it fades in and out with the buttons.
		ImageDrawer.drawScaled("STR_Categories_Back_01", 
		480,
		320, 
		1, 
		0, 
		true, 
		overlayColor, 
		0);
		
		spriteLayer.update(elapsedTime);
		
		// if were coming on screen
		if(!leaving)
		{
			// whether we should go to another screen or not
			boolean doLeaveThisPopup = false;

			// if the layer has been asked to close
			if(closeRequested)
			{
				doLeaveThisPopup = true;
			}

			// if we've decided to leave this screen, then begin processing
			if(doLeaveThisPopup)
			{
				state = STATE_CLOSED;
				return done;
			}
		}
		
		// update the button fader
		switch(state)
		{
		case 3: // fade in
						
			// The step is about 25/255 per call. From 0, ten calls reach about 0.98 and the
			// eleventh clamps to 1.
			float fadeInAlpha = overlayColor.alpha + .098039220f;
			
			// The clamp makes alpha exactly 1, which the equality check below needs.
			if(fadeInAlpha >= 1)
			{
				fadeInAlpha = 1;
			}
			
			// update the alpha
			overlayColor.alpha = fadeInAlpha;
			
			// if were fully visibly
			if(fadeInAlpha == 1)
			{
				// state to shown
				state = 0;
				spriteLayer.setMouseEnabled(true);
			}
			
			break;
		case 2: // fade out						
			
			float fadeOutAlpha = overlayColor.alpha - .098039220f;
			
			// The clamp gives exactly 0 for the equality check below.
			if(fadeOutAlpha <= 0)
			{
				fadeOutAlpha = 0;
			}
			
			// update the alpha
			overlayColor.alpha = fadeOutAlpha;
			
			// if were fully invisibly
			if(fadeOutAlpha == 0)
			{
				// state to offscreen
				state = STATE_CLOSED;
			}
			
			
			
			break;
		default:
			break;
		}
		
		// False tells the caller the layer is still running.
		done = false;
		
		return done;
	}

	// go back to the menu
	void leaveToMenu()
	{
		// disable buttons
		disableButtons();
			
		// were going to be leaving the screen
		leaving = true;
			
		// switch to the menu area
		TMainForm.getInstance().areaDefinition.enterZone("Menu");
	}
	
	// disable all the layers buttons
	void disableButtons()
	{
		for(int i=0; i<SLOT_COUNT; i++)
		{
			if(buttons[i] != null)
			{
				buttons[i].setEnabled(false);
			}
		}
	}
	
	
	// enable all the layers buttons
	void enableButtons()
	{
		for(int i=0; i<SLOT_COUNT; i++)
		{
			if(buttons[i] != null)
			{
				buttons[i].setEnabled(true);
		}
	}
	}
	
	// set the buttons img to on
	void setButtonOn(int x, int y, int spriteID)
	{
		// spriteID is the button slot, which also indexes ON_ICONS.
		buttons[spriteID].image.configureFromDefinition(ON_ICONS[spriteID]);
	}
	
		
	// respond to touching the buttons
	void onButtonSelected(int x, int y, int spriteID)
	{
		// Clears every highlight before acting on the touch.
		resetButtonImages();
		
		switch(buttons[spriteID].slot)
		{
		case SLOT_0: // back button
			leaveToMenu();			
			break;
		default:
			// Disable Buttons
			disableButtons();			
			
			// fade out value
			state = 2;
			
		    // save the selected category
			selectedCategory = spriteID-1;	
			
			break;
		}
		
	    // Fires for the back button and for the category buttons alike.
	    TMainForm.soundManager.playSfx(1);
	}
	
	void setButtonOff(int x, int y, int spriteID)
	{
		buttons[spriteID].image.configureFromDefinition(OFF_ICONS[spriteID]);
	}
	
	void onButtonDragged(int x, int y, int spriteID)
	{
		setButtonOn(x,y,spriteID);
	}

	void resetButtonImages()
	{
		for(int i=0; i<SLOT_COUNT; i++)
		{
			buttons[i].image.configureFromDefinition(OFF_ICONS[i]);
		}
	}
	
   public static StoreCategoriesLayer getInstance()
   {
	   return instance;
   }
   
  public static class CategoryButton extends BlitSprite
	{
	  	public int slot, tag;
  	  	
	  	public Object owner; 
	  	
	  	public int extra;

		@Override
		public void onFadeFinished()
		{
			
		}

		@Override
		public void onAnimationFinished()
		{
			
		}
		
		@Override
		public void onMouseDown(int index,int x, int y)
		{
			// Only the first pointer presses or releases a button.
			if(index == 0) // first finger
			{
				onUpdateEnabled = true;
				((StoreCategoriesLayer)owner).setButtonOn(x,y,this.slot);
			}
		}
		
		@Override
		public void onMouseUp(int index,int x, int y)
		{
			if(index == 0) // first finger
			{
				((StoreCategoriesLayer)owner).onButtonSelected(x,y,this.slot);
			}
		}		
		
		@Override
		public void onMouseEnter(int index,int x, int y)
		{																
			if(index == 0) // first finger
			{
				((StoreCategoriesLayer)owner).onButtonDragged(x,y,this.slot);
			}
		}
		
		@Override
		public void onMouseExit(int index,int x, int y)
		{
			if(index == 0) // first finger
			{
				onUpdateEnabled = false;
				((StoreCategoriesLayer)owner).setButtonOff(x,y,this.slot);
			}
		}
		
		@Override
		public void onUpdate(long elapsed)
		{
			// Polls pointer 0 every frame. If it is outside the button, this acts like a move-off:
			// it clears the highlight and onUpdateEnabled.
			TGameStore store = TGameStore.getInstance();				
							
			int tX = store.inputManager.touches[0].x;
			int tY = store.inputManager.touches[0].y;
				
			// if the finger has moved off the button
			if(!hitTest(tX,tY))
			{
				onMouseExit(0,tX,tY);
			}
		}

	}


}
