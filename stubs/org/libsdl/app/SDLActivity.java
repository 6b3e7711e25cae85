// Stand-in for the SDL host activity (org.libsdl.app.SDLActivity) that the video player extends; SDL's Java glue
// and the native player libraries are not in this repository and no registry here serves them.
// It keeps the one live instance and a surface for the player to place; no native library is loaded and no SDL
// main thread is run, so nothing is ever drawn on the surface.
package org.libsdl.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.SurfaceView;

public class SDLActivity extends Activity {
	protected static SDLActivity mSingleton;
	protected static SurfaceView mSurface;
	/** Set by the subclass after onCreate: whether the network allows playback to start without asking. */
	protected static boolean mWifiOk;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSingleton = this;
		mSurface = new SurfaceView(this);
	}

	@Override
	protected void onDestroy() {
		mSingleton = null;
		super.onDestroy();
	}

	public static Context getContext() {
		return mSingleton;
	}

	/** Would start the native SDL main thread; there is none here. */
	public static void startSDLMainThread() {
	}
}
