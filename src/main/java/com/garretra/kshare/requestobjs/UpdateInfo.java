/*
 * Checks the server for a newer app build and offers it to the user. checkUpdateInfo reads the
 * installed version, prepares a confirm dialog, attaches a listener and sends the request through
 * doUpdate. When the reply shows a higher server version code, the dialog shows the change log.
 * Accepting opens appUrl in another app or, if none can, queues it with DownloadManager and
 * records the download id in preferences.
 */
package com.garretra.kshare.requestobjs;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import cn.symetix.aichang.R;

import com.garretra.kshare.API.APIKey;
import com.garretra.kshare.utils.PreferencesUtils;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class UpdateInfo extends RequestObj {

	public static final String DOWNLOAD_FILE_NAME 		= "aichang.apk";
	public static final String DOWNLOAD_FOLDER_NAME 	= "aichang";

	public String platform = "android";
	public String currentVersion = "";
	public String currentVersionCode = "";
	public String serverVersion = "";
	public String serverVersionCode = "";
	public String changeLog = "";
	public String appUrl = "";
	public boolean error = false;
	public boolean update = false;

	/**
	 * Both values come from the installed package; currentVersionCode is kept as a string and
	 * parsed back to an int when the reply arrives.
	 */
	public UpdateInfo(String version, String versionCode) {
		currentVersion = version;
		currentVersionCode = versionCode;
	}

	public void doUpdate() {
		this.doAPI(APIKey.APIKey_GetUpdateInfo);
	}

	// APP更新
	public static void checkUpdateInfo(final Activity activity) {
		String version = "";
		int version_num = 0;
		try {
			// A missing package ends the check before any dialog or request is created.
			version_num = activity.getPackageManager().getPackageInfo(
					activity.getPackageName(), 0).versionCode;
			version = activity.getPackageManager().getPackageInfo(
					activity.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return;
		}

		final ProgressDialog mProgressDialog = new ProgressDialog(activity);

		mProgressDialog.setMessage(activity.getResources().getString(
				R.string.downloading));
		mProgressDialog.setIndeterminate(false);
		mProgressDialog.setMax(100);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

		mProgressDialog.setButton(activity.getResources().getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mProgressDialog.dismiss();
					}
				});

		// Built here but shown only from the listener, after the server reply, once the change-log
		// view is set.
		final AlertDialog.Builder updateDialog = new AlertDialog.Builder(
				activity);
		updateDialog.setTitle(R.string.findupdate);
		updateDialog.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});

		// The version code is stored as text, so 104 becomes "104".
		final UpdateInfo updateInfo = new UpdateInfo(version, "" + version_num);

		updateDialog.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					@SuppressLint("NewApi")
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// ACTION_VIEW hands appUrl to whatever app can open it; the catch covers
						// the case where none can.
						try {
							Intent i = new Intent(
									Intent.ACTION_VIEW,
									Uri.parse(updateInfo.appUrl));

							activity.startActivity(i);
						} catch (Exception e) {
							// no app can open the link, so download it with DownloadManager
							if (Integer.parseInt(Build.VERSION.SDK) >= 9) {
								// DownloadManager exists from API level 9, which the version check
								// above ensures.
								DownloadManager downloadManager = (DownloadManager) activity.getSystemService(Activity.DOWNLOAD_SERVICE); 
								DownloadManager.Request request = new DownloadManager.Request(Uri.parse(updateInfo.appUrl)); 
								request.setTitle(activity.getString(R.string.app_name)); 
								request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
								request.setVisibleInDownloadsUi(false);
								// The file lands at DOWNLOAD_FOLDER_NAME/DOWNLOAD_FILE_NAME in
								// public external storage and is hidden from the Downloads list.
								request.setDestinationInExternalPublicDir(DOWNLOAD_FOLDER_NAME, DOWNLOAD_FILE_NAME);
								long downloadId = downloadManager.enqueue(request);

								// Each enqueue overwrites the id stored under "download_id".
								PreferencesUtils.savePrefLong(activity, "download_id", downloadId);
							}
						}
					}
				});
		updateInfo.setListener(new RequestObj.RequestListener() {
			@Override
			public void onRequestStarted(final RequestObj rObj) {
			}

			@Override
			public void onRequesting(RequestObj rObj) {
			}

			@SuppressLint("InflateParams")
			@Override
			public void onRequestFinished(final RequestObj rObj) {
				// The exact-class check skips subclasses of UpdateInfo, and only errno -1000 goes
				// on to the version comparison.
				if (rObj.getClass() == UpdateInfo.class) {
					if (rObj.getErrno() == -1000) {
						final UpdateInfo info = (UpdateInfo) rObj;
						int sversionCode = Integer
								.parseInt(info.serverVersionCode);
						int currentcode = Integer
								.parseInt(info.currentVersionCode);

						// Example: a server code of "105" against a current "104" shows the
						// dialog; equal or lower codes show nothing.
						if (sversionCode > currentcode) {
							String description = info.changeLog;
							View v = activity.getLayoutInflater().inflate(R.layout.updatelog, null);
							TextView mTip = (TextView) v.findViewById(R.id.leastupdatelog);
							// The change log is rendered as HTML.
							mTip.setText(Html.fromHtml(description));
							updateDialog.setView(v);
							updateDialog.create().show();
						}

					}
				}
			}

			@Override
			public void onRequestFailed(RequestObj rObj) {
			}

			@Override
			public void onRequestCancel(RequestObj rObj) {
			}
		});
        // Sent last, after the listener is attached, so the finish callback is in place when the
        // reply arrives.
        updateInfo.doUpdate();

	}

}
