package it.ralletix.sbkvrdaydream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start (not a test): launches Launcher under Robolectric as Android does, lets it settle, then closes
 * it and starts it again as a user reopening the game would, printing the app's log.
 * Run by the README's start command: mvn test -Pstart -Dlauncher.host=... -Dengine.installerType=...
 */
@RunWith(RobolectricTestRunner.class)
public class Start
{
	@Test
	public void start() throws Exception
	{
		ShadowLog.stream = System.out;
		Apps.start().pause().stop().destroy();
		System.out.println("--- started again ---");
		Apps.start();
	}
}
