/*
 * Checks that data shipped inside the APK is used without any download, and that the engine can
 * read an asset from it.
 */
package it.ralletix.sbkvrdaydream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCloseGuard;

/** Runs with the APK whose assets bundle the game data (downloaded.txt.awb): its own surefire execution. */
@RunWith(RobolectricTestRunner.class)
public class BundledAssetsTest
{
	@Test
	public void theDataBundledInTheApkIsUsedAndTheGameInitialized() throws Exception
	{
		Apps.serverUp();
		Apps.start();
		// The server is up but never asked, so the bundled copy served the start.
		assertTrue(Apps.requests.isEmpty());
		assertTrue(Apps.log().contains("Engine: nativeInitGame"));
	}

	@Test
	public void theEngineReadsAnApkAsset() throws Exception
	{
		Apps.start();
		int open = ShadowCloseGuard.getErrors().size();
		assertTrue(Launcher.__z(Launcher.CHECK_FILENAME, 0, 0, 0));
		// An unchanged CloseGuard error count means the asset read left no stream unclosed.
		assertEquals(open, ShadowCloseGuard.getErrors().size());
		assertTrue(Apps.log().matches("(?s).*Engine: nativeRead: 18 of 18 bytes at [1-9][0-9]*, starting 62756e646c656420 .*"));
	}
}
