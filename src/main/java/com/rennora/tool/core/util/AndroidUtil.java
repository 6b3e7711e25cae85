/*
 * Static helpers around Android system services: external storage state and free space, soft
 * keyboard control, package, version and device identity lookups, the top running task and the
 * local IPv4 address. Version and device id results are written into SysConfig fields, so later
 * readers see the last computed values.
 */
package com.rennora.tool.core.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.IBinder;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;

import com.rennora.tool.SysConfig;
import com.rennora.tool.core.def.YunpanPlayerConstants;
import com.sloj.dkjly.R;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AndroidUtil {

	/**
	 * 是否已经挂载
	 * @return true/false
	 */
	public static boolean isMounted() {
		return (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED));
	}

	/**
	 * 是否可以写文件操作,提示SDcard不可用
	 * @param context Context
	 * @return true/false
	 */
	public static boolean isMounted(Context context) {
		boolean ret = (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED));
		// Shows a toast only when storage is not mounted; the returned value matches isMounted().
		if(!ret) {
			Util.showToast(context, R.string.sdcard_not_ready_and_check_state);
		}
		return ret;
	}
	
	/**
	 * 获取所有sdcard的根目录；不精确
	 */
	public static String getAllSDCardPath(){
		// Looks for a directory holding more than one readable sd-like entry, first the parent of
		// external storage and then its parent: with external storage at /mnt/sdcard, /mnt is
		// checked, then /. If neither qualifies, the constant default path is used.
		File dir = Environment.getExternalStorageDirectory().getParentFile();
		String path = null;
		if (dir == null) {
			path = YunpanPlayerConstants.SDCARD_PATH;
		} else if (getSDCardCount(dir) > 1) {
			path = dir.getAbsolutePath() + "/";
		} else {
			// getParentFile can return null at the root; getSDCardCount counts null as zero, which
			// leads to the default path.
			dir = dir.getParentFile();
			if (getSDCardCount(dir) > 1) {
				path = dir.getAbsolutePath() + "/";
			} else {
				path = YunpanPlayerConstants.SDCARD_PATH;
			}
		}
		return path;
	}
	
	/**
	 * Counts readable children whose lower-cased name contains sd; a null or unlistable directory
	 * counts as 0.
	 */
	public static int getSDCardCount(File path) {
		int count = 0;
		if (path != null) {
			File[] files = path.listFiles();
			if (files == null) {
				return count;
			}
			for (File file : files) {
				if ((file.getName().toLowerCase().contains("sdcard") || file
						.getName().toLowerCase().contains("sd"))
						&& file.canRead()) {
					count++;
				}
			}
		}
		return count;
	}
	/**
	 * 展示软键盘
	 * @param context Context
	 */
	public static void displaySoftInput(final Context context) {
		// The task runs once after 200 ms, and cancelling inside run ends the timer thread.
		// toggleSoftInput shows the keyboard when it is hidden and hides it when it is shown.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				timer.cancel();
				InputMethodManager imm = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 200);
	}
	/**
	 * 隐藏软键盘
	 * @param context context
	 * @param windowToken IBinder
	 */
	public static void hideSoftInput(final Context context, IBinder windowToken) {
		// A null token does nothing; the keyboard is only hidden while the input method is active.
		if (windowToken != null) {
			InputMethodManager imm = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(windowToken,
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	/**
	 * 获取user id
	 * @param context context
	 * @return userid
	 */
	public static int getAppUid(Context context) {
		// Falls back to 0 when this app's own package cannot be found.
		int uid = 0;
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
			uid = ai.uid;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return uid;
	}
	/**
     * 获取当前的版本名称
     * @param cxt Context
     * @return 版本名
     */
    public static String getVersionName(Context cxt) {
        // If getPackageInfo returns null, the exception is swallowed and the previous SysConfig
        // value is kept; a null value then becomes an empty string.
        try {
            SysConfig.VERSION_NAME = AndroidUtil.getPackageInfo(cxt, null).versionName;
        } catch (Exception e) {
            // ignore exception
        }

        if (SysConfig.VERSION_NAME == null)
            SysConfig.VERSION_NAME = "";

        return SysConfig.VERSION_NAME;
    }

    /**
     * 获取当前版本号
     * @param cxt Context
     * @return versioncode
     */
    public static int getVersionCode(Context cxt) {
        try {
        	// Any failure resets the cached code to 0.
        	SysConfig.VERSION_CODE= AndroidUtil.getPackageInfo(cxt, null).versionCode;
        } catch (Exception e) {
        	SysConfig.VERSION_CODE = 0;
        }
        return SysConfig.VERSION_CODE;
    }

    /**
     * 获取apk 包信息
     * @param context context
     * @param packageName packagename
     * @return packageinfo
     */
    public static PackageInfo getPackageInfo(Context context, String packageName) {
        try {
        	 // A null name means this app's package; an unknown package yields null.
        	 String name = packageName != null ? packageName : context.getPackageName();
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(name, 0);
            return packageInfo;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * 获取设备硬件id
     */
    public static String getDeviceId(Context cxt) {
		// The id is computed only while the cached value is null or empty, so an empty result is
		// computed again on every call. The telephony id is tried first and the Wi-Fi MAC address
		// second, and any id found is stored as its MD5 code.
		if (SysConfig.DEV_ID == null || "".equals(SysConfig.DEV_ID)) {
			TelephonyManager tm = (TelephonyManager) cxt.getSystemService(Context.TELEPHONY_SERVICE);
			String devid = tm.getDeviceId();
			if (TextUtils.isEmpty(devid)) {
				WifiManager wm = (WifiManager) cxt.getSystemService(Context.WIFI_SERVICE);
				WifiInfo info = wm.getConnectionInfo();
				if (info != null) {
					devid = info.getMacAddress();
				}
			}
			if (TextUtils.isEmpty(devid)) {
				devid = "";
			} else {
				devid = MD5Util.getMD5code(devid);
			}

			SysConfig.DEV_ID = devid;
		}

		return SysConfig.DEV_ID;
	}
    /**
     * sdcard是否可用
     * @return  true/false
     */
    public static boolean isSdcardAvailable(){
    	return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);	
    }
    /**   
     * 读取path 目录所在磁盘的可用空间大小
     *   如果path为null，读取Environment.getExternalStorageDirectory().getPath() ;
     * @param strpath
     * @return 可用空间大小，无法获取时为-1
     */
    public static long getFreeSpaces(String strpath) {
        StatFs fs;
        if (strpath == null) {
            fs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        } else {
            fs = new StatFs(strpath);
        }
        // Casting to long before multiplying avoids int overflow: 4096-byte blocks times 1,000,000
        // free blocks is 4,096,000,000, above Integer.MAX_VALUE. Zero free space together with
        // zero total blocks is reported as -1.
        long freesize = (long) fs.getBlockSize() * fs.getAvailableBlocks();
        if(freesize==0&&fs.getBlockCount()==0)freesize=-1;
        return freesize;
    }
    /**
     * 获得top 进程的 包名
     */
	public static String getCurrentRunningApplicationPackageName(Context context)
	{
		String packageNameOfTopActivity = "";
		
		try{
		  ActivityManager activityManager = 
		            (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		  
		  // Only the top task is requested; an empty list or any other failure leaves the empty
		  // string.
		  List<ActivityManager.RunningTaskInfo> runningTaskInfo = activityManager.getRunningTasks(1);
		
		  ComponentName componentInfo = runningTaskInfo.get(0).topActivity;
		  
		  packageNameOfTopActivity = componentInfo.getPackageName(); 
		
		}catch(Exception e)
		{
			e.printStackTrace();
		}

		
		return packageNameOfTopActivity;
	}
	/**
	 * 本机的ip地址
	 */
	public static String getLocalIpAddress() {
        try {
            // Returns the first non-loopback IPv4 address in interface enumeration order; the
            // result is null when none exists or the interfaces cannot be listed.
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        if(inetAddress instanceof Inet4Address ){
                            return inetAddress.getHostAddress();        
                        }
                    }
                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        }
        return null;
    }
}
