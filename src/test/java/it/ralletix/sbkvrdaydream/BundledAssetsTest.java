package it.ralletix.sbkvrdaydream;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Runs with the APK whose assets bundle the game data (downloaded.txt.awb): its own surefire execution. */
@RunWith(RobolectricTestRunner.class)
public class BundledAssetsTest
{
	@Test
	public void theDataBundledInTheApkIsUsedAndTheGameInitialized() throws Exception
	{
		Apps.serverUp();
		Apps.start();
		assertTrue(Apps.requests.isEmpty());
		assertTrue(Apps.log().contains("Engine: nativeInitGame"));
	}
}
