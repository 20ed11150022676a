/*
 * Stand-in for the Play Store expansion file support (not served by any registry): finds the expansion
 * files, named <main|patch>.<version>.<package>.obb, in the app's obb folder.
 */
package com.android.vending.expansion.zipfile;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class APKExpansionSupport
{
	/** The paths of the main and patch expansion files of these versions that exist. */
	public static String[] getAPKExpansionFiles(Context context, int mainVersion, int patchVersion)
	{
		List<String> found = new ArrayList<String>();
		for (File file : new File[] { expansionFile(context, "main", mainVersion), expansionFile(context, "patch", patchVersion) })
		{
			if (file.isFile())
			{
				found.add(file.getAbsolutePath());
			}
		}
		return found.toArray(new String[0]);
	}

	public static File expansionFile(Context context, String kind, int version)
	{
		return new File(context.getObbDir(), kind + "." + version + "." + context.getPackageName() + ".obb");
	}
}
