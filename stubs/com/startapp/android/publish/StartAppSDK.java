/* Stand-in for the StartApp ad service, which can't be had here. */
package com.startapp.android.publish;

import android.app.Activity;
import android.util.Log;

public final class StartAppSDK
{
	public static void init(Activity activity, String devId, String appId, boolean returnAds)
	{
		Log.i("StartAppSDK", "init " + appId);
	}
}
