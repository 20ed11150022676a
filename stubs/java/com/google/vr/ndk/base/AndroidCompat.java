/*
 * Stand-in for the VR SDK's AndroidCompat (not served by any registry): there is no VR mode or
 * sustained performance mode to switch here, so both calls do nothing.
 */
package com.google.vr.ndk.base;

import android.app.Activity;

public class AndroidCompat
{
	public static void setSustainedPerformanceMode(Activity activity, boolean enabled)
	{
	}

	public static void setVrModeEnabled(Activity activity, boolean enabled)
	{
	}
}
