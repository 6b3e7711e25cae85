/*
 * Holds one room participant's profile and live-room state, built from the signed-in account, from
 * an Account, or from a server JSON object, and convertible back to an Account. parseUser is the
 * main entry: it fills nearly every field from JSON keys, resolving fallbacks for nickname, media,
 * avatar URL and full name in a fixed order. getFace produces an avatar URL, using the stored face
 * or else a service URL built from the uid and a size code from FACE_SIZE.
 */
package cn.symetix.aichang.room.message;

import android.text.TextUtils;

import cn.symetix.aichang.utils.StringUtil;

import com.garretra.kshare.API.APIKey;
import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.Club;
import com.garretra.kshare.requestobjs.Level;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.requestobjs.UrlConfig;
import com.garretra.kshare.utils.ULog;

import java.io.Serializable;

import org.json.JSONObject;

public class User implements Serializable {
    public User() {
    }

    private static final long serialVersionUID = 2684030268962542023L;
    public String mUid = "";
    public String mNickname = "";
    private String mFullName = "";
    public int mGender = 0;
    public String mFace = "";
    public Room mRoom = null;
    public Club mClub = null;
    public boolean onMic = false;
    public boolean onLine = false;
    public String mBzid = "";
    public String mBzname = "";
    /**
     * Starts at 0 here, but parseUser sets -1 when the "micorder" key is absent.
     */
    public int micorder = 0;
    public boolean isAdmin = false;
    public boolean isVice = false;
    public String signature = "";
    public Banzou mBanzou = null;
    public String mMedia = "";
    public String mMicId = "";
    public int mLevel = 0;
    public String mLevelName = "";
    public String mLevelImage = "";
    public int mExperience = 0;
    public String mExperienceMsg = "";
    /**
     * -1 marks rank, score and gift statistics as not supplied; parseUser uses the same -1 when
     * the keys are missing.
     */
    public int mRank = -1;
    public String mRankString = "";
    public int mHighScore = -1;
    public int mGiftCount = -1;
    public int mGiftValue = -1;
    public int mScore = -1;
    public String mSongName = "";


    public String auth_info = "";
    public int applyStatu = 0;

    public boolean mInFamily = false;

    public String authIcon = "";
    /**
     * Builds a User from the session's current account and attaches the given room; with no
     * signed-in account it returns a User with empty defaults and no room.
     */
    public static User getCurrentUser(Room room) {
        Account account = Session.getCurrentAccount();
        User tmp = new User();
        if (account != null) {
            tmp.mUid = account.uid;
            tmp.mNickname = account.nickname;
            tmp.mFullName = account.getFullName();
            tmp.mGender = account.gender;
            ULog.d("SimpleMessage", "getcurrent: " + account.gender + "; " + account.uid + "; " + account.nickname);
            tmp.mFace = account.face;
            tmp.mRoom = room;
            tmp.signature = account.signature;
        }
        return tmp;
    }

    /**
     * Same copy as getCurrentUser, but the room comes from the account itself; a null account
     * gives an empty User.
     */
    public static User getUser(Account account) {
        User tmp = new User();
        if (account != null) {
            tmp.mUid = account.uid;
            tmp.mNickname = account.nickname;
            tmp.mFullName = account.getFullName();
            tmp.mGender = account.gender;
            tmp.mFace = account.face;
            tmp.mRoom = account.mRoom;
            tmp.signature = account.signature;
        }
        return tmp;
    }

    /**
     * Copies only the seven identity fields back; level, mic, rank and other room state are not
     * carried into the Account.
     */
    public Account getAccount() {
        Account tmp = new Account();
        tmp.uid = mUid;
        tmp.nickname = mNickname;
        tmp.setFullName(mFullName);
        tmp.gender = mGender;
        tmp.face = mFace;
        tmp.mRoom = mRoom;
        tmp.signature = signature;
        return tmp;
    }

    public String toString() {
        return mUid + "; " + mNickname;
    }

    public void getFace() {

    }

    /**
     * Only a uid of the string "-1" counts as anonymous; the empty default uid does not.
     */
    public boolean isAnonymous() {
        return "-1".equals(mUid);
    }

    /**
     * Size codes sent as the size query parameter when getFace builds a service URL.
     */
    public enum FACE_SIZE {
        SIM("s"), MID("m"), LARGE("o");

        private String mValue = "m";

        FACE_SIZE(String value) {
            mValue = value;
        }

        public String getValue() {
            return mValue;
        }
    }

    /**
     * A stored face URL is returned as is, ignoring size; otherwise uid and size are appended to
     * the service URL with '&' if it already has a query and '?' if not. For example a base of
     * "api/face?v=1", uid 7 and SIM yield "api/face?v=1&uid=7&size=s"; a null size falls back to
     * MID, giving size=m.
     */
    public String getFace(FACE_SIZE size) {
        FACE_SIZE face = size;
        if (size == null) {
            face = FACE_SIZE.MID;
        }
        String url = "";
        if (!TextUtils.isEmpty(mFace)) {
            url = mFace;
        } else {
            url = UrlConfig.urlForApiKey(APIKey.APIKey_GetUserFace);
            // A '?' at index 0 is treated as no query, so such a URL gets another '?' appended.
            if (url.indexOf("?") > 0) {
                url = url + "&" + "uid=" + mUid + "&" + "size="
                        + face.getValue();
            } else {
                url = url + "?" + "uid=" + mUid + "&" + "size="
                        + face.getValue();
            }
        }
        return url;
    }

    /**
     * Overwrites fields from the JSON; a null object leaves the User unchanged. Absent keys reset
     * most fields to defaults, but banzou, room, family and icon keep their previous values when
     * missing, and isVice, mBzid, mBzname and applyStatu are never set here.
     */
    public void parseUser(JSONObject object) {
        if (null != object) {
            mUid = object.optString("uid", "");
            mNickname = StringUtil.optStringFromJson(object, "name", "");
            mGender = object.optInt("gender", 0);
            mFace = StringUtil.optStringFromJson(object, "face", "");
            // uid was read first, so the generated avatar URL carries this user's uid.
            if (TextUtils.isEmpty(mFace)) {
                mFace = getFace(FACE_SIZE.MID);
            }
            onMic = object.optBoolean("onmic", false);
            micorder = object.optInt("micorder", -1);
            isAdmin = object.optBoolean("admin", false);
            if (object.has("banzou")) {
                mBanzou = new Banzou();
                mBanzou.parseBanzou(object.optJSONObject("banzou"));
            }
            // A "nickname" key takes precedence over "name".
            if (object.has("nickname")) {
                mNickname = StringUtil.optStringFromJson(object, "nickname", "");
            }
            mMedia = object.optString("media", "");
            // "mt" overrides "media" when both are present.
            if (object.has("mt")) {
                mMedia = object.optString("mt", "");
            }
            mMicId = object.optString("mid", "");

            mLevel = object.optInt("level", 0);
            mLevelName = object.optString("levelname", "未知");
            // A level of 0 or a missing level leaves mLevelImage as it was.
            if (mLevel > 0) {
                mLevelImage = Level.getLevelStaticImage(Level.ImageSize.SIM, mLevel);
            }
            mExperience = object.optInt("exp", 0);
            mExperienceMsg = object.optString("msg", "");
            if (object.has("room")) {
                mRoom = new Room();
                mRoom.parseRoom(object.optJSONObject("room"));
            }

            if (object.has("family")) {
                if (mClub != null) {
                    mClub = null;
                }
                mClub = new Club();
                mClub.parseClub(object.optJSONObject("family"));
            }
            mScore = object.optInt("score", -1);
            mRank = object.optInt("rank", -1);
            mHighScore = object.optInt("highscore", -1);
            mGiftCount = object.optInt("giftcount", -1);
            mGiftValue = object.optInt("giftvalue", -1);
            mSongName = object.optString("songname", "");
            mRankString = object.optString("rank_str", "");

            // 认证信息
            auth_info = object.optString("auth", "");

            // full name
            mFullName = object.optString("full", "");
            // Runs after the nickname is settled, so the fallback uses the "nickname" value when
            // one was given.
            if (TextUtils.isEmpty(mFullName)) {
                mFullName = mNickname;
            }
            // Flags arrive as strings; only "1" counts as true, and any other value or a missing
            // key gives false.
            mInFamily = object.optString("infamily", "0").equalsIgnoreCase("1");

            onLine = object.optString("isonline", "0").equalsIgnoreCase("1");
            // icon
            authIcon = object.optString("icon", this.authIcon);
        }
    }

    /**
     * Falls back to the nickname when no full name is set, for example after setFullName(null) or
     * setFullName("").
     */
    public String getFullName(){
        return TextUtils.isEmpty(mFullName)?mNickname:mFullName;
    }

    public void setFullName(String full){
        mFullName = full;
    }
}
