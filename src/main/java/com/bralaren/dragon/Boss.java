/*
 * Runs a boss fight as a pooled weapon: four BossPart sprites are built once in the constructor
 * and re-armed by launch. Each update first moves and draws every part relative to the boss
 * position, then runs the state machine. In STATE_IDLE the moveState walks the boss to node 0 and
 * then to node 1, where it fights with timed three-shot spreads while updateTimers escalates them.
 * A killing hit in takeDamage sends the boss back to node 0 while part 0 falls and fades on its
 * own, and STATE_RETREAT waits for that fall before endBattle. healthHolder is shared with the
 * HealthBar, and onMessage 1 fades everything out.
 */
package com.bralaren.dragon;

import com.bralaren.framework.BlitSprite;
import com.bralaren.framework.MathUtil;
import com.bralaren.framework.WaveInterpolator;
import com.bralaren.framework.SpriteDef;
import com.bralaren.framework.TMainForm;
import com.bralaren.framework.Types.IntRef;
import com.bralaren.framework.Types.FloatPoint;

public class Boss extends CachedWeapon {
	
	/**
	 * Each part index doubles as its slotIndex into partOffsets and as its mode, so parts 0 to 3
	 * take the four BossPart modes in order.
	 */
	public static final int PART_COUNT = 4;
	
	public static final int NO_TARGET = -80;
	/**
	 * STATE_DONE is also the state before the first launch and after endBattle, and it makes
	 * onMessage ignore the boss.
	 */
	public static final int STATE_IDLE = 0;
	public static final int STATE_ACTIVE = 1;
	public static final int STATE_RETREAT = 2;
	public static final int STATE_DONE = 666;
	public static final int STATE_SPIN = 3;
	
	public static final int PHASE_START = 0;
	public static final int PHASE_MID = 1;
	public static final int PHASE_LATE = 2;
	public static final int PHASE_END = 3;
	public static final int PHASE_MAX = 4;
	
	/**
	 * launch resets moveState to MOVE_STILL (0), which makes the next update pick node 0.
	 */
	public static final int MOVE_STILL = 0;
	public static final int MOVE_RISE = 1;
	public static final int MOVE_SWAY = 2;
	public static final int MOVE_DROP = 3;
	
	/**
	 * Loaded into stateTimer by launch.
	 */
	public static final int SHOT_INTERVAL = 3000;
	
	/**
	 * dropCoins switches part 0 to this animation, and its id field plus 300 sets how long part 0
	 * falls before fading.
	 */
	public static final SpriteDef deathAnim = new SpriteDef(400,1,99999,8,20,"ENM_EnemyBOSS_Death_",176,176,0);	
	public static final SpriteDef idleAnim = new SpriteDef(600,1,0,9,19,"ENM_EnemyBOSS_Idle_",176,176,0);
	
	public static final SpriteDef jeepSprite = new SpriteDef(99999,1,99999,1,9,"ENM_Jeep_",336,162,0);
	public static final SpriteDef jeepWheelSprite = new SpriteDef(99999,1,99999,1,14,"ENM_JeepWheel_",74,74,0);
	
	/**
	 * Offsets from the boss position, indexed by slotIndex: part 0 sits 100 left and 100 up, part
	 * 1 on the boss point, and parts 2 and 3 48 below at +110 and -85.
	 */
	public static final FloatPoint [] partOffsets = {
		new FloatPoint(-100,-100),		
		new FloatPoint(0,0),
		new FloatPoint(110,48),
		new FloatPoint(-85,48)
					
	};
	
	/**
	 * Waypoints for setTargetNode: the boss enters toward node 0 (1200,382), fights at node 1
	 * (720,412) and returns to node 0 once killed.
	 */
	public static final FloatPoint [] nodePoints =	{
			new FloatPoint(1200,382),
			new FloatPoint(720,412),
			new FloatPoint(0,0),
			new FloatPoint(0,0),
			new FloatPoint(0,0),
			new FloatPoint(0,0)

	};
	/**
	 * Tells update why the boss reached a node: 0 while entering, 3 while heading to the fight
	 * node, 1 after the killing hit.
	 */
	int deathPhase;
	/**
	 * Two countdowns set by resetEvents; when one reaches zero its Done flag flips and its Counter
	 * starts repeating a 2500 action in updateTimers.
	 */
	public static class PhaseTimers {
		public int firstPhaseTimer;
		public int secondPhaseTimer;
		public boolean firstPhaseDone;
		public boolean secondPhaseDone;
		public int firstPhaseCounter;
		public int secondPhaseCounter;
	}
	
	/**
	 * The position of a part comes each frame from its owner Boss plus partOffsets[slotIndex];
	 * mode picks how it moves, and moveStep sequences the death fall of part 0.
	 */
	public static class BossPart extends BlitSprite {
		public static final int MODE_ATTACH = 0;
		public static final int MODE_SWING = 1;
		public static final int MODE_ORBIT = 2;
		public static final int MODE_SPIN = 3;
		public Object owner;
		public int moveStep;
		public int slotIndex;
		public int mode;
		public int stepTimer;
		/**
		 * Free position used once the part leaves the boss during the death fall.
		 */
		public float posX2;
		public float posY2;
		public boolean landed;
		/**
		 * Detaches the part from the boss: it records the current position as the start of the
		 * fall, switches to deathAnim and sets moveStep 1 so onUpdate starts the fall. It spawns
		 * 22 coins, or 44 when hasBloodEffects is set.
		 */
		public void dropCoins() {
			stepTimer = 0;
			image.configureFromDefinition(deathAnim);
			moveStep = 1;
			posX2 = getPosX();
			posY2 = getPosY();
			landed = false;
			int coinCount = 22;
			if (PlayerController.hasBloodEffects) {
				coinCount = 44;
			}
			GameLayer.getInstance().weaponDispenser.spawnCoins(posX2, posY2, coinCount);
			
		}
		@Override
		public void onFadeFinished() {}
		@Override
		public void onAnimationFinished() {}
		@Override
		public void onMouseDown(int index, int x, int y) {}
		@Override
		public void onMouseUp(int index, int x, int y) {}
		@Override
		public void onMouseEnter(int index, int x, int y) {}
		@Override
		public void onMouseExit(int index, int x, int y) {}
		@Override
		public void onUpdate(long aDeltaTime) {
			// owner is set to the Boss in the Boss constructor and nulled in dispose, so this must
			// not run after dispose.
			Boss manager = (Boss) owner;
			float tX = manager.getPosX();
			float tY = manager.getPosY();
			switch (mode) {
				case MODE_ATTACH: 
					switch (moveStep) {
					case 0:
						// Step 0: the part follows the boss at its offset.
						setPosition(partOffsets[slotIndex].x+tX,partOffsets[slotIndex].y+tY);
						break;
					
					case 1:					
						// Step 1: the part falls left by 0.2 and down by 0.4 per unit of
						// aDeltaTime, stopping at y 442. Starting at y 312 (the part 0 offset with
						// the boss at node 1), it lands after 325, and landed makes the landing
						// sound play once.
						posX2 -= aDeltaTime * 0.2f;					
						posY2 += aDeltaTime * 0.4f;
						if (posY2 > 442) {
							posY2 = 442;
							if (!landed) {
								landed = true;
								TMainForm.soundManager.playSfx(7);
							}
						}
						setPosition(posX2,posY2);					
						stepTimer += aDeltaTime;
						// wait for the death animation to finish, then fade out
						if (stepTimer >= deathAnim.id+300) {
							image.stop();
							startFade(400, 1, 0, false); 
							moveStep = 2;
							stepTimer = 0;
						}
						break;
					// Step 2: the part keeps drifting while the 400-long fade started above runs.
					// After 500 it is parked at (5000,5000), and moveStep 3 tells the
					// STATE_RETREAT branch of the boss that the fall is over.
					case 2:										
						posX2 -= aDeltaTime * 0.25f;					
						posY2 += aDeltaTime * 0.4f;
						if (posY2 > 442) posY2 = 442;
						setPosition(posX2,posY2);
						updateFade(aDeltaTime);					
						stepTimer += aDeltaTime;
						if (stepTimer >= 500) {
							moveStep = 3;
							setPosition(5000,5000);
						} 
						break;
					
					}
					// This runs for every ATTACH step, so the animation keeps advancing.
					image.update(aDeltaTime);
					break;
				case MODE_SWING: 
					// Only part 1 uses this mode, so the shared oscillator advances once per
					// frame. lerp maps its value onto a vertical offset between -1 and 1; for
					// example, a value of 0.75 gives +0.5.
					manager.oscillator.update(aDeltaTime);
					float yOff = MathUtil.lerp(-1, 1, manager.oscillator.value);
					setPosition(partOffsets[slotIndex].x+tX,partOffsets[slotIndex].y+tY+yOff);
					break;
				case MODE_ORBIT: 
				case MODE_SPIN: 
					// Parts 2 and 3 add 2 to their rotation per unit of aDeltaTime (32 for a frame
					// of 16), wrapped by one subtraction past 360, while following the boss at
					// their offsets.
					float angle = getRotation();
					angle += 2.0f * aDeltaTime;
					if (angle > 360) angle-=360;
					setRotation(angle);
					setPosition(partOffsets[slotIndex].x+tX,partOffsets[slotIndex].y+tY);
					break;
				
			}			
		
		}
	}
	
	int frameCounter;
	/**
	 * fireTimer and fireInterval serve updateFire, volleyTimer and volleyInterval count calls in
	 * fireVolley, and eventTimer and eventPeriod are set by takeDamage and counted down in
	 * STATE_ACTIVE.
	 */
	int fireTimer;
	int fireInterval;
	int burstTimer;
	int burstInterval;
	int volleyTimer;
	int volleyInterval;
	int eventTimer;
	int eventPeriod;
	int pendingShots;
	/**
	 * Gates takeDamage; it is false from launch until the boss reaches node 0.
	 */
	boolean active;
	PhaseTimers timers;
	float moveSpeed;
	int facingOffset;
	int spawnCounter;
	int recoverTimer;
	boolean warningShown;
	/**
	 * launch uses this for the spawn point (-200,382), and setTargetNode stores the current
	 * position in it.
	 */
	FloatPoint position2= new FloatPoint(0,0);
	FloatPoint targetPosition= new FloatPoint(0,0);
	BossPart [] parts;
	int stageId;
	int attackTimer;
	int stateTimer;
	int targetNode;
	int maxHealth = 0;
	/**
	 * The same IntRef is handed to HealthBar, so changes made in takeDamage reach the bar without
	 * extra calls.
	 */
	IntRef healthHolder = new IntRef(0);
	int moveState;
	int state;
	FlashEffect hitFlash;
	boolean facingLeft  = true;
	/**
	 * Times the spread fired at node 1; launch sets interval and elapsed from aValue3, and
	 * updateTimers shrinks interval.
	 */
	CooldownTimer volleyController = new CooldownTimer();
	HealthBar healthBar;
	WaveInterpolator oscillator;
	

	/**
	 * Builds the parts once and reuses them on every start. The boss stays disabled, unhittable
	 * and in STATE_DONE until launch, so onMessage ignores it before then.
	 */
	public Boss(Object cacheManagerRef_,int cacheID_,int cacheType_,int weaponGroupType_) {
		super(cacheManagerRef_,cacheID_,cacheType_,weaponGroupType_);
		// These are default timings until launch replaces interval with aValue3.
		volleyController.reset(); volleyController.lastValue = 1; volleyController.count = 0; volleyController.interval = 100; volleyController.active = true;
		
		setEnabled(false);
		useAtlasTile();
		healthBar = new HealthBar(this,healthHolder);
		timers = new PhaseTimers();
		parts = new BossPart[PART_COUNT];
		for(int i=0;i<PART_COUNT;i++) {
			parts[i]=new BossPart();
			parts[i].owner = this;
			parts[i].slotIndex = i;
			parts[i].mode = i;
			parts[i].moveStep = 0;
			parts[i].useAtlasTile();
			// mode equals i, so each case runs once: part 0 gets the idle animation and owns
			// hitFlash, part 1 creates the oscillator that MODE_SWING reads, and parts 2 and 3
			// share jeepWheelSprite.
			switch (parts[i].mode) {
				case BossPart.MODE_ATTACH:
					parts[i].image.configureFromDefinition(idleAnim);
					parts[i].image.restart();
					parts[i].moveStep =0;
					hitFlash = new FlashEffect(parts[i]);
					break;
				case BossPart.MODE_SWING:
					parts[i].image.configureFromDefinition(jeepSprite);					
					oscillator = new WaveInterpolator(100, 0, 0);
					oscillator.enable();
					break;
				case BossPart.MODE_ORBIT:
					parts[i].image.configureFromDefinition(jeepWheelSprite);
					break;
				case BossPart.MODE_SPIN:
					parts[i].image.configureFromDefinition(jeepWheelSprite);				
					break;
			}
			// Boss.update calls onUpdate and draw2 on the parts directly each frame.
			parts[i].setEnabled(false);
			parts[i].onUpdateEnabled = true;
		}	
		alive = false;
		state = STATE_DONE;
	}
	@Override
	public void dispose() {
		super.dispose();
		position2 = null;
		targetPosition = null;
		hitFlash.dispose();
		hitFlash = null;
		healthBar.dispose();
		healthBar = null;
		timers = null;
		volleyController = null;
		for(int i=0;i<PART_COUNT;i++) {
			parts[i].owner = null;
			parts[i].dispose();
			parts[i]=null;
		}
		parts = null;
		oscillator.onCycle();
		oscillator = null;
		healthHolder = null;
	}	
	@Override
	public void launch(float weaponType,float aSpeed,float aValue2,float aValue3,float aValue4,float x,float y) {
		// A zero aSpeed takes the WeaponData velocity, and any other value is divided by 10000 (20
		// gives 0.002). A zero aValue2 takes the table health. aValue3 sets the volley interval
		// and its elapsed time, and aValue4 becomes stageId. The sign of weaponType only picks the
		// facing, because either way the boss spawns at (-200,382).
		super.launch(weaponType,aSpeed,aValue2,aValue3,aValue4,x,y);		
		int weaponType2 = cacheType;
		stageId = (int) aValue4;
		resetEvents();
		fireTimer =0;
		burstTimer =0;
		volleyTimer = 0;
		frameCounter=0;
		image.configureFromDefinition(SpriteDef.VOID_SPRITE);
		fireInterval = 4000;
		burstInterval= 12000;
		volleyInterval= 8;
		image.restart();	
	
		if (weaponType >= 0) {
			position2.x = -200;
			setFlipH(false);
			facingLeft = true;
			facingOffset = -image.frameWidth /2;
		}
		else {
			position2.x = -200;
			setFlipH(true);
			facingLeft = false;
			facingOffset = image.frameWidth /2;
		}			
		position2.y = 382;
		if (aSpeed == 0) {
			moveSpeed = WeaponData.WEAPONS[weaponType2].velocity;
		} else moveSpeed = aSpeed/10000.0f;
		maxHealth = WeaponData.WEAPONS[weaponType2].health;
		if (aValue2 == 0) {
			healthHolder.value = WeaponData.WEAPONS[weaponType2].health;
		} else healthHolder.value = (int) aValue2;
		stateTimer = SHOT_INTERVAL;
		attackTimer = 0;
		targetNode = 0;
		pendingShots = 0;
		spawnCounter = 0;
		volleyController.reset(); volleyController.lastValue = 1; volleyController.count = 0; volleyController.interval = (int) aValue3; volleyController.elapsed = (int) aValue3; volleyController.active = true;
		recoverTimer = 0;
		hitFlash.stop();	
		// The hit box is 40% wide and 80% tall of the 176x176 idle frame, which gives 70x140 after
		// the int casts, with an offset of (100,100), the negation of the part 0 offset.
		setSize((int) (idleAnim.width * 0.4f),(int) ((idleAnim.height * 0.8f)));
		setOffset(-partOffsets[0].x,-partOffsets[0].y);		
		setPosition(position2.x,position2.y);
		setScaleX(1);
		setScaleY(1);
		setRotation(0);
		healthBar.setMaxHPWithOffset(healthHolder.value, -90, -200);
		parts[0].image.configureFromDefinition(idleAnim);
		parts[0].image.restart();
		parts[0].moveStep =0;
		parts[0].stepTimer = 0;
		parts[0].setAlpha(1);
		for(int i=0;i<4;i++) {
			parts[i].setAlpha(1);
		}
		// MOVE_STILL makes the next update choose node 0, and active false keeps takeDamage inert
		// until the boss arrives there.
		state = STATE_IDLE;
		active = false;
		moveState = MOVE_STILL;
		TMainForm.soundManager.stopAllMusic(false);
		TMainForm.soundManager.playMusic("M_0003_Boss.wav",true);
		TMainForm.soundManager.playSfx(18);
		warningShown = false;
	}	
	@Override
	public boolean takeDamage(int damageValue) {
		// Returns true only for the hit that kills. Damage counts only in STATE_IDLE while active
		// and with health left, so a dead boss or one still entering ignores hits. Overkill is
		// clamped, so 30 health and 50 damage leaves 0.
		boolean result = false;
		if (state == STATE_IDLE) {	
			if (healthHolder.value == 0) return false;	
			if (active) { 
			
				healthHolder.value -= damageValue;
									
				if (healthHolder.value <= 0) {
					healthHolder.value = 0;					
					// The boss heads back to node 0, and deathPhase 1 makes that arrival switch to
					// STATE_RETREAT.
					setTargetNode(0);
					
					deathPhase = 1;
					
					TMainForm.soundManager.playSfx(8);
					TMainForm.soundManager.playSfx(18);
					if (PlayerController.hasBloodEffects)  GameLayer.partsA.spawnGroupAt("G_EnBlood",getPosX() + partOffsets[0].x ,getPosY() + partOffsets[0].y);
					MissionManager.dispatchEvent(TMissionDefinition.EVENT_BOSS_KILL, 1,null);
					eventPeriod = 100;eventTimer = eventPeriod + MathUtil.randomIntUpTo(100);					
					hitFlash.start();
					healthBar.hide();				
					alive = false;
					ScoreManager.addScore(12,stageId);
					// Part 0 leaves the boss and falls on its own, and STATE_RETREAT waits for it
					// to finish.
					parts[0].dropCoins();								
					result = true;
				} else { 
					if (PlayerController.hasBloodEffects) GameLayer.partsA.spawnAt("S_EnHitBullet",getPosX() + partOffsets[0].x ,getPosY() + partOffsets[0].y);						
					hitFlash.start();
					healthBar.show();					
				}	
			}
		}
		return result;
	}
	@Override
	public boolean onMessage(int messageID, int aValue1, Object aData) {
		// Message 1 fades every part to alpha 0 over 300 and switches to STATE_SPIN, whose update
		// branch only advances those fades. The method returns false in every case.
		if (state == STATE_DONE) return false;
		switch (messageID) {
			case 1:	
				state = STATE_SPIN;
				for(int i=0;i<PART_COUNT;i++) {
					parts[i].startFade(300, parts[i].getAlpha(), 0, false);
					parts[i].onUpdateEnabled = false;					
				}
				break;
		}
		return false;
	}
	void updateFire(int aDeltaTime) {
		// Each time fireInterval (4000 after launch) has accumulated, stage 0 picks one of two
		// activate calls with equal odds; which pair is used depends on whether sessionCount is 0.
		// For other stageId values the timer only resets.
		fireTimer += aDeltaTime;
		if (fireTimer >= fireInterval)	{
			fireTimer = 0;				
			switch (stageId) {
				case 0:											
					if (GameLayer.sessionCount == 0) {
						if (MathUtil.randomIntUpTo(2) == 0) ((WeaponCache) cacheManagerRef).activate(8,0,0,0,100,2000,-1,0);
						else ((WeaponCache) cacheManagerRef).activate(8,0,0,3,100,2000,-1,0);
					} else {
						if (MathUtil.randomIntUpTo(2) == 0) ((WeaponCache) cacheManagerRef).activate(8,0,0,2,200,2000,0,0);
						else ((WeaponCache) cacheManagerRef).activate(8,0,0,3,100,2000,0,0);
					}
					break;							
			}
		}
	}
	void resetEvents() {		
		// The first phase begins after 60000 and the second after 90000 of fighting time.
		timers.firstPhaseTimer = 60000;
		timers.secondPhaseTimer = 90000;
		timers.firstPhaseDone = false;
		timers.secondPhaseDone = false;
		timers.firstPhaseCounter = 0;
		timers.secondPhaseCounter = 0;
	}
	void updateTimers(int aDeltaTime) {		
		// This runs only while the boss fights at node 1. After the first countdown, a weaponCache
		// activation fires every 2500; after the second, every 2500 the volley interval is
		// multiplied by 0.8, for example 3000 to 2400 to 1920.
		if (timers.firstPhaseDone == false) {
			timers.firstPhaseTimer-=aDeltaTime;
			if (timers.firstPhaseTimer <= 0) timers.firstPhaseDone = true;
		} else {
			timers.firstPhaseCounter += aDeltaTime;
			if (timers.firstPhaseCounter >= 2500) {
				timers.firstPhaseCounter = 0;			
				GameLayer.getInstance().weaponCache.activate(0,0,465,0,0,0,0,7);
			}
			
		}
		if (timers.secondPhaseDone == false) {
			timers.secondPhaseTimer-=aDeltaTime;
			if (timers.secondPhaseTimer <= 0) timers.secondPhaseDone = true;
		} else {
			timers.secondPhaseCounter += aDeltaTime;
			if (timers.secondPhaseCounter >= 2500) {
				timers.secondPhaseCounter = 0;				
				// shorten the volley interval, down to 100
				volleyController.interval *=0.8f;
				if (volleyController.interval < 100) volleyController.interval = 100;
			}			
		}		
	}
	
	void setTargetNode(int selectedNode) {
		// Starts a move from the current position to nodePoints[selectedNode] by setting moveState
		// 2; update then calls moveToTarget until it returns true.
		targetNode = selectedNode;
		position2.x = getPosX();
		position2.y = getPosY();
		targetPosition.x = nodePoints[targetNode].x;
		targetPosition.y = nodePoints[targetNode].y;
		moveState = 2;
	}
	
	boolean moveToTarget(int aDeltaTime) {
		// Eases toward targetPosition: each axis moves by the remaining distance times moveSpeed
		// times aDeltaTime, passed through clampMagnitude with 10. With moveSpeed 0.001 and a
		// frame of 16, a gap of 50 gives a step of 0.8, so the steps shrink as the gap closes, and
		// the 1-unit snap on both axes is what lets this return true.
		float cX = getPosX();
		float cY = getPosY();				
		float dX = (targetPosition.x - cX) * moveSpeed * aDeltaTime;
		dX = MathUtil.clampMagnitude(dX, 10);
		cX += dX;
		float dY = (targetPosition.y - cY) * moveSpeed * aDeltaTime;
		dY = MathUtil.clampMagnitude(dY, 10);
		cY+=dY;	
		if ((Math.abs(cX-targetPosition.x) <=1) && (Math.abs(cY-targetPosition.y) <=1)) {
			cX = targetPosition.x;
			cY = targetPosition.y;		
			setPosition(cX,cY);
			return true;
		} else {
			setPosition(cX,cY);
		}
		return false;		
	}
	void fireVolley() {
		// Counts calls rather than time: every volleyInterval-th call (8 after launch) makes two
		// activate(11, ...) calls from points near the boss, with different positions and values
		// when sessionCount is 0.
		volleyTimer++;
		if (volleyTimer >= volleyInterval) {
			volleyTimer = 0;
			float cX = getPosX() ;
			float cY  = getPosY();  
			if (GameLayer.sessionCount == 0) {
				((WeaponCache) cacheManagerRef).activate(11,cX-80,cY-150,-0.3f,-0.5f,3,1,1000);
				((WeaponCache) cacheManagerRef).activate(11,cX+160,cY-140,0.3f,-0.5f,3,1,1000);
			} else {
				((WeaponCache) cacheManagerRef).activate(11,cX,cY-25,-1,0,1,1,1000);
				((WeaponCache) cacheManagerRef).activate(11,cX,cY-25,1,0,1,1,1000);
			}
		}
	}
	void endBattle() {			
		// The boss is parked off-screen, and STATE_DONE makes onMessage ignore it; the boss music
		// then gives way to the in-game track.
		setPosition(5000,5000);			
		state = STATE_DONE;					
		deactivate();
		TMainForm.soundManager.stopAllMusic(false);
		TMainForm.soundManager.playMusic("M_0002_InGame.wav",true);
	}
	@Override
	public void update(float aDeltaTime) {	
		

		int cX =0;int cY = 0;
		
		// Parts are updated and drawn before the state switch, so they follow the boss position
		// from the previous frame.
		for(int i=0;i<4;i++) {
			parts[i].onUpdate((int) aDeltaTime);
			parts[i].draw2();
		}
		switch (state) {
			case STATE_IDLE:
				// 0: pick first node, 1: fight at node, 2: moving to target node
				switch (moveState) {
					// Right after launch, the boss heads for node 0 with deathPhase 0.
					case 0:
						setTargetNode(0);
						deathPhase = 0;
						break;					
					case 1:
						updateTimers((int) aDeltaTime);
						// The warning sound plays once per volley when less than 600 remains
						// before the controller fires, and warningShown is cleared on each volley
						// so the next one warns again.
						if ((volleyController.interval - volleyController.elapsed < 600) && (warningShown == false)) {
							warningShown = true;
							TMainForm.soundManager.playSfx(28);	
						}					
						if (volleyController.tick((int) aDeltaTime)) {
							TMainForm.soundManager.playSfx(3);
							warningShown = false;						
							cX = (int) getPosX();
							cY = (int) getPosY();
							// aim the spread toward the player's height band
							int playerY = GameLayer.getInstance().playerShip.getCameraY();
							if (playerY < 202) {
								((WeaponCache) cacheManagerRef).activate(1,cX-160,cY-100,-1,-0.4f,0.35f,0,0);
								((WeaponCache) cacheManagerRef).activate(1,cX-160,cY-100,-1,-0.3f,0.4f,0,0);
								((WeaponCache) cacheManagerRef).activate(1,cX-160,cY-100,-1,-0.2f,0.35f,0,0);
							} else if (playerY > 358) {
								((WeaponCache) cacheManagerRef).activate(1,cX-160,cY-100,-1,0.4f,0.35f,0,0);
								((WeaponCache) cacheManagerRef).activate(1,cX-160,cY-100,-1,0.3f,0.4f,0,0);
								((WeaponCache) cacheManagerRef).activate(1,cX-160,cY-100,-1,0.2f,0.35f,0,0);
							} else {
								((WeaponCache) cacheManagerRef).activate(1,cX-160,cY-100,-1,-0.15f,0.35f,0,0);
								((WeaponCache) cacheManagerRef).activate(1,cX-160,cY-100,-1,0,0.4f,0,0);
								((WeaponCache) cacheManagerRef).activate(1,cX-160,cY-100,-1,0.15f,0.35f,0,0);
							}												
						}						
						break;
					case 2:
						// On arrival, deathPhase 0 makes the boss hittable, shows the health bar
						// for 5000 and moves it to node 1 with deathPhase 3. deathPhase 3 starts
						// the fight (moveState 1), and deathPhase 1 switches to STATE_RETREAT.
						if (moveToTarget((int) aDeltaTime)) {								
							attackTimer =0;
							switch (deathPhase) {
								case 0:
								deathPhase = 3;
								setTargetNode(1);
								active = true;
								alive = true;
								healthBar.showFor(5000);
								break;
								case 1: 									
								state = STATE_RETREAT; moveState = 4;									
								break;
								case 3:
								moveState = 1;
								break;
							}
						}
						break;
				}
				// The flash and the health bar are updated and drawn only in STATE_IDLE.
				hitFlash.update((int) aDeltaTime);
				healthBar.update((int) aDeltaTime);
				healthBar.draw();
				break;
				case STATE_ACTIVE:																	
					// Moves to targetPosition and ends the battle on arrival. Meanwhile each
					// expiry of eventTimer stops hitFlash and grows the period by 100; a period of
					// 100 becomes 200, so the next wait is 200 plus randomIntUpTo(100).
					if (moveToTarget((int) aDeltaTime)) {												
						endBattle();
					} else {			 		
						eventTimer -= aDeltaTime;
						if (eventTimer <= 0) {						
							eventPeriod += 100;eventTimer = eventPeriod + MathUtil.randomIntUpTo(100);
							hitFlash.stop();
						}
					}				
					break;			
				case STATE_RETREAT:	
					// moveStep 3 means part 0 has faded and been parked; only then is timeline
					// command 3 passed to weaponDispenser and the battle ended.
					if (parts[0].moveStep == 3) {
						Timeline.TimeStamp data = new Timeline.TimeStamp();
						data.command = 3;
						GameLayer.getInstance().weaponDispenser.handleTimeStamp(data);
						endBattle(); state = STATE_DONE;
					}
					break;
				case STATE_SPIN:	
					// Only the fades started by onMessage advance here, and the boss does not
					// move.
					for(int i=0;i<PART_COUNT;i++) {
						parts[i].updateFade((int) aDeltaTime);									
					}
					break;
		}
		
	}

	@Override
	public void onFadeFinished() {}

	@Override
	public void onAnimationFinished() {}

	@Override
	public void onMouseDown(int index, int x, int y) {}

	@Override
	public void onMouseUp(int index, int x, int y) {}

	@Override
	public void onMouseEnter(int index, int x, int y) {}

	@Override
	public void onMouseExit(int index, int x, int y) {}

	@Override
	public void onUpdate(long aDeltaTime) {}

}
