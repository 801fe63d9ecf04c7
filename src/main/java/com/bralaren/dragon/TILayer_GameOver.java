/*
 * Runs the game over popup as a layer that, on each update, dims the screen, springs the panel and
 * the two side buttons into place, draws the score and advances a coin particle group spawned once
 * the springs settle. Seven GameOverButton sprites sit in the inherited spriteLayer; the *_INDEX
 * constants are their ids and also index the position and frame tables. A press swaps a button to
 * its clickFrames image, and a release restores the idle images and, in STATE_ACTIVE, turns off
 * touch and switches zone through TMainForm's areaDefinition. A separate state timer decides when
 * releases may act, and a retry waits in STATE_RETRY on the static doRetryAfterNewsfeedDisapeard
 * flag.
 */
package com.bralaren.dragon;

import com.bralaren.framework.BlitILayer;
import com.bralaren.framework.BlitSprite;
import com.bralaren.framework.ImageDrawer;
import com.bralaren.framework.ParticleManager;
import com.bralaren.framework.SpriteDef;
import com.bralaren.framework.TMainForm;
import com.bralaren.framework.Types.Color;
import com.bralaren.framework.Types.FloatPoint;
import com.bralaren.framework.WaveInterpolator;

/**
 * Game over popup. The panel slides vertically from y -320 to 320, the weapons button and the
 * runner move from x 1160 to 870, and the coins button moves from x -200 to 80. Buttons stay
 * disabled until all slides settle, and clicks act only in STATE_ACTIVE.
 */
public class TILayer_GameOver extends BlitILayer {
    public static final int COINS_BUTTON_INDEX = 5;
    public static final int RUNNER_BUTTON_INDEX = 6;
    public static final int BUTTON_COUNT = 7;
    /**
     * Static, so every popup shares it; the constructor clears it, and the STATE_RETRY case clears
     * it again after acting on it. No code in this class sets it to true.
     */
    public static boolean doRetryAfterNewsfeedDisapeard;
    /**
     * These three values go unchanged into all three Spring.attach calls.
     */
    public static final float SLIDE_DAMPING = 0.7f;
    public static final float SLIDE_STEP = 0.005f;
    public static final float SLIDE_LIMIT = 0.1f;
    public static final int STATE_WAIT = 3;
    public static final int STATE_ACTIVE = 0;
    public static final int STATE_FADE_OUT = 1;
    public static final int STATE_RETRY = 4;
    public static final int STATE_EXIT = 666;
    public static final int PANEL_INDEX = 0;
    public static final int RETRY_BUTTON_INDEX = 1;
    public static final int MENU_BUTTON_INDEX = 2;
    public static final int STORE_BUTTON_INDEX = 3;
    public static final int WEAPONS_BUTTON_INDEX = 4;
    public static final SpriteDef shopButtonOn = new SpriteDef(99999, 1, 99999, 1, 20, "IMM_GameOver_ShopON_", 102, 54, 0);
    public static final SpriteDef coinsButton = new SpriteDef(99999, 1, 99999, 1, 13, "IMM_GetCoins_", 256, 256, 0);
    public static final SpriteDef coinsButtonOn = new SpriteDef(99999, 1, 99999, 1, 15, "IMM_GetCoinsON_", 160, 104, 0);
    public static final SpriteDef weaponsButton = new SpriteDef(99999, 1, 99999, 1, 18, "IMM_ChangeWeapons_", 256, 256, 0);
    public static final SpriteDef weaponsButtonOn = new SpriteDef(99999, 1, 99999, 1, 20, "IMM_ChangeWeaponsON_", 170, 100, 0);
    public static final SpriteDef gameOverPanel = new SpriteDef(99999, 1, 99999, 1, 13, "IMM_GameOver_", 660, 512, 0);
    public static final SpriteDef menuButtonOn = new SpriteDef(99999, 1, 99999, 1, 20, "IMM_GameOver_MenuON_", 106, 44, 0);
    public static final SpriteDef retryButtonOn = new SpriteDef(99999, 1, 99999, 1, 21, "IMM_GameOver_RetryON_", 160, 78, 0);
    public static final SpriteDef runnerSprite = new SpriteDef(500, 1, 0, 17, 12, "CHR_RunNRPG_",128,139,0);

    /**
     * idleFrames and clickFrames are indexed by buttonId and cover ids 0 to 5; the runner's id 6
     * has no entry in either. Retry, menu and store idle on SpriteDef.VOID_SPRITE, the definition
     * the constructor gives them.
     */
    public static final SpriteDef[] idleFrames = {
            gameOverPanel,
            SpriteDef.VOID_SPRITE,
            SpriteDef.VOID_SPRITE,
            SpriteDef.VOID_SPRITE,
            weaponsButton,
            coinsButton};
    public static final SpriteDef[] clickFrames = {
            gameOverPanel,
            retryButtonOn,
            menuButtonOn,
            shopButtonOn,
            weaponsButtonOn,
            coinsButtonOn};

    /**
     * Indexed by button id. The panel, weapons, coins and runner start here, and the entries for
     * ids 0, 4 and 5 are the far ends of the springs.
     */
    public static final FloatPoint[] offscreenPositions = {
            new FloatPoint(480.0f, -320.0f),
            new FloatPoint(482.0f, 403.0f),
            new FloatPoint(323.0f, 403.0f),
            new FloatPoint(619.0f, 403.0f),
            new FloatPoint(1160.0f, 275.0f),
            new FloatPoint(-200.0f, 290.0f),
            new FloatPoint(1160.0f, 205.0f)};

    /**
     * Rest positions by button id, where retry, menu and store are placed directly. Example: the
     * weapons button travels from x 1160 to 870, 290 pixels, while its y stays 275 in both tables.
     */
    public static final FloatPoint[] onscreenPositions = {
            new FloatPoint(480.0f, 320.0f),
            new FloatPoint(478.0f, 429.0f),
            new FloatPoint(271.0f, 433.0f),
            new FloatPoint(668.0f, 433.0f),
            new FloatPoint(870.0f, 275.0f),
            new FloatPoint(80.0f, 290.0f),
            new FloatPoint(870.0f, 205.0f),
    };

    int pendingIndex;
    Color tint;
    /**
     * Starts at STATE_WAIT. update moves WAIT to ACTIVE after more than 500 ms, FADE_OUT to EXIT
     * after more than 1500, and RETRY to EXIT once the static flag is set; a closeRequested exit
     * sets EXIT directly, and a retry press sets STATE_RETRY.
     */
    public int state;
    /**
     * Milliseconds added in STATE_WAIT and STATE_FADE_OUT; it is zeroed only in the constructor,
     * so both phases count on one running total.
     */
    long stateTimer;
    /**
     * Set only by a retry press; while it is true, closeRequested no longer closes the popup.
     */
    boolean retryInProgress;
    ParticleManager coinCounter;
    WaveInterpolator countdownTimer;
    Spring centerMover;
    Spring rightMover;
    Spring leftMover;
    /**
     * Turns true once and never back. From then on the springs and countdownTimer stop being
     * updated, and the sliding branch, with its particle spawn and button enabling, does not run
     * again.
     */
    public boolean slidesFinished;
    /**
     * Holds BUTTON_COUNT sprites indexed by button id; dispose() sets it to null.
     */
    public GameOverButton[] buttons;

    public TILayer_GameOver(Object managerRef_)
    {
        super(managerRef_);

        doRetryAfterNewsfeedDisapeard = false;

        pendingIndex = 0;

        tint = new Color(1.0f,1.0f, 1.0f, 0.6f);

        // A release acts only after this wait has ended and the slides have enabled the buttons,
        // whichever comes later.
        state = STATE_WAIT;
        stateTimer = 0;
        retryInProgress = false;

        coinCounter = new ParticleManager();

        // The weapons and coins buttons are 140 * 1.5 = 210 pixels square.
        int btnSize = 140;

        countdownTimer = new WaveInterpolator(200, 0, 0);
        countdownTimer.enable();

        centerMover = new Spring();
        // Each spring gets its on-screen and off-screen positions and a zero vector. centerMover
        // drives the panel's y, leftMover drives the x of the weapons button and the runner, and
        // rightMover drives the coins button's x.
        centerMover.attach(new FloatPoint(onscreenPositions[PANEL_INDEX].x,onscreenPositions[PANEL_INDEX].y),new FloatPoint(offscreenPositions[PANEL_INDEX].x,offscreenPositions[PANEL_INDEX].y),new FloatPoint(0,0), SLIDE_DAMPING, SLIDE_STEP, SLIDE_LIMIT);
        rightMover = new Spring();
        rightMover.attach(new FloatPoint(onscreenPositions[COINS_BUTTON_INDEX].x,onscreenPositions[COINS_BUTTON_INDEX].y),new FloatPoint(offscreenPositions[COINS_BUTTON_INDEX].x,offscreenPositions[COINS_BUTTON_INDEX].y),new FloatPoint(0,0), SLIDE_DAMPING, SLIDE_STEP, SLIDE_LIMIT);
        leftMover = new Spring();
        leftMover.attach(new FloatPoint(onscreenPositions[WEAPONS_BUTTON_INDEX].x,onscreenPositions[WEAPONS_BUTTON_INDEX].y),new FloatPoint(offscreenPositions[WEAPONS_BUTTON_INDEX].x,offscreenPositions[WEAPONS_BUTTON_INDEX].y),new FloatPoint(0,0), SLIDE_DAMPING, SLIDE_STEP, SLIDE_LIMIT);

        slidesFinished = false;
        buttons = new GameOverButton[BUTTON_COUNT];

        // The retry, menu and store buttons never move; they sit at their on-screen positions from
        // the start. They stay disabled until the slides finish, so they cannot be hit while the
        // panel is still moving.
        buttons[RETRY_BUTTON_INDEX] = new GameOverButton();

        buttons[RETRY_BUTTON_INDEX].owner = this;
        buttons[RETRY_BUTTON_INDEX].buttonId = RETRY_BUTTON_INDEX;
        buttons[RETRY_BUTTON_INDEX].useAtlasTile();
        buttons[RETRY_BUTTON_INDEX].image.configureFromDefinition(SpriteDef.VOID_SPRITE);
        buttons[RETRY_BUTTON_INDEX].setSize(180, 250);
        buttons[RETRY_BUTTON_INDEX].setPosX(onscreenPositions[RETRY_BUTTON_INDEX].x);
        buttons[RETRY_BUTTON_INDEX].setPosY(onscreenPositions[RETRY_BUTTON_INDEX].y);
        buttons[RETRY_BUTTON_INDEX].setDrawOffset(0, 80);
        buttons[RETRY_BUTTON_INDEX].setEnabled(false);
        spriteLayer.addSprite(buttons[RETRY_BUTTON_INDEX]);


        buttons[MENU_BUTTON_INDEX] = new GameOverButton();
        buttons[MENU_BUTTON_INDEX].owner = this;
        buttons[MENU_BUTTON_INDEX].buttonId = MENU_BUTTON_INDEX;
        buttons[MENU_BUTTON_INDEX].useAtlasTile();
        buttons[MENU_BUTTON_INDEX].image.configureFromDefinition(SpriteDef.VOID_SPRITE);
        buttons[MENU_BUTTON_INDEX].setSize(140, 200);
        buttons[MENU_BUTTON_INDEX].setPosX(onscreenPositions[MENU_BUTTON_INDEX].x);
        buttons[MENU_BUTTON_INDEX].setPosY(onscreenPositions[MENU_BUTTON_INDEX].y);
        buttons[MENU_BUTTON_INDEX].setDrawOffset(5, 61);
        buttons[MENU_BUTTON_INDEX].setEnabled(false);
        spriteLayer.addSprite(buttons[MENU_BUTTON_INDEX]);

        buttons[STORE_BUTTON_INDEX] = new GameOverButton();
        buttons[STORE_BUTTON_INDEX].owner = this;
        buttons[STORE_BUTTON_INDEX].buttonId = STORE_BUTTON_INDEX;
        buttons[STORE_BUTTON_INDEX].useAtlasTile();
        buttons[STORE_BUTTON_INDEX].image.configureFromDefinition(SpriteDef.VOID_SPRITE);
        buttons[STORE_BUTTON_INDEX].setSize(140, 200);
        buttons[STORE_BUTTON_INDEX].setPosX(onscreenPositions[STORE_BUTTON_INDEX].x);
        buttons[STORE_BUTTON_INDEX].setPosY(onscreenPositions[STORE_BUTTON_INDEX].y);
        buttons[STORE_BUTTON_INDEX].setDrawOffset(4, 68);
        buttons[STORE_BUTTON_INDEX].setEnabled(false);
        spriteLayer.addSprite(buttons[STORE_BUTTON_INDEX]);

        buttons[RUNNER_BUTTON_INDEX] = new GameOverButton();
        buttons[RUNNER_BUTTON_INDEX].owner = this;
        buttons[RUNNER_BUTTON_INDEX].buttonId = RUNNER_BUTTON_INDEX;
        buttons[RUNNER_BUTTON_INDEX].useAtlasTile();
        buttons[RUNNER_BUTTON_INDEX].image.configureFromDefinition(runnerSprite);
        buttons[RUNNER_BUTTON_INDEX].image.restart();
        buttons[RUNNER_BUTTON_INDEX].image.start();
        buttons[RUNNER_BUTTON_INDEX].setEnabled(false);
        // The runner has zero size and is never enabled; it only follows the weapons button along x.
        buttons[RUNNER_BUTTON_INDEX].setSize(0,0);
        buttons[RUNNER_BUTTON_INDEX].setPosX(offscreenPositions[RUNNER_BUTTON_INDEX].x);
        buttons[RUNNER_BUTTON_INDEX].setPosY(offscreenPositions[RUNNER_BUTTON_INDEX].y);
        spriteLayer.addSprite(buttons[RUNNER_BUTTON_INDEX]);

        buttons[WEAPONS_BUTTON_INDEX] = new GameOverButton();
        buttons[WEAPONS_BUTTON_INDEX].owner = this;
        buttons[WEAPONS_BUTTON_INDEX].buttonId = WEAPONS_BUTTON_INDEX;
        buttons[WEAPONS_BUTTON_INDEX].useAtlasTile();
        buttons[WEAPONS_BUTTON_INDEX].image.configureFromDefinition(weaponsButton);
        buttons[WEAPONS_BUTTON_INDEX].setEnabled(false);
        buttons[WEAPONS_BUTTON_INDEX].setSize((int)(btnSize * 1.5f), (int)(btnSize * 1.5f));
        buttons[WEAPONS_BUTTON_INDEX].setPosX(offscreenPositions[WEAPONS_BUTTON_INDEX].x);
        buttons[WEAPONS_BUTTON_INDEX].setPosY(offscreenPositions[WEAPONS_BUTTON_INDEX].y);
        spriteLayer.addSprite(buttons[WEAPONS_BUTTON_INDEX]);


        buttons[COINS_BUTTON_INDEX] = new GameOverButton();
        buttons[COINS_BUTTON_INDEX].owner = this;
        buttons[COINS_BUTTON_INDEX].buttonId = COINS_BUTTON_INDEX;
        buttons[COINS_BUTTON_INDEX].useAtlasTile();
        buttons[COINS_BUTTON_INDEX].image.configureFromDefinition(coinsButton);
        buttons[COINS_BUTTON_INDEX].setEnabled(false);
        buttons[COINS_BUTTON_INDEX].setSize((int)(btnSize * 1.5f), (int)(btnSize * 1.5f));
        buttons[COINS_BUTTON_INDEX].setPosX(offscreenPositions[COINS_BUTTON_INDEX].x);
        buttons[COINS_BUTTON_INDEX].setPosY(offscreenPositions[COINS_BUTTON_INDEX].y);
        spriteLayer.addSprite(buttons[COINS_BUTTON_INDEX]);


        buttons[PANEL_INDEX] = new GameOverButton();
        buttons[PANEL_INDEX].owner = this;
        buttons[PANEL_INDEX].buttonId = PANEL_INDEX;
        buttons[PANEL_INDEX].useAtlasTile();
        buttons[PANEL_INDEX].image.configureFromDefinition(gameOverPanel);


        // The panel's size is 90% of the frame size taken from its definition, truncated to int.
        buttons[PANEL_INDEX].setSize((int)(buttons[PANEL_INDEX].image.frameWidth * 0.9f), (int)(buttons[PANEL_INDEX].image.frameHeight * 0.9f));
        buttons[PANEL_INDEX].setPosX(offscreenPositions[PANEL_INDEX].x);
        buttons[PANEL_INDEX].setPosY(offscreenPositions[PANEL_INDEX].y);
        buttons[PANEL_INDEX].setEnabled(false);
        spriteLayer.addSprite(buttons[PANEL_INDEX]);

        // onUpdateEnabled starts false on all seven; onMouseDown sets it true and onMouseExit
        // clears it.
        for (int i = 0; i < BUTTON_COUNT; ++i) {
            buttons[i].onUpdateEnabled = false;
        }

        // Needs GameLayer.getInstance() with a playerShip, and Profile.instance, to exist when the
        // popup is built.
        TMainForm.soundManager.playSfx(11);
        TMainForm.logMessage("Game over: " + ScoreManager.score + "m, run coins " + GameLayer.getInstance().playerShip.runCoins + ", coins " + Profile.instance.money + (ScoreManager.newHighScore ? ", NEW BEST" : ""));
    }

    /**
     * Afterwards the springs, timer, effect group and buttons are null, so update may run
     * again only if state is STATE_EXIT. The null checks in the loop allow a partly built array to
     * be released.
     */
    @Override
    public void dispose(){
        super.dispose();

        // The timer, springs and particle group are released before the buttons, and the loop
        // clears each button's owner before disposing it.
        countdownTimer.onCycle();
        countdownTimer = null;

        centerMover.reset();
        centerMover = null;

        rightMover.reset();
        rightMover = null;

        leftMover.reset();
        leftMover = null;


        coinCounter.dispose();
        coinCounter = null;

        for (int i = 0; i < BUTTON_COUNT; ++i) {
            if (buttons[i] != null) {
                buttons[i].owner = null;
                buttons[i].dispose();
                buttons[i] = null;
            }
        }
        buttons = null;
        tint = null;
    }

    @Override
    public boolean update(long aDeltaTime)
    {
        // Once exiting, nothing is drawn or advanced. True is returned here and on the
        // closeRequested path, false on every other frame.
        if(state == STATE_EXIT)
        {
            return true;
        }

        // The dim overlay is drawn first each frame, so everything drawn after it lands on top.
        ImageDrawer.drawScaled("blackScreen", 0, 0, 4, 0, false, new Color(1, 1, 1, 0.8f), 0);

        if(!slidesFinished)
        {
            countdownTimer.update(aDeltaTime);

            centerMover.integrate(aDeltaTime);
            rightMover.integrate(aDeltaTime);
            leftMover.integrate(aDeltaTime);

            // Only the x of the side springs and the y of the panel spring are read; on the other
            // axis each sprite keeps its starting position.
            float weaponsX = leftMover.position.x;
            float coinsX = rightMover.position.x;

            float panelY = centerMover.position.y;

            buttons[WEAPONS_BUTTON_INDEX].setPosX(weaponsX);
            // The runner shares the weapons button's x, so both slide together.
            buttons[RUNNER_BUTTON_INDEX].setPosX(weaponsX);
            buttons[COINS_BUTTON_INDEX].setPosX(coinsX);
            buttons[PANEL_INDEX].setPosY(panelY);

            // Sprites are updated after their positions are set, so they use this frame's spring
            // values.
            spriteLayer.update(aDeltaTime);

            // The score moves with the panel: with the panel at y -320 the offset is -640, and at
            // rest it is 0, matching the settled call below.
            ScoreManager.drawScore(0,panelY - onscreenPositions[PANEL_INDEX].y, true);


            // Buttons become usable once every slide-in animation has settled.
            if((centerMover.active == 0) && (rightMover.active == 0) && (leftMover.active == 0))
            {
                slidesFinished = true;

                // Spawned once, because slidesFinished keeps this branch from running again.
                coinCounter.spawnGroup("G_GameOverCoins");

                // Only ids 1 to 5 are enabled; the panel and the runner stay disabled.
                buttons[WEAPONS_BUTTON_INDEX].setEnabled(true);
                buttons[COINS_BUTTON_INDEX].setEnabled(true);

                buttons[RETRY_BUTTON_INDEX].setEnabled(true);
                buttons[MENU_BUTTON_INDEX].setEnabled(true);
                buttons[STORE_BUTTON_INDEX].setEnabled(true);

            }

        }
        else
        {
            spriteLayer.update(aDeltaTime);
            ScoreManager.drawScore(0.f,0.f, false);
        }

        // Advanced every frame, both before and after the group is spawned.
        coinCounter.update(aDeltaTime);

        if (!retryInProgress)
        {
            boolean doLeaveThisPopup = false;

            // With no retry in progress, closeRequested ends the popup at once and skips the state
            // switch below.
            if(closeRequested)
            {
                doLeaveThisPopup = true;
            }

            if(doLeaveThisPopup)
            {
                state = STATE_EXIT;
                return true;
            }
        }

        // Example with 16 ms frames: stateTimer reaches 512 on the 32nd update, which passes 500
        // and makes the popup active.
        switch(state)
        {
            case STATE_FADE_OUT:
                // Continues from whatever the wait left; with 512 already counted, more than 988
                // further ms are needed.
                stateTimer += aDeltaTime;
                if(stateTimer > 1500)
                {
                    state = STATE_EXIT;
                }
                break;
            case STATE_WAIT:
                stateTimer += aDeltaTime;
                if(stateTimer > 500)
                {
                    state = STATE_ACTIVE;
                }
                break;
            case STATE_RETRY:
                {
                    // The flag is checked every frame while retrying; until it is set, the popup
                    // stays open because retryInProgress blocks the closeRequested exit.
                    if(doRetryAfterNewsfeedDisapeard)
                    {
                        doRetryAfterNewsfeedDisapeard = false;

                        TMainForm.getInstance().areaDefinition.enterZone("Xmas");

                        state = STATE_EXIT;
                    }
                }
                break;
            case STATE_ACTIVE:
                break;
        }

        return false;
    }

    /**
     * Resets all of ids 1 to 5, not only the calling button, to their idle frames; the panel and
     * the runner keep theirs.
     */
    void refreshButtonFrames(){
        for (int i = 1; i < 6; ++i) {
            buttons[i].image.configureFromDefinition(idleFrames[i]);
        }
    }

    /**
     * A sprite that reports presses to the layer stored in owner and picks its frames and its
     * action by buttonId.
     */
    public static class GameOverButton extends BlitSprite {

        int originX2;
        int originY2;
        /**
         * Has to be the TILayer_GameOver that built the button, since the handlers cast it;
         * dispose() sets it to null.
         */
        Object owner;
        int buttonId;

        @Override
        public void onFadeFinished(){}

        @Override
        public void onAnimationFinished(){}

        /**
         * Only touch 0 counts; it shows the pressed frame for this id and sets onUpdateEnabled.
         */
        @Override
        public void onMouseDown(int touchId, int x, int y)
        {
            if(touchId == 0)
            {
                onUpdateEnabled = true;
                image.configureFromDefinition(clickFrames[buttonId]);
            }
        }

        /**
         * Idle frames are restored on every release, but an action runs only in STATE_ACTIVE. Each
         * action first turns off the layer's touch input through spriteLayer and then changes zone.
         * playSfx(1) follows for any id, including ids that have no case.
         */
        @Override
        public void onMouseUp(int touchId, int x, int y)
        {
            if(touchId == 0)
            {
                TILayer_GameOver mgr = (TILayer_GameOver)owner;
                mgr.refreshButtonFrames();

                if(mgr.state == STATE_ACTIVE)
                {
                    switch (buttonId) {
                        case WEAPONS_BUTTON_INDEX:
                            mgr.spriteLayer.setMouseEnabled(false);

                            TMainForm.getInstance().areaDefinition.enterZone("Selection");

                            break;
                        case RETRY_BUTTON_INDEX:
                            mgr.spriteLayer.setMouseEnabled(false);

                            // At level 1646, retry enters the zone at once. Otherwise
                            // retryInProgress stops the closeRequested exit from closing the popup
                            // while the interstitial is requested and STATE_RETRY waits for the
                            // flag.
                            if (Profile.instance.level != 1646) {
                                mgr.retryInProgress = true;
                                mgr.state = STATE_RETRY;

                                DragonApp.activityRequestHandler.DisplayChartBoostInterstitial();
                            } else {
                                TMainForm.getInstance().areaDefinition.enterZone("Xmas");
                            }

                            break;
                        case MENU_BUTTON_INDEX:
                            mgr.spriteLayer.setMouseEnabled(false);
                            TMainForm.getInstance().areaDefinition.enterZone("Menu");
                            break;
                        case STORE_BUTTON_INDEX:
                            mgr.spriteLayer.setMouseEnabled(false);
                            TMainForm.getInstance().areaDefinition.enterZone("Store");
                            break;
                        case COINS_BUTTON_INDEX:
                            mgr.spriteLayer.setMouseEnabled(false);
                            // This flag is the only difference from the store button.
                            TGameStore.openCoinsPage = true;
                            TMainForm.getInstance().areaDefinition.enterZone("Store");
                            break;
                    }

                    TMainForm.soundManager.playSfx(1);
                }
            }
        }

        /**
         * Sliding touch 0 onto a button presses it just as a touch down would.
         */
        @Override
        public void onMouseEnter(int touchId, int x, int y)
        {
            if(touchId == 0)
            {
                onMouseDown(touchId, x, y);
            }
        }

        /**
         * Drops the pressed state without any action and restores the idle frames of ids 1 to 5.
         */
        @Override
        public void onMouseExit(int touchId, int x, int y)
        {
            if (touchId == 0)
            {
                onUpdateEnabled = false;
                TILayer_GameOver mgr = (TILayer_GameOver)owner;
                mgr.refreshButtonFrames();
            }
        }

        /**
         * Runs every frame whether or not this button is pressed. It needs
         * GameLayer.getInstance() and its touch 0 entry to exist.
         */
        @Override
        public void onUpdate(long aDeltaTime)
        {
            GameLayer gs = GameLayer.getInstance();

            // Only touch 0 is tracked, matching the touchId 0 checks in the handlers.
            int tX = gs.inputManager.touches[0].x;
            int tY = gs.inputManager.touches[0].y;

            // Releases the pressed state once the first touch leaves the button.
            if(!hitTest(tX, tY))
            {
                onMouseExit(0, tX, tY);
            }

        }

    }
}
