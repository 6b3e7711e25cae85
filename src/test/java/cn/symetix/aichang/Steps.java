package cn.symetix.aichang;

import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.utils.MD5;
import com.nostra13.universalimageloader.core.ImageLoader;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

/** Test steps: accounts on the stand-in server logged in through the app's own Account.login, waiting, reading the screen. */
public final class Steps {
	private static int sNext;

	/** Runs the main looper until the condition holds (at most 20 s: a busy machine is slow); the app's requests run on other threads. */
	public static boolean waitFor(BooleanSupplier done) {
		return waitFor(done, 20000);
	}

	/** Runs the main looper until the condition holds or the time is up; returns whether it held. */
	public static boolean waitFor(BooleanSupplier done, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		ShadowLooper.idleMainLooper();
		return done.getAsBoolean();
	}

	/**
	 * The stand-in servers up and what the launcher (WelcomeActivity) does at the program's start:
	 * KShareApplication.initData (folders, image loader, configuration). The KShareApplication is
	 * made once per test JVM, so each test redoes this for its own storage.
	 */
	public static void start() throws Exception {
		LocalServers.start();
		KShareApplication.getInstance().initData();
		ShadowLooper.idleMainLooper();
	}

	/** A new user with this nickname on the server; returns its login name. */
	public static String newUser(String nickname) {
		String name = "u" + System.nanoTime() + "_" + (sNext++);
		LocalServers.api.addUser(name, "pw", nickname);
		return name;
	}

	/** Logs in as name (password "pw") through Account.login; returns the session's account. */
	public static Account login(String name) {
		Account a = new Account();
		a.userName = name;
		a.passwordMd5 = MD5.md5sum(name + MD5.md5sum("pw"));
		a.login();
		waitFor(() -> a.getStatus() != RequestObj.RequestStatus.Requesting);
		if (a.getErrno() != -1000) {
			throw new AssertionError("login " + name + ": " + a.getErrno());
		}
		waitFor(() -> Session.getCurrentAccount().getStatus() != RequestObj.RequestStatus.Requesting); // its refresh
		return Session.getCurrentAccount();
	}

	/** The texts of the visible TextViews under v. */
	public static List<String> shown(View v) {
		List<String> out = new ArrayList<>();
		shown(v, out);
		return out;
	}

	private static void shown(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) shown(((ViewGroup) v).getChildAt(i), out);
	}

	/** Scrolls the pull list under root back to its top, then pulls it down and lets go, as a finger does to refresh it. */
	public static void pullDown(View root) {
		View pull = root.findViewById(R.id.public_items_listview);
		ListView list = (ListView) pull.findViewById(android.R.id.list);
		list.smoothScrollToPosition(0);
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 40; y <= 700; y += 30)
			pull.dispatchTouchEvent(MotionEvent.obtain(0, y, MotionEvent.ACTION_MOVE, 100, y, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 710, MotionEvent.ACTION_UP, 100, 700, 0));
		// Under Robolectric the list never reports the end of that scroll's fling, so the image
		// loader that the fling paused is let go on here, as the list at rest would.
		ImageLoader.getInstance().resume();
	}
}
