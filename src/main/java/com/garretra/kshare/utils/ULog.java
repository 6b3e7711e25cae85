package com.garretra.kshare.utils;

import com.rennora.tool.SysConfig;
import com.rennora.tool.core.util.Log;

/**
 * The karaoke client's logger: the player library's Log (d/i/e/...) plus the debug switches the
 * client reads.
 */
public class ULog extends Log {
	/** Debug behaviour (test ids, anonymous users allowed). */
	public static boolean debug = SysConfig.ISDEBUG;
	/** Debug information shown on screen. */
	public static boolean showdebug = SysConfig.ISDEBUG;
}
