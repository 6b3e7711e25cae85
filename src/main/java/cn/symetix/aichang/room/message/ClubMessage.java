/*
 * Parses a club event pushed into a room into a typed message with its text, panel, user and club.
 * parseOut maps the "op" field to a ClubMessageType. It then refines APPLY_RESULT and LEAVE into
 * their agree/disagree and user/admin variants using a second field.
 */
package cn.symetix.aichang.room.message;

import android.text.TextUtils;

import com.garretra.kshare.requestobjs.Club;
import com.garretra.kshare.requestobjs.Room;

import org.json.JSONObject;

public class ClubMessage extends LiveMessage {

    public static enum ClubMessageType {
        JOIN("join"),
        LEAVE("leave"),
        DISSOLVE("dissolve"),
        APPLY("apply"),
        APPLY_RESULT("apply_result"),
        APPLY_DISAGREE("__apply_disagree"),
        APPLY_AGREE("__apply_agree"),
        LEAVE_By_User("__leave_user"),
        LEAVE_By_Admin("__leave_admin"),
        NO_SURPORT("__no_surport")
        ;

        private String mKey = "__no_surport";

        private ClubMessageType(String key) {
            mKey = key;
        }

        /**
         * Case-insensitive lookup by key; null, empty or unknown keys give NO_SURPORT.
         */
        public static ClubMessageType getClubMessageType(String key) {
            if(!TextUtils.isEmpty(key)) {
                for(ClubMessageType type : ClubMessageType.values()) {
                    if(type.mKey.equalsIgnoreCase(key)) {
                        return type;
                    }
                }
                return NO_SURPORT;
            }else {
                return NO_SURPORT;
            }
        }
    }

    public ClubMessageType mType = ClubMessageType.NO_SURPORT;

    public SimpleMessage.PanelType mPanel = SimpleMessage.PanelType.Public;

    public String mMsg = "";

    public User mClubUser;

    public Club mClub;

    public ClubMessage(Room r) {
        super(r);
        this.mKey = MessageKey.Message_Family;
    }

    @Override
    public void parseOut(JSONObject json) {
        super.parseOut(json);
        // An empty object is skipped, so every field keeps its current value.
        if(json!=null&&json.length()!=0){
            mType = ClubMessageType.getClubMessageType(json.optString("op"));
            // APPLY_RESULT becomes APPLY_AGREE for result "allow" and APPLY_DISAGREE for "deny";
            // any other result leaves APPLY_RESULT.
            if(mType == ClubMessageType.APPLY_RESULT) {
                // 需要分两个type
                String rs = json.optString("result", "");
                if(rs.equalsIgnoreCase("allow")) {
                    mType = ClubMessageType.APPLY_AGREE;
                }
                if(rs.equalsIgnoreCase("deny")) {
                    mType = ClubMessageType.APPLY_DISAGREE;
                }
            }
            // LEAVE is split by "src": "user" gives LEAVE_By_User, "admin" gives LEAVE_By_Admin,
            // and anything else stays LEAVE.
            if(mType == ClubMessageType.LEAVE){
                String rs = json.optString("src", "");
                if(rs.equalsIgnoreCase("user")) {
                    mType = ClubMessageType.LEAVE_By_User;
                }
                if(rs.equalsIgnoreCase("admin")) {
                    mType = ClubMessageType.LEAVE_By_Admin;
                }
            }
            mMsg = json.optString("text", "");
            mPanel = SimpleMessage.PanelType.getType(json.optString("panel", ""));
            if(mClubUser!=null)
                mClubUser = null;
            // The user and the club are both read from the same top-level JSON object rather than
            // from nested fields, and each parse creates fresh instances.
            mClubUser = new User();
            mClubUser.parseUser(json);
            if(mClub!=null)
            	mClub = null;
            mClub = new Club();
            mClub.parseClub(json, false);
        }
    }
}
