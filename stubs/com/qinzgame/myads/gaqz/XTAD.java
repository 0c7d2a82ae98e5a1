/* Stand-in for the XTAD ad service, which can't be had here. It calls none of the addresses it is
 * given; start reports a finished download through the callbacks set so far, on the main looper.
 * Each call is logged under "XTAD". */
package com.qinzgame.myads.gaqz;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

public class XTAD
{
	public interface resultForDown { void loadFinsh(); }
	public interface resultForDownads { void loadFinshads(); }

	private static final String TAG = "XTAD";
	private resultForDown down;
	private resultForDownads downads;
	private int ads;

	public XTAD(Context context, String newUrl, String allUrl, String exitUrl, String adsUrl) { Log.i(TAG, "created"); }

	public void addJFQ() { Log.i(TAG, "addJFQ"); }
	public void setCacheMemory(boolean cache) { Log.i(TAG, "setCacheMemory " + cache); }
	public void setDownAllAtStart(boolean all) { Log.i(TAG, "setDownAllAtStart " + all); }
	public void setResultForDown(resultForDown result) { down = result; }
	public void setResultForDownads(resultForDownads result) { downads = result; }
	public void showBigImageExit(boolean show) { Log.i(TAG, "showBigImageExit " + show); }
	public void showDialog() { Log.i(TAG, "showDialog"); }

	public void start()
	{
		Log.i(TAG, "start");
		final resultForDown d = down;
		final resultForDownads a = downads;
		new Handler(Looper.getMainLooper()).post(() -> {
			if (d != null) d.loadFinsh();
			if (a != null) a.loadFinshads();
		});
	}

	// The views that the ads' pictures go into; null ones are left out.
	public void getRootView(Context context, ImageView... views)
	{
		ads = 0;
		for (ImageView view : views)
			if (view != null) ads++;
		Log.i(TAG, "getRootView: " + ads + " views");
	}

	public int getads()
	{
		Log.i(TAG, "getads: " + ads);
		return ads;
	}
}
