/*
 * Checks for root in two stages: findSuByShellBin scans each PATH directory for a file named su,
 * and isRootAvailable goes on only when one is found. It then runs id through the shared
 * ShellTerminal instance and looks for "root" in the output.
 */
package cn.symetix.aichang.root;

import com.garretra.kshare.utils.ULog;

import java.io.File;

public class Root {
	private static final String TAG = "Root";

	public static boolean hasSuCmd() {
		boolean bResult = false;
		// Any exception from the PATH lookup is swallowed, so this reports false.
		try {
			if (null != Root.findSuByShellBin()) {
				bResult = true;
			}
		}
		catch (Exception e) {

		}
		return bResult;
	}

	public static String findSuByShellBin() {
		String suCmd = null;
		File fileDir;
		
		String pathStr = System.getenv("PATH");
		ULog.d(TAG,"linux path = " + pathStr);
		if (pathStr != null && pathStr.length() > 0) {
			String pathSep = ":";
			// For example, "/sbin:/system/bin" gives two directories; the first one that holds su
			// wins, and the loop stops there.
			String[] pathDirs = pathStr.split(pathSep);
			int numPaths = pathDirs.length;

			for (int i = 0 ; i < numPaths ; i++) {
				fileDir = new File(pathDirs[i], "su");
				if (fileDir.exists()) {
					suCmd = fileDir.getPath();
					break;
				}
			}
		}
		return suCmd;
	}

	/**
	 * 判断是不是root能执行命令
	 * @return true 可以执行root命令，反之则不可以
	 */
	public static boolean isRootAvailable() {
		boolean isAvailable = false;
		if(hasSuCmd()) {
			try
			{
				// Any exception from the shell call leaves isAvailable false.
				if (-1 != ShellTerminal.getInstance().runCommand("id").result().indexOf("root"))
				{
					isAvailable = true;
				}
				else
				{
					isAvailable = false;
				}
			} 
			catch (Exception e) 
			{
			}
		} 

		return isAvailable;
	}
}
