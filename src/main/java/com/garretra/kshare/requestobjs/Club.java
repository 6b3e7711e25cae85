/*
 * Holds one club's fields and makes club requests through the inherited doAPI, with one API key
 * per action. The member actions store the target uid in toUid before the call. The parse methods
 * copy server JSON into the fields and can rebuild mRoom from the same object, while
 * parseClubReason() fills the permission fields.
 */
package com.garretra.kshare.requestobjs;

import android.text.TextUtils;

import com.garretra.kshare.API.APIKey;

import java.io.Serializable;

import org.json.JSONObject;

public class Club extends RequestObj implements Serializable
{
  private static final long serialVersionUID = 6123223527500786209L;
  /**
   * "-1" means no club; hasClub() treats any id that is not a positive integer as no club.
   */
  public String mId = "-1";
  public String mName = "";
  public String mOwnerId = "";
  public String mQQClub = "";
  public String mCount = "0";
  public String rid;
  public Room mRoom = null;
  public Page mPage = null;
  public ClubList mTuijianClubs = null;
  
  /**
   * Filled by parseClubReason(): "title", "msg", "reason" and "allow" (0: not allowed, otherwise allowed).
   */
  public String mTitle = "";
  public boolean mAllow = false;
  public String mAllowReason = "";
  public String mMsg = "";
  
  public static enum ClubType {
    Normal, MyClub, Info;
  }
  public ClubType mType = ClubType.Normal;
  
  public static enum ClubRelation {
    Normal("no"), Member("member"), Apply("apply"), NO_GET("__no__get__"), HAS_FAMILY("hasfamily");
    
    private String mKey = "";
    ClubRelation(String key) {
      mKey = key;
    }
    
    /**
     * Matching ignores case. A null, empty or unknown key gives Normal, the same result as the key
     * "no".
     */
    public static ClubRelation getClubRelation(String key) {
      if (!TextUtils.isEmpty(key)) {
        for (ClubRelation relation: ClubRelation.values()) {
          if (relation.mKey.equalsIgnoreCase(key)) {
            return relation;
          }
        }
      }
      return ClubRelation.Normal;
    }
  }
  /**
   * Starts at NO_GET, which is distinct from the Normal fallback of getClubRelation().
   */
  public ClubRelation mRelation = ClubRelation.NO_GET;
  
  public Club() {
    
  }
  
  public Club(ClubType type) {
    mType = type;
  }
  
  public Club(String id) {
    mId = id;
  }
  
  public Club(String id, ClubType type) {
    mId = id;
    mType = type;
  }
  
  /**
   * mOwnerId becomes "-1" and mCount becomes "", not their initial values "" and "0". rid,
   * mRelation, mPage and the reason fields are left as they are.
   */
  public void cleanClubProperty() {
    this.mId = "-1";
    this.mName = "";
    this.mOwnerId = "-1";
    this.mQQClub = "";
    this.mCount = "";
    this.mRoom = null;
  }
  
  public void getMyClub(boolean addtuijian) {
    if (addtuijian) {
      this.doAPI(APIKey.APIKey_Get_My_Club_Tuijian);
    } else {
      this.doAPI(APIKey.APIKey_Get_My_Club);
    }
  }
  
  public void getRelation() {
    this.doAPI(APIKey.APIKey_Club_Relation);
  }
  
  public void addClub() {
    this.doAPI(APIKey.APIKey_Club_Add);
  }
  
  public void delClub() {
    this.doAPI(APIKey.APIKey_Club_Del);
  }
  
  public void editClub() {
    this.doAPI(APIKey.APIKey_Club_Edit);
  }
  
  public void quitClub() {
    this.doAPI(APIKey.APIKey_Quit_Club);
  }
  
  public String toUid = "";
  /**
   * toUid is set before doAPI runs; the other three methods that take a uid follow the same order.
   */
  public void applyAdd(String uid) {
    this.toUid = uid;
    this.doAPI(APIKey.APIKey_Club_Apply_Add);
  }
  
  public void applyDel(String uid) {
    this.toUid = uid;
    this.doAPI(APIKey.APIKey_Club_Apply_Del);
  }
  
  public void addUser(String uid) {
    this.toUid = uid;
    this.doAPI(APIKey.APIKey_AddTo_Club);
  }
  
  public void delUser(String uid) {
    this.toUid = uid;
    this.doAPI(APIKey.APIKey_DelTo_Club);
  }
  
  /**
   * Only the Info type calls doAPI; Normal, MyClub and a null type do nothing.
   */
  public void refresh() {
    if (mType != null) {
      switch (mType) {
      case Info:
        this.doAPI(APIKey.APIKey_Get_Club_Info);
        break;
      default:
        break;
      }
    }
  }
  
  @Override
  public String toString() {
    if (mRoom == null)
      return "fid: " + mId + "; fname: " + mName;
    else
      return "fid: " + mId + "; fname: " + mName + mRoom.toString();
  }
  
  /**
   * Example: "12" gives true, while "0" and the default "-1" give false. A non-numeric id prints
   * the exception and gives false.
   */
  public boolean hasClub() {
    try {
      int fid = Integer.parseInt(mId);
      if (fid > 0) return true;
    } catch (Exception e) {
      e.printStackTrace();
    }
    
    return false;
  }
  
  public void parseClubReason(JSONObject jsonValue) {
    if (jsonValue == null) return;
    // Any nonzero allow value, negative ones included, means allowed; a missing key counts as 0.
    int allow = jsonValue.optInt("allow", 0);
    if (allow == 0) {
      mAllow = false;
    } else {
      mAllow = true;
    }
    mTitle = jsonValue.optString("title", "");
    mMsg = jsonValue.optString("msg", "");
    mAllowReason = jsonValue.optString("reason", "");
  }
  
  public void parseClub(JSONObject jsonValue, boolean parseRoom) {
    if (jsonValue == null) return;
    // mRoom is always dropped first, so a call with parseRoom false leaves it null even after an
    // earlier room.
    if (mRoom != null) {
      mRoom = null;
    }
    if (parseRoom) {
      mRoom = new Room();
      mRoom.parseRoom(jsonValue);
    }
    // fid, rid, family_name and qqgroup keep their current values when the key is absent, but
    // population falls back to "0" and family_owner to "-1".
    mId = jsonValue.optString("fid", mId);
    rid = jsonValue.optString("rid", rid);
    mName = jsonValue.optString("family_name", mName);
    mQQClub = jsonValue.optString("qqgroup", mQQClub);
    mCount = jsonValue.optString("population", "0");
    mOwnerId = jsonValue.optString("family_owner", "-1");
  }
  
  public void parseClub(JSONObject jsonValue) {
    this.parseClub(jsonValue, true);
  }
}
