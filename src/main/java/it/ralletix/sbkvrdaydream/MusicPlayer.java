package it.ralletix.sbkvrdaydream;

import android.app.Activity;
import android.media.MediaPlayer;

import java.io.FileDescriptor;
import java.io.IOException;

public class MusicPlayer extends AssetsUser
{
    private static boolean m_bRestoreState = false;
    private static String s_szFileName = null;
    private static int m_iPosition = 0;
    private static float m_fVolume = 1.0f;
    private static boolean m_bLoop = false;

    public MusicPlayer(Activity activity)
    {
        super(activity);
        mediaPlayer = new MediaPlayer();
    }
    public boolean isPlaying()
    {
        return mediaPlayer.isPlaying();
    }
    public void pause()
    {
        if (mediaPlayer.isPlaying())
        {
            mediaPlayer.pause();
        }
    }
    public  void play(String szFileName)
    {
        // The position that release() saved belongs to the file that was playing then.
        boolean bSameFile = szFileName.equals(s_szFileName);
        // Saved in a static field before opening, so resume() on any instance can retry this file
        // even if opening fails.
        s_szFileName = szFileName;
        try
        {
            // A player that has started or finished a track takes a new source only from idle.
            mediaPlayer.reset();
            if (super.openFile(szFileName))
            {
                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener()
                {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra)
                    {
                        // Reset returns the player to idle; returning true keeps MediaPlayer from
                        // also calling a completion listener.
                        mediaPlayer.reset();
                        // indicate error as handled.
                        return true;
                    }
                });

                // Prepare must follow setDataSource and come before seekTo and start.
                mediaPlayer.prepare();

                // Applies what release() saved, once, the position only to the same file. m_fVolume
                // starts at full volume, as a new player does, until setGain changes it.
                if (m_bRestoreState)
                {
                    if (bSameFile)
                        mediaPlayer.seekTo( m_iPosition);
                    mediaPlayer.setVolume( m_fVolume, m_fVolume);
                    mediaPlayer.setLooping(m_bLoop);

                    m_bRestoreState = false;
                }

                mediaPlayer.start();
                m_szFileName = szFileName;
            }
        }
        catch (IOException ignored)
        {
        }
    }
    public void release()
    {
        // Position must be read before release, after which the player cannot be queried; the
        // static fields carry it to the next instance.
        m_iPosition = mediaPlayer.getCurrentPosition();
        m_bRestoreState = true;

        mediaPlayer.release();
    }
    public void resume()
    {
        if (!mediaPlayer.isPlaying())
        {
            // m_szFileName is set only after a successful start and cleared by stop(), so a new or
            // stopped instance reopens the last file through play().
            if (m_szFileName != null)
                mediaPlayer.start();
            else if (s_szFileName != null)
                play(s_szFileName);
        }
    }

    public void setGain(float fVolume)
    {
        m_fVolume = fVolume;
        mediaPlayer.setVolume( fVolume, fVolume);
    }
    public void setLoop(boolean bLoop)
    {
        m_bLoop = bLoop;
        mediaPlayer.setLooping(bLoop);
    }
    public void stop()
    {
        if (mediaPlayer.isPlaying())
        {
            mediaPlayer.stop();
            mediaPlayer.reset();
            m_szFileName = null;
        }
    }

    @Override
    protected boolean setSource(FileDescriptor fd, long startOffset, long length)
    {
        boolean AOK = true;

        try
        {
            mediaPlayer.setDataSource(fd, startOffset, length);
        }
        catch (IllegalArgumentException | IllegalStateException | IOException e)
        {
            AOK = false;
        }
        return AOK;
    }

    private MediaPlayer mediaPlayer = null;

    private String m_szFileName = null;
}
