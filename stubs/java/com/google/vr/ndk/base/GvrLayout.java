/*
 * Stand-in for the VR SDK's GvrLayout (not served by any registry): a FrameLayout that holds the
 * presentation view. It renders nothing; it logs its lifecycle calls under the tag "GvrLayout".
 */
package com.google.vr.ndk.base;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

public class GvrLayout extends FrameLayout
{
	private final GvrApi gvrApi = new GvrApi();

	public GvrLayout(Context context)
	{
		super(context);
	}

	public GvrApi getGvrApi()
	{
		return gvrApi;
	}

	public void setPresentationView(View view)
	{
		removeAllViews();
		addView(view);
	}

	/** Async reprojection needs a VR device: there is none here. */
	public boolean setAsyncReprojectionEnabled(boolean enabled)
	{
		return false;
	}

	public void onPause()
	{
		Log.i("GvrLayout", "onPause");
	}

	public void onResume()
	{
		Log.i("GvrLayout", "onResume");
	}

	public void shutdown()
	{
		removeAllViews();
		Log.i("GvrLayout", "shutdown");
	}
}
