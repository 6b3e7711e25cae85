/*
 * Sends one relationship action per call, such as follow, block, room white list, kick or vice
 * admin changes. Each method stores its arguments in fields and then calls doAPI with the matching
 * key. The fields persist between calls: a method that does not set rid or kicktime leaves the
 * values from an earlier call in place, and only getRelationShipWithMe sets src_uid.
 */
package com.garretra.kshare.requestobjs;

import com.garretra.kshare.API.APIKey;
import com.garretra.kshare.Session;

import java.io.Serializable;

public class UserRelationship extends RequestObj implements Serializable {
	private static final long serialVersionUID = -455287456109888683L;
    public boolean isFollowed = false;
    public boolean isFollow = false;
    public boolean isBlacked = false;
    public boolean isAddedWhiteList = false;
    public boolean isViceAdmin = false;
    public String src_uid = null;
    public String dst_uid = null;
    public String rid = null;
    public long kicktime = 0;
    
    public UserRelationship() {
    }
    
    /**
     * Fills src_uid from the session's current account, so both ends of the relation are set
     * before the query.
     */
    public void getRelationShipWithMe(String uid) {
    	this.dst_uid = uid;
    	this.src_uid = Session.getCurrentAccount().uid;
    	doAPI(APIKey.APIKey_UserRelationship_GetRelation);
    }

    public void follow(String uid){
    	this.dst_uid = uid;
    	doAPI(APIKey.APIKey_UserRelationship_SetFollow);
    }

    public void unFollow(String uid){
    	this.dst_uid = uid;
    	doAPI(APIKey.APIKey_UserRelationship_SetUnfollow);
    }
    
    public void addBlack(String uid){
    	this.dst_uid = uid;
    	doAPI(APIKey.APIKey_UserBlack_Add);
    }
    
    public void delBlack(String uid){
    	this.dst_uid = uid;
    	doAPI(APIKey.APIKey_UserBlack_Del);
    }
    
    public void checkBlackWithMe(String uid) {
    	this.dst_uid = uid;
    	doAPI(APIKey.APIKey_UserBlack_Check);
    }
    
    /**
     * Sets both rid and dst_uid before doAPI; every room-scoped method below follows the same
     * pattern.
     */
    public void addWhite(String uid, String roomId){
    	this.rid = roomId;
    	this.dst_uid = uid;
    	doAPI(APIKey.APIKey_UserWhite_Add);
    }
    
    public void delWhite(String uid, String roomId){
    	this.rid = roomId;
    	this.dst_uid = uid;
    	doAPI(APIKey.APIKey_UserWhite_Del);
    }
    
    public void checkWhiteWithMe(String uid, String roomId) {
    	this.rid = roomId;
    	this.dst_uid = uid;
    	doAPI(APIKey.APIKey_UserWhite_Check);
    }

	/**
	 * kicktime keeps its last value after the call, so it stays on the object for any later
	 * request.
	 */
	public void kickUser(String uid, String roomId, long time) {
		this.dst_uid = uid;
		this.rid = roomId;
		this.kicktime = time;
		doAPI(APIKey.APIKey_Kick_User);
	}
    
	public void addAdmin(String uid, String roomId) {
		this.dst_uid = uid;
		this.rid = roomId;
		doAPI(APIKey.APIKey_Add_Vice_Admin);
	}
	
	public void delAdmin(String uid, String roomId) {
		this.dst_uid = uid;
		this.rid = roomId;
		doAPI(APIKey.APIKey_Del_Vice_Admin);
	}
	
}
