/*
 * Stand-in for the Play Store expansion downloader service (not served by any registry). The download
 * waits on the Play licence check, and the licence server is a stand-in that always refuses: the state
 * that clients receive ends in STATE_FAILED_UNLICENSED and nothing is downloaded.
 */
package com.google.android.vending.expansion.downloader.impl;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.IDownloaderClient;

public abstract class DownloaderService extends Service
{
	private int state = IDownloaderClient.STATE_IDLE;
	private Messenger client = null;

	private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper())
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (DownloaderServiceMarshaller.MSG_REQUEST_CLIENT_UPDATE == msg.what)
			{
				client = msg.replyTo;
				setState(state);
			}
		}
	});

	public abstract String getPublicKey();

	public abstract byte[] getSALT();

	public abstract String getAlarmReceiverClassName();

	@Override
	public IBinder onBind(Intent intent)
	{
		return messenger.getBinder();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		setState(IDownloaderClient.STATE_FETCHING_URL);
		// The licence server stand-in refuses every request.
		setState(IDownloaderClient.STATE_FAILED_UNLICENSED);
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	private void setState(int newState)
	{
		state = newState;
		if (null != client)
		{
			try
			{
				client.send(Message.obtain(null, DownloaderClientMarshaller.MSG_ONDOWNLOADSTATE_CHANGED, newState, 0));
			}
			catch (RemoteException e)
			{
				Log.w("Downloader", "client gone: " + e);
			}
		}
	}
}
