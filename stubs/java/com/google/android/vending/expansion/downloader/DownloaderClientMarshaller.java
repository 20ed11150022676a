/*
 * Stand-in for the Play Store expansion downloader (not served by any registry): starts the downloader
 * service when the main expansion file is missing, and carries the service's messages to its client.
 */
package com.google.android.vending.expansion.downloader;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcelable;

import com.android.vending.expansion.zipfile.APKExpansionSupport;

public class DownloaderClientMarshaller
{
	public static final int NO_DOWNLOAD_REQUIRED = 0;
	public static final int DOWNLOAD_REQUIRED = 1;
	public static final int MSG_ONDOWNLOADSTATE_CHANGED = 10;
	public static final int MSG_ONDOWNLOADPROGRESS = 11;
	public static final String PARAM_OVERALL_TOTAL = "overallTotal";
	public static final String PARAM_OVERALL_PROGRESS = "overallProgress";
	public static final String EXTRA_NOTIFICATION_CLIENT = "notificationClient";

	public static int startDownloadServiceIfRequired(Context context, android.app.PendingIntent notificationClient, Class<?> serviceClass)
			throws PackageManager.NameNotFoundException
	{
		return startIfRequired(context, notificationClient, serviceClass);
	}

	public static int startDownloadServiceIfRequired(Context context, Intent notificationClient, Class<?> serviceClass)
			throws PackageManager.NameNotFoundException
	{
		return startIfRequired(context, notificationClient, serviceClass);
	}

	/**
	 * This stub decides only by whether the main file for the installed versionCode exists; the
	 * library's own version decides from its download records and licence state.
	 */
	private static int startIfRequired(Context context, Parcelable notificationClient, Class<?> serviceClass)
			throws PackageManager.NameNotFoundException
	{
		int version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		if (APKExpansionSupport.expansionFile(context, "main", version).isFile())
		{
			return NO_DOWNLOAD_REQUIRED;
		}
		Intent service = new Intent(context, serviceClass);
		service.putExtra(EXTRA_NOTIFICATION_CLIENT, notificationClient);
		context.startService(service);
		return DOWNLOAD_REQUIRED;
	}

	public static IStub CreateStub(final IDownloaderClient client, final Class<?> serviceClass)
	{
		return new IStub()
		{
			private boolean bound = false;

			private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper())
			{
				@Override
				public void handleMessage(Message msg)
				{
					// Only state and progress messages are handled here; the library's stub also
					// delivers a service-connected message, which this one ignores.
					if (MSG_ONDOWNLOADSTATE_CHANGED == msg.what)
					{
						client.onDownloadStateChanged(msg.arg1);
					}
					else if (MSG_ONDOWNLOADPROGRESS == msg.what)
					{
						client.onDownloadProgress(new DownloadProgressInfo(msg.getData().getLong(PARAM_OVERALL_TOTAL), msg.getData().getLong(PARAM_OVERALL_PROGRESS)));
					}
				}
			});

			private final ServiceConnection connection = new ServiceConnection()
			{
				@Override
				public void onServiceConnected(ComponentName name, IBinder service)
				{
					client.onServiceConnected(new Messenger(service));
				}

				@Override
				public void onServiceDisconnected(ComponentName name)
				{
				}
			};

			@Override
			public Messenger getMessenger()
			{
				return messenger;
			}

			@Override
			public void connect(Context context)
			{
				if (!bound)
				{
					bound = context.bindService(new Intent(context, serviceClass), connection, Context.BIND_DEBUG_UNBIND);
				}
			}
		};
	}
}
