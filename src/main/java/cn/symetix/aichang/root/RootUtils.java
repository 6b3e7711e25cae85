/*
 * Stores root and install-path settings in the default SharedPreferences and drives a bundled
 * "server" executable through shell commands. Every accessor shares one static SharedPreferences,
 * which the first call that passes a Context fills in. isRoot probes for su and stores the outcome
 * under PREF_IS_ROOT. startServer and killServer act only when that stored flag is true, so isRoot
 * must have stored true beforehand. Both copy the "server" asset into the app data directory if it
 * is absent and then issue commands through ShellTerminal.
 */
package cn.symetix.aichang.root;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.garretra.kshare.utils.ULog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class RootUtils {
	public final static String PREF_ALLOWS_USE_ROOT = "pref_allows_use_root";

	/**
	 * Filled in lazily by whichever accessor runs first; later calls reuse it and ignore the
	 * Context they are given.
	 */
	private static SharedPreferences sPref = null;
	public  static final String PM_INSTALL_PACKAGE_TO_DEFAULT = "default";
	public  static final String PM_INSTALL_PACKAGE_TO_FLASH = "-f";
	public  static final String PM_INSTALL_PACKAGE_TO_SDCARD = "-s";
	
	@SuppressLint("SdCardPath")
	public  final static String data_location = "/data/data/cn.symetix.aichang/";
	
	public static void setAllowsUseRoot(Context ctx, boolean isUse) {
		if (sPref == null) {
			sPref = PreferenceManager.getDefaultSharedPreferences(ctx);
		}
		try {
			SharedPreferences.Editor editor;
			editor = sPref.edit();
			editor.putBoolean(PREF_ALLOWS_USE_ROOT, isUse);
	        // commit writes synchronously on the calling thread.
	        editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static boolean getIsAllowsUseRoot(Context ctx) {
		if (sPref == null) {
			sPref = PreferenceManager.getDefaultSharedPreferences(ctx);
		}
		// A missing key yields false; the initial true is returned only if the read throws.
		boolean isUse = true;
		try {
			isUse = sPref.getBoolean(PREF_ALLOWS_USE_ROOT, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isUse;
	}
	public final static String PREF_IS_ROOT = "pref_is_root";
	
	private final static String PREF_REMEMBER_INSTALLATION_PATH = "remember_installation_path_options";
	private final static String PREF_REMEMBER_INSTALLATION_PATH_NO_LONGER_REMIND = "remember_path_no_longer_remind";
	
	public static void setIsRoot(Context ctx, boolean isRoot) {
		if (sPref == null) {
			sPref = PreferenceManager.getDefaultSharedPreferences(ctx);
		}
		try {
			SharedPreferences.Editor editor;
			editor = sPref.edit();
			editor.putBoolean(PREF_IS_ROOT, isRoot);
	        editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static boolean getIsRoot(Context ctx) {
		if (sPref == null) {
			sPref = PreferenceManager.getDefaultSharedPreferences(ctx);
		}
		// A missing key yields false; true comes back only if getBoolean throws.
		boolean isRoot = true;
		try {
			isRoot = sPref.getBoolean(PREF_IS_ROOT, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isRoot;
	}
    
	public static void setInstallationPathOptions(Context ctx, String options) {
		if (sPref == null) {
			sPref = PreferenceManager.getDefaultSharedPreferences(ctx);
		}
		try {
			SharedPreferences.Editor editor;
			editor = sPref.edit();
			editor.putString(PREF_REMEMBER_INSTALLATION_PATH, options);
	        editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static String getInstallationPathOptions(Context ctx) {
		if (sPref == null) {
			sPref = PreferenceManager.getDefaultSharedPreferences(ctx);
		}
		// An absent key yields "default"; "-f" is returned only when getString throws.
		String options = RootUtils.PM_INSTALL_PACKAGE_TO_FLASH;
		try {
			options = sPref.getString(PREF_REMEMBER_INSTALLATION_PATH, RootUtils.PM_INSTALL_PACKAGE_TO_DEFAULT);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return options;
	}
    
	public static void setNoLongerRemindInstallationPath(Context ctx, boolean bRemind) {
		if (sPref == null) {
			sPref = PreferenceManager.getDefaultSharedPreferences(ctx);
		}
		try {
			SharedPreferences.Editor editor;
			editor = sPref.edit();
			editor.putBoolean(PREF_REMEMBER_INSTALLATION_PATH_NO_LONGER_REMIND, bRemind);
	        editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static boolean getNoLongerRemindInstallationPath(Context ctx) {
		if (sPref == null) {
			sPref = PreferenceManager.getDefaultSharedPreferences(ctx);
		}
		boolean bRemind = false;
		try {
			bRemind = sPref.getBoolean(PREF_REMEMBER_INSTALLATION_PATH_NO_LONGER_REMIND, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bRemind;
	}
	
	/**
	 * With no su on PATH, false is stored at once. Otherwise the flag is stored only when the
	 * thread invokes doSomething, so a getIsRoot call made right after this returns may still see
	 * the previous value.
	 */
	public static void isRoot(Context mContext) {
		boolean isRoot = false;
		if(Root.hasSuCmd()) {
			Thread rootAvailableThread = new MyRootAvailableThread(mContext) {
	            
	            @Override
	            public void doSomething(boolean isRoot) {
	                    if (isRoot) {
	                    	RootUtils.setIsRoot(mContext, true);
						} else {
							RootUtils.setIsRoot(mContext, false);
						}
	            }            
	    };
	    rootAvailableThread.start();
		} else {
			RootUtils.setIsRoot(mContext, isRoot);
		}
	}
	
	public static void startServer(Context ctx) {
		// Reads the flag stored by isRoot; it is false until a true result has been written.
		boolean isRoot = getIsRoot(ctx);
		
		boolean isSuccesskill;
		if (isRoot) {
			File file = new File(RootUtils.data_location);
			if (!file.exists()) {
				file.mkdirs();
			}

			//把文件拷贝到/data/data/xxx/目录下
			File target = new File(data_location + "server");
			try {
				// isCover is false, so an existing copy is kept, even if the asset has since
				// changed. A failed copy is only logged, and the commands below still run.
				RootUtils.writeFileToData(ctx, false, target, "server");
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			try
			{
				ShellTerminal.CommandResult result;
				// Makes the copied file executable so the last command can launch it.
				String reStartformat = "chmod 755 "+ target.getAbsolutePath();

				ULog.d("RecordFragmentActivity"," startformat= "+ reStartformat);
				result = ShellTerminal.getInstance().runCommand(reStartformat);
				// isSuccesskill is overwritten after each command and only logged; this method
				// returns nothing.
				if (-1 != result.result().indexOf("Success"))
				{
					isSuccesskill = true;
				}
				else
				{

					isSuccesskill = false;
				}
				ULog.d("RecordFragmentActivity"," result= "+ result.result().toString());
				ULog.d("RecordFragmentActivity"," isSuccesskill= "+ isSuccesskill);

				// Kills any running process named server before the new start, so the launch below
				// begins a fresh instance.
				reStartformat = "killall -9 server";

				ULog.d("RecordFragmentActivity"," startformat= "+ reStartformat);
				result = ShellTerminal.getInstance().runCommand(reStartformat);
				if (-1 != result.result().indexOf("Success"))
				{
					isSuccesskill = true;
				}
				else
				{

					isSuccesskill = false;
				}
				ULog.d("RecordFragmentActivity"," result= "+ result.result().toString());
				ULog.d("RecordFragmentActivity"," isSuccesskill= "+ isSuccesskill);

				// Runs the copied binary with the -d argument.
				reStartformat = target.getAbsolutePath() + " -d";

				ULog.d("RecordFragmentActivity"," startformat= "+ reStartformat);
				result = ShellTerminal.getInstance().runCommand(reStartformat);
				if (-1 != result.result().indexOf("Success"))
				{
					isSuccesskill = true;
				}
				else 
				{
					isSuccesskill = false;
				}
				ULog.d("RecordFragmentActivity"," result= "+ result.result().toString());
				ULog.d("RecordFragmentActivity"," isSuccesskill= "+ isSuccesskill);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Uses the same PREF_IS_ROOT check and asset copy as startServer, but sends only the kill
	 * command; its outcome is logged, not returned.
	 */
	public static void killServer(Context ctx) {
		boolean isRoot = getIsRoot(ctx);
		
		boolean isSuccesskill = false;
		if (isRoot) {
			File file = new File(data_location);
			if (!file.exists()) {
				file.mkdirs();
			}

			//把文件拷贝到/data/data/xxx/目录下
			File target = new File(data_location + "server");
			try {
				RootUtils.writeFileToData(ctx, false, target, "server");
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			try
			{
				ShellTerminal.CommandResult result;
				String startformat = "killall -9 server";
				ULog.d("RecordFragmentActivity"," startformat= "+ startformat);
				result = ShellTerminal.getInstance().runCommand(startformat);
				if (-1 != result.result().indexOf("Success"))
				{
					isSuccesskill = true;
				}
				else
				{
					isSuccesskill = false;
				}
				ULog.d("RecordFragmentActivity"," result= "+ result.result().toString());
				ULog.d("RecordFragmentActivity"," isSuccesskill= "+ isSuccesskill);

			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Copies asset fileName into target. When isCover is false and target already exists, it does
	 * nothing; when isCover is true, it overwrites target. Exceptions propagate to the caller.
	 */
	public static void writeFileToData(Context ctx,
			boolean isCover,
			File target,
            String fileName) throws Exception {
		if (!isCover && target.exists()) {
			return;
		}
        // Opening target creates or truncates it before the asset is opened. So if the asset
        // cannot be opened, target is left existing and the exception propagates.
        OutputStream output = new FileOutputStream(target);   //把文件copy到/data/data目录下
        try {
            byte[] buffer = new byte[1024];
            int length;
            InputStream inputStream = ctx.getAssets().open(fileName);
            try {
                // read returns -1 at the end of the stream, which ends the loop; each pass writes
                // only the bytes actually read, at most 1024.
                while ((length = inputStream.read(buffer))>0) {
                    output.write(buffer, 0, length);
                }
            } finally {
                inputStream.close();
            }
        } finally {
            output.close();
        }
    }
}
