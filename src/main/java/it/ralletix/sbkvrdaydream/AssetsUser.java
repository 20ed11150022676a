/*
 * Opens a packaged asset by name and passes its file descriptor, start offset and length to
 * setSource, which a subclass overrides to read the data. openFile calls internalOpenAssetFile,
 * which takes the asset manager from Launcher.assetManager, so that field must be set before any
 * open. If the asset cannot be opened, the error is logged and the call returns false.
 */
package it.ralletix.sbkvrdaydream;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.FileDescriptor;
import java.io.IOException;

public abstract class AssetsUser
{
    protected AssetsUser(Activity activity)
    {
        // nothing to set up here
    }

    // opens the asset and hands its descriptor to setSource(); returns false if the asset
    // could not be opened
    protected boolean internalOpenAssetFile( String filename )
    {
        boolean result = false;
        AssetManager assetManager = Launcher.assetManager;

        try
        {
            AssetFileDescriptor afd = assetManager.openFd(filename);
            if ( afd != null )
            {
                // The descriptor can cover a larger file, so the offset and length mark where this
                // asset lies inside it.
                final long startOffset = afd.getStartOffset();
                final long length      = afd.getLength();

                result = setSource(afd.getFileDescriptor(), startOffset, length);
            }
            else
            {
                Log.e("FatCat", "File not found in Java:" + filename);
            }
        }
        catch (IOException e)
        {
            Log.e("FatCat", "Error: " + e.getMessage() + " " + e.getCause());
        }

        return result;
    }

    protected boolean openFile( String filename )
    {
        return internalOpenAssetFile( filename);
    }
    /**
     * This base version only logs and returns true, so a subclass that does not override it
     * reports success.
     */
    protected boolean setSource( FileDescriptor fd, long startOffset, long length)
    {
        Log.e("FatCat", "wrong call to setSource");
        return true;
    }
}
