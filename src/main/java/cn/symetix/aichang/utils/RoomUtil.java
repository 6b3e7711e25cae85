/*
 * Groups live-room helpers. One classifies an operator and target pair by their admin and vice
 * roles, one sends the broadcast that asks to take the mic with a song, and two decide whether the
 * device may record video. sendGetMicBroadcast checks a stored allow-video preference and
 * isCanVideo, which in turn reads the server video-support flag kept by SharedPreferencesUtil.
 * Each path that sends a mic request ends the same way: it broadcasts the request, broadcasts a
 * finish request, then finishes the calling activity.
 */
package cn.symetix.aichang.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import cn.symetix.aichang.R;
import cn.symetix.aichang.room.LiveRoomActivity;
import cn.symetix.aichang.sdk.ACException;

import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.log.SystemDevice;
import com.garretra.kshare.requestobjs.Song;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.PreferencesUtils;
import com.garretra.kshare.utils.ULog;
import com.garretra.kshare.widget.MMAlert;

import java.io.Serializable;

public class RoomUtil {
    public static enum OperationType {
        // 前者表示操作者，后者表示被操作者。Owner表示管理员，Vice表示副管理员，User表示普通观众
        Owner_Owner, Owner_Vice, Owner_User, Vice_Owner, Vice_Vice, Vice_User, User_Owner, User_Vice, User_User
    }

    /**
     * @param operatorId
     *            操作者的ID
     * @param userId
     *            被操作者的ID
     * @return OperationType 返回操作的类型
     */
    public static OperationType getOperationType(String operatorId, String userId) {
        // Role flags for both IDs come from LiveRoomActivity. operatorId must be non-null, since
        // equalsIgnoreCase is called on it.
        boolean isOwnerOperator = LiveRoomActivity.isAdminUser(operatorId);
        boolean isViceOperator = LiveRoomActivity.isViceUser(operatorId);
        boolean isOwnerUser = LiveRoomActivity.isAdminUser(userId);
        boolean isViceUser = LiveRoomActivity.isViceUser(userId);

        // The same ID on both sides is Owner_Owner whatever the roles. Branches are tested in
        // order, and a pair that none of them matches also falls to Owner_Owner. For example, an
        // admin operator that is not also vice, acting on a different admin target, fails every
        // test: it is not vice, the target is neither vice nor a plain user, and the User_ tests
        // need a non-admin operator. It lands in the final else.
        if (operatorId.equalsIgnoreCase(userId)) {
            return OperationType.Owner_Owner;
        } else if (isOwnerOperator && isViceUser) {
            return OperationType.Owner_Vice;
        } else if (isOwnerOperator && !isOwnerUser && !isViceUser) {
            return OperationType.Owner_User;
        } else if (isViceOperator && isOwnerUser) {
            return OperationType.Vice_Owner;
        } else if (isViceOperator && isViceUser) {
            return OperationType.Vice_Vice;
        } else if (isViceOperator && !isOwnerUser && !isViceUser) {
            return OperationType.Vice_User;
        } else if (!isOwnerOperator && !isViceOperator && isOwnerUser) {
            return OperationType.User_Owner;
        } else if (!isOwnerOperator && !isViceOperator && isViceUser) {
            return OperationType.User_Vice;
        } else if (!isOwnerOperator && !isViceOperator && !isOwnerUser && !isViceUser) {
            return OperationType.User_User;
        } else {
            return OperationType.Owner_Owner;
        }
    }
    
    /**
     * Preference key read through PreferencesUtils' writeable helpers. When it is unset it counts
     * as false.
     */
    public static final String IS_ALLOW_VIDEO = "is_allow_video";
    /**
     * The song must be non-null and Serializable, since on both paths it is cast and its
     * toString() is logged. The user chooses a media type only when the stored allow-video flag is
     * true and isCanVideo(true) passes. Otherwise audio is sent straight away.
     */
    public static void sendGetMicBroadcast(final Activity mContext, final Song song) {
        ULog.d("allowVideo", "allowVideo=" + PreferencesUtils.loadPrefBooleanWriteable(mContext, IS_ALLOW_VIDEO, false));

        if (PreferencesUtils.loadPrefBooleanWriteable(mContext, IS_ALLOW_VIDEO, false) && isCanVideo(true)) {
            KShareUtil.hideSoftInputFromActivity(mContext);
            MMAlert.showAlertListView(mContext, null, mContext.getResources().getStringArray(R.array.room_up_mic_type_item),
                    null, true, new MMAlert.OnAlertSelectId() {
                        @Override
                        public void onClick(int whichButton) {
                            // 101 sends nothing and keeps the activity open. Item 0 puts media
                            // "V", item 1 puts "audio", and any other index sends the intent with
                            // no media extra.
                            if (whichButton == 101) {
                                return;
                            } else {
                                Intent i = new Intent("get_mic_notify_broadcast");
                                i.putExtra("song", (Serializable) song);
                                switch (whichButton) {
                                case 0:
                                    i.putExtra("media", "V");
                                    break;
                                case 1:
                                    i.putExtra("media", "audio");
                                    break;
                                default:
                                    break;
                                }
                                ULog.d("LiveRoomActivity", "intent.getAction: " + song.toString());
                                mContext.sendBroadcast(i);
                                // The finish broadcast goes out after the mic broadcast and before
                                // this activity finishes itself.
                                mContext.sendBroadcast(new Intent("finish_activity_broadcast"));
                                mContext.finish();
                            }
                        }
                    });
        } else {
            Intent i = new Intent("get_mic_notify_broadcast");
            i.putExtra("song", (Serializable) song);
            i.putExtra("media", "audio");
            ULog.d("LiveRoomActivity", "intent.getAction: " + song.toString());
            mContext.sendBroadcast(i);
            mContext.sendBroadcast(new Intent("finish_activity_broadcast"));
            mContext.finish();
        }
    }
    
    // is system support video record
    public static boolean isCanVideo(boolean checknet) {
        boolean ret = false;
        // The hardware test needs more than one core, total memory above 350 × 1024 = 358400 in
        // SystemDevice's units, and API level 9 or higher. With checknet, the stored server
        // video-support flag must also be true, and an ACException while getting the app context
        // makes the answer false. Without checknet, only the hardware counts.
        if (SystemDevice.getNumCores() > 1 && SystemDevice.getTotalMemory() > 350l * 1024l && Build.VERSION.SDK_INT >= 9) {
            ret = true;
        } else {
            ret = false;
        }
        
        if(checknet) {
            if (ret) {
                try {
                    ret = SharedPreferencesUtil.getServiceVideoSupport(KShareApplication.getInstance().getApp());
                } catch (ACException e) {
                    ret = false;
                    e.printStackTrace();
                }
            } else {
                ret = false;
            }
        }
        return ret;
    }
    
    /**
     * Same as isCanVideo except that the API floor is 14. A device on API 9 to 13 therefore passes
     * isCanVideo(false) but fails here.
     */
    public static boolean isCanLocalVideo(boolean checknet) {
        boolean ret = false;

        if (SystemDevice.getNumCores() > 1 && SystemDevice.getTotalMemory() > 350l * 1024l && Build.VERSION.SDK_INT >= 14) {
            ret = true;
        } else {
            ret = false;
        }
        if(checknet) {
            if (ret) {
                try {
                    ret = SharedPreferencesUtil.getServiceVideoSupport(KShareApplication.getInstance().getApp());
                } catch (ACException e) {
                    ret = false;
                    e.printStackTrace();
                }
            } else {
                ret = false;
            }
        }
        return ret;
    }
}
