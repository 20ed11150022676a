package it.ralletix.sbkvrdaydream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest
{
	private static String packPath()
	{
		return "/" + Launcher.nativeGetGameName() + "/Assets_HighRes.zip";
	}

	/** Downloads and installs the data pack, closes the game, and returns the installed data folder. */
	private static File installAndClose() throws Exception
	{
		Apps.startGame().pause().stop().destroy();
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
		assertArrayEquals(pack, Files.readAllBytes(new File(assets, "data.zip").toPath()));
		assertTrue(new File(assets, Launcher.CHECK_FILENAME).isFile());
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
}
