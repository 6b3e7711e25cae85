package cn.symetix.aichang.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.symetix.aichang.message.model.Message;
import cn.symetix.aichang.message.model.Talk;
import cn.symetix.aichang.room.message.ChatMessage;
import cn.symetix.aichang.room.message.User;

import com.garretra.kshare.requestobjs.Account;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The phone's own store: signed-in accounts, users met in private chat, private messages and the
 * talks (one per other user) they belong to. A message's talk is the other side's uid. The
 * boolean the message and talk queries take is false at every caller; no group talks are stored,
 * so it selects nothing else.
 */
public class DBManager extends SQLiteOpenHelper {
	private static final String DB_NAME = "aichang.db";
	private static final int DB_VERSION = 1;
	private static DBManager sInstance;
	private final Context mContext;

	private DBManager(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		mContext = context;
	}

	/**
	 * One manager per application; a new application (as in a fresh test) gets a new one.
	 */
	public static synchronized DBManager getInstance(Context context) {
		Context app = context.getApplicationContext();
		if (sInstance == null || sInstance.mContext != app) {
			sInstance = new DBManager(app);
		}
		return sInstance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE accounts (uid TEXT PRIMARY KEY, json TEXT, saved_at INTEGER)");
		db.execSQL("CREATE TABLE users (uid TEXT PRIMARY KEY, name TEXT, face TEXT)");
		// The same message received twice (live and again offline) is stored once.
		db.execSQL("CREATE TABLE messages (_id INTEGER PRIMARY KEY AUTOINCREMENT, talk_id TEXT, from_id TEXT,"
				+ " to_id TEXT, summary TEXT, status INTEGER, created_at INTEGER,"
				+ " UNIQUE (from_id, to_id, created_at, summary))");
		db.execSQL("CREATE TABLE talks (id TEXT PRIMARY KEY, name TEXT, face TEXT, summary TEXT, last_time INTEGER,"
				+ " unread INTEGER, rid TEXT, broadcast TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void saveAccount(Account account) {
		ContentValues values = new ContentValues();
		values.put("uid", account.uid);
		values.put("json", account.toJson().toString());
		values.put("saved_at", System.currentTimeMillis());
		getWritableDatabase().insertWithOnConflict("accounts", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public void deleteAccount(String uid) {
		getWritableDatabase().delete("accounts", "uid = ?", new String[] { uid });
	}

	/**
	 * The account saved last, or null when none is saved.
	 */
	public Account getAccount() {
		Account account = null;
		Cursor c = getReadableDatabase().rawQuery("SELECT json FROM accounts ORDER BY saved_at DESC LIMIT 1", null);
		try {
			if (c.moveToFirst()) {
				account = (Account) new Account("").fromJson(new JSONObject(c.getString(0)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			c.close();
		}
		return account;
	}

	public void insertUser(User user) {
		if (user == null) {
			return;
		}
		ContentValues values = new ContentValues();
		values.put("uid", user.mUid);
		values.put("name", user.getFullName());
		values.put("face", user.mFace);
		getWritableDatabase().insertWithOnConflict("users", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * Stores a message and gives it its id. False when the same message is already stored.
	 */
	private boolean insertMessage(Message message, String talkId) {
		ContentValues values = new ContentValues();
		values.put("talk_id", talkId);
		values.put("from_id", message.getFromId());
		values.put("to_id", message.getToId());
		values.put("summary", message.getSummary());
		values.put("status", message.getStatus());
		values.put("created_at", message.getCreatedAt());
		long id = getWritableDatabase().insertWithOnConflict("messages", null, values, SQLiteDatabase.CONFLICT_IGNORE);
		if (id == -1) {
			return false;
		}
		message.setId(id);
		return true;
	}

	/**
	 * A message I send: stored in the given talk, which is saved as it is.
	 */
	public Boolean insertMessageAndUpdateTalk(Message message, Talk talk) {
		boolean saved = insertMessage(message, talk.getId());
		if (saved) {
			saveTalk(talk);
		}
		return saved;
	}

	/**
	 * A message received: stored in the sender's talk, which takes its text and time, one more
	 * unread, and the sender's name and face as last stored by insertUser. False when it was
	 * already stored.
	 */
	public boolean insertMessageAndUpdateTalk(Message message) {
		String talkId = message.getFromId();
		if (!insertMessage(message, talkId)) {
			return false;
		}
		getWritableDatabase().execSQL("INSERT OR REPLACE INTO talks (id, name, face, summary, last_time, unread, rid, broadcast)"
				+ " VALUES (?, (SELECT name FROM users WHERE uid = ?), (SELECT face FROM users WHERE uid = ?), ?, ?,"
				+ " COALESCE((SELECT unread FROM talks WHERE id = ?), 0) + 1, ?, ?)",
				new Object[] { talkId, talkId, talkId, message.getSummary(), message.getCreatedAt(), talkId,
						message.getRId(), message.getBroadcastType().name() });
		return true;
	}

	/**
	 * Received messages, as fetched while offline; returns how many were new.
	 */
	public int insertChatMessages(List<ChatMessage> messages) {
		int count = 0;
		for (ChatMessage chat : messages) {
			insertUser(chat.mFrom);
			if (insertMessageAndUpdateTalk(chat.convertToMessage())) {
				count++;
			}
		}
		return count;
	}

	public void updateMessageStatus(String id, int status) {
		ContentValues values = new ContentValues();
		values.put("status", status);
		getWritableDatabase().update("messages", values, "_id = ?", new String[] { id });
	}

	public boolean deleteMessage(long id) {
		return getWritableDatabase().delete("messages", "_id = ?", new String[] { String.valueOf(id) }) > 0;
	}

	/**
	 * Up to size messages of the talk made before until, oldest first.
	 */
	public List<Message> getMessagesWithOne(String uid, boolean group, long until, int size) {
		return readMessages(getReadableDatabase().rawQuery("SELECT * FROM (SELECT * FROM messages"
				+ " WHERE talk_id = ? AND created_at < ? ORDER BY created_at DESC, _id DESC LIMIT ?)"
				+ " ORDER BY created_at, _id", new String[] { uid, String.valueOf(until), String.valueOf(size) }));
	}

	public Message getLastMessage(String uid, boolean group) {
		List<Message> last = readMessages(getReadableDatabase().rawQuery("SELECT * FROM messages WHERE talk_id = ?"
				+ " ORDER BY created_at DESC, _id DESC LIMIT 1", new String[] { uid }));
		return last.isEmpty() ? null : last.get(0);
	}

	public void deleteMessageWithOne(String uid, boolean group) {
		getWritableDatabase().delete("messages", "talk_id = ?", new String[] { uid });
	}

	private List<Message> readMessages(Cursor c) {
		List<Message> list = new ArrayList<Message>();
		while (c.moveToNext()) {
			Message message = new Message();
			message.setId(c.getLong(c.getColumnIndex("_id")));
			message.setFromId(c.getString(c.getColumnIndex("from_id")));
			message.setToId(c.getString(c.getColumnIndex("to_id")));
			message.setSummary(c.getString(c.getColumnIndex("summary")));
			message.setStatus(c.getInt(c.getColumnIndex("status")));
			message.setCreatedAt(c.getLong(c.getColumnIndex("created_at")));
			list.add(message);
		}
		c.close();
		return list;
	}

	public void saveTalk(Talk talk) {
		ContentValues values = new ContentValues();
		values.put("id", talk.getId());
		values.put("name", talk.getName());
		values.put("face", talk.getFaceUrl());
		values.put("summary", talk.getSummary());
		values.put("last_time", talk.getLastTime());
		values.put("unread", talk.getUnread());
		values.put("rid", talk.getRId());
		values.put("broadcast", talk.getBroadcastType().name());
		getWritableDatabase().insertWithOnConflict("talks", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public void markTalkRead(String id) {
		ContentValues values = new ContentValues();
		values.put("unread", 0);
		getWritableDatabase().update("talks", values, "id = ?", new String[] { id });
	}

	public void deleteTalk(String id) {
		getWritableDatabase().delete("talks", "id = ?", new String[] { id });
	}

	/**
	 * Every talk, the latest first.
	 */
	public List<Talk> getAllTalk(boolean group) {
		List<Talk> list = new ArrayList<Talk>();
		Cursor c = getReadableDatabase().rawQuery("SELECT * FROM talks ORDER BY last_time DESC", null);
		while (c.moveToNext()) {
			Talk talk = new Talk();
			talk.setId(c.getString(c.getColumnIndex("id")));
			talk.setName(c.getString(c.getColumnIndex("name")));
			talk.setFaceUrl(c.getString(c.getColumnIndex("face")));
			talk.setSummary(c.getString(c.getColumnIndex("summary")));
			talk.setLastTime(c.getLong(c.getColumnIndex("last_time")));
			talk.setUnread(c.getInt(c.getColumnIndex("unread")));
			talk.setRId(c.getString(c.getColumnIndex("rid")));
			talk.setBroadcastType(ChatMessage.ChatBroadcastType.valueOf(c.getString(c.getColumnIndex("broadcast"))));
			list.add(talk);
		}
		c.close();
		return list;
	}
}
