/*
 * Account holds a user's profile, credentials and third-party login fields, and each action method
 * picks an APIKey and hands it to the inherited doAPI. Some of these methods first copy their
 * arguments into fields, because doAPI receives only the key. When a request finishes,
 * afterRequest checks which key ran. If the error number is -1000, it either copies the changed
 * fields into the session's account and re-adds that account, or, for register, login, exchange,
 * bind and phone keys, adds this object itself. toJson and fromJson give a compact stored form,
 * and fromJson returns a new Account rather than filling this one.
 */
package com.garretra.kshare.requestobjs;

import android.text.TextUtils;

import com.garretra.kshare.API.APIKey;
import com.garretra.kshare.Session;
import com.garretra.kshare.thirdblog.OAuthUserInfo;
import com.garretra.kshare.thirdblog.SnsService;
import com.garretra.kshare.utils.ULog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Account extends RequestObj implements RequestObj.RequestCoding, Serializable, Cloneable {
    private static final long serialVersionUID = 98828717260886845L;
    /**
     * The value "-1" marks an anonymous account; isAnonymous and match test for it by exact string
     * comparison.
     */
    public String uid = "-1";
    public String userName = "";
    public String nickname = "";
    public String aichang_nickname = "";
    public Integer gender = 0;
    public String password = null;
    public String nPassword = null;
    /**
     * Read from and written under the JSON key "password", and compared together with userName in
     * equals.
     */
    public String passwordMd5 = "";

    public String email = "";

    public String face = "";
    public String face_small = "";
    public String face_original = "";
    public String province = "";
    public String city = "";
    public String topic_count = "0";
    public String fans_count = "0";
    public String follow_count = "0";
    public String favoriteCount = "0";
    public String signature = "";
    /**
     * getUserAlbums clears this list before its request, so each fetch starts from an empty list.
     */
    public List<UserAlbum> albums = new ArrayList<>();
    public String willdeletepids = "";
    public String uploadImg;
    public String listend_count = "0";
    public String liked_count = "0";
    public String invite_count = "0";
    public String songs_count = "";
    public String recharge;
    public String gift_count = "0";
    public String distance = "";
    public String address = "";
    public String birthday = "";
    public String constellation = "";
    public OAuthUserInfo qqOAuthUserInfo = null;
    public OAuthUserInfo sinaOAuthUserInfo = null;
    public OAuthUserInfo qqWeiBoOAuthUserInfo = null;
    public String account_type = null;
    public String bsg_uid = null;
    public String third_auth = null;
    public int third_gender = 0;
    public int single = 0;
    public String default_signature = "";
    public String auth_string = "";
    public String picturesCover = "";
    public String homeImage = "";
    public int isNewUser;
    public UserList recentList = null;
    /**
     * Only rid survives a toJson/fromJson round trip; after a successful user-info refresh,
     * afterRequest copies this reference onto the current session account.
     */
    public Room mRoom;
    public Club mClub = null;

    public int mBalance = 0;
    public String mToken;
    public String mLevelName = "";
    public int mLevel = 0;

    public boolean isAddedWhiteList = false;
    public String auth_info = "";

    public String authIcon = "";
    public GuangChang.Item item = null;
    public String mFcid = "";
    public Boolean validate;

    /**
     * An empty value means unset: getFullName then falls back to nickname, and toJson leaves out
     * the "full" key.
     */
    private String mFullName = "";

    /**
     * For example, mFullName "" with nickname "Ann" returns "Ann"; a null mFullName also falls
     * back, since TextUtils.isEmpty treats null as empty.
     */
    public String getFullName() {
        if (TextUtils.isEmpty(mFullName)) {
            return nickname;
        }
        return mFullName;
    }

    public void setFullName(String name) {
        mFullName = name;
    }

    /**
     * Stores the string and calls SnsService.getOAuthUserInfo with this account only when it is
     * non-empty; a null or empty string is stored without that call.
     */
    public void setAuth_string(String auth_string) {
        this.auth_string = auth_string;
        if (!TextUtils.isEmpty(auth_string)) {
            SnsService.getOAuthUserInfo(Account.this);
        }
    }

    /**
     * Works like the one-argument form but acts on the passed account instead of this; fromJson
     * uses it on the instance it is building.
     */
    public void setAuth_string(Account account, String auth_string) {
        account.auth_string = auth_string;
        if (!TextUtils.isEmpty(auth_string)) {
            SnsService.getOAuthUserInfo(account);
        }
    }

    /**
     * Two accounts are equal when both userName and passwordMd5 match; uid and every other field
     * are ignored.
     */
    @Override
    public boolean equals(Object o) {
        Account account = (Account) o;

        if (account.userName.equals(userName) && account.passwordMd5.equals(passwordMd5)) {
            return true;
        }

        return false;
    }

    public enum AccountType {
        Default, InfoItem,
    }

    /**
     * Chooses which user-info key refresh sends; the two-argument constructor sets it.
     */
    public AccountType mType = AccountType.Default;

    public Account() {
    }

    public Account(AccountType type, GuangChang.Item item) {
        this.mType = type;
        this.item = item;
    }

    public Account(String name) {
        this.userName = name;
    }

    public void deleteUserAlbums() {
        doAPI(APIKey.APIKey_DeleteUserPics);
    }

    public void uploadUserAlbums() {
        doAPI(APIKey.APIKEY_UploadUserAlbums);
    }

    public void modifyUserHomePic() {
        doAPI(APIKey.APIKEY_Modify_UserZoneHomePic);
    }

    public void getUserAlbums() {
        this.albums.clear();
        doAPI(APIKey.APIKEY_GetUserAlbums);
    }

    /**
     * A null mType is handled before the switch, because switching on a null enum throws
     * NullPointerException; it then sends the same key as Default.
     */
    public void refresh() {
        if (mType == null) {
            ULog.d("luoleiaccount", "begin refresh");
            doAPI(APIKey.APIKey_GetUserInfo);
            return;
        }
        switch (mType) {
            case InfoItem:
                doAPI(APIKey.APIKey_GetUserInfoItem);
                break;
            default:
                ULog.d("luoleiaccount", "begin refresh");
                doAPI(APIKey.APIKey_GetUserInfo);
                break;
        }

    }

    public void getUserDialogInfo() {
        doAPI(APIKey.APIKey_GetDialogUserInfo);
    }

    /**
     * 注册
     */
    public void register() {
        doAPI(APIKey.APIKey_Register);
    }

    /**
     * 登录
     */

    public void login() {
        doAPI(APIKey.APIKey_Login);
    }

    /**
     * Set only by updateNotifyNum(String); the no-argument form leaves whatever value was stored
     * before.
     */
    public String rid = "";

    /**
     * 更新通知数字
     */
    public void updateNotifyNum() {
        doAPI(APIKey.APIKey_AccountUpdateNotify);
    }

    public void updateNotifyNum(String roomId) {
        this.rid = roomId;
        doAPI(APIKey.APIKey_AccountUpdateNotify);
    }

    public void updateBalance() {
        doAPI(APIKey.APIKey_GET_BALANCE);
    }

    /**
     * 修改个人信息
     */
    public void modifyMyInfo() {
        doAPI(APIKey.APIKey_UserModify_Profile);
    }

    /**
     * 修改密码
     */
    public void modifyPassword() {
        doAPI(APIKey.APIKey_Modify_PassWord);
    }

    /**
     * 修改个人头像
     */
    public void modifyMyFace() {
        doAPI(APIKey.APIKey_Modify_MyFace);
    }

    public void setSNS() {

    }

    /**
     * 用户交换
     */
    public void exchange(String bsgUid, String thirdAuth, String accountType) {
        this.bsg_uid = bsgUid;
        this.third_auth = thirdAuth;
        this.account_type = accountType;
        doAPI(APIKey.APIKey_Exchange);
    }

    /**
     * 用户绑定
     */
    public void bindSNS(String bsgUid, String thirdAuth, String accountType) {
        this.bsg_uid = bsgUid;
        this.third_auth = thirdAuth;
        this.account_type = accountType;
        doAPI(APIKey.APIKey_BindSNS);
    }

    /**
     * 用户解除绑定
     */
    public void unbindSNS(String bsgUid, String accountType) {
        this.bsg_uid = bsgUid;
        this.account_type = accountType;
        doAPI(APIKey.APIKey_UNBindSNS);
    }

    public String smsCode = "";
    public String sid = "";
    public String phone = "";

    public String opentoken = "";
    public String editOldPasswordMd5 = "";
    public boolean force = false;

    /**
     * true sends the Bind_Phone key and false sends Change_Phone; afterRequest handles both in the
     * same group as login.
     */
    public void settingPassword(boolean isBind) {
        if (isBind) {
            doAPI(APIKey.APIKey_Bind_Phone);
        } else {
            doAPI(APIKey.APIKey_Change_Phone);
        }
    }

    @Override
    public void beforeRequest() {
        // credentials are left out of the log line
        System.out.println("before:" + "usename:" + userName + " nickname:" + nickname + " uid:" + uid);
        super.beforeRequest();
    }

    @Override
    public boolean afterRequest(RequestStatus prevStatus) {
        // Only a Finished status is handled; any other status skips all session updates. Every
        // path returns false.
        if (prevStatus == RequestStatus.Finished) {
            switch (getAPIKey()) {
                case APIKey_GetUserInfo:

                    // Copies mRoom only when the result is -1000, the current account is not
                    // anonymous, and its uid matches this one ignoring case, so refreshing another
                    // user's info leaves the session alone.
                    if (getErrno() == -1000 &&
                            !Session.getCurrentAccount().isAnonymous() &&
                            Session.getCurrentAccount().uid.equalsIgnoreCase(this.uid)) {
                        ULog.d("luoleiaccount", "after getUserInfo");
                        Session.getCurrentAccount().mRoom = this.mRoom;
                        Session.getSharedSession().addAccount(Session.getSharedSession().getAccount());

                    }
                    break;
                case APIKey_Modify_PassWord:
                    // Copies userName, password and passwordMd5 into the session account, then
                    // re-adds it so the stored copy carries the new credentials.
                    if (getErrno() == -1000) {
                        Session.getSharedSession().getAccount().userName = this.userName;
                        Session.getSharedSession().getAccount().password = this.password;
                        Session.getSharedSession().getAccount().passwordMd5 = this.passwordMd5;
                        Session.getSharedSession().addAccount(Session.getSharedSession().getAccount());
                    }

                    break;
                case APIKey_UserModify_Profile:
                    // Only nickname, gender, signature, birthday and single are copied; other
                    // profile fields on this object do not reach the session account here.
                    if (getErrno() == -1000) {
                        Session.getSharedSession().getAccount().nickname = this.nickname;
                        Session.getSharedSession().getAccount().gender = this.gender;
                        Session.getSharedSession().getAccount().signature = this.signature;
                        Session.getSharedSession().getAccount().birthday = this.birthday;
                        Session.getSharedSession().getAccount().single = this.single;
                        Session.getSharedSession().addAccount(Session.getSharedSession().getAccount());
                    }

                    break;
                case APIKey_Register:
                case APIKey_Login:
                case APIKey_Exchange:
                case APIKey_BindSNS:
                case APIKey_UNBindSNS:
                case APIKey_Change_Phone:
                case APIKey_Bind_Phone:
                    // Adds this request object itself rather than copying fields into the existing
                    // session account.
                    if (getErrno() == -1000) {
                        Session.getSharedSession().addAccount(this, true);
                    }
                    break;
                default:
                    break;
            }

        }
        return false;
    }

    @Override
    public Object getObj() {
        return this;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return (Account) super.clone();
    }

    @Override
    public boolean match(Object cmpObj) {
        // An anonymous account matches any other account. Otherwise the uids must be equal with
        // case-sensitive comparison, unlike the ignore-case check in afterRequest. For example,
        // "-1" matches "42", but "42" matches only "42".
        Account cmpAccount = (Account) cmpObj;
        if (this.uid.equals("-1") || this.uid.equals(cmpAccount.uid))
            return true;
        return false;
    }

    public boolean isAnonymous() {
        return "-1".equals(this.uid);
    }

    @Override
    public String toString() {
        return "usename:" + userName + " nickname:" + nickname + " uid:" + uid + " password:" + passwordMd5 + " authString: " + auth_string;
    }

    @Override
    public JSONObject toJson() {
        // The "password" key holds passwordMd5, not the plain password. "full" is written only
        // when set, "roomid" only when mRoom exists, and "level" only above zero. A JSONException
        // stops filling, and the partial object is still returned.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("username", userName);
            jsonObj.put("uid", uid);
            jsonObj.put("nickname", nickname);
            jsonObj.put("password", passwordMd5);
            jsonObj.put("authStr", auth_string);
            jsonObj.put("face", face);
            jsonObj.put("face_small", face_small);
            jsonObj.put("face_original", face_original);
            jsonObj.put("gender", gender);
            jsonObj.put("token", this.mToken);
            if (!TextUtils.isEmpty(mFullName)) {
                jsonObj.put("full", mFullName);
            }
            if (this.mRoom != null) {
                ULog.d("luoleiaccount", "push to json rid: " + this.mRoom.rid);
                jsonObj.put("roomid", this.mRoom.rid);
            }
            if (mLevel > 0) {
                jsonObj.put("level", this.mLevel);
            }
            jsonObj.put("levelname", this.mLevelName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj;
    }

    @Override
    public Object fromJson(JSONObject jsonObj) {
        // Builds a new Account and leaves this one unchanged. username, uid, nickname and password
        // are read with getString, so a missing key throws; the exception is printed and the
        // partly filled account is returned with later fields at their defaults.
        Account ret = new Account("");
        try {
            ret.userName = jsonObj.getString("username");
            ret.uid = jsonObj.getString("uid");
            ret.nickname = jsonObj.getString("nickname");
            ret.passwordMd5 = jsonObj.getString("password");
            if (jsonObj.has("authStr")) {
                ret.setAuth_string(ret, jsonObj.optString("authStr"));
            }
            ret.face = jsonObj.optString("face");
            ret.face_small = jsonObj.optString("face_small");
            ret.face_original = jsonObj.optString("face_original");
            ret.gender = jsonObj.optInt("gender");
            ret.mToken = jsonObj.optString("token", "");
            // A record without "full" gets mFullName equal to the nickname just read.
            ret.mFullName = jsonObj.optString("full", ret.nickname);
            // The room id is kept as a string but parsed to test that it is positive. For example,
            // "123" creates a Room with rid "123", while the default "-1", "0" or "abc" leaves
            // mRoom null.
            String ridstr = jsonObj.optString("roomid", "-1");
            try {
                int rid = Integer.parseInt(ridstr);
                if (rid > 0) {
                    ULog.d("luoleiaccount", "load room id: " + rid);
                    ret.mRoom = new Room();
                    ret.mRoom.rid = ridstr;
                }
            } catch (Exception e) {
            }
            // The default of 0 matches toJson, which omits the key for levels that are not above
            // zero.
            ret.mLevel = jsonObj.optInt("level", 0);
            ret.mLevelName = jsonObj.optString("levelname", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

}
