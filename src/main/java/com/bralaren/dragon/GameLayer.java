/*
 * Runs one play session as a per-frame state machine driven by update. The constructor builds
 * input, the sprite layer, the particle managers and the tutorial layer, and leaves gameState at
 * STATE_PLAY, so the first update builds the player, weapon pool, dispenser, missions, HUD and
 * score manager and switches to STATE_MENU. In STATE_MENU, missionState 0 plays the round. When
 * the round ends, money, high score and mission progress are saved and a result layer opens, and
 * missionState 2 waits for uiManager.state to return to 0 before moving to STATE_DONE. Many fields
 * are static and shared with other classes, and release disposes what the first update built, so
 * it needs that update to have run.
 */
package com.bralaren.dragon;

import com.bralaren.framework.BlitILayerDefinitionsCallBack;
import com.bralaren.framework.TMainForm;

/**
 * Top-level play layer. Its single instance is reachable through getInstance from construction
 * until release, which TMainForm calls when it drops the area.
 */
public class GameLayer extends com.bralaren.framework.GameArea implements BlitILayerDefinitionsCallBack
{
    public static int sessionCount;
    public static ScoreManager scoreManager;
    private static GameLayer instance;
    public PlayerController playerShip;
    public static final int MAX_WEAPONS=20;
    public static final int STATE_PLAY=1;
    public static final int STATE_MENU=0;
    public static final int STATE_PAUSE=1;
    /**
     * No case in update matches this value, so once it is set only the scroller and the per-frame
     * tail at the end of update still run.
     */
    public static final int STATE_DONE=666;
    public static final int MODE_0=0;
    public static final int MODE_1=1;
    public static final int MODE_2=2;
    public static final int MODE_3=3;
    public static final int MODE_4=4;
    public static final int MODE_DEFAULT=MODE_0;
    public MissionManager missionManager;
    public BackgroundScroller effectsLayer;
    public BackgroundScroller spriteLayer;
    public HudPanel hudPanel;
    public static int gameState;
    /**
     * 0 while the round plays, 2 once the result has been saved; update handles 1 exactly like 2.
     */
    public static int missionState;
    public AboardLayer aboardLayer;
    private long startTime;
    public com.bralaren.framework.BlitLayer actorLayer;
    public static boolean firstRun;
    public static boolean resumeRequested;
    public boolean paused;
    public boolean gameOverShown;
    public static com.bralaren.framework.LayerSequencer uiManager;
	public static com.bralaren.framework.ParticleManager partsA;
	public static com.bralaren.framework.ParticleManager partsB;
    public WeaponCache weaponCache;
    public TWeaponDispenser weaponDispenser;
    int frameCounter;
    public boolean fireHeld;
    public GameLayer()
    {
    	// Set before anything else, so objects built later, WeaponCache among them, can reach this
    	// layer through getInstance.
    	instance=this;
    	inputManager=new com.bralaren.framework.InputManager();
        // Input stays off while the session is assembled and is turned back on near the end of the
        // constructor.
        inputManager.disableInput();
        actorLayer=new com.bralaren.framework.BlitLayer();
        actorLayer.setPickOnZ(true);
        actorLayer.setMouseEnabled(true);
        actorLayer.spritesEnabled=true;
        startTime=0;
        uiManager=new com.bralaren.framework.LayerSequencer(this);
        partsA=new com.bralaren.framework.ParticleManager();
        partsB=new com.bralaren.framework.ParticleManager();
        aboardLayer=new AboardLayer(this);
        // The tutorial is forced in two ways: by the static resumeRequested flag, or once per
        // profile in mode 8. In the second case extras[19] records that it was shown and is saved
        // at once, so the next session sees the flag.
        if(resumeRequested)
        {
            resumeRequested=false;
            firstRun=true;
            PlayTimeTracker.logEvent("First Run");
        }
        if(Profile.instance.mode==8)
        {
            if(Profile.instance.extras[19]==0)
            {
                Profile.instance.extras[19]=1;
                firstRun=true;
                Profile.save(Profile.instance);
            }
        }
        if(firstRun)
        {
            // Cleared after use, so a later session starts the tutorial again only if one of the
            // triggers above sets it again.
            firstRun=false;
            TMainForm.logMessage("First run: tutorial");
            aboardLayer.start();
        }
        sessionCount=Profile.instance.highIndex;
        paused=false;
        // STATE_PLAY at this point makes the first update run the setup case.
        gameState=STATE_PLAY;
        TMainForm.soundManager.stopAllMusic(false);
        TMainForm.soundManager.playMusic("M_0002_InGame.wav",true);
        PlayTimeTracker.init();
        gameOverShown=false;
        inputManager.enableInput();
        // DragonApp.isPaused is true while this layer exists and is set back to false in release.
        DragonApp.isPaused = true;
    }
    @Override
    public void release()
    {
    	DragonApp.isPaused = false;
        instance=null;
        inputManager.dispose();
        inputManager=null;
        partsA.dispose();
        partsA=null;
        partsB.dispose();
        partsB=null;
        aboardLayer.dispose();
        aboardLayer=null;
        missionManager.dispose();
        missionManager=null;
        effectsLayer.dispose();
        effectsLayer=null;
        // spriteLayer is the scroller just disposed as effectsLayer.
        spriteLayer=null;
        playerShip.dispose();
        playerShip=null;
        weaponCache.dispose();
        weaponCache=null;
        weaponDispenser.dispose();
        weaponDispenser=null;
        scoreManager.dispose();
        scoreManager=null;
        actorLayer.dispose();
        actorLayer=null;
        uiManager.release();
        uiManager=null;
    }
    @Override
    public void init()
    {
    }
    @Override
    public void update(long elapsedTime)
    {

        // Touches must be processed before touches[0].downHandled is read below.
        inputManager.processTouches(elapsedTime);
        		// fireHeld is true only in frames where pointer 0 went down.
        		fireHeld=false;
        		if(inputManager.touches[0].downHandled)
        		{
        			fireHeld=true;
        			}
        		// The scene (background, pool sprites through drawActors, front floor) is drawn
        		// first, under the particles, tips and HUD; it exists from the second frame on.
        		if(gameState!=STATE_PLAY)
        		{
        			spriteLayer.update(elapsedTime);
        		}
        		switch(gameState)
        		{
        		  		case STATE_MENU:
        		  		{
        		             partsB.update(elapsedTime);
        		             switch(missionState)
        		             {
        		            	 case 0:
              		      		{
              		      			// The round's objects advance only while uiManager.state is 0,
              		      			// so an open UI layer freezes play; the end check below still
              		      			// runs every frame.
              		      			if(uiManager.state==0)
              		      			{
              		      				// The ship and the score manager take the frame time as an
              		      				// int, while the pool and the dispenser take the long or
              		      				// float value.
              		      				playerShip.updateState((int)elapsedTime);
              		      				weaponCache.update(elapsedTime);
              		      				weaponDispenser.tick(elapsedTime);
              		      				PlayerController.pickups.draw();
              		      				scoreManager.tick((int)elapsedTime);
              		      			}
              		      			// the round ends when the player is gone, or on a tap after the warp
              		      			if((playerShip.state==666) || (PlayerController.warpDone&&fireHeld))
              		      			{
              		      				ScoreManager.checkHighScore();
              		      				int missionsRewardSum=missionManager.totalReward();
										// Money is capped at 9950000. Money 9900000 plus 30000
										// run coins and 40000 rewards gives 9970000, so 9950000 is
										// stored.
										if((Profile.instance.money+playerShip.runCoins+missionsRewardSum)>9950000L)
              		      				{
              		      					Profile.instance.money=9950000L;
              		      				}
              		      				else
              		      				{
											Profile.instance.money+=(playerShip.runCoins+missionsRewardSum);
              		      				}
              		      				// Money is saved before the high score is submitted and
              		      				// mission progress is committed.
              		      				Profile.save(Profile.instance);
              		      				TMainForm.logMessage("Run over: run coins "+playerShip.runCoins+" and mission rewards "+missionsRewardSum+" added, coins "+Profile.instance.money);
              		      				int translatedHighScoreIndex=Profile.instance.highIndex;
              		      				Profile.submitHighScore(translatedHighScoreIndex);
              		      				missionManager.commitProgress();
              		      				TMainForm.soundManager.stopAllMusic(false);
										TMainForm.soundManager.playMusic("M_0004_GameOverLoop.wav", true);
              		      				gameOverShown=true;
              		      				// With an active mission, the mission display opens with
              		      				// this layer as its callback, and onLayerLoaded and
              		      				// onLayerUnloaded then open the game-over layer. Without
              		      				// one, the game-over layer opens directly.
              		      				if(missionManager.hasActiveMission())
										{
											uiManager.activateLayerWithCallback("ILayer_MissionDisplay",this);
										}
										else
										{
											uiManager.activateLayer("ILayerGameOver");
										}
              		      				// Moving to 2 keeps the end-of-round block from running
              		      				// again; later frames go to the case that waits for the
              		      				// sequencer.
              		      				missionState=2;
              		      			}
              		      		}break;
        		            	 // Weapons and the ship keep animating behind the result layers.
        		            	 // Once uiManager.state is back to 0, the sprites are reset and
        		            	 // the session moves to STATE_DONE.
        		            	 case 1:
        		            		 {
                        			     weaponCache.update(elapsedTime);
                        			     playerShip.updateState((int)elapsedTime);
                        			     if(uiManager.state==0)
                        			     {
                        			    	 actorLayer.resetSprites();
											gameState=STATE_DONE;
                        			     }
        		            		 }break;
        		            	 case 2:
        		            		 {
                        			     weaponCache.update(elapsedTime);
                        			     playerShip.updateState((int)elapsedTime);
                        			     if(uiManager.state==0)
                        			     {
                        			    	 actorLayer.resetSprites();
											gameState=STATE_DONE;
                        			     }
        		            		 }break;
        		             }
        		             };break;
        		            case STATE_PLAY:
        		            {
        		            	 // One-time setup that builds the game objects and switches to
        		            	 // STATE_MENU within the same frame. WeaponCache is built after
        		            	 // the player and reaches actorLayer through getInstance.
        		            	 hudPanel=new HudPanel(this);
        		            	missionState=0;
        		            	gameState=STATE_MENU;
        		            	missionManager=new MissionManager(this);
        		            	effectsLayer=new BackgroundScroller(this);
        		            	// Both fields name one scroller: update advances it through
        		            	// spriteLayer, and release disposes it once through effectsLayer.
        		            	spriteLayer=effectsLayer;
        		           	   playerShip=new PlayerController(this);
        		           	actorLayer.addSprite(playerShip.mainBody);
        		           	actorLayer.addSprite(playerShip.leftTouchZone);
        		           	actorLayer.addSprite(playerShip.rightTouchZone);
        		           	  weaponCache=new WeaponCache(this);
        		           	  weaponDispenser=new TWeaponDispenser(this);
        		           	if(!AboardLayer.tutorialActive)
        		           	{
        		           		playerShip.pauseDispenser();
        		           		}
        		           	scoreManager=new ScoreManager(this);
        		           	  // actorLayer is registered for input only now, after the ship and
        		           	  // all pool objects have been added to it.
        		           	  inputManager.addLayer(actorLayer);
        		           	MissionManager.dispatchEvent("PlayGame", 1, null);
        		            };break;
        		  		}
        		// Runs every frame whatever the state; hudPanel and the other objects used here
        		// exist only after the setup case.
        		hudPanel.drawCoins();
	       aboardLayer.update((int)elapsedTime);
        missionManager.update((int)elapsedTime);
        partsA.update(elapsedTime);
        // The buttons and the HUD are skipped when ImageDrawer is disabled; missions and particles
        // still update.
        if(!com.bralaren.framework.ImageDrawer.disabled)
        {
	        aboardLayer.drawButtons();
	        hudPanel.update(elapsedTime);
        }
        // The sequencer is updated last, so a state change it makes is first seen by the checks of
        // the next frame.
        uiManager.update(elapsedTime);
    }
    @Override
    public void render(long elapsedTime)
    {
    }
    @Override
    public void pause()
    {
        // Needs hudPanel, which the first update creates.
        actorLayer.resetSprites();
        // Fails if called before the first update, which creates hudPanel.
        hudPanel.buttonLayer.resetSprites();
    }
    @Override
    public void resume()
    {
        actorLayer.enableSprites(false);
        hudPanel.buttonLayer.enableSprites(false);
    }
    void showInGameMenu()
    {
        // STATE_MENU is the running state between the setup frame and STATE_DONE, so the menu can
        // open only during a live session.
        if(gameState==STATE_MENU)
        {
            uiManager.activateLayer("TurtiInGameMenuILayer");
        }
    }
    public static GameLayer getInstance()
    {
      return(instance);
   }
	static void onStaticInit()
	{
	}
	static void onStaticReset()
	{
	}
	static void onStaticRelease()
	{
	}
	static void onStaticPause()
	{
	}
	static void onStaticResume()
	{
	}
	static void onStaticSave()
	{
	}
	static void onStaticLoad()
	{
	}
    /**
     * Callbacks for the layer opened with this as its callback, the mission display; both open the
     * game-over layer.
     */
    @Override
    public void onLayerLoaded()
    {
        uiManager.activateLayer("ILayerGameOver");
    }
    @Override
    public void onLayerUnloaded()
    {
        uiManager.activateLayer("ILayerGameOver");
    }
    @Override
    public boolean isActive()
    {
        // The ternary binds looser than ||, so the result is false when missionState is 2 or
        // uiManager is null, and otherwise whatever finishTransition returns.
        return(missionState==2||uiManager==null?false:uiManager.finishTransition());
    }
}
