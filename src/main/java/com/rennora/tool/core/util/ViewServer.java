package com.rennora.tool.core.util;

import android.app.Activity;
import android.view.View;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Debug helper for the hierarchy viewer: lists the registered windows on 127.0.0.1:4939. Commands
 * are text lines: LIST (one "hash title" line per window, then "DONE.") and GET_FOCUS.
 */
public class ViewServer implements Runnable {
	private static final int PORT = 4939;
	private static ViewServer sServer;

	private final Map<View, String> mWindows = new LinkedHashMap<View, String>();
	private View mFocused;

	public static synchronized ViewServer get(Activity activity) {
		if (sServer == null) {
			sServer = new ViewServer();
			Thread t = new Thread(sServer, "ViewServer");
			t.setDaemon(true);
			t.start();
		}
		return sServer;
	}

	public synchronized void addWindow(Activity activity) {
		View root = activity.getWindow().getDecorView();
		mWindows.put(root, activity.getClass().getName());
		mFocused = root;
	}

	public synchronized void removeWindow(Activity activity) {
		View root = activity.getWindow().getDecorView();
		mWindows.remove(root);
		if (mFocused == root) {
			mFocused = null;
		}
	}

	@Override
	public void run() {
		ServerSocket server = null;
		try {
			server = new ServerSocket(PORT, 10, InetAddress.getByName("127.0.0.1"));
			while (true) {
				Socket client = server.accept();
				try {
					answer(client);
				} catch (IOException e) {
					Log.w("ViewServer", e);
				} finally {
					client.close();
				}
			}
		} catch (IOException e) {
			Log.w("ViewServer", e);
		} finally {
			if (server != null) {
				try {
					server.close();
				} catch (IOException e) {
					Log.w("ViewServer", e);
				}
			}
		}
	}

	private void answer(Socket client) throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream()), 1024);
		Writer out = new OutputStreamWriter(client.getOutputStream());
		String command = in.readLine();
		synchronized (this) {
			if ("LIST".equalsIgnoreCase(command)) {
				for (Map.Entry<View, String> w : mWindows.entrySet()) {
					out.write(Integer.toHexString(System.identityHashCode(w.getKey())) + " " + w.getValue() + "\n");
				}
				out.write("DONE.\n");
			} else if ("GET_FOCUS".equalsIgnoreCase(command)) {
				if (mFocused != null) {
					out.write(Integer.toHexString(System.identityHashCode(mFocused)) + " " + mWindows.get(mFocused));
				}
				out.write("\n");
			}
		}
		out.flush();
	}
}
