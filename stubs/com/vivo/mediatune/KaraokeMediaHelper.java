// Stand-in for vivo's karaoke in-ear-monitor device SDK (com.vivo.mediatune.KaraokeMediaHelper), which no
// registry here serves. There is no such device: isKTVMode() is always false and the settings do nothing.
package com.vivo.mediatune;

import android.content.Context;

public class KaraokeMediaHelper {
	public KaraokeMediaHelper(Context context) {
	}

	public void openKTVDevice() {
	}

	public void closeKTVDevice() {
	}

	public boolean isKTVMode() {
		return false;
	}

	public void setVoiceOutParam(int param) {
	}

	public void setPlayFeedbackParam(int param) {
	}

	public void setKTVNSMode(int mode) {
	}

	public void setPreModeParam(int param) {
	}

	public void setFbDlyParam(int param) {
	}

	public void setFbGainParam(int param) {
	}

	public void setRoomTypeParam(int param) {
	}

	public void setMusicVolParam(int param) {
	}

	public void setMicVolParam(int param) {
	}

	public void setEchoVolParam(int param) {
	}
}
