/*
 * Options overlay that draws its own dimmed backdrop and panel each frame, then updates four
 * OptionButton sprites placed over fixed hit areas. Buttons pass first-touch events to the popup.
 * The popup swaps in the pressed image on press or re-entry and restores idle images on exit. On
 * release it runs the action: back closes, sound toggles effects, and music toggles music while
 * stopping or starting the menu track. update returns true once the popup is closed, either by
 * close or by a close request.
 */
package com.bralaren.dragon;

import com.bralaren.framework.SpriteDef;
import com.bralaren.framework.ImageDrawer;
import com.bralaren.framework.BlitILayer;
import com.bralaren.framework.BlitSprite;
import com.bralaren.framework.TMainForm;
import com.bralaren.framework.Types.Color;
import com.bralaren.framework.Types.IntPoint;

/**
 * Options overlay with back, sound, music and info buttons. The most recently built instance is
 * reachable through getInstance until dispose clears it.
 */
public class OptionsPopup extends BlitILayer {
	public static final int BUTTON_COUNT = 4;
	static OptionsPopup instance;
	
	public static final int	 STATE_IDLE		= 0;
	public static final int	 STATE_OPENING	= 1;
	public static final int	 STATE_OPEN		= 2;
	public static final int	 STATE_CLOSED	= 666;
	
	public static final int BUTTON_BACK			= 0;
	public static final int BUTTON_SOUND 		= 1;
	public static final int BUTTON_MUSIC  		= 2;
	public static final int BUTTON_INFO		    = 3;
	
	private static final SpriteDef soundOnDef = new SpriteDef(99999, 1, 99999, 1, 20, "IMM_Options_SoundON_", 186, 66, 0);
	private static final SpriteDef musicOnDef = new SpriteDef(99999, 1, 99999, 1, 20, "IMM_Options_MusicON_", 162, 64, 0);
	private static final SpriteDef infoDef    = new SpriteDef(99999, 1, 99999, 1, 9, "MMN_Info_", 170, 90, 0);
	private static final SpriteDef infoActiveDef = new SpriteDef(99999, 1, 99999, 1, 16, "MMN_Info_Active_", 170, 90, 0);

	/**
	 * Pressed images, indexed by button index. setButtonDef applies them, and the info button's
	 * pressed form is infoActiveDef.
	 */
	private static final SpriteDef buttonDefs[] = { 
		SpriteDef.BACK_BUTTON_ON,
		soundOnDef,
		musicOnDef,
		infoActiveDef
	};
	
	/**
	 * Hit-area sizes given to setSize, in the same index order as buttonPositions.
	 */
	static final IntPoint buttonSizes[] = {
       new IntPoint(120, 100),
       new IntPoint(140, 230),
       new IntPoint(140, 230),
       new IntPoint(0, 0)
    };
	
	/**
	 * These positions are shared by the button sprites and by the tiles drawn in update, so
	 * moving an entry moves both the hit area and its artwork.
	 */
	static final IntPoint buttonPositions[] = {
		new IntPoint(58, 588),
		new IntPoint(580, 315),
		new IntPoint(366, 315),
		new IntPoint(480, 5000)
	};
	
	long elapsedTime;
	
	Color tint;
	int state;
	boolean holdOpen;
	
	OptionButton buttons[];
	
	public OptionsPopup(Object managerRef) {
		super(managerRef);
		instance = this;
		elapsedTime = 0;
		tint = new Color(1.0f, 1.0f, 1.0f, 0.60f);
		state = STATE_IDLE;
		holdOpen = false;
		this.visible = false;
		
		buttons = new OptionButton[BUTTON_COUNT];
		
		for (int i=0; i<BUTTON_COUNT; ++i) {
			buttons[i] = null;
			buttons[i] = new OptionButton();
			buttons[i].owner = this;
			buttons[i].buttonIndex = i;
			buttons[i].useAtlasTile();
			
			// Idle images are blank for every button except info, so the back button's visible art
			// and the crosses come from drawAtlasTile calls in update.
			if ( i != BUTTON_INFO)
				buttons[i].image.configureFromDefinition(SpriteDef.VOID_SPRITE);
			else
				buttons[i].image.configureFromDefinition(infoDef);
			
			if (i == 0)
				buttons[i].setPosX(buttonPositions[i].x);
			else	
				buttons[i].setPosX(buttonPositions[i].x);

			buttons[i].setPosY(buttonPositions[i].y);
			
			buttons[i].setSize(buttonSizes[i].x, buttonSizes[i].y);
			buttons[i].setEnabled(true);
			// Starts false; onMouseDown sets it and onMouseExit clears it. This brackets the
			// press, during which onUpdate checks whether the touch has left the button.
			buttons[i].onUpdateEnabled = false;
			
			switch(i) {
			case BUTTON_SOUND:
				buttons[i].setDrawOffset(7, 98);
				break;
			case BUTTON_MUSIC:
				buttons[i].setDrawOffset(-2, 98);
				break;
			}
		
			// Buttons go into the container that update() updates every frame.
			this.spriteLayer.addSprite(buttons[i]);
		}
	}
	
	@Override
	public void dispose() {
		super.dispose();
		// After dispose, buttons is null and owner links are cleared, so any later button callback
		// or enable/disable call fails.
		instance = null;
		for (int i=0; i<BUTTON_COUNT; ++i) {
			if (buttons[i] != null) {
				buttons[i].owner = null;
				buttons[i] = null;
			}
		}
		buttons = null;
		tint = null;
	}
	
	@Override
	public boolean update(long deltaTime) {
		boolean ret = false;
		
		if (state == STATE_CLOSED) {
			ret = true;
		}
		else 
		{
			// STEP 1: DRAW BACKGROUND
			ImageDrawer.drawScaled("blackScreen", 0.0f, 0.0f, 4.0f, 0.0f, false,
										new Color(1.0f, 1.0f, 1.0f, 0.8f), 0);
			ImageDrawer.drawAtlasTile("IMM_Options_01", 480.0f, 320.0f, 1.0f, 0.0f, true, ImageDrawer.white, 0);
			
			ImageDrawer.drawAtlasTile("IMM_BackButton_01", buttonPositions[BUTTON_BACK].x, buttonPositions[BUTTON_BACK].y, 1.0f, 0.0f, true, ImageDrawer.white, 0);
			// Cross out the music and sound buttons while they are switched off
			if ( !TMainForm.soundManager.isMusicEnabled() )
				ImageDrawer.drawAtlasTile("IMM_X", buttonPositions[BUTTON_MUSIC].x, buttonPositions[BUTTON_MUSIC].y, 1.0f, 0.0f, true, ImageDrawer.white, 0);
			if ( !TMainForm.soundManager.isSfxEnabled() )
				ImageDrawer.drawAtlasTile("IMM_X", buttonPositions[BUTTON_SOUND].x, buttonPositions[BUTTON_SOUND].y, 1.0f, 0.0f, true, ImageDrawer.white, 0);
			
			spriteLayer.update(deltaTime);
			
			// While holdOpen is set, closeRequested is ignored and the popup stays up.
			if (holdOpen) {
			} else {
				boolean doLeaveThisPopup = false;

				// close sets state to CLOSED first, so this branch reacts to requests raised
				// without close. The popup is still drawn once on that frame.
				if (this.closeRequested)
					doLeaveThisPopup = true;

				if (doLeaveThisPopup) {
					state = STATE_CLOSED;
					return true;
				}
			}
			
			switch(state) {
			case STATE_IDLE:
				break;
			case STATE_OPENING:
				break;
			case STATE_OPEN:
				break;
			}
		}
		
		return ret;
	}
	
	/**
	 * The CLOSED state alone makes the next update return true straight away.
	 */
	void close() {
		this.state = STATE_CLOSED;
		disableButtons();
		this.closeRequested = true;
	}
	
	void disableButtons() {
		for (int i=0; i<BUTTON_COUNT; ++i) {
			if (this.buttons[i] != null)
				this.buttons[i].setEnabled(false);
		}
	}
	
	void enableButtons() {
		for (int i=0; i<BUTTON_COUNT; ++i) {
			if (this.buttons[i] != null)
				this.buttons[i].setEnabled(true);
		}
	}
	
	void setButtonDef(int x, int y, int spriteID) {
		// spriteID indexes both buttons and buttonDefs. This works because the constructor gives
		// each button a buttonIndex equal to its array slot.
		buttons[spriteID].image.configureFromDefinition(buttonDefs[spriteID]);
	}
	 
	void onButtonTap(int x, int y, int spriteID) {
		// Restores every idle image first, so the pressed image is gone whatever the action does.
		resetButtonDefs();
		
		// BUTTON_INFO has no case, so tapping it only resets images and plays the click.
		switch( buttons[spriteID].buttonIndex) {
		case BUTTON_BACK:
			close(); 
			break;
		case BUTTON_SOUND:
			{
				boolean sfxState = TMainForm.soundManager.isSfxEnabled();
				TMainForm.soundManager.setSfxEnabled( !sfxState, true );
			}
			break;
		case BUTTON_MUSIC:
			{
				boolean musicState = TMainForm.soundManager.isMusicEnabled();
				// Turning music off stops all music before disabling it; turning it on enables
				// music before starting the menu track.
				if (musicState) {
					TMainForm.soundManager.stopAllMusic(true);
					TMainForm.soundManager.setMusicEnabled( !musicState, true );
				} else {
					TMainForm.soundManager.setMusicEnabled( !musicState, true );
					TMainForm.soundManager.playMusic("M_0001_Menu.mp3", true);
				}
			}
			break;
		}
		
		// The click plays after every tap, including back, and only after the sound setting has
		// already been changed.
		TMainForm.soundManager.playSfx(1);
	}
	
	void refreshButtonDef(int x, int y, int spriteID) {
		// Called on exit. Puts back the same idle image that the constructor and resetButtonDefs
		// use.
		if ( spriteID != BUTTON_INFO )
			buttons[spriteID].image.configureFromDefinition(SpriteDef.VOID_SPRITE);
		else 
			buttons[spriteID].image.configureFromDefinition(infoDef);
	}
	
	void onButtonRelease(int x, int y, int spriteID) {
		// Reached from onMouseEnter, so a touch that re-enters the button shows the pressed image
		// again.
		setButtonDef(x, y, spriteID);
	}
	
	void resetButtonDefs() {
		for (int i=0; i<BUTTON_COUNT;++i) {
			if ( i != BUTTON_INFO )
				buttons[i].image.configureFromDefinition(SpriteDef.VOID_SPRITE);
			else
				buttons[i].image.configureFromDefinition(infoDef);
		}
	}
	
	public static OptionsPopup getInstance() {
		return instance;
	}
	
	static class OptionButton extends BlitSprite {
		int buttonIndex;
		int extraIndex; 
		Object owner;
		int spare;
		
		@Override
		public void onFadeFinished() { }
		@Override
		public void onAnimationFinished() { }
		
		@Override
		public void onMouseDown(int index, int x, int y) {
			// Only touch index 0 is handled; other touches leave the button unchanged.
			if (index == 0) {
				onUpdateEnabled = true;
				((OptionsPopup)owner).setButtonDef(x, y, buttonIndex);
			}
		}
		
		@Override
		public void onMouseUp(int index, int x, int y) {
			if (index == 0) {
				((OptionsPopup)owner).onButtonTap(x, y, buttonIndex);
			}
		}
		
		@Override
		public void onMouseEnter(int index, int x, int y) {
			if (index == 0) {
				((OptionsPopup)owner).onButtonRelease(x, y, buttonIndex);
			}
		}
		
		@Override
		public void onMouseExit(int index, int x, int y) {
			if (index == 0) {
				onUpdateEnabled = false;
				((OptionsPopup)owner).refreshButtonDef(x, y, buttonIndex);
			}
		}
		
		// Releases the button once the first touch leaves its area
		@Override
		public void onUpdate(long deltaTime) {
			// Reads the first touch from MainMenu's input manager rather than from the owner, so a
			// MainMenu instance must exist while a button is pressed. Leaving the hit area runs
			// onMouseExit, which restores the idle image and clears onUpdateEnabled.
			MainMenu manager = MainMenu.getInstance();
			int tX = manager.inputManager.touches[0].x;
			int tY = manager.inputManager.touches[0].y;
			
			if (!(this.hitTest(tX, tY))) {
				onMouseExit(0, tX, tY);
			}
		}
	}
}
