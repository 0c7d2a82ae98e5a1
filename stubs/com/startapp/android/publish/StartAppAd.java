/* Stand-in for the StartApp ad service, which can't be had here: an ad that loads at once and shows
 * once. Each call is logged under "StartAppAd". */
package com.startapp.android.publish;

import android.content.Context;
import android.util.Log;

public class StartAppAd
{
	private static final String TAG = "StartAppAd";
	private boolean loaded;

	// Built in a field initializer before onCreate, so it touches no context.
	public StartAppAd(Context context) {}

	public void loadAd()
	{
		loaded = true;
		Log.i(TAG, "loadAd");
	}

	// Answers whether a loaded ad was shown.
	public boolean showAd()
	{
		boolean shown = loaded;
		loaded = false;
		Log.i(TAG, shown ? "showAd: shown" : "showAd: none loaded");
		return shown;
	}

	public void onPause() { Log.i(TAG, "onPause"); }
	public void onResume() { Log.i(TAG, "onResume"); }
}
