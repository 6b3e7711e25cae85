/*
 * Posts and clears status-bar notifications of two kinds. One tells the user that their requested
 * song is due on the mic in a live room; the other carries an update message and opens the main
 * tab screen. Both use id 10001, so posting one replaces whichever is showing, and
 * cancelNotifcation removes either.
 */
package cn.symetix.aichang.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import cn.symetix.aichang.R;
import cn.symetix.aichang.main.MainTabHostActivity;
import cn.symetix.aichang.room.LiveRoomActivity;

import com.garretra.kshare.requestobjs.Song;

public class NotificationUtils {

	private final static int UP_MIC_NOTIFY_ID = 10001;

	private final static int UPDATE_NOTIFY_ID = 10001;

	public static void displayNotifcation(LiveRoomActivity context, Song upMicSong) {
		// Notifies only while the room activity is marked as running in the background.
		if (!context.isRunningInBg) {
			return;
		}

		String notificationMessage = "上麦通知：";
		Notification notification = new Notification(R.drawable.app_icon, notificationMessage, System.currentTimeMillis());

		Intent i = new Intent(context, LiveRoomActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		// FLAG_CANCEL_CURRENT drops any earlier pending intent with request code 0 for this target
		// before creating the new one.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_CANCEL_CURRENT);
		// If the song is null, the name is left out of the message.
		notification.setLatestEventInfo(context, notificationMessage, "您点的歌曲" + (null != upMicSong ? upMicSong.name : "") + "应该上麦了", contentIntent);

		// Ongoing keeps the notification out of clear-all, auto cancel removes it once tapped, and
		// the LED shows opaque blue for 1000 ms.
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		notification.defaults = Notification.DEFAULT_ALL;
		notification.ledARGB = 0xff0000ff;
		notification.ledOnMS = 1000;

		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(UP_MIC_NOTIFY_ID, notification);
	}

	public static void cancelNotifcation(LiveRoomActivity context){
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(UP_MIC_NOTIFY_ID);
	}
	
	public static void displayUpdateNotifcation(Context context, String notificationMessage) {
		Notification notification = new Notification();
		notification.icon = R.drawable.app_icon;
		Intent i = new Intent(context, MainTabHostActivity.class);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_CANCEL_CURRENT);
		notification.setLatestEventInfo(context, "动态提醒：", notificationMessage, contentIntent);

		// Insistent makes any alert repeat until the notification is cancelled or opened.
		notification.flags |= Notification.FLAG_INSISTENT;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.ledARGB = 0xff0000ff;
		notification.ledOnMS = 1000;

		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(UP_MIC_NOTIFY_ID, notification);
	}
}
