// Stand-in for the SDL host activity (org.libsdl.app.SDLActivity) that the video player extends; SDL's Java glue
// is not in this repository and no registry here serves it.
// Like SDL's, it loads the native application library, libmain (here the stand-in built from stubs/jni/main),
// keeps the one live instance and a surface for the player to place, and runs the native main (nativeInit) on
// the "SDLThread" once the surface is ready and playback may start (mWifiOk); when the native main returns, the
// activity finishes. There is no display here, so the surface counts as ready when the activity resumes, and
// nothing is ever drawn on it.
package org.libsdl.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

public class SDLActivity extends Activity {
	static {
		System.loadLibrary("main");
	}

	protected static SDLActivity mSingleton;
	protected static SurfaceView mSurface;
	/** Set by the subclass after onCreate: whether the network allows playback to start without asking. */
	protected static boolean mWifiOk;
	private static Thread mSDLThread;

	public static native void nativeInit();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSingleton = this;
		mSurface = new SurfaceView(this);
		mSDLThread = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mWifiOk) {
			startSDLMainThread();
		}
	}

	@Override
	protected void onDestroy() {
		mSingleton = null;
		mSDLThread = null;
		super.onDestroy();
	}

	public static Context getContext() {
		return mSingleton;
	}

	/** Starts the native main once per activity; the activity finishes when it returns. */
	public static void startSDLMainThread() {
		if (mSDLThread == null && mSingleton != null) {
			final SDLActivity activity = mSingleton;
			mSDLThread = new Thread(new Runnable() {
				@Override
				public void run() {
					nativeInit();
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							activity.finish();
						}
					});
				}
			}, "SDLThread");
			mSDLThread.start();
		}
	}
}
