package it.ralletix.sbkvrdaydream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

/**
 * The start (not a test): launches Launcher under Robolectric as Android does, lets it settle, then closes
 * it and starts it again as a user reopening the game would, printing the app's log. The device's shared
 * storage, with the app's obb folder, is target/shared-storage.
 * Run by the README's start command: mvn test -Pstart -Dlauncher.host=... -Dengine.installerType=...
 */
@RunWith(RobolectricTestRunner.class)
public class Start
{
	@Test
	public void start() throws Exception
	{
		ShadowLog.stream = System.out;
		Apps.sharedStorage(new File("target/shared-storage"));
		Apps.start().pause().stop().destroy();
		System.out.println("--- started again ---");
		Apps.start();
	}
}
