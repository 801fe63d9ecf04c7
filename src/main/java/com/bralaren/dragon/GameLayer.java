package com.bralaren.dragon;

import com.bralaren.framework.BlitILayerDefinitionsCallBack;
import com.bralaren.framework.TMainForm;

/**
 * Top-level play layer. Its single instance is reachable through getInstance from construction
 * until dispose.
 */
public class GameLayer extends com.bralaren.framework.Layer implements BlitILayerDefinitionsCallBack
{
    public static int sessionCount;
    public static GameStats gamePlanet;
    private static GameLayer instance;
    public PlayerController playerShip;
    public static final int MAX_WEAPONS=20;
    public static final int STATE_PLAY=1;
    public static final int STATE_MENU=0;
    public static final int STATE_PAUSE=1;
    public static final int STATE_DONE=666;
    public static final int MODE_0=0;
    public static final int MODE_1=1;
    public static final int MODE_2=2;
    public static final int MODE_3=3;
    public static final int MODE_4=4;
    public static final int MODE_DEFAULT=MODE_0;
    public MissionManager missionManager;
    public EffectsLayer effectsLayer;
    public SceneryLayer spriteLayer;
    public HudPanel menuManager;
    public static int gameState;
    public static int missionState;
    public TutorialLayer aboardLayer;
    private long startTime;
    public com.bralaren.framework.SpriteContainer soundManager;
    public static boolean firstRun;
    public static boolean resumeRequested;
    public boolean paused;
    public boolean gameOverShown;
    public static com.bralaren.framework.LayerSequencer uiManager;
	public static com.bralaren.framework.ParticleSystem partsA;
	public static com.bralaren.framework.ParticleSystem partsB;
    public WeaponCache weaponRecon;
    public TWeaponDispenser weaponDispenser;
    int frameCounter;
    public boolean fireHeld;
    public GameLayer()
    {
    	// Set first, so code run from here on can reach the layer through getInstance.
    	instance=this;
    	inputManager=new com.bralaren.framework.InputManager();
        // Input stays locked while the layer is built and is unlocked at the end of the
        // constructor.
        inputManager.lock();
        soundManager=new com.bralaren.framework.SpriteContainer();
        soundManager.setDepthSorted(true);
        soundManager.setTouchEnabled(true);
        soundManager.visible=true;
        startTime=0;
        uiManager=new com.bralaren.framework.LayerSequencer(this);
        partsA=new com.bralaren.framework.ParticleSystem();
        partsB=new com.bralaren.framework.ParticleSystem();
        aboardLayer=new TutorialLayer(this);
        // A pending resume request is consumed here and turns into a first run, logged once.
        if(resumeRequested)
        {
            resumeRequested=false;
            firstRun=true;
            Analytics.logEvent("First Run");
        }
        // In mode 8, extras[19] records that the first-run tutorial was shown; it is saved at once
        // so it happens only one time.
        if(SaveData.instance.mode==8)
        {
            if(SaveData.instance.extras[19]==0)
            {
                SaveData.instance.extras[19]=1;
                firstRun=true;
                SaveData.save(SaveData.instance);
            }
        }
        if(firstRun)
        {
            firstRun=false;
            aboardLayer.start();
        }
        sessionCount=SaveData.instance.highIndex;
        paused=false;
        // Starting in STATE_PLAY makes the first update run the one-time setup, which then
        // switches to STATE_MENU.
        gameState=STATE_PLAY;
        TMainForm.screen.stopMusic(false);
        TMainForm.screen.playMusic("M_0002_InGame.wav",true);
        SessionClock.reset();
        gameOverShown=false;
        inputManager.unlock();
        // DragonApp.isPaused is true while this layer exists and is set back to false in dispose.
        DragonApp.isPaused = true;
    }
    @Override
    public void dispose()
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
        spriteLayer.dispose();
        spriteLayer=null;
        playerShip.dispose();
        playerShip=null;
        weaponRecon.dispose();
        weaponRecon=null;
        weaponDispenser.dispose();
        weaponDispenser=null;
        gamePlanet.dispose();
        gamePlanet=null;
        soundManager.dispose();
        soundManager=null;
        uiManager.dispose();
        uiManager=null;
    }
    @Override
    public void onEnter()
    {
    }
    @Override
    public void update(long elapsedTime)
    {

        inputManager.update(elapsedTime);
        		// fireHeld is true only in frames where pointer 0 is pressed.
        		fireHeld=false;
        		if(inputManager.pointers[0].pressed)
        		{
        			fireHeld=true;
        			}
        		switch(gameState)
        		{
        		  		case STATE_MENU:
        		  		{
        		             effectsLayer.update(elapsedTime);
        		             partsB.update(elapsedTime);
        		             SessionClock.update((int)elapsedTime);
        		             // missionState 0 is play, and 2 follows the end-of-round screens; 1
        		             // is handled the same way as 2.
        		             switch(missionState)
        		             {
        		            	 case 0:
              		      		{
              		      			// Gameplay advances only while uiManager.state is 0.
              		      			if(uiManager.state==0)
              		      			{
              		      				playerShip.update((int)elapsedTime);
              		      				weaponRecon.update(elapsedTime);
              		      				weaponDispenser.update(elapsedTime);
              		      				PlayerController.pickups.refresh();
              		      				gamePlanet.update((int)elapsedTime);
              		      			}
              		      			// the round ends when the player is gone, or on a tap after the warp
              		      			if((playerShip.state==666) || (PlayerController.warpDone&&fireHeld))
              		      			{
              		      				GameStats.commit();
              		      				int missionsRewardSum=missionManager.getRewardSum();
										// Money is capped at 9950000. Money 9900000 plus 30000
										// unused and 40000 rewards gives 9970000, so 9950000 is
										// stored.
										if((SaveData.instance.money+playerShip.unusedTimer+missionsRewardSum)>9950000L)
              		      				{
              		      					SaveData.instance.money=9950000L;
              		      				}
              		      				else
              		      				{
											SaveData.instance.money+=(playerShip.unusedTimer+missionsRewardSum);
              		      				}
              		      				SaveData.save(SaveData.instance);
              		      				int translatedHighScoreIndex=SaveData.instance.highIndex;
              		      				SaveData.submitHighScore(translatedHighScoreIndex);
              		      				missionManager.evaluate();
              		      				TMainForm.screen.stopMusic(false);
										TMainForm.screen.playMusic("M_0004_GameOverLoop.wav", true);
              		      				gameOverShown=true;
              		      				if(missionManager.hasNewlyCompleted())
										{
											uiManager.show("ILayer_MissionDisplay",this);
										}
										else
										{
											uiManager.show("ILayerGameOver");
										}
              		      				// Moving to state 2 makes the end-of-round block run once.
              		      				missionState=2;
              		      			}
              		      		}break;
        		            	 case 1:
        		            		 {
                        			     effectsLayer.update(elapsedTime);
                        			     weaponRecon.update(elapsedTime);
                        			     playerShip.update((int)elapsedTime);
                        			     // Once uiManager.state is back to 0, sprites pause and
                        			     // gameState becomes STATE_DONE. No case handles that
                        			     // state, so only the per-frame steps below keep running.
                        			     if(uiManager.state==0)
                        			     {
                        			    	 soundManager.pause();
											gameState=STATE_DONE;
                        			     }
        		            		 }break;
        		            	 case 2:
        		            		 {
                        			     effectsLayer.update(elapsedTime);
                        			     weaponRecon.update(elapsedTime);
                        			     playerShip.update((int)elapsedTime);
                        			     if(uiManager.state==0)
                        			     {
                        			    	 soundManager.pause();
											gameState=STATE_DONE;
                        			     }
        		            		 }break;
        		             }
        		             };break;
        		            case STATE_PLAY:
        		            {
        		            	 // One-time setup that builds the game objects and switches to
        		            	 // STATE_MENU within the same frame. WeaponCache is built after
        		            	 // the player and reaches soundManager through getInstance.
        		            	 menuManager=new HudPanel(this);
        		            	missionState=0;
        		            	gameState=STATE_MENU;
        		            	missionManager=new MissionManager(this);
        		            	effectsLayer=new EffectsLayer(this);
        		            	spriteLayer=new SceneryLayer(this);
        		           	   playerShip=new PlayerController(this);
        		           	soundManager.addSprite(playerShip.mainBody);
        		           	soundManager.addSprite(playerShip.leftTouchZone);
        		           	soundManager.addSprite(playerShip.rightTouchZone);
        		           	  weaponRecon=new WeaponCache(this);
        		           	  weaponDispenser=new TWeaponDispenser(this);
        		           	if(!TutorialLayer.active)
        		           	{
        		           		playerShip.endSuperSketch();
        		           		}
        		           	gamePlanet=new GameStats(this);
        		           	  inputManager.setTarget(soundManager);
        		           	MissionManager.notifyEvent("PlayGame", 1, null);
        		            };break;
        		  		}
        		// Runs every frame whatever the state; menuManager and the other objects used here
        		// exist only after the setup case.
        		menuManager.beginFrame();
	       aboardLayer.update((int)elapsedTime);
        soundManager.update(elapsedTime);
        missionManager.update((int)elapsedTime);
        partsA.update(elapsedTime);
        // With drawing disabled, every update still runs.
        if(!com.bralaren.framework.ImageDrawer.disabled)
        {
	        spriteLayer.draw(elapsedTime);
	        aboardLayer.draw();
	        menuManager.draw(elapsedTime);
        }
        uiManager.update(elapsedTime);
    }
    @Override
    public void render(long elapsedTime)
    {
    }
    @Override
    public void onPause()
    {
        // Needs menuManager, which the first update creates.
        soundManager.pause();
        menuManager.sprites.pause();
    }
    @Override
    public void onResume()
    {
        soundManager.setPaused(false);
        menuManager.sprites.setPaused(false);
    }
    void showInGameMenu()
    {
        // The in-game menu opens only in STATE_MENU.
        if(gameState==STATE_MENU)
        {
            uiManager.show("TurtiInGameMenuILayer");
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
    @Override
    public void onLayerClosed()
    {
        uiManager.show("ILayerGameOver");
    }
    @Override
    public void onLayerCancelled()
    {
        uiManager.show("ILayerGameOver");
    }
    @Override
    public boolean onBackPressed()
    {
        // Back is ignored once the round has ended or when uiManager is null; otherwise uiManager
        // handles it.
        return(missionState==2||uiManager==null?false:uiManager.handleBack());
    }
}
