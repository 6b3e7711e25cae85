/*
 * Collects parsed User entries plus the paging values of a user-list reply, which UserMessage
 * later reads to ask for the next page.
 */
package cn.symetix.aichang.room.message;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserList {
	public List<User> mUsers = new ArrayList<User>();
	public int total = 0;
	public int count = 20;
	public int page_count = 1;
	public int page = 0;
	public int page_next = 0;
	public int page_previous = 0;
	public int offset = 0;
    public int limit = 500;

	/**
	 * Appends one User per array element without touching paging fields; an element that is not a
	 * JSON object is skipped and the rest still load.
	 */
	public void parseUsers(JSONArray users) {
		if (null != users) {
            for (int i = 0; i < users.length(); i++) {
                User u = new User();
                try {
                    u.parseUser(users.getJSONObject(i));
                    mUsers.add(u);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
	}
	
	/**
	 * Reads paging values with their own defaults (page 1, count 0, limit 20), which differ from
	 * the field initializers, then appends users; the list is never cleared, so repeated calls
	 * accumulate.
	 */
	public void parseUsers(JSONObject object) {
		if (null != object) {
			total = object.optInt("total", 0);
			page = object.optInt("page", 1);
			count = object.optInt("count", 0);
            limit = object.optInt("limit", 20);
			// Derived, not read: a reply for page 3 sets page_next to 4.
			page_next = page + 1;
			JSONArray users = object.optJSONArray("users");
			if (null != users) {
				for (int i = 0; i < users.length(); i++) {
					User u = new User();
					try {
						u.parseUser(users.getJSONObject(i));
						mUsers.add(u);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
