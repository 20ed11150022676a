/*
 * Broadcast receiver named by DownloaderGoogle for its alarms; each broadcast's context and intent
 * go to the library's marshaller along with the DownloaderGoogle class.
 */
package it.ralletix.sbkvrdaydream;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;

public class GoogleAlarmReceiver extends BroadcastReceiver
{
    public GoogleAlarmReceiver()
	{
	}
    @Override
    public void onReceive(Context context, Intent intent)
    {
    	// Start the downloader service if a download is still required
		try {
			DownloaderClientMarshaller.startDownloadServiceIfRequired(context, intent,
					DownloaderGoogle.class);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

	}
}
