/*
 * Stand-in for the VR SDK's GvrApi (not served by any registry): there is no native VR context here.
 */
package com.google.vr.ndk.base;

public class GvrApi
{
	public long getNativeGvrContext()
	{
		return 0L;
	}
}
