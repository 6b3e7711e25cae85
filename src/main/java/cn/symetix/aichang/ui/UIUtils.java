/*
 * Maps a GuangChang.Item to the screen that shows it, and adds a blank footer to list views.
 * GuangChangItemEntry checks the item's datatype string against each known code in turn, launches
 * the matching activity, and returns whether any code matched. SimpleWebView relies on a false
 * result to show its unsupported-type toast. GET_MIC and GET_MIC_STR are shared static values
 * passed along to the weibo-list and local-song screens.
 */
package cn.symetix.aichang.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import cn.symetix.aichang.R;
import cn.symetix.aichang.dynamic.SimpleUserListActivity;
import cn.symetix.aichang.player.PlayerActivity;
import cn.symetix.aichang.room.LiveRoomActivity;
import cn.symetix.aichang.songstudio.LocalSongActivity;
import cn.symetix.aichang.songstudio.VodCategorySingerClassActivity;
import cn.symetix.aichang.utils.URLUtils;
import cn.symetix.aichang.zone.ZoneActivity;

import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.Channel;
import com.garretra.kshare.requestobjs.GuangChang;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.requestobjs.RoomList;
import com.garretra.kshare.requestobjs.UserList;
import com.garretra.kshare.requestobjs.WeiBo;
import com.garretra.kshare.requestobjs.WeiBoList;

public class UIUtils {

	/**
	 * This is mutable static state: whatever values are set when an item is opened are what the
	 * launched screens receive.
	 */
	public static boolean GET_MIC = false;
	public static String GET_MIC_STR = "";

	public static boolean GuangChangItemEntry(Context c,
			GuangChang.Item obj, boolean simpleweb) {
		boolean ret = false;
		// A null context or item launches nothing and returns false.
		if (obj != null && c != null) {
			// Each check is a separate if rather than else-if, but datatype holds one value, so at
			// most one branch runs. The comparison ignores case.
			if (obj.datatype.equalsIgnoreCase("5")) {
				Channel rObj = new Channel(
						Channel.ChannelType.Search,
						Channel.ChannelSearchType.ByRank, obj.keywords, obj);
				BanzouSimpleActivity.launch(c, rObj);
				ret = true;
			}
			if (obj.datatype.equalsIgnoreCase("10")) {
				GuangChang guangChang = new GuangChang(true);
				guangChang.mItem = obj;
				guangChang.mTitle = obj.title;
				VodCategorySingerClassActivity.launch(c, guangChang);
				ret = true;
			}
			if (obj.datatype.equalsIgnoreCase("2")) {
				UserList mUsers = new UserList(
						UserList.UserListType.Rank, obj);
				SimpleUserListActivity.launch(c, mUsers);
				ret = true;
			}
			if (obj.datatype.equalsIgnoreCase("4")) {
				// Types 4 and 16 build the same rank list and open the same screen.
				WeiBoList mWeiBos = new WeiBoList(
						WeiBoList.WeiBoListType.WeiBoRank,
						20, obj);
				WeiBoListSimpleActivity.launch(c, mWeiBos, GET_MIC, GET_MIC_STR);
				ret = true;
			}
			if (obj.datatype.equalsIgnoreCase("16")) {
				WeiBoList mWeiBos = new WeiBoList(
						WeiBoList.WeiBoListType.WeiBoRank,
						20, obj);
				WeiBoListSimpleActivity.launch(c, mWeiBos, GET_MIC, GET_MIC_STR);
				ret = true;
			}
			// With simpleweb true the URL is encoded and opened here; otherwise the raw URL goes
			// unencoded to SimpleWebView.
			if (obj.datatype.equalsIgnoreCase("6")) {
				if (simpleweb) {
					String url = URLUtils.URLEncode(obj.getAccessUrl(), null);
					SimpleWebView.launch(c, obj.title, url, true);
				} else {
					SimpleWebView.launch(c, obj.title, obj.getAccessUrl());
				}
				ret = true;
			}
			if (obj.datatype.equalsIgnoreCase("11")
					|| obj.datatype.equalsIgnoreCase("15")) {
				WeiBo weibo = new WeiBo(WeiBo.WeiBoType.InfoItem,
						obj);
				PlayerActivity.launch(c, weibo);
				ret = true;
			}
			if (obj.datatype.equalsIgnoreCase("12")) {
				Account a = new Account(
						Account.AccountType.InfoItem, obj);
				ZoneActivity.launch(c, a);
				ret = true;
			}
			if (obj.datatype.equalsIgnoreCase("13")) {
				RoomList roomList = new RoomList(
						RoomList.RoomListType.Rank, obj);
				// A view_type of 3 or empty opens the plain list, and 2 opens the icon list. Any
				// other value opens nothing yet still returns true.
				if (obj.view_type.equalsIgnoreCase("3")) {
					SimpleRoomListActivity.launch(c, roomList);
				}
				if (obj.view_type.equalsIgnoreCase("2")) {
					SimpleRoomListIconActivity.launch(c, roomList);
				}
				if (TextUtils.isEmpty(obj.view_type)) {
					SimpleRoomListActivity.launch(c, roomList);
				}
				ret = true;
			}
			if (obj.datatype.equalsIgnoreCase("14")) {
				Room room = new Room(Room.RoomType.InfoItem,
						obj);
				LiveRoomActivity.launch(c, room);
				ret = true;
			}
			if (obj.datatype.equalsIgnoreCase("18")) {
				// Type 18 ignores the item's contents and passes only the shared mic values.
				LocalSongActivity.launch(c, GET_MIC, GET_MIC_STR);
				ret = true;
			}
		}
		// Returns false for any datatype not listed above, such as "7".
		return ret;
	}
	
	public static void addEmptyFooterView(Context context, ListView list) {
		if (list != null) {
			// The view is inflated without a parent and then added as a footer, and a null list
			// does nothing. Each call adds another footer.
			View endView = LayoutInflater.from(context).inflate(
					R.layout.empty_bottom_view, null);
			list.addFooterView(endView);
		}
	}
}
