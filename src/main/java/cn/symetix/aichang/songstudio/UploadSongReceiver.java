/*
 * Handles two broadcast actions; any other action is ignored. The upload action raises the app
 * flag that makes SongStudioFragment's next onResume open page 2, then saves the song extra
 * locally. The share action passes the weibo extra to SnsService's share call, with every other
 * argument null.
 */
package cn.symetix.aichang.songstudio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.symetix.aichang.sdk.ACException;

import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.requestobjs.Song;
import com.garretra.kshare.requestobjs.WeiBo;
import com.garretra.kshare.thirdblog.SnsService;
import com.garretra.kshare.utils.ULog;

public class UploadSongReceiver extends BroadcastReceiver
{
	public static String ACTION_UPLOAD_SONG = "com.aichang.action.uploadsong";
	public static String ACTION_SHARE_SONG = "com.aichang.action.sharesong";

	@Override
	public void onReceive(Context context, Intent intent)
	{
		if (ACTION_UPLOAD_SONG.equals(intent.getAction()))
		{
			try {
				// Set before the song is saved, so the jump to page 2 is requested even if saving
				// fails.
				KShareApplication.getInstance().selectWorkFragment = true;
			} catch (ACException e) {
				e.printStackTrace();
			}
			ULog.d("UploadSongReceiver", intent.getAction());
			// The extra is read with get and cast, so it must hold a Song under the key "song".
			Song mixedSong = (Song) intent.getExtras().get("song");
			mixedSong.saveLocal();
		}else if(ACTION_SHARE_SONG.equals(intent.getAction()))
		{
			WeiBo weibo = (WeiBo) intent.getExtras().getSerializable("weibo");
			SnsService.doWeiboShareToQQWeibo(null, weibo, null, null, null, null);
		}
	}

}
