/*
 * Stand-in for the Play Store expansion downloader (not served by any registry): the downloader service
 * as its clients call it.
 */
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

public interface IDownloaderService
{
	/** Registers the client's messenger: the service sends it its state changes from now on. */
	void onClientUpdated(Messenger clientMessenger);
}
