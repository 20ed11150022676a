/*
 * Runs the download of the data pack against the local file server. A first start stores the pack
 * and initializes the game. A later start reuses the installed data unless data.zip is gone or the
 * check file was rewritten. A launcher destroyed mid-download must release its wake lock. The last
 * two tests drive AssetsDownloader directly, with a task whose status updates do nothing.
 */
package it.ralletix.sbkvrdaydream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.PowerManager;

import it.ralletix.sbkvrdaydream.assetsDownloader.AssetsDownloadPackage;
import it.ralletix.sbkvrdaydream.assetsDownloader.AssetsDownloader;
import it.ralletix.sbkvrdaydream.assetsDownloader.DownloadTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest
{
	/**
	 * Status updates are dropped; only the result and the files on disk are checked.
	 */
	private final DownloadTask task = new DownloadTask()
	{
		@Override
		public void updateDownloadStatus()
		{
		}
	};

	private static String packPath()
	{
		return "/" + Launcher.nativeGetGameName() + "/Assets_HighRes.zip";
	}

	/** Downloads and installs the data pack, closes the game, and returns the installed data folder. */
	private static File installAndClose() throws Exception
	{
		Apps.startGame().pause().stop().destroy();
		// The log and the request list are cleared so that the next start's assertions see only
		// its own traffic.
		ShadowLog.clear();
		Apps.requests.clear();
		return new File(Launcher.__c());
	}

	@Test
	public void downloadsTheDataPackAndInitializesTheGame() throws Exception
	{
		byte[] pack = Apps.servePack("Assets_HighRes.zip");
		Apps.start();
		File assets = new File(Launcher.__c());
		assertTrue(Apps.requests.contains(packPath()));
		// The stored data.zip must equal the served archive byte for byte.
		assertArrayEquals(pack, Files.readAllBytes(new File(assets, "data.zip").toPath()));
		assertTrue(new File(assets, Launcher.CHECK_FILENAME).isFile());
		// The trailing newline makes the match end exactly at initGame.
		assertTrue(Apps.log().contains("FatCat: Java: initGame\n"));
		assertTrue(Apps.log().contains("Engine: nativeInitGame"));
	}

	@Test
	public void startedAgainWithTheDataInstalledItDownloadsNothing() throws Exception
	{
		installAndClose();
		Apps.start();
		assertEquals(0, Apps.requests.size());
		assertTrue(Apps.log().contains("Engine: nativeInitGame"));
	}

	@Test
	public void aPartialInstallIsRemovedAndDownloadedAgain() throws Exception
	{
		File assets = installAndClose();
		// Only data.zip goes and the check file stays, so the start must notice the missing
		// archive itself.
		new File(assets, "data.zip").delete();
		Apps.start();
		assertTrue(Apps.requests.contains(packPath()));
		assertTrue(new File(assets, "data.zip").isFile());
		assertTrue(Apps.log().contains("Engine: nativeInitGame"));
	}

	@Test
	public void dataInstalledForAnotherDeviceIsDownloadedAgain() throws Exception
	{
		File assets = installAndClose();
		// Overwrites the check file with other values; the start must then treat the data as not
		// matching and fetch the pack again.
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(assets, Launcher.CHECK_FILENAME))))
		{
			out.writeInt(1);
			out.writeInt(2026);
			out.writeInt(1);
			out.writeInt(1);
			out.writeUTF("0badc0de");
		}
		Apps.start();
		assertTrue(Apps.requests.contains(packPath()));
		assertTrue(Apps.log().contains("Engine: nativeInitGame"));
	}

	@Test
	public void theGameRecreatedDuringTheDownloadLetsTheFirstOnesWakeLockGo() throws Exception
	{
		Apps.servePack("Assets_HighRes.zip");
		PausedExecutorService background = new PausedExecutorService();
		// Background tasks now wait until the test runs them, so the download can be held open
		// while the first launcher is destroyed.
		ShadowPausedAsyncTask.overrideExecutor(background);
		ActivityController<Launcher> first = Apps.start();
		// The data check finds no data, and the download starts, holding the wake lock.
		background.runNext();
		Apps.settle();
		first.pause().stop().destroy();
		Apps.start();
		// runAll runs every queued task, from both launchers.
		background.runAll();
		Apps.settle();
		assertFalse(((PowerManager.WakeLock) Apps.field(first.get(), "m_poWakeLock")).isHeld());
		assertTrue(Apps.log().contains("Engine: nativeInitGame"));
	}

	@Test
	public void aPackOfTwoArchivesIsDownloadedAndUnzipped() throws Exception
	{
		Apps.startGame();
		AssetsDownloadPackage pack = new AssetsDownloadPackage();
		for (String name : new String[] { "Assets_Tracks.zip", "Assets_Bikes.zip" })
		{
			Apps.servePack(name);
			// Each pack is fetched from the same server path that servePack wrote it to.
			pack.addDownloadAssetInfo(name, System.getProperty("launcher.host") + "/" + Launcher.nativeGetGameName() + "/" + name);
		}
		File folder = RuntimeEnvironment.getTempDirectory().create("two").toFile();
		AssetsDownloader downloader = new AssetsDownloader(folder.getPath(), pack, Launcher.EDT_AssetsGraphicType.DT_HIGH_RES);
		downloader.SetOwner(task);
		downloader.DownloadAndUnzipAssets(task);
		assertEquals(AssetsDownloader.EDT_Result.DT_OK, downloader.GetResult());
		// Both archives hold a track.bin from servePack, so one file remains; the zips themselves
		// must be gone after unzipping.
		assertTrue(new File(folder, "track.bin").isFile());
		assertTrue(new File(folder, Launcher.CHECK_FILENAME).isFile());
		assertFalse(new File(folder, "Assets_Tracks.zip").exists());
	}

	@Test
	public void theDataFilesInTheApkAreUnzippedOverTheData() throws Exception
	{
		Apps.startGame();
		File folder = RuntimeEnvironment.getTempDirectory().create("overwritten").toFile();
		AssetsDownloader downloader = new AssetsDownloader(folder.getPath());
		downloader.SetOwner(task);
		downloader.OverwriteDataFiles(task);
		assertEquals(AssetsDownloader.EDT_Result.DT_OK, downloader.GetResult());
		assertEquals(300, new File(folder, "settings.dat").length());
	}
}
