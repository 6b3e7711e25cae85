package cn.symetix.aichang.share;

import android.text.TextUtils;

import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.requestobjs.ThirdConfig;

import java.io.Serializable;

/**
 * What is shared to a third party: a room (id is its rid) or an invitation, with its text and an
 * optional picture file.
 */
public class ShareObject implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id = "";
	public ThirdConfig.ThirdType mType = ThirdConfig.ThirdType.None;
	public ThirdConfig.ThirdInfoType mInfoType = ThirdConfig.ThirdInfoType.None;
	public String shareTitle = "";
	public String shareUrl = "";
	public String picUrl = "";
	public String shareNikeName = "";
	public String shareContent = "";
	public String picPath = "";

	public ShareObject() {
	}

	public ShareObject(Room room, ThirdConfig.ThirdInfoType infoType, String content) {
		id = room.rid;
		shareTitle = room.name;
		mInfoType = infoType;
		shareContent = content;
	}

	/**
	 * The text comes from the platform's template for this kind of share, filled with the room
	 * and the rank; content stands when there is no template.
	 */
	public ShareObject(Room room, ThirdConfig.ThirdInfoType infoType, String content, ThirdConfig.ThirdType type,
			String rank) {
		this(room, infoType, content);
		if (type != null) {
			mType = type;
		}
		ThirdConfig.ThirdInfo info = ThirdConfig.getThirdInfo(type, infoType);
		if (info != null && !TextUtils.isEmpty(info.msg)) {
			shareContent = info.formatMsg(room, rank);
		}
	}
}
