/* Stand-in for AdMob's ad service (see AdView): a full-screen ad. loadAd answers later on the main
 * looper: loaded when the device has a connected network, else a network error. Each call is
 * logged under "InterstitialAd". */
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd
{
	private static final String TAG = "InterstitialAd";
	private final Context context;
	private AdListener listener;
	private boolean loaded;

	public InterstitialAd(Context context) { this.context = context; }

	public void setAdUnitId(String adUnitId) { Log.i(TAG, "setAdUnitId " + adUnitId); }
	public void setAdListener(AdListener listener) { this.listener = listener; }
	public boolean isLoaded() { return loaded; }

	/**
	 * No check that an ad unit id was set; AdMob's InterstitialAd throws IllegalStateException
	 * when loadAd is called before setAdUnitId.
	 */
	public void loadAd(AdRequest request)
	{
		Log.i(TAG, "loadAd");
		new Handler(Looper.getMainLooper()).post(() -> {
			NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
			loaded = network != null && network.isConnected();
			Log.i(TAG, loaded ? "loaded" : "failed to load: no network");
			if (loaded)
				listener.onAdLoaded();
			else
				listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
		});
	}

	// A loaded ad shows once and is used up; its user closes it at once.
	public void show()
	{
		Log.i(TAG, loaded ? "show" : "nothing to show: not loaded");
		if (loaded)
		{
			loaded = false;
			listener.onAdClosed();
		}
	}
}
