/*
 * Checks the launcher's music calls against Robolectric's media player shadow, which reports a
 * one-minute track for any source once playableMusic has run before each test.
 */
package it.ralletix.sbkvrdaydream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class MusicTest
{
	@Before
	public void music()
	{
		Apps.playableMusic();
	}

	@Test
	public void theMusicPlaysAndAfterAReleaseTheNextPlayerResumesIt() throws Exception
	{
		Apps.startGame();
		Launcher.__ma("track.wav");
		assertTrue(Launcher.__mg());
		// The position is set on the shadow so that the next start's player can be expected to
		// come back at 1500 ms after __mh.
		shadowOf(Apps.mediaPlayer()).setCurrentPosition(1500);
		Launcher.__mh();
		assertFalse(Launcher.__mg());
		Apps.start();
		ShadowMediaPlayer restored = shadowOf(Apps.mediaPlayer());
		assertTrue(Launcher.__mg());
		// getCurrentPositionRaw reads the stored position without advancing it by elapsed playback
		// time.
		assertEquals(1500, restored.getCurrentPositionRaw());
		assertEquals(1.0f, restored.getLeftVolume(), 0);

		Launcher.__mc();
		assertFalse(Launcher.__mg());
		Launcher.__md();
		assertTrue(Launcher.__mg());
		Launcher.__me(0.25f);
		Launcher.__mf(true);
		assertEquals(0.25f, restored.getLeftVolume(), 0);
		assertTrue(Apps.mediaPlayer().isLooping());
		Launcher.__mb();
		assertFalse(Launcher.__mg());

		Launcher.__ma("track.wav");
		shadowOf(Apps.mediaPlayer()).setCurrentPosition(700);
		Launcher.__mh();
		Apps.start();
		restored = shadowOf(Apps.mediaPlayer());
		assertTrue(Launcher.__mg());
		assertEquals(700, restored.getCurrentPositionRaw());
		// The volume and looping set in the first round must survive a second restart too, along
		// with the new 700 ms position.
		assertEquals(0.25f, restored.getLeftVolume(), 0);
		assertTrue(Apps.mediaPlayer().isLooping());
	}

	@Test
	public void aTrackThatIsNotThereDoesNotPlay() throws Exception
	{
		Apps.startGame();
		Launcher.__mb();
		Launcher.__ma("missing.wav");
		assertFalse(Launcher.__mg());
		// A missing file leaves the player IDLE, never prepared, and __mg() stays false.
		assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(Apps.mediaPlayer()).getState());
	}

	@Test
	public void aNewTrackPlaysOverAPausedOneAndAStoppedTrackResumes() throws Exception
	{
		Apps.startGame();
		// As Android's player does: a call in the wrong state fails.
		shadowOf(Apps.mediaPlayer()).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		Launcher.__ma("track.wav");
		Launcher.__mc();
		// With wrong-state calls made to fail, a new track given after __mc must still leave
		// __mg() true.
		Launcher.__ma("other.wav");
		assertTrue(Launcher.__mg());
		Launcher.__mb();
		Launcher.__md();
		assertTrue(Launcher.__mg());
	}
}
