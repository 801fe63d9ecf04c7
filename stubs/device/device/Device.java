/*
 * Unlike a phone, nothing here runs by itself: frames, main-looper tasks and the dialog, intent
 * and sound reports happen only when a test calls frame, frames, idle or a method built on them.
 */
package device;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.GL20;
import com.velsavio.sketchman.MainActivity;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.concurrent.locks.LockSupport;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Device stand-in: what a phone does for the game on the Robolectric host. It starts MainActivity,
 * gives libGDX a GPU that draws nothing (a GL20 that hands out names and reports success), a
 * 960x640 display surface that shows a frame about every 16 ms of real time, a touch screen, the
 * back key and an audio device that plays every track, and prints each Android dialog and each
 * started activity as they appear.
 */
public class Device {

	public static final int WIDTH = 960;
	public static final int HEIGHT = 640;

	public ActivityController<MainActivity> controller;
	public MainActivity activity;
	public int frame;

	private final GL10 gl10 = (GL10) standIn(GL10.class);
	private long lastFrameNanos;
	private Dialog shownDialog;
	private String shownSound = "";
	private int shownEffects;

	private static final AtomicInteger names = new AtomicInteger(1);

	/** An object whose methods answer with fresh names, success or zero. */
	private static Object standIn(Class<?> type) {
		return Proxy.newProxyInstance(Device.class.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
			String name = method.getName();
			Class<?> ret = method.getReturnType();
			if (name.startsWith("glGen") && args != null && args.length >= 2 && args[1] instanceof java.nio.IntBuffer) {
				java.nio.IntBuffer buffer = (java.nio.IntBuffer) args[1];
				for (int i = 0; i < (Integer) args[0]; i++)
					buffer.put(buffer.position() + i, names.getAndIncrement());
				return null;
			}
			// Every glGetShaderiv and glGetProgramiv query reads 1, whatever its parameter, so
			// compiles and links always report success; a real driver answers each parameter from
			// the object's actual state.
			if (name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) {
				java.nio.IntBuffer buffer = (java.nio.IntBuffer) args[2];
				buffer.put(buffer.position(), 1);
				return null;
			}
			// glGetIntegerv writes 4096 for every parameter, where a real driver reports the
			// particular limit or state asked for.
			if (name.equals("glGetIntegerv")) {
				java.nio.IntBuffer buffer = (java.nio.IntBuffer) args[1];
				buffer.put(buffer.position(), 4096);
				return null;
			}
			// Other int calls answer 0, so glGetError never reports an error, and every boolean
			// query answers true, unlike a real driver that answers from its state.
			if (ret == int.class)
				return name.startsWith("glCreate") || name.startsWith("glGen") ? names.getAndIncrement() : 0;
			if (ret == boolean.class)
				return true;
			if (ret == float.class)
				return 0f;
			if (ret == String.class)
				return "";
			return null;
		});
	}

	/** Starts the activity and shows its first frame. */
	public Device start() {
		// Every track lasts ten minutes: the host's player re-posts a looping track's end once for
		// each start, so short loops would fill the main thread's queue over a long run.
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(600_000, 0));
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		GL20 gl = (GL20) standIn(GL20.class);
		Gdx.graphics.setGL20(gl);
		Gdx.gl = gl;
		Gdx.gl20 = gl;
		((AndroidGraphics) Gdx.graphics).onSurfaceChanged(gl10, WIDTH, HEIGHT);
		lastFrameNanos = System.nanoTime();
		shownSound = ""; // the settings are reported again as the new start read them
		idle();
		return this;
	}

	/**
	 * Ends the activity as Android does when the user leaves it. libGDX waits in onPause (and in
	 * onDestroy when finishing) for the GL thread's next frame, so a GL thread shows that frame.
	 */
	public void stop() {
		AndroidGraphics graphics = (AndroidGraphics) Gdx.graphics;
		AtomicBoolean done = new AtomicBoolean();
		Thread glThread = new Thread(() -> {
			while (!done.get()) {
				if (waiting(graphics, "pause") || waiting(graphics, "destroy"))
					graphics.onDrawFrame(gl10);
				LockSupport.parkNanos(1_000_000L);
			}
		}, "GLThread");
		glThread.start();
		try {
			controller.pause().stop().destroy();
		} finally {
			done.set(true);
		}
		try {
			glThread.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		idle();
	}

	private static boolean waiting(AndroidGraphics graphics, String flag) {
		try {
			java.lang.reflect.Field field = AndroidGraphics.class.getDeclaredField(flag);
			field.setAccessible(true);
			return field.getBoolean(graphics);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Stops the activity and starts it again, as after the user closed and reopened the game. */
	public void restart() {
		System.out.println("[device] restart");
		stop();
		start();
	}

	/** Shows one frame, about 16 ms after the last one. */
	public void frame() {
		long wait;
		while ((wait = lastFrameNanos + 16_700_000L - System.nanoTime()) > 0)
			LockSupport.parkNanos(wait);
		lastFrameNanos = System.nanoTime();
		((AndroidGraphics) Gdx.graphics).onDrawFrame(gl10);
		frame++;
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)); // the host clock keeps up
		idle();
	}

	public void frames(int count) {
		for (int i = 0; i < count; i++)
			frame();
	}

	/** Runs what is posted to the main thread and reports new dialogs and started activities. */
	public void idle() {
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog != shownDialog && dialog.isShowing()) {
			shownDialog = dialog;
			System.out.println("[device] dialog: " + describe(dialog));
		}
		if (activity != null) {
			Intent intent;
			while ((intent = shadowOf(activity).getNextStartedActivity()) != null)
				System.out.println("[device] intent: " + intent.getAction() + " " + intent.getDataString());
		}
		reportSound();
	}

	/** Reports the game's sound settings and track when they change, and each sound effect played. */
	private void reportSound() {
		com.bralaren.framework.SoundManager sound = com.bralaren.framework.TMainForm.soundManager;
		if (sound != null) {
			String state = "music " + (sound.isMusicEnabled() ? "on" : "off") + " track \"" + sound.currentMusicName
					+ "\", effects " + (sound.isSfxEnabled() ? "on" : "off");
			if (!state.equals(shownSound))
				System.out.println("[device] sound: " + (shownSound = state));
		}
		try {
			java.lang.reflect.Field pool = Gdx.audio.getClass().getDeclaredField("soundPool");
			pool.setAccessible(true);
			java.lang.reflect.Field played = org.robolectric.shadows.ShadowSoundPool.class.getDeclaredField("playedSounds");
			played.setAccessible(true);
			int effects = ((java.util.List<?>) played.get(shadowOf((android.media.SoundPool) pool.get(Gdx.audio)))).size();
			if (effects < shownEffects)
				shownEffects = 0; // a new audio device after a restart
			for (; shownEffects < effects; shownEffects++)
				System.out.println("[device] effect played");
		} catch (ReflectiveOperationException | NullPointerException e) {
			// no audio device yet
		}
	}

	private static String describe(Dialog dialog) {
		StringBuilder text = new StringBuilder();
		if (dialog instanceof AlertDialog) {
			AlertDialog alert = (AlertDialog) dialog;
			text.append("title=\"").append(shadowOf(alert).getTitle()).append("\" message=\"")
					.append(shadowOf(alert).getMessage()).append("\" buttons=[");
			for (int which : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_NEGATIVE }) {
				Button button = alert.getButton(which);
				if (button != null && button.getVisibility() == View.VISIBLE && button.getText().length() > 0)
					text.append(' ').append(button.getText());
			}
			text.append(" ]");
		} else {
			text.append(dialog.getClass().getSimpleName());
		}
		return text.toString();
	}

	/** The dialog on the screen, or null. */
	public Dialog dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	/** Presses a button (AlertDialog.BUTTON_POSITIVE, ...) of the dialog on the screen. */
	public void pressDialogButton(int which) {
		((AlertDialog) dialog()).getButton(which).performClick();
		idle();
	}

	/** Clicks the view with that id in the dialog on the screen. */
	public void clickInDialog(int viewId) {
		dialog().findViewById(viewId).performClick();
		idle();
	}

	private void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0); // the surface is 960x640
		MainActivity.gameView.dispatchTouchEvent(event);
		event.recycle();
	}

	/** A finger goes down at (x, y) in game coordinates, stays a frame and lifts. */
	public void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		frames(2);
		touch(MotionEvent.ACTION_UP, x, y);
		frames(2);
	}

	/** A finger goes down at (x, y), stays the given number of frames and lifts. */
	public void hold(float x, float y, int frames) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		frames(frames);
		touch(MotionEvent.ACTION_UP, x, y);
		frames(2);
	}

	/** A finger goes down at (x1, y1), moves to (x2, y2) over some frames, and lifts. */
	public void drag(float x1, float y1, float x2, float y2) {
		int steps = 10;
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		frame();
		for (int i = 1; i <= steps; i++) {
			touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / steps, y1 + (y2 - y1) * i / steps);
			frame();
		}
		touch(MotionEvent.ACTION_UP, x2, y2);
		frames(2);
	}

	/** The hardware back key. */
	public void back() {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
	}
}
