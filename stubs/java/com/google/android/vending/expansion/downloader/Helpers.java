/*
 * Stand-in for the Play Store expansion downloader (not served by any registry): the text of each state.
 */
package com.google.android.vending.expansion.downloader;

import it.ralletix.sbkvrdaydream.R;

public class Helpers
{
	/**
	 * The ids come from the app's R here, so the app must define each string; the library ships
	 * its own copies.
	 */
	public static int getDownloaderStringResourceIDFromState(int state)
	{
		switch (state)
		{
			case IDownloaderClient.STATE_IDLE: return R.string.state_idle;
			case IDownloaderClient.STATE_FETCHING_URL: return R.string.state_fetching_url;
			case IDownloaderClient.STATE_CONNECTING: return R.string.state_connecting;
			case IDownloaderClient.STATE_DOWNLOADING: return R.string.state_downloading;
			case IDownloaderClient.STATE_COMPLETED: return R.string.state_completed;
			case IDownloaderClient.STATE_PAUSED_NETWORK_UNAVAILABLE: return R.string.state_paused_network_unavailable;
			case IDownloaderClient.STATE_PAUSED_BY_REQUEST: return R.string.state_paused_by_request;
			case IDownloaderClient.STATE_PAUSED_WIFI_DISABLED: return R.string.state_paused_wifi_disabled;
			case IDownloaderClient.STATE_PAUSED_NEED_WIFI: return R.string.state_paused_wifi_unavailable;
			case IDownloaderClient.STATE_PAUSED_ROAMING: return R.string.state_paused_roaming;
			case IDownloaderClient.STATE_PAUSED_NETWORK_SETUP_FAILURE: return R.string.state_paused_network_setup_failure;
			case IDownloaderClient.STATE_PAUSED_SDCARD_UNAVAILABLE: return R.string.state_paused_sdcard_unavailable;
			case IDownloaderClient.STATE_FAILED_UNLICENSED: return R.string.state_failed_unlicensed;
			case IDownloaderClient.STATE_FAILED_FETCHING_URL: return R.string.state_failed_fetching_url;
			case IDownloaderClient.STATE_FAILED_SDCARD_FULL: return R.string.state_failed_sdcard_full;
			case IDownloaderClient.STATE_FAILED_CANCELED: return R.string.state_failed_cancelled;
			case IDownloaderClient.STATE_FAILED: return R.string.state_failed;
			default: return R.string.state_unknown;
		}
	}
}
