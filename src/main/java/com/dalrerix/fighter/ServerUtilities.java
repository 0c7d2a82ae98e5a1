/*
 * Sends a device's push registration id to the game's server as a URL-encoded form POST and turns
 * the answer into a yes or no. The address is read anew at each call, so the tests can start a
 * local server and point fighter.server at it.
 */
package com.dalrerix.fighter;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public final class ServerUtilities
{
	// The game's registration server. The system property "fighter.server", read at each call,
	// points it elsewhere.
	static final String SERVER_URL = "http://localhost:8080/register";

	/**
	 * POSTs regId to the game's server. True only when the server accepted it (HTTP 200); false
	 * when it refuses or can't be reached.
	 */
	public static boolean register(Context context, String regId)
	{
		String server = System.getProperty("fighter.server", SERVER_URL);
		try
		{
			// A malformed fighter.server value throws MalformedURLException, which is an
			// IOException, so it also ends in false.
			HttpURLConnection conn = (HttpURLConnection) new URL(server).openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			try (OutputStream out = conn.getOutputStream())
			{
				// The id is URL-encoded, so an id of "a b&c" goes out as regId=a+b%26c.
				out.write(("regId=" + URLEncoder.encode(regId, "UTF-8")).getBytes("UTF-8"));
			}
			// A refusal such as 400 comes back here as a status code, not as an exception, so it
			// makes the method return false below.
			int status = conn.getResponseCode();
			conn.disconnect();
			Log.i("ServerUtilities", server + " answered " + status + " to " + regId);
			return status == HttpURLConnection.HTTP_OK;
		}
		catch (IOException e)
		{
			Log.e("ServerUtilities", "could not reach " + server, e);
			return false;
		}
	}
}
