/* Stand-in for Google's push service and its client (GCM), which can't be had here. register
 * stores a new unique id, as the service's answer would; the id is kept in the app's preferences.
 * Each call is logged under "GCMRegistrar". */
package com.google.android.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Arrays;
import java.util.UUID;

public final class GCMRegistrar
{
	private static final String TAG = "GCMRegistrar";

	private static SharedPreferences prefs(Context context)
	{
		return context.getSharedPreferences("gcm", Context.MODE_PRIVATE);
	}

	public static String getRegistrationId(Context context)
	{
		String regId = prefs(context).getString("regId", "");
		Log.i(TAG, "getRegistrationId: " + regId);
		return regId;
	}

	public static void register(Context context, String... senderIds)
	{
		String regId = UUID.randomUUID().toString();
		// Stored at once here; Google's GCMRegistrar.register only sends a request, and the id
		// arrives later through the app's GCM receiver.
		prefs(context).edit().putString("regId", regId).commit();
		Log.i(TAG, "register " + Arrays.toString(senderIds) + ": " + regId);
	}

	public static void unregister(Context context)
	{
		prefs(context).edit().remove("regId").commit();
		Log.i(TAG, "unregister");
	}

	public static void onDestroy(Context context) { Log.i(TAG, "onDestroy"); }
}
