/*
 * Starts the game and then drives the launcher's static calls, input dispatch and lifecycle,
 * checking the results through return values, the engine's log lines, a static Flurry mock and
 * Robolectric shadows. Reads must succeed for an absolute path and for a bare name in the
 * downloaded-data folder, and fail without a read for missing files. Device setup such as
 * rotation, memory and the input device is done before startGame.
 */
package it.ralletix.sbkvrdaydream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.hardware.input.InputManager;
import android.media.MediaPlayer;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;

import com.flurry.android.FlurryAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.mockito.Mockito;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class EngineCallsTest
{
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void theEngineReadsAFileByPathAndOneInTheDownloadedDataFolder() throws Exception
	{
		Apps.startGame();
		File file = RuntimeEnvironment.getTempDirectory().createFile("engine.dat", "engine data").toFile();
		assertTrue(Launcher.__z(file.getAbsolutePath(), 1, 2, 3));
		// The 11 bytes are the whole of "engine data", read from offset 0, and the trailing
		// arguments 1, 2 and 3 come back as prio, buffer and size.
		assertTrue(Apps.log().contains("Engine: nativeRead: 11 of 11 bytes at 0, starting 656e67696e652064 (prio 1, buffer 2, size 3)"));
		// The length is taken first, so the expected count is the full archive in the folder that
		// __c() gives, which the bare name must reach.
		long zip = new File(Launcher.__c(), "data.zip").length();
		assertTrue(Launcher.__z("data.zip", 0, 0, 0));
		assertTrue(Apps.log().contains("Engine: nativeRead: " + zip + " of " + zip + " bytes at 0, starting 504b0304"));
	}

	@Test
	public void aMissingFileGivesFalse() throws Exception
	{
		Apps.startGame();
		assertFalse(Launcher.__z("/no/such/file", 0, 0, 0));
		// An absolute and a bare missing name must both give false, with no nativeRead line.
		assertFalse(Launcher.__z("no_such_file", 0, 0, 0));
		assertFalse(Apps.log().contains("nativeRead"));
	}

	@Test
	public void theEngineQueriesTheDevice() throws Exception
	{
		shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_90);
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		// 3L << 30 is 3,221,225,472 bytes, which __b() must return unchanged.
		memory.totalMem = 3L << 30;
		shadowOf(app.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
		Apps.startGame();
		assertEquals(Surface.ROTATION_90, Launcher.__a());
		assertEquals(3L << 30, Launcher.__b());
		assertEquals(app.getFilesDir().getAbsolutePath(), Launcher.__ip());
		assertEquals("1.0", Launcher.__gv());
		// __gc() is false here and turns true only after the joystick event in the input test.
		assertFalse(Launcher.__ac());
		assertFalse(Launcher.__gc());
		File folder = RuntimeEnvironment.getTempDirectory().create("cache").toFile();
		Files.write(new File(folder, "a.bin").toPath(), new byte[] { 1 });
		Files.write(new File(folder, "b.bin").toPath(), new byte[] { 2 });
		Launcher.__i(folder.getAbsolutePath());
		assertEquals(0, folder.list().length);
	}

	@Test
	public void eventsAreLoggedThroughFlurry() throws Exception
	{
		Apps.startGame();
		Map<String, String> params = Collections.singletonMap("lap", "3");
		// The static mock lasts only inside this block; verify needs the exact event names and the
		// same parameter map.
		try (MockedStatic<FlurryAgent> flurry = Mockito.mockStatic(FlurryAgent.class))
		{
			Launcher.__le("race_started");
			Launcher.__lewp("lap_completed", params);
			flurry.verify(() -> FlurryAgent.logEvent("race_started"));
			flurry.verify(() -> FlurryAgent.logEvent("lap_completed", params));
		}
	}

	@Test
	public void keysAndTheJoystickReachTheEngine() throws Exception
	{
		// Id 7 matches the deviceId later passed to MotionEvent.obtain, which also carries
		// SOURCE_JOYSTICK.
		InputDevice pad = new InputDevice.Builder().setId(7).setName("pad").setSources(InputDevice.SOURCE_JOYSTICK | InputDevice.SOURCE_GAMEPAD).build();
		shadowOf(app.getSystemService(InputManager.class)).addInputDevice(pad);
		Launcher launcher = Apps.startGame().get();
		assertTrue(launcher.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A)));
		assertTrue(launcher.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_A)));
		// KEYCODE_BUTTON_A is 96, so the down and the up must reach the engine in that order, on
		// consecutive lines.
		assertTrue(Apps.log().contains("Engine: nativeInputKeyDown(96)\nEngine: nativeInputKeyUp(96)"));

		MotionEvent.PointerProperties pointer = new MotionEvent.PointerProperties();
		pointer.toolType = MotionEvent.TOOL_TYPE_UNKNOWN;
		MotionEvent.PointerCoords axes = new MotionEvent.PointerCoords();
		axes.setAxisValue(MotionEvent.AXIS_X, 0.5f);
		axes.setAxisValue(MotionEvent.AXIS_Y, -0.25f);
		axes.setAxisValue(MotionEvent.AXIS_Z, 0.75f);
		axes.setAxisValue(MotionEvent.AXIS_RTRIGGER, 1f);
		axes.setAxisValue(MotionEvent.AXIS_HAT_X, -1f);
		// One pointer; after the coordinates come meta state 0, button state 0, precisions 1 and
		// 1, device id 7, edge flags 0, the source and flags 0.
		MotionEvent motion = MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1, new MotionEvent.PointerProperties[] { pointer },
				new MotionEvent.PointerCoords[] { axes }, 0, 0, 1, 1, 7, 0, InputDevice.SOURCE_JOYSTICK, 0);
		shadowOf(motion).setDevice(pad);
		launcher.onGenericMotionEvent(motion);
		// X, Y and Z come through as set, the right trigger's 1 and hat X's -1 later in the list,
		// and the unset axes as 0.
		assertTrue(Apps.log().contains("Engine: nativeInputJoySetAxes(0.5, -0.25, 0.75, 0, 0, 1, -1, 0)"));
		assertTrue(Launcher.__gc());
	}

	@Test
	public void pauseResumeAndDestroyReachTheEngineTheMusicAndTheVrLayout() throws Exception
	{
		Apps.playableMusic();
		ActivityController<Launcher> launcher = Apps.startGame();
		Launcher.__ma("track.wav");
		MediaPlayer player = Apps.mediaPlayer();
		// Cleared after __ma so that awaitLog only matches lines logged from the pause on.
		ShadowLog.clear();
		launcher.pause();
		// awaitLog polls up to 100 times, every 20 ms, so about two seconds, for a line logged off
		// the main thread.
		assertTrue(Apps.awaitLog("Engine: nativeOnPause(1)"));
		assertTrue(Apps.log().contains("GvrLayout: onPause"));
		assertFalse(player.isPlaying());
		launcher.resume();
		assertTrue(Apps.awaitLog("Engine: nativeOnResume(1)"));
		assertTrue(Apps.log().contains("GvrLayout: onResume"));
		assertTrue(player.isPlaying());
		launcher.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		// The layout must shut down before the renderer is destroyed, on consecutive log lines.
		assertTrue(Apps.log().contains("GvrLayout: shutdown\nEngine: nativeDestroyRenderer(1)"));
	}
}
