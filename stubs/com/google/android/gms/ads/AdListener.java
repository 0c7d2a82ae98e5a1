/* Stand-in for AdMob's ad service (see AdView): an ad's callbacks, empty by default. */
package com.google.android.gms.ads;

public abstract class AdListener
{
	public void onAdLoaded() {}
	public void onAdFailedToLoad(int errorCode) {}
	public void onAdClosed() {}
}
