package com.talmelor.media.pipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.OutputStream;
import java.net.Socket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ServerTest {

	@Test
	public void remotePipeTakesAClientOnItsPort() throws Exception {
		assertEquals("Karaoke", RuntimeEnvironment.getApplication().getString(cn.symetix.aichang.R.string.app_name));
		Server server = new Server();
		server.start();
		assertTrue(server.getLocalPort() > 0);
		try (Socket client = new Socket("127.0.0.1", server.getLocalPort())) {
			OutputStream out = client.getOutputStream();
			out.write(new byte[1024]);
			out.flush();
			assertTrue(client.isConnected());
		}
		server.stopServer();
	}
}
