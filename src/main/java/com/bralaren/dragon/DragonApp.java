/*
 * Boots the game as a libGDX ApplicationListener and drives it one frame at a time. create()
 * installs a touch processor, fixes the static screen size and resolution flag, and builds the
 * shared SpriteBatch with the sound, font and particle managers. It then builds the ResourceLoader
 * and TMainForm, enters the Menu zone, and only then marks stateHolder ready. render() does
 * nothing until that mark; after it, render() sets an orthographic projection over Display and
 * calls mainForm.update between the batch's begin and end. The IBlitIAP_GameHandler methods let
 * the platform layer report purchases, back presses and news feed status into the game's static
 * state.
 */
package com.bralaren.dragon;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Matrix4;

public class DragonApp implements ApplicationListener, IBlitIAP_GameHandler {

    /**
     * Set at the start of create(), not by the constructor, so it stays null until libGDX has
     * called create().
     */
    public static DragonApp instance;

    /**
     * Pixel size that the touch handlers divide by; create() sets it from Gdx.graphics, or to 480
     * by 320 when useHalfScale is on.
     */
    public static int screenWidth;
    public static int screenHeight;
    /**
     * True when screenWidth is at least 512; it picks render()'s frame-time rule and is handed to
     * ResourceLoader.
     */
    public static boolean isHighRes;
    /**
     * Static, so every caller reaches the handler given to the most recently constructed
     * DragonApp; TILayer_GameOver uses it to ask for an interstitial.
     */
    public static IBlitActivityRequestHandler activityRequestHandler;
    /**
     * Milliseconds of frame time above 16 gathered by render() while isPaused is true on a low
     * resolution display; it is zeroed in create() and after each catch-up update.
     */
    static float frameAccumulator;
    /**
     * create() sets it to false and render() reads it; pause() and resume() leave it alone.
     */
    public static boolean isPaused;

    /**
     * These static managers stay null until create() builds them.
     */
    public static SpriteBatch spriteBatch = null;
    public static com.bralaren.framework.SoundManager soundManager = null;
    public static com.bralaren.framework.FontRenderer hudRenderer = null;
    public static clInAppManager inAppManager = null;


    public static com.bralaren.framework.ParticleManager screenRenderer = null;

    public com.bralaren.framework.TMainForm mainForm;
    /**
     * When true, touch coordinates are halved before scaling and the screen size is fixed at 480
     * by 320; create() sets it to false.
     */
    boolean useHalfScale;

    private final int codeZero = 0;
    private final int codeOne = 1;
    private final int codeFifty = 50;
    private final int readyState = 51;
    private final int codeNinetyNine = 99;

    public ResourceLoader screenManager = null;

    /**
     * render() draws nothing until value equals readyState, which create() sets as its last
     * step. The same object is handed to ResourceLoader.
     */
    private com.bralaren.framework.Types.PendingValue stateHolder = new com.bralaren.framework.Types.PendingValue(0,codeNinetyNine);
    /**
     * Seconds since the last frame, read by render() on every frame even while nothing is drawn.
     */
    private float deltaTime = 0;

    /**
     * projectionMatrix is rebuilt from the Display size every frame; transformMatrix is a new
     * Matrix4, which is identity, and this class never changes it.
     */
    private final Matrix4 projectionMatrix = new Matrix4();
    private final Matrix4 transformMatrix = new Matrix4();

    /**
     * Only stores the platform handler; all setup waits for create(), which libGDX calls once the
     * GL context exists.
     */
    public DragonApp(IBlitActivityRequestHandler nwRequestHandler) {
        activityRequestHandler = nwRequestHandler;
    }

    @Override
    public void create() {

        instance = this;

        // Touch coordinates are converted from screen pixels to the virtual game area.
        Gdx.input.setInputProcessor(new InputAdapter() {
            // Forwards a press to touchBegin and returns true only when it reached an input
            // manager; with no TMainForm instance it returns false without logging.
            @Override
            public boolean touchDown(int screenX, int screenY, int pointer, int button) {
                boolean handled = false;

                com.bralaren.framework.TMainForm MainFormInstance = com.bralaren.framework.TMainForm.getInstance();
                if (MainFormInstance != null) {

                    if (MainFormInstance.currentArea != null) {

                        if (MainFormInstance.currentArea.inputManager != null) {
                            // Halving uses integer division, so an odd pixel such as 401 becomes
                            // 200.
                            if (useHalfScale) {
                                screenX /= 2;
                                screenY /= 2;
                            }
                            // Example: if Display.width were 960 and screenWidth 800, screenX
                            // 400 maps to 400 * 960 / 800 = 480 before TMainForm.scaleX is
                            // applied. touchUp and touchDragged repeat this formula and must stay
                            // in step with it.
                            int vX = (int) ((screenX * Display.width) / screenWidth * com.bralaren.framework.TMainForm.scaleX);
                            int vY = (int) ((screenY * Display.height) / screenHeight * com.bralaren.framework.TMainForm.scaleY);

                            MainFormInstance.currentArea.inputManager.touchBegin(pointer, vX, vY);
                            handled = true;
                        } else {
                            com.bralaren.framework.TMainForm.logMessage("current blit game area input manager is nil | TMainForm::onMouseDown( long X, long Y )");
                        }
                    } else {
                        com.bralaren.framework.TMainForm.logMessage("current blit game area is nil | TMainForm::onMouseDown( long X, long Y )");
                    }
                }
                return handled;
            }

            // Same checks and mapping as touchDown, ending the touch through touchEnd.
            @Override
            public boolean touchUp(int screenX, int screenY, int pointer, int button) {
                boolean handled = false;

                com.bralaren.framework.TMainForm MainFormInstance = com.bralaren.framework.TMainForm.getInstance();
                if (MainFormInstance != null) {

                    if (MainFormInstance.currentArea != null) {

                        if (MainFormInstance.currentArea.inputManager != null) {

                            if (useHalfScale) {
                                screenX /= 2;
                                screenY /= 2;
                            }
                            int vX = (int) ((screenX * Display.width) / screenWidth * com.bralaren.framework.TMainForm.scaleX);
                            int vY = (int) ((screenY * Display.height) / screenHeight * com.bralaren.framework.TMainForm.scaleY);

                            MainFormInstance.currentArea.inputManager.touchEnd(pointer, vX, vY);
                            handled = true;
                        } else {
                            com.bralaren.framework.TMainForm.logMessage("current blit game area input manager is nil | TMainForm::onMouseUp( long X, long Y )");
                        }
                    } else {
                        com.bralaren.framework.TMainForm.logMessage("current blit game area is nil | TMainForm::onMouseUp( long X, long Y )");
                    }
                }
                return handled;
            }

            // The pointer passes through unchanged here as in the other two handlers, so begin,
            // continue and end for one finger share an id.
            @Override
            public boolean touchDragged(int screenX, int screenY, int pointer) {
                boolean handled = false;

                com.bralaren.framework.TMainForm MainFormInstance = com.bralaren.framework.TMainForm.getInstance();
                if (MainFormInstance != null) {

                    if (MainFormInstance.currentArea != null) {

                        if (MainFormInstance.currentArea.inputManager != null) {

                            if (useHalfScale) {
                                screenX /= 2;
                                screenY /= 2;
                            }
                            int vX = (int) ((screenX * Display.width) / screenWidth * com.bralaren.framework.TMainForm.scaleX);
                            int vY = (int) ((screenY * Display.height) / screenHeight * com.bralaren.framework.TMainForm.scaleY);

                            MainFormInstance.currentArea.inputManager.touchContinue(pointer, vX, vY);
                            handled = true;
                        } else {
                            com.bralaren.framework.TMainForm.logMessage("Null imput manager | TMainForm::onMouseMove(long X, long Y)");
                        }
                    } else {
                        com.bralaren.framework.TMainForm.logMessage("Null Game area | TMainForm::onMouseMove(long X, long Y)");
                    }

                }
                return handled;
            }
        });
        useHalfScale = false;
        // With useHalfScale false this is the backbuffer size Gdx reports.
        screenWidth = !useHalfScale ? Gdx.graphics.getWidth() : 480;
        screenHeight = !useHalfScale ? Gdx.graphics.getHeight() : 320;

        // Example: a 480 pixel wide screen gives low resolution, an 800 pixel wide one high
        // resolution.
        if (screenWidth < 512) {
            Display.setHighResolution(false);
            isHighRes = false;
        } else {
            Display.setHighResolution(true);
            isHighRes = true;
        }

        // The news feed flags start cleared; the platform callbacks at the end of this class set
        // them later.
        NewsFeedState.newsFeedEnabled = false;
        NewsFeedState.urgentPending = false;
        NewsFeedState.newsFeedAvailable = false;

        Profile profileData = new Profile();
        profileData.load();

        // This single batch is shared by ParticleManager, FontRenderer and render(), and is disposed
        // in dispose().
        spriteBatch = new SpriteBatch();
        screenRenderer = new com.bralaren.framework.ParticleManager(spriteBatch);

        soundManager = new com.bralaren.framework.SoundManager();
        soundManager.loadSettings();

        hudRenderer = new com.bralaren.framework.FontRenderer(spriteBatch);
        hudRenderer.loadFonts(com.bralaren.framework.FileUtils.getAssetDirectory() + AssetPaths.fontsFolder);

        // Takes isHighRes, so the resolution check above must come first.
        screenManager = new ResourceLoader(stateHolder, isHighRes);
        screenManager.initialize();

        mainForm = new com.bralaren.framework.TMainForm();

        // Menu is the first zone entered, and the back button handler returns to it.
        screenManager.enterZone("Menu");

        inAppManager = new clInAppManager();


        // Must stay the last setup step. Once the value is readyState, render() starts updating
        // mainForm and drawing with spriteBatch.
        stateHolder.value = readyState;

        frameAccumulator = 0.f;
        isPaused = false;
    }

    @Override
    public void dispose() {

        // Only mainForm and the shared batch are released here; the other static managers keep
        // their references.
        mainForm.dispose();
        spriteBatch.dispose();

    }

    /**
     * Skips the whole frame, including the clear, while the state value is anything other than
     * readyState.
     */
    @Override
    public void render() {
        deltaTime = Gdx.graphics.getDeltaTime();

        if(stateHolder.value == readyState)
        {
            Gdx.gl.glClearColor(0, 0, 0, 1);
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

            // Drawing uses the same Display space the touch handlers map into, whatever the real
            // pixel size.
            projectionMatrix.setToOrtho2D(0, 0, Display.width, Display.height);
            spriteBatch.setProjectionMatrix(projectionMatrix);
            spriteBatch.setTransformMatrix(transformMatrix);
            spriteBatch.begin();

            // Seconds to milliseconds, for example 0.033 becomes 33.
            float sDelta = deltaTime * 1000.f;

            // Frame time is capped at 16 ms; on low resolution devices the lost time
            // is caught up with an extra update.
            if(isHighRes)
            {
                // Example: a 40 ms frame runs as one 16 ms update, and the other 24 ms are
                // dropped.
                if(sDelta > 16.f) {
                    sDelta = 16.f;
                }
            }
            else
            {
                if(sDelta > 16.f) {

                    // The catch-up path runs only while isPaused is true. Example: a 40 ms frame
                    // adds 24, which reaches 16, so one extra update(16) runs and the accumulator
                    // drops to 0, discarding the other 8; the regular update then runs with 16.
                    if(isPaused == true)
                    {
                        frameAccumulator += (sDelta - 16.f);
                        if(frameAccumulator >= 16.f)
                        {
                            // The flag is set before the extra update and cleared after it, so the
                            // regular update below always runs with it cleared.
                            com.bralaren.framework.ImageDrawer.disabled = true;
                            mainForm.update(16.f);
                            frameAccumulator = 0.f;
                            com.bralaren.framework.ImageDrawer.disabled = false;
                        }
                    }


                    sDelta = 16.f;
                }
            }

            // The cast truncates, so 12.7 ms is passed as 12.
            mainForm.update((int)sDelta);

            // Everything mainForm draws this frame has to happen between begin() and this end().
            spriteBatch.end();
        }

    }

    @Override
    public void resize(int width, int height) {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void purchaseItemInBackground(final int catalogItemIndex) {

        // The billing restore at start answers before create() has loaded the profile, so the
        // coins are credited on the GL thread, from its first frame on.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                TGameStore.purchaseInBackground(catalogItemIndex);
            }
        });

    }

    /**
     * Both purchase callbacks pass only the item id to clInAppManager; the error code is not
     * passed on.
     */
    @Override
    public void purchaseOkCallback(int itemId) {
        clInAppManager.onPurchaseSuccess(itemId);
    }

    @Override
    public void purchaseFailedCallback(int itemId, int errorCode) {
        clInAppManager.onPurchaseFailed(itemId);

    }

    /**
     * Returns true, so the game consumes the press, unless the conditions below hold in the Menu
     * zone while the current area is inactive. It acts only when controlState is 13 and
     * clInAppManager.state is 0. Outside Menu, an inactive area goes back to Menu and still
     * returns true. The zone name match ignores case.
     */
    @Override
    public boolean gameWantsToHandleTheHardwareBackButtonCallback() {

        boolean handled = true;

        // Needs mainForm and its programControl to exist, so it must not run before create().
        // Example: in zone Store, with controlState 13, clInAppManager.state 0 and an inactive
        // area, it enters Menu and returns true; in zone Menu with an inactive area it returns
        // false.
        if((mainForm.currentArea != null) && (mainForm.programControl.controlState == 13) && (clInAppManager.state == 0)){

            if(!screenManager.zoneName.equalsIgnoreCase("Menu"))
            {
                if( !mainForm.currentArea.isActive() )
                    screenManager.enterZone("Menu");
            }
            else
            {
                handled = mainForm.currentArea.isActive();
            }
        }
        return handled;

    }

    /**
     * This and updateNewsFeedAvailability write the same flag with the same value.
     */
    @Override
    public void newsFeedAvailibityChange(boolean status)
    {
        NewsFeedState.newsFeedAvailable = status;
    }

    @Override
    public void newsFeedUrgentMessage() {
        // Within this class only create() clears this flag again.
        NewsFeedState.urgentPending = true;

    }

    @Override
    public void updateNewsFeedAvailability(boolean status) {
        NewsFeedState.newsFeedAvailable = status;
    }

}
