/* Stand-in for AdMob's ad service, which loads its ads from Google's servers and can't be had
 * here: a banner is a plain grey bar of its size. Each call is logged under "AdView". */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

/**
 * AdMob's AdView is a ViewGroup that holds the ad's views; this one is a plain View and holds
 * none.
 */
public class AdView extends View
{
	private static final String TAG = "AdView";

	public AdView(Context context)
	{
		super(context);
		setBackgroundColor(Color.GRAY);
	}

	public void setAdUnitId(String adUnitId) { Log.i(TAG, "setAdUnitId " + adUnitId); }

	public void setAdSize(AdSize size)
	{
		setMinimumHeight((int) (size.height * getResources().getDisplayMetrics().density));
	}

	public void loadAd(AdRequest request) { Log.i(TAG, "loadAd"); }
}
