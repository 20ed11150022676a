/*
 * Makes the data-pack download fail, once by a 404 and once by a stopped server, and checks that
 * each ends as a network error with no game initialized and no wake lock held.
 */
package it.ralletix.sbkvrdaydream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import it.ralletix.sbkvrdaydream.assetsDownloader.AssetsDownloader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.File;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class DownloadFailureTest
{
	private static Field downloadTask() throws Exception
	{
		Field task = Launcher.class.getDeclaredField("s_poDownloadTask");
		task.setAccessible(true);
		return task;
	}

	/** The failed download task stays for the life of the process: the next test is a new process. */
	@After
	public void processEnds() throws Exception
	{
		downloadTask().set(null, null);
		// serverUp reuses the port kept from the first start, so launcher.host stays valid for the
		// tests that follow.
		Apps.serverUp();
	}

	private static void assertNetworkError() throws Exception
	{
		AssetsDownloader downloader = (AssetsDownloader) Apps.field(downloadTask().get(null), "poAssetsDownloader");
		assertEquals(AssetsDownloader.EDT_Result.DT_NETWORK_ERROR, downloader.GetResult());
		assertFalse(Apps.log().contains("nativeInitGame"));
		// getLatestWakeLock gives null if the app never created a wake lock, so this also requires
		// that one was taken.
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void aPackMissingOnTheServerIsANetworkError() throws Exception
	{
		Apps.servePack("Assets_HighRes.zip");
		// The pack is written and then deleted, so the server's handler answers 404 with no body
		// while still recording the request.
		new File(Apps.served, Launcher.nativeGetGameName() + "/Assets_HighRes.zip").delete();
		Apps.start();
		assertTrue(Apps.requests.contains("/" + Launcher.nativeGetGameName() + "/Assets_HighRes.zip"));
		assertNetworkError();
	}

	@Test
	public void aServerDownIsANetworkError() throws Exception
	{
		Apps.servePack("Assets_HighRes.zip");
		Apps.serverDown();
		Apps.start();
		assertNetworkError();
	}
}
