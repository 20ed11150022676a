/*
 * Stand-in for the Play Store expansion downloader (not served by any registry): the client's end of the
 * connection to the downloader service.
 */
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.os.Messenger;

public interface IStub
{
	Messenger getMessenger();

	void connect(Context context);
}
