/*
 * Runs the launcher in the mode where expansion files in the shared storage's obb folder supply
 * the data. A present main file must reach the engine before the ready signal. A missing one
 * starts the downloader, which ends in the licence refusal. The alarm receiver starts that service
 * only while the file is missing.
 */
package it.ralletix.sbkvrdaydream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class GooglePlayTest
{
	private Application app;

	@Before
	public void googlePlayInstaller()
	{
		app = Apps.sharedStorage();
		// Set before each test and cleared after, so that later tests in the same JVM run without
		// it.
		System.setProperty("engine.installerType", "1");
	}

	@After
	public void ownServerInstaller()
	{
		System.clearProperty("engine.installerType");
	}

	private File mainExpansionFile() throws Exception
	{
		int version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
		// The name is built from the installed versionCode, as the check in
		// DownloaderClientMarshaller also does.
		return new File(app.getObbDir(), Launcher.getAPKExpansionFileName(version, app.getPackageName()));
	}

	@Test
	public void thePresentExpansionFileReachesTheEngine() throws Exception
	{
		File obb = mainExpansionFile();
		obb.createNewFile();
		Apps.start();
		String log = Apps.log();
		int name = log.indexOf("Engine: nativeSetObbFileName(" + obb.getAbsolutePath() + ")");
		assertTrue(name >= 0);
		assertTrue(log.indexOf("Engine: nativeSetReadyToBeInitialized") > name);
		assertEquals(app.getObbDir().getAbsolutePath(), Launcher.__c());
	}

	@Test
	public void aMissingExpansionFileStartsTheDownloaderWhichTheLicenceCheckStops() throws Exception
	{
		Apps.start();
		String log = Apps.log();
		String changed = "GameLog: DownloadStateChanged : ";
		int idle = log.indexOf(changed + app.getString(R.string.state_idle));
		int fetching = log.indexOf(changed + app.getString(R.string.state_fetching_url));
		int refused = log.indexOf(changed + app.getString(R.string.state_failed_unlicensed));
		assertTrue(0 <= idle && idle < fetching && fetching < refused);
		// The refusal must be the last line, logged with the constant's name rather than its
		// string text.
		assertTrue(log.endsWith(changed + "IDownloaderClient.STATE_FAILED_UNLICENSED"));
		assertFalse(log.contains("nativeSetReadyToBeInitialized"));
	}

	@Test
	public void theAlarmStartsTheDownloaderOnlyWhileTheExpansionFileIsMissing() throws Exception
	{
		new GoogleAlarmReceiver().onReceive(app, new Intent());
		assertEquals(DownloaderGoogle.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		mainExpansionFile().createNewFile();
		new GoogleAlarmReceiver().onReceive(app, new Intent());
		// getNextStartedService consumes the first start, so null here means the second alarm
		// started nothing.
		assertNull(shadowOf(app).getNextStartedService());
	}
}
