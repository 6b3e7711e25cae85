package com.rennora.tool.core.def;

import android.os.Environment;

public class YunpanPlayerConstants {
	/** External storage root, ending in a separator. */
	public static final String SDCARD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
}
