package it.ralletix.sbkvrdaydream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest
{
	@Test
	public void downloadsTheDataPackAndInitializesTheGame() throws Exception
	{
		byte[] pack = Apps.servePack("Assets_HighRes.zip");
		Apps.start();
		File assets = new File(Launcher.__c());
		assertTrue(Apps.requests.contains("/" + Launcher.nativeGetGameName() + "/Assets_HighRes.zip"));
		assertArrayEquals(pack, Files.readAllBytes(new File(assets, "data.zip").toPath()));
		assertTrue(new File(assets, Launcher.CHECK_FILENAME).isFile());
		assertTrue(Apps.log().contains("FatCat: Java: initGame\n"));
		assertTrue(Apps.log().contains("Engine: nativeInitGame"));
	}
}
