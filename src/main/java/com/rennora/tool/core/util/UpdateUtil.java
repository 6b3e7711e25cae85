/*
 * Decides whether a server-reported version should trigger an upgrade prompt, shows a confirm
 * dialog, downloads the package in the background with a progress notification, then checks its
 * MD5 and launches the installer. checkUpgrade compares the reported version code and name with
 * the installed app. Automatic checks are throttled by the last prompted version and time stored
 * in user preferences, and by a percentage rollout rate. The dialog's confirm button calls
 * downloadApk, which starts a DownloadAsync that shares the notification manager and builder
 * fields with updateNotificationProgress. Failures and cancellation remove the notification and
 * delete the downloaded file.
 */
package com.rennora.tool.core.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rennora.tool.core.beans.UpdateInfo;
import com.rennora.tool.core.manager.GlobalManager;
import com.rennora.tool.phone.helper.dialog.DialogUtil;
import com.sloj.dkjly.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Random;

public class UpdateUtil {
	private static final String TAG = "UpdateUtil";
    /**
     * Static, so isRunning on any instance sees the last started download; it is cleared only
     * after a successful download reaches installAPK.
     */
    private static DownloadAsync sDownloadTask;
	private static final String APK_ANDROID = "360cloud_android.apk";
	private static final String DEFAULT_DOWNLOAD_DIR = "/.qihoo-app-update/";
    /**
     * Computed once at class load from the external storage root; both downloading and deleting
     * use this directory.
     */
    private static final String STORAGE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + DEFAULT_DOWNLOAD_DIR;
    /**
     * Limits on the server-reported content length: at or below 100 KiB, or above 50 MiB, the
     * download is refused.
     */
    private static final int MIN_APK_SIZE = 100 * 1024 ;
    private static final int MAX_APK_SIZE = 50  * 1024 * 1024 ;
    /**
     * The shared "err:" prefix is how onPostExecute tells a failure code from a saved file path.
     */
    private final static String UPGRADE_ERR_NETWORK  = "err:upgrade_err_network";
    private final static String UPGRADE_ERR_APK_SIZE = "err:upgrade_err_apk_size";
    private final static String UPGRADE_ERR_UNKNOW   = "err:upgrade_err_unknow";

    /**
     * 86,400,000 ms, the minimum gap between automatic prompts for the same version code.
     */
    public static final long JUDGE_TIME = 24 * 60 * 60 * 1000;  // 一天

	private Context mContext;
	private NotificationManager manager;
	private final static int NOTIFICATION_ID_UPDATE = 0x64;
	/**
	 * Rebuilt when a download starts and again at 100%, so progress calls always act on the
	 * current download's builder.
	 */
	private NotificationCompat.Builder builder;
	/**
	 * Kept so that a new prompt can dismiss one that is still showing.
	 */
	private Dialog mDlgUpgradeConfirm;
	
	public UpdateUtil(Context cxt) {
		mContext = cxt;
		manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
	}

    /**
     * Only starts the node manager's asynchronous check; nothing is returned, and checkUpgrade is
     * not called from here.
     */
    public void doCheckUpdate(GlobalManager gm ,boolean isShowFail,int type) {
    	gm.nodeManager().asyncCheckVersion(isShowFail,type);
    }
    
    /**
     * isShowFail only controls the failure and no-update toasts; manCheck picks the immediate
     * dialog over the throttled, rate-limited path.
     */
    public void checkUpgrade(Context c, UpdateInfo updateInfo, boolean isShowFail,boolean manCheck) {
        try {
            if (updateInfo == null) {
                if (isShowFail) {
                    Util.showToast(c, R.string.upgrade_no_network);
                }
                return;
            }

            // A NameNotFoundException for the app's own package is caught at the end and only
            // logged.
            int curVerCode = c.getPackageManager().getPackageInfo(
                    c.getPackageName(), PackageManager.GET_CONFIGURATIONS).versionCode;
            // Blank verName and md5 become "", so later calls get no null; an empty verName then
            // fails the test below, and an empty md5 makes installAPK reject the file.
            if (TextUtils.isEmpty(updateInfo.verName)) {
                updateInfo.verName = "";
            }
            if (TextUtils.isEmpty(updateInfo.md5)) {
                updateInfo.md5 = "";
            }
            String currentVersionName=AndroidUtil.getVersionName(c);
            // A higher code alone is not enough: VersionCompare.isBigger must also accept the
            // reported name over the installed one.
            if (updateInfo.verCode > curVerCode && !TextUtils.isEmpty(updateInfo.verName) && VersionCompare.isBigger(updateInfo.verName, currentVersionName)) {
            	if(manCheck) {	
            		//手动检查更新
            		showUpdateDialog(updateInfo);
            	}else {
            		//自动更新检查
            		//当版本号一样的时候才检测上次更新时间
     				GlobalManager gm = GlobalManager.getInstance();
    				long currentTime = System.currentTimeMillis();	
    				int lastSaveVersion = gm.userPref.getUpdateShowVersion();
    				// Zero means no prompt has been recorded yet, so the first one goes straight
    				// to the rate check.
    				if(lastSaveVersion != 0){
    					if(updateInfo.verCode == lastSaveVersion){
        					// 版本相同，检查时间
        					long sharedTime = gm.userPref.getUpdateShowTime();
            				// Example: last prompt at time T for this verCode; a check at T + 25 h
            				// proceeds, while one at T + 23 h returns with nothing shown or
            				// recorded.
            				if (currentTime - sharedTime > JUDGE_TIME) {
            					//使用上次记录的最近一次检查版本的时间，当上次检查时间与现在的时间大于24小时则提示
            					showAutoCheckUpdateDialog(updateInfo);
					        }else{
					            return;
					        }
        				}else {
        					// 版本不同，直接提示
        					showAutoCheckUpdateDialog(updateInfo);
        				}
    				}else{
    					// 第一次提示
    					showAutoCheckUpdateDialog(updateInfo);
    				}		
    			
            	}
            } else {
                // Also reached when the server version is not newer than the installed one.
                if (isShowFail) {
                    Util.showToast(c, c.getString(R.string.upgrade_no_update_found));
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }


    /**
     * Values above 100 are ignored. At 100, a new builder with a "downloaded" title replaces the
     * progress one, and tapping it opens the package installer on the file. Both cases post under
     * the same id, replacing the downloading notification.
     */
    private void updateNotificationProgress(int progress,File file) {
        if (progress <= 100) {
            if (progress==100) {
                builder = new NotificationCompat.Builder(mContext).setSmallIcon(R.drawable.ic_launcher).setContentTitle(mContext.getString(R.string.upgrade_downloaded));
	        	builder.setAutoCancel(true);
	        	
	        	Uri uri = Uri.fromFile(file);
                Intent installIntent = new Intent(Intent.ACTION_VIEW);
                installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
                PendingIntent pi = PendingIntent.getActivity(mContext,0,installIntent,0);    
	        	builder.setContentIntent(pi);
	        	  	
            } else {
                builder.setProgress(100, progress, false);
            }
            manager.notify(NOTIFICATION_ID_UPDATE, builder.build());
        }
    }
    
	/**
	 * Called whether or not the dialog appears, so a version skipped by the rate roll also waits
	 * JUDGE_TIME before it is rolled again.
	 */
	private void upgradeShowTime(UpdateInfo info) {
    	        long currentTime = System.currentTimeMillis();
        		GlobalManager mGlobalManager = GlobalManager.getInstance();
        		mGlobalManager.userPref.setUpdateShowVersion(info.verCode);
        		mGlobalManager.userPref.setUpdateShowTime(currentTime);
	}
	

    /**
     * ran is 1 to 100. A rate of 0 or less never shows the dialog, a rate of 100 or more always
     * does, and rate 30 shows it only when ran is 1 to 30.
     */
    public void showAutoCheckUpdateDialog(UpdateInfo info) {
	    // 产生1~100间的随机数
	    int ran =  new Random().nextInt(100) + 1;
	    Log.d("UpdateUtil", "random: " + ran);
	    //当更新比率小于等于0时不提示，否则按比率随机提示
	    if ( ( info.rate > 0 ) && (info.rate >= 100 || info.rate >= ran))
	        showUpdateDialog(info);	
	    else 
	        upgradeShowTime(info);
    }
    
    public void showUpdateDialog(final UpdateInfo info) {
    	// Recorded before showing, so a manual check also restarts the automatic throttle for this
    	// version.
    	upgradeShowTime(info);
        if (mDlgUpgradeConfirm != null && mDlgUpgradeConfirm.isShowing()) {
            mDlgUpgradeConfirm.dismiss();
        }
    	String message="检测到更新版本 "+info.verName+"\n";
        TextView textView = (TextView)View.inflate(mContext, R.layout.dlg_update_info, null);
        textView.setText(message+info.description);
    	mDlgUpgradeConfirm = DialogUtil.buildDialogForUpdate(mContext,textView, mContext.getString(R.string.upgrade_check_title));
        // btn_1 and btn_2 come from the layout that DialogUtil builds for the dialog.
        Button btn1 = (Button) mDlgUpgradeConfirm.findViewById(R.id.btn_1);
        btn1.setText(mContext.getString(R.string.upgrade_right_now));
        btn1.setBackgroundResource(R.drawable.btn_bg_blue);
        btn1.setTextColor(mContext.getResources().getColor(R.color.darkBlue));
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadApk(info);
                mDlgUpgradeConfirm.dismiss();
            }
        });
        Button btn2 = (Button) mDlgUpgradeConfirm.findViewById(R.id.btn_2);
        btn2.setText(mContext.getString(R.string.upgrade_later));
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDlgUpgradeConfirm.dismiss();
            }
        });
        mDlgUpgradeConfirm.show();
    }

	/**
	 * If the directory is missing and cannot be created, only a toast is shown. Otherwise the url
	 * and absolute target path are passed as params[0] and params[1] to a new task stored in the
	 * static field.
	 */
	public void downloadApk(final UpdateInfo info){
		String fileName = APK_ANDROID;
		File targetDir = new File(STORAGE_PATH);
        final File targetFile = new File(targetDir, fileName);

		//step 1 : make dir
        if (!targetDir.exists() && !targetDir.mkdirs()) {
            Util.showToast(mContext,R.string.upgrade_err_sd);
        }else {
            sDownloadTask = new DownloadAsync(mContext,info);
            sDownloadTask.parallelExecute(new String[]{info.url, targetFile.getAbsolutePath()});
        }
	}

	/**
	 * Deletes every file in the directory whose name contains the package file name, not only an
	 * exact match.
	 */
	private void deleteDownloadedApk(){
		File dir = new File(STORAGE_PATH);

        if(dir.exists()){
        	File [] files = dir.listFiles();

        	if (files != null){
        		for (File file : files) {
        			if (file.getName().contains(APK_ANDROID)) {
    					file.delete();
    				}
				}
        	}
        }
	}

    public boolean isRunning() {
        // Only the RUNNING status counts, so a finished or pending task reports false.
        return sDownloadTask != null && (sDownloadTask.getStatus() == AsyncTask.Status.RUNNING);
    }

/**
 * Inner, non-static class, so it uses the outer manager, builder and deleteDownloadedApk.
 */
class DownloadAsync extends ParallelAsyncTask<String, Integer, String>{
            /**
             * Running byte count that, with mmContentLen, yields the percentage.
             */
            private int mmCurrent;
            private int mmContentLen;
            private UpdateInfo mmUpdateInfo;
            private Context mmContext;
            public DownloadAsync(Context c,UpdateInfo updateInfo) {
                mmUpdateInfo = updateInfo;
                mmContext = c;
            }
            @Override
            protected String doInBackground(String... params) {
                OutputStream output = null;
            	InputStream input  = null;
            	//step 1 : download apk
                builder = new NotificationCompat.Builder(mmContext).setSmallIcon(R.drawable.ic_launcher).
                          setContentTitle(mmContext.getString(R.string.upgrade_downloading_title)).
                          setContentText(mmContext.getString(R.string.upgrade_downloading)).setContentIntent(
                          PendingIntent.getActivity(mmContext, 0, new Intent(), 0));
                // Posted before connecting, so the downloading notice appears even if the
                // connection then fails.
                manager.notify(NOTIFICATION_ID_UPDATE, builder.build());
            	try {
            	    URL url = new URL(params[0]);
                    URLConnection conn = url.openConnection();
                    // -1 when the server sends no length, which is below the minimum and so is
                    // rejected.
                    mmContentLen = conn.getContentLength();

                    //unsuitable apk size
                    if(mmContentLen <= MIN_APK_SIZE || mmContentLen > MAX_APK_SIZE) {
                        return UPGRADE_ERR_APK_SIZE;
                    }

            		input  = conn.getInputStream();
            		final File targetFile = new File(params[1]);
            		output = new FileOutputStream(targetFile);
            		byte[] buffer = new byte[1024];
            		int len = 0;
            		// Ends on end of stream or cancellation; either way, finally closes the
            		// partial file.
            		while ((len = input.read(buffer)) > 0 && !isCancelled()) {
            			mmCurrent += len;
            			output.write(buffer, 0, len);

            			// Widening to long before multiplying keeps a count near 50 MiB times 100
            			// from overflowing int; e.g. 3,000,000 of 6,000,000 bytes gives 50.
            			final int progress = (int) (((long) mmCurrent) * 100 / mmContentLen);

            			// With 1 KiB reads, a 5 MiB file stays on one percent for about 51 reads,
            			// so each multiple of 5 is posted about 51 times.
            			if (progress % 5 == 0 || progress == 100) {
            			    updateNotificationProgress(progress,targetFile);
            			    publishProgress(progress, mmCurrent, mmContentLen);
            			}
            		}
            	} catch (IOException e) {
            		e.printStackTrace();
            		return UPGRADE_ERR_NETWORK;
            	}catch (Exception e) {
            		e.printStackTrace();
            		return UPGRADE_ERR_UNKNOW;
            	}finally {
            	    if (output != null) {
            	        try {
            	            output.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
            	    }
            	    if (input != null) {
            	        try {
            	            input.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
            	    }
				}

            	return params[1];
            }

            @Override
            protected void onCancelled(String result) {
            	Log.d(TAG, "onCancelled: "+result);
            	// Cancellation removes the notification and the partial package file.
            	manager.cancel(NOTIFICATION_ID_UPDATE);
            	deleteDownloadedApk();
            }

            @Override
            protected void onPostExecute(String result) {
                // An empty or "err:" result cleans up; otherwise installation runs only if the
                // task was not cancelled.
                if (TextUtils.isEmpty(result) || result.startsWith("err:")) {
                    cancelDownload();
                } else if (!isCancelled()) {
                    installAPK(mmContext, new File(result), mmUpdateInfo);
                    sDownloadTask = null;
                }
            }

        	private void installAPK(Context c, File savedFile, UpdateInfo updateInfo) {
            	//check file md5
                try {
                    // An empty expected md5 always fails. A mismatch removes the notification and
                    // file, but an IOException while hashing only logs and returns.
                    if (TextUtils.isEmpty(updateInfo.md5) || !(updateInfo.md5.equals(MD5Util.md5Hex(savedFile)))) {
                    	manager.cancel(NOTIFICATION_ID_UPDATE);
                    	deleteDownloadedApk();
                        Util.showToast(c, R.string.upgrade_err_file_check);
                        return;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }

        		Intent intent = new Intent();
		    	    String strNexus5 = "Nexus 5";
			    String strModelName = Build.MODEL;
			    // FLAG_ACTIVITY_NEW_TASK is added for every device model except one whose name
			    // matches the fixed string, ignoring case.
			    if (strModelName.compareToIgnoreCase(strNexus5) != 0) {
	    			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    	    }
		    	    intent.setAction(Intent.ACTION_VIEW);
    			intent.setDataAndType(Uri.fromFile(savedFile), "application/vnd.android.package-archive");
    			c.startActivity(intent);

    			// The context given to the task must be an Activity for this cast; it is finished
    			// once the installer is launched.
    			Activity activity = (Activity) c; 
    			if (activity != null){
	    		Log.d(TAG, "player activity.finish()");
	    		activity.finish();
                	}
        	}

            @Override
            protected void onProgressUpdate(Integer... values) {
                // Values arrive in publishProgress order: percent, bytes so far, total bytes.
                Integer p = values[0];
                Integer curSize = values[1];
                Integer totalSize = values[2];
            }

            /**
             * Cleanup shared by every failed result.
             */
            private void cancelDownload(){
            	manager.cancel(NOTIFICATION_ID_UPDATE);
            	deleteDownloadedApk();
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }
        }

    /**
     * The result depends only on GlobalManager's Wi-Fi state and is false when it has no instance.
     */
    public static boolean needUpgrade(Context c, UpdateInfo info) {
        GlobalManager gm = GlobalManager.getInstance();
        return gm != null ? gm.isOnWifiNetwork() : false;
    }

}
