/*
 * Checks whether a package is installed: asking the package manager for that package's info, with
 * no flags, succeeds when it is installed and throws NameNotFoundException when it is not, which
 * is turned into false.
 */
package com.dalrerix.fighter;

import android.content.Context;
import android.content.pm.PackageManager;

public class CheckPackage
{
	// Answers whether the package manager knows the package (the manifest's <queries> lets it see it).
	public boolean isInstall(String packageName, Context context)
	{
		try
		{
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			return false;
		}
	}
}
