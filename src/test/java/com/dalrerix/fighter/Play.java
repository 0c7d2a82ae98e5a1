/*
 * Runs under Robolectric as a hand-driven tool: it asserts nothing and only prints one line per
 * id, so its output has to be read, not checked.
 */
package com.dalrerix.fighter;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: launches UnityPlayerActivity as Android would, hands it the Unity ids given in
 * -Dunity, in order, and prints whether the banner layer and the strip are shown after each.
 * mvn -q test -Dtest=Play -Dunity="9 6 0 21"
 */
@RunWith(RobolectricTestRunner.class)
public class Play
{
	@Test
	public void play()
	{
		// Echoes every Log call to standard output, so the ad and Unity classes' log lines appear
		// among the printed results.
		ShadowLog.stream = System.out;
		ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
		UnityPlayerActivity activity = controller.get();
		ViewGroup content = activity.findViewById(android.R.id.content);
		// An empty or missing property splits to one empty string, which is skipped below, so the
		// run then only launches and closes the activity.
		for (String id : System.getProperty("unity", "").split("\\s+"))
		{
			if (id.isEmpty()) continue;
			// A value that is not a number throws NumberFormatException and ends the run before
			// the remaining ids.
			activity.UnitySendToAndroidWithItemInfo(Integer.parseInt(id));
			// Runs what the activity posted to the main looper, such as visibility changes and ad
			// callbacks, before the layers are read.
			shadowOf(Looper.getMainLooper()).idle();
			System.out.println("id " + id + ": banner " + shown(content.getChildAt(1)) + ", strip " + shown(activity.parentLayput_xtad));
		}
		// Takes the activity through its teardown so it ends as Android would end it.
		controller.pause().stop().destroy();
	}

	private static String shown(View layer)
	{
		return layer.getVisibility() == View.VISIBLE ? "shown" : "hidden";
	}
}
