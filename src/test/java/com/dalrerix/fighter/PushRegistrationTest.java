/*
 * Checks the push registration the activity runs at launch. GCMRegistrar keeps the id in shared
 * preferences, and RegistrationServer listens on a free local port. The setup order matters:
 * Google services must be installed, and an id stored, before launch; serve must come before
 * launch, because ServerUtilities reads the address when it is called. The cases are: nothing is
 * registered without Google services; an id is stored when none exists; a stored id reaches the
 * server and is kept; an unreachable server clears the id.
 */
package com.dalrerix.fighter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;

import com.google.android.gcm.GCMRegistrar;

import gameserver.RegistrationServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushRegistrationTest
{
	private final Application app = RuntimeEnvironment.getApplication();
	private RegistrationServer server;

	@Before
	public void runTasksAtOnce()
	{
		// Runs each AsyncTask's work at once on the calling thread, so any registration the launch
		// starts has finished before the assertions.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void stopServer()
	{
		// server stays null in tests that never call serve. stop(0) closes the server without
		// waiting for exchanges in progress.
		if (server != null) server.http.stop(0);
		// Cleared so that a later test without serve falls back to the default address.
		System.clearProperty("fighter.server");
	}

	private void serve() throws IOException
	{
		server = new RegistrationServer(0);
		// Port 0 lets the system pick a free port, so the real port is read back from the bound
		// address to build the URL.
		System.setProperty("fighter.server", "http://localhost:" + server.http.getAddress().getPort() + "/register");
	}

	private void installGsf()
	{
		PackageInfo gsf = new PackageInfo();
		gsf.packageName = "com.google.android.gsf";
		// Makes the package manager report the package com.google.android.gsf as installed, which
		// is the condition the first test leaves out.
		shadowOf(app.getPackageManager()).installPackage(gsf);
	}

	private String installGsfWithStoredId()
	{
		installGsf();
		// Stores an id in preferences before launch, so the activity finds one already there.
		GCMRegistrar.register(app, "test");
		return GCMRegistrar.getRegistrationId(app);
	}

	private void launch()
	{
		Robolectric.buildActivity(UnityPlayerActivity.class).setup();
	}

	@Test
	public void withoutGoogleServicesNothingRegisters()
	{
		launch();
		// An empty string means no id is stored.
		assertEquals("", GCMRegistrar.getRegistrationId(app));
	}

	@Test
	public void withGoogleServicesAndNoStoredIdAnIdIsStored()
	{
		installGsf();
		launch();
		assertNotEquals("", GCMRegistrar.getRegistrationId(app));
	}

	@Test
	public void storedIdReachesTheServerAndStaysRegistered() throws IOException
	{
		String regId = installGsfWithStoredId();
		serve();
		launch();
		// Exactly one POST arrived, and it carried the stored id.
		assertEquals(List.of(regId), server.ids);
		assertEquals(regId, GCMRegistrar.getRegistrationId(app));
	}

	@Test
	public void unreachableServerUnregistersTheDevice() throws IOException
	{
		installGsfWithStoredId();
		serve();
		// Stopped before launch, so the POST cannot connect, ServerUtilities.register returns
		// false, and the stored id is then removed.
		server.http.stop(0);
		launch();
		assertEquals("", GCMRegistrar.getRegistrationId(app));
	}

	@Test
	public void serverRefusalAnswersFalse() throws IOException
	{
		serve();
		// The body "regId=" decodes to an empty id, so the server answers 400 and records nothing.
		assertFalse(ServerUtilities.register(app, ""));
		assertTrue(server.ids.isEmpty());
	}
}
