/*
 * Drives UnityPlayerActivity under Robolectric and checks it two ways: through the view tree under
 * android.R.id.content, and through the lines the ad, push and Unity classes log under their own
 * tags, which logs and count read back. Each test gets a freshly set-up activity from launch. Work
 * the activity posts to the main looper runs only when a test idles that looper, which is why some
 * assertions come right after idle and others deliberately come before it.
 */
package com.dalrerix.fighter;

import static android.os.Looper.getMainLooper;
import static android.view.View.INVISIBLE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.gms.ads.AdView;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest
{
	/**
	 * JUnit builds a new instance for each test, so every test gets its own controller and
	 * activity.
	 */
	private final ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class);
	private UnityPlayerActivity activity;
	private ViewGroup content;

	@Before
	public void launch()
	{
		// setup takes the activity through create, start, post-create, resume and becoming
		// visible.
		activity = controller.setup().get();
		content = activity.findViewById(android.R.id.content);
	}

	// What a stand-in logged under its tag, one message a line.
	static String logs(String tag)
	{
		return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.joining("\n"));
	}

	/**
	 * Matches by prefix: "show" counts the line "show" but not "nothing to show: not loaded", and
	 * "loadAd" counts every load.
	 */
	static long count(String tag, String prefix)
	{
		return ShadowLog.getLogsForTag(tag).stream().filter(log -> log.msg.startsWith(prefix)).count();
	}

	@Test
	public void launchBuildsTheUnityViewTheBannerAndTheStrip()
	{
		assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Three children in order: the Unity view, the banner layer holding the AdView, and the
		// strip.
		assertEquals(3, content.getChildCount());
		assertTrue(content.getChildAt(0) instanceof UnityPlayer);
		assertTrue(content.getChildAt(0).isFocused());
		assertTrue(((ViewGroup) content.getChildAt(1)).getChildAt(0) instanceof AdView);
		assertSame(activity.parentLayput_xtad, content.getChildAt(2));
		assertSame(activity.findViewById(R.id.simage4), activity.forth_image);
		assertSame(activity.findViewById(R.id.present_image), activity.present_img);
		// One StartApp ad was loaded during launch.
		assertEquals(1, count("StartAppAd", "loadAd"));
		// XTAD's download callbacks ran: adsproperty asked for the four views it was handed.
		assertTrue(logs("XTAD").contains("getRootView: 4 views"));
		// endsWith shows that getads ran last, after the four views had been handed over.
		assertTrue(logs("XTAD").endsWith("getads: 4"));
	}

	@Test
	public void unityIdsShowAndHideTheLayersAsTheSwitchSays()
	{
		// Each row is an id, then the expected banner visibility, then the expected strip
		// visibility. Traced in order: 9 hides the banner and shows the strip; 42 has no case, so
		// it leaves the state that 9 set; 1 shows the banner and hides the strip; 6 hides both; 0
		// shows both.
		int[][] idBannerStrip = {{9, INVISIBLE, VISIBLE}, {42, INVISIBLE, VISIBLE}, {1, VISIBLE, INVISIBLE}, {6, INVISIBLE, INVISIBLE}, {0, VISIBLE, VISIBLE}};
		for (int[] c : idBannerStrip)
		{
			activity.UnitySendToAndroidWithItemInfo(c[0]);
			// The visibility changes are posted to the main looper, so they only apply after it is
			// idled.
			shadowOf(getMainLooper()).idle();
			assertEquals("banner after " + c[0], c[1], content.getChildAt(1).getVisibility());
			assertEquals("strip after " + c[0], c[2], activity.parentLayput_xtad.getVisibility());
			if (c[0] == 42)
			{
				// 9 showed an interstitial; an id with no case loads none.
				assertEquals(1, count("InterstitialAd", "show"));
				// The second load is the reload after the interstitial closed, since
				// InterstitialAd.show closes the ad at once.
				assertEquals(2, count("InterstitialAd", "loadAd"));
			}
		}
		// Checked without idling, so id 21 must reach showBigImageExit(true) directly, not through
		// the looper.
		activity.UnitySendToAndroidWithItemInfo(21);
		assertEquals(1, count("XTAD", "showBigImageExit true"));
	}

	@Test
	public void interstitialShowsOnlineAndStartAppsAdOffline()
	{
		activity.showads();
		shadowOf(getMainLooper()).idle();
		assertEquals(1, count("InterstitialAd", "show"));
		// With no active network, the InterstitialAd loads that run after this fail, so the second
		// showads has no interstitial ready.
		shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		activity.showads();
		shadowOf(getMainLooper()).idle();
		assertEquals(1, count("InterstitialAd", "show"));
		assertEquals(1, count("StartAppAd", "showAd: shown"));
		// Two StartApp loads in all: the one at launch and one more during the offline showads.
		assertEquals(2, count("StartAppAd", "loadAd"));
	}

	@Test
	public void displayInterstitialShowsTheStartupAdThenStartAppsUntilItIsReloaded()
	{
		activity.displayInterstitial();
		assertEquals(1, count("InterstitialAd", "show"));
		// The reload that the close asked for is still queued on the main looper, so no
		// interstitial is loaded and StartApp's ad is shown instead.
		activity.displayInterstitial();
		assertEquals(1, count("InterstitialAd", "show"));
		assertEquals(1, count("StartAppAd", "showAd: shown"));
		// Closing the startup ad loaded it again.
		shadowOf(getMainLooper()).idle();
		activity.displayInterstitial();
		assertEquals(2, count("InterstitialAd", "show"));
	}

	@Test
	public void showxtadappUIBringsTheHiddenStripBack()
	{
		activity.showbannerapp(3);
		activity.showxtadappUI();
		assertEquals(VISIBLE, activity.parentLayput_xtad.getVisibility());
		// Still three children: the strip is made visible again, not added a second time.
		assertEquals(3, content.getChildCount());
	}

	@Test
	public void lifecycleReachesUnityAndStartApp()
	{
		// Drops the lines logged during launch, so the expected logs below hold only the lifecycle
		// calls.
		ShadowLog.reset();
		Configuration landscape = new Configuration(activity.getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		controller.pause().resume().configurationChange(landscape);
		controller.windowFocusChanged(false);
		controller.pause().stop().destroy();
		// 2 is ORIENTATION_LANDSCAPE. Stop adds nothing to Unity's log, and destroy ends in quit.
		assertEquals("pause\nresume\nconfigurationChanged 2\nwindowFocusChanged false\npause\nquit", logs("UnityPlayer"));
		assertEquals("onPause\nonResume\nonPause", logs("StartAppAd"));
		// Destroy also tells GCMRegistrar, once.
		assertEquals(1, count("GCMRegistrar", "onDestroy"));
	}

	@Test
	public void inputGoesToUnityAndItsAnswerComesBack()
	{
		long now = SystemClock.uptimeMillis();
		assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
		assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A)));
		// This constructor builds an ACTION_MULTIPLE event that carries the text "text", the kind
		// a keyboard sends for a string of characters.
		assertTrue(activity.dispatchKeyEvent(new KeyEvent(now, "text", 0, 0)));
		assertTrue(activity.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0)));
		assertTrue(activity.onGenericMotionEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_HOVER_MOVE, 1, 1, 0)));
		// Five injections: two key presses, the text event, the touch and the hover. All go to
		// Unity, and each returns true.
		assertEquals(5, count("UnityPlayer", "injectEvent"));
		assertEquals(1, count("UnityPlayer", "injectEvent KeyEvent { action=ACTION_MULTIPLE"));
	}

	@Test
	public void rateOpensThisAppsStorePage()
	{
		activity.Rate();
		Intent it = shadowOf(activity).getNextStartedActivity();
		assertEquals("market://details?id=com.dalrerix.fighter", it.getDataString());
		// The intent names an explicit component, so it opens the Play Store app's page for this
		// package.
		assertEquals("com.android.vending.AssetBrowserActivity", it.getComponent().getClassName());
	}

	@Test
	public void handlerMessageZeroShowsXtadsDialog()
	{
		// sendEmptyMessage only queues the message, so the looper must be idled before XTAD's
		// dialog is requested.
		activity.mHandler.sendEmptyMessage(0);
		shadowOf(getMainLooper()).idle();
		assertEquals(1, count("XTAD", "showDialog"));
	}
}
