/* Stand-in for the Unity engine's player view, which can't be had here: only the members the
 * activity calls, each logged under "UnityPlayer". The engine takes every input event. */
package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.InputEvent;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout
{
	private static final String TAG = "UnityPlayer";

	public UnityPlayer(Context context)
	{
		super(context);
		setFocusableInTouchMode(true);
		Log.i(TAG, "created");
	}

	// Empty, so Unity's defaults apply.
	public Bundle getSettings() { return new Bundle(); }
	public void pause() { Log.i(TAG, "pause"); }
	public void resume() { Log.i(TAG, "resume"); }
	public void configurationChanged(Configuration newConfig) { Log.i(TAG, "configurationChanged " + newConfig.orientation); }
	public void windowFocusChanged(boolean hasFocus) { Log.i(TAG, "windowFocusChanged " + hasFocus); }
	/**
	 * Only logs here; Unity's quit shuts the engine down and ends the app's process.
	 */
	public void quit() { Log.i(TAG, "quit"); }

	public boolean injectEvent(InputEvent event)
	{
		Log.i(TAG, "injectEvent " + event);
		return true;
	}
}
