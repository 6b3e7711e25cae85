/*
 * Song holds one song's metadata and runs its download and upload through the request machinery it
 * inherits. download() and upload() set mAction and mSongStatus, start the transfer, and record
 * the song in Channel's download or upload lists. beforeRequest, duringRequest and afterRequest
 * then branch on mAction to set up file caching, push progress into Session keyed by uid, and
 * settle the final status. The same fields are carried in three forms: JSON (toJson/fromJson), a
 * Parcel (writeToParcel/CREATOR, read in the same fixed order) and Java serialization. Static
 * helpers answer status questions for a uid by looking at the first Song of the matching Channel
 * list.
 */
package com.garretra.kshare.requestobjs;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import cn.symetix.aichang.R;
import cn.symetix.aichang.sdk.ACException;
import cn.symetix.aichang.songstudio.UploadSongReceiver;

import com.garretra.kshare.API.APIKey;
import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.Session;
import com.garretra.kshare.cache.FSCache;
import com.garretra.kshare.cache.KCache;
import com.garretra.kshare.http.ContextError;
import com.garretra.kshare.http.SongUploadTask;
import com.garretra.kshare.requestobjs.RequestObj.RequestCoding;
import com.garretra.kshare.utils.CommonUtil;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.utils.ULog;

import java.io.File;
import java.io.Serializable;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cloneable is backed by the clone override below, which gives each copy its own uuid.
 */
public class Song extends RequestObj implements Parcelable, RequestCoding, Serializable, Cloneable {
    public static final String TAG = "Song";
    private static final long serialVersionUID = 0;
    public static final String LOCAL_BZID = "-1";
    /**
     * Joins a local id to a uuid in makeLocalSongUID; getLocalSongUID splits on the first
     * occurrence of it.
     */
    public static final String LOCAL_UUID_MID = "-*-";

    /**
     * Each constant's int is what toJson writes under "status", and getStatus turns that int back
     * into a constant.
     */
    public enum SongStatus {
        Default(0), Loading(1), Downloaded(2), Uploaded(3), Paused(4), Mixed(5), DownloadError(6);
        private int mType = 0;

        SongStatus(int t) {
            mType = t;
        }

        public int intValue() {
            return mType;
        }

        /**
         * getStatus indexes this array directly, so its order must match the int values 0 to 6;
         * any other index throws ArrayIndexOutOfBoundsException.
         */
        public static SongStatus[] mStatus = {
                Default, Loading, Downloaded, Uploaded, Paused, Mixed, DownloadError
        };

        public static SongStatus getStatus(int value) {
            return mStatus[value];
        }
    }

    /**
     * Chooses which branch beforeRequest, duringRequest, afterRequest and pauseLoad take, so it
     * must be set before a request starts.
     */
    public static enum SongActionType {
        Refresh, Download, Upload
    }

    public String recordFileURL = CommonUtil.getKshareRootPath() + "/recording.mp4";
    public String fileURL = null;
    public String baseURL = null;
    public String uid = null;
    public String tid = "";
    public String hash = null;
    public String singer = null;
    public String size = null;
    public String path = null;
    public String fullpath = null;
    public String type = null;
    public String name = null;
    private String user_nike_name = null;
    private String shareContent = null;
    public boolean haslyric = false;
    public String singer_pic = null;
    public String lyric_path = null;
    public boolean is_invite = false;
    public String bzid = null;
    public String fcid = null;
    public String media = null;
    public boolean is_delete = false;
    public String r_uid = null;
    public String r_bzid = null;
    public String r_content = null;
    public boolean is_hechang = false;
    public boolean is_upload = false;
    public String uploadCoverImg = null;
    public WeiBo mWeiBo = null;
    public boolean needWeibo = false;
    public boolean needSinaWeibo = false;
    public boolean needTencentWeibo = false;
    public boolean needTencentQQ = false;
    public boolean needWeixin = false;
    public boolean needWeixinFriends = false;
    public boolean needQQClient = false;
    public boolean canUpload = false;
    public long delayTime = 0;
    public boolean hasException = false;
    public int mSliceSize = 0;
    public int mLrctype = 1;
    public boolean isLocal = false;
    public String mDuration = "0";
    /**
     * Each instance gets a random uuid; clone() replaces it, and fromJson overwrites it with the
     * stored value.
     */
    public String uuid = UUID.randomUUID().toString();
    public String mNetLyrcUrl = "";
    public long makeTime = 0;

    public SongActionType mAction = SongActionType.Refresh;
    public SongStatus mSongStatus = SongStatus.Default;

    /**
     * The caller's listener from upload(listener); SongDefaultRequest passes every callback on to
     * it after its own handling.
     */
    RequestListener uploadListener = null;

    public Song() {

    }

    public Song(String fileURL, String baseURL) {
        this.fileURL = fileURL;
        this.baseURL = baseURL;
    }

    /**
     * Example: localId "42" and uuid "abc" give "42-*-abc".
     */
    public static String makeLocalSongUID(String localId, String uuid) {
        return localId + LOCAL_UUID_MID + uuid;
    }

    /**
     * Returns the part before the first separator: "42-*-abc" gives "42". Returns null for empty
     * input, when there is no separator, and when the separator is at index 0 (for example
     * "-*-abc"), because index must be greater than 0.
     */
    public static String getLocalSongUID(String songid) {
        String id = null;
        if (!TextUtils.isEmpty(songid)) {
            int index = songid.indexOf(LOCAL_UUID_MID);
            if (index > 0) {
                id = songid.substring(0, index);
            }
        }

        return id;
    }

    public void initStatus() {
        mSongStatus = SongStatus.Default;
    }

    /**
     * Caches the result in makeTime. File.lastModified is in milliseconds, so 1500000 becomes 1500
     * seconds. A missing file gives 0, which is not cached, so the file is checked again on the
     * next call.
     */
    public long getMakeTime() {
        if (makeTime > 0) {
            return makeTime;
        }
        File sf = new File(fileURL);
        makeTime = (sf.lastModified() / 1000);
        return makeTime;
    }

    public boolean isDefault() {
        return mSongStatus == SongStatus.Default;
    }

    public boolean isLoading() {
        return mSongStatus == SongStatus.Loading;
    }

    /**
     * "a" (any case), null and empty map to Audio, "v" to Video, "b" to Both; any other value also
     * falls back to Audio.
     */
    public WeiBo.MediaType getMediaType() {
        if (TextUtils.isEmpty(media) || media.equalsIgnoreCase("a")) {
            return WeiBo.MediaType.Audio;
        } else if (media.equalsIgnoreCase("v")) {
            return WeiBo.MediaType.Video;
        } else if (media.equalsIgnoreCase("b")) {
            return WeiBo.MediaType.Both;
        }

        return WeiBo.MediaType.Audio;
    }

    /**
     * Only the head of the Channel list for this uid is checked, and a null or empty list counts
     * as not loading. The static isX(uid) helpers below follow the same pattern.
     */
    public static boolean isDownLoading(String uid) {
        List<Song> l = Channel.getDownloadSongs(uid);
        if (l == null || l.size() == 0) {
            return false;
        }
        return l.get(0).isLoading();
    }

    public static boolean isUpLoading(String uid) {
        List<Song> l = Channel.getUploadSongs(uid);
        if (l == null || l.size() == 0) {
            return false;
        }
        return l.get(0).isLoading();
    }

    public boolean isDownloaded() {
        return mSongStatus == SongStatus.Downloaded;
    }

    public static boolean isDownloaded(String uid) {
        List<Song> l = Channel.getDownloadSongs(uid);
        if (l == null || l.size() == 0) {
            return false;
        }
        return l.get(0).isDownloaded();
    }

    public boolean isUploaded() {
        return mSongStatus == SongStatus.Uploaded;
    }

    public static boolean isUploaded(String uid) {
        List<Song> l = Channel.getUploadSongs(uid);
        if (l == null || l.size() == 0) {
            return false;
        }
        return l.get(0).isUploaded();
    }

    public static boolean isDownloadError(String uid) {
        List<Song> l = Channel.getDownloadSongs(uid);
        if (l == null || l.size() == 0) {
            return false;
        }
        return l.get(0).isDownloadError();
    }

    public boolean isDownloadError() {
        return mSongStatus == SongStatus.DownloadError;
    }

    public boolean isPaused() {
        return mSongStatus == SongStatus.Paused;
    }

    public static boolean isDownloadPaused(String uid) {
        List<Song> l = Channel.getDownloadSongs(uid);
        if (l == null || l.size() == 0) {
            return false;
        }
        return l.get(0).isPaused();
    }

    public static boolean isUploadPaused(String uid) {
        List<Song> l = Channel.getUploadSongs(uid);
        if (l == null || l.size() == 0) {
            return false;
        }
        return l.get(0).isPaused();
    }

    /**
     * Returns the result of doAPI cast to String, so whatever that call returns decides the value.
     */
    public String getSingerPic() {
        return (String) doAPI(APIKey.APIKey_GetSongPicURL);
    }

    /**
     * Copies only bzid, fcid and mLrctype. Every other field keeps its constructor default,
     * including a new random uuid.
     */
    public static Song copySong(Song song) {
        Song cloneSong = new Song();
        cloneSong.bzid = song.bzid;
        cloneSong.fcid = song.fcid;
        cloneSong.mLrctype = song.mLrctype;

        return cloneSong;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone makes a shallow copy, so the clone shares mWeiBo and uploadListener with
        // the original. Setting hash to the new uuid keeps the copy's identity apart from the
        // source's.
        Song songClone = (Song) super.clone();
        songClone.uuid = UUID.randomUUID().toString();
        songClone.hash = songClone.uuid;
        return songClone;
    }

    /**
     * Does nothing when uid is empty. Otherwise it resets the status to Default and adds the song
     * to the upload channel without starting any transfer.
     */
    public void saveLocal() {
        if (!TextUtils.isEmpty(uid)) {
            mSongStatus = SongStatus.Default;
            Channel.pushUploadSong(this);
        }
    }

    /**
     * A song with is_invite set is identified by fcid; otherwise bzid is used, falling back to uid
     * when bzid is empty.
     */
    public String getSongId() {
        if (is_invite) {
            return fcid;
        }
        return TextUtils.isEmpty(bzid) ? uid : bzid;
    }

    /**
     * Calls the API only while mNetLyrcUrl is empty, so later calls return the stored value.
     */
    public String getNetLyrc() {
        if (TextUtils.isEmpty(mNetLyrcUrl)) {
            mNetLyrcUrl = (String) doAPI(APIKey.APIKey_GetNetLyrcURL);
        }
        return mNetLyrcUrl;
    }

    /**
     * sendDownloadBroadcast must run while the status is still the old one: it skips songs already
     * Loading or Paused, so calling it after the status is set to Loading would never count a
     * download.
     */
    public void download(boolean getProgress) {
        if (!TextUtils.isEmpty(uid)) {
            try {
                // A uid that begins with the local separator is treated as not downloadable, and
                // the method returns without touching status or channels.
                if (uid.startsWith(LOCAL_UUID_MID)) {
                    return;
                }
            } catch (Exception e) {
                return;
            }

            sendDownloadBroadcast(this);

            mAction = SongActionType.Download;
            setShowErrorLog(true);
            doAPI(APIKey.APIKey_Song_Download);
            mSongStatus = SongStatus.Loading;
            Channel.pushDownloadSong(this);

            // With getProgress true, the progress already stored for this uid is written back, so
            // a resumed download keeps its place; false restarts it at 0.
            if (getProgress) {
                float progress = Session.getSharedSession().getDownloadProgress(uid);
                Session.getSharedSession().setDownloadProgress(uid, progress);
            } else {
                Session.getSharedSession().setDownloadProgress(uid, 0.0f);
            }

            KShareUtil.runAsyncTask(lyric_path, null, CommonUtil.getSongLyricPath());
        }
    }

    public void download() {
        download(true);
    }

    /**
     * Counts a new download in KShareApplication.downingSongCount and notifies receivers of the
     * broadcast action. A failure to get the app is only printed, and the counter has already been
     * incremented by then.
     */
    public void sendDownloadBroadcast(Song song) {
        if (song.isPaused() || song.isLoading()) {
            return;
        }

        KShareApplication.downingSongCount ++;
        try {
            KShareApplication.getInstance().getApp()
            .sendBroadcast(new Intent("update_download_notify_broadcast"));
        } catch (ACException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes this song from the Session cache for downloads; the cache decides which stored entry
     * matches.
     */
    public void removeDownload() {
        Session.getSharedSession().removeCacheObject(Session.SessionCacheType.Channel4Download, this);
    }

    public void removeUpload() {
        Session.getSharedSession().removeCacheObject(Session.SessionCacheType.Channel4Upload, this);
    }

    public void upload() {
        upload(null);
    }

    /**
     * Skipped when uid is empty or a request is already Requesting, so repeated taps don't start a
     * second upload. r_bzid falls back to uid for songs without a bzid, and the listener is
     * installed before the task starts so that every callback goes through SongDefaultRequest.
     */
    public void upload(RequestListener listener) {
        if (!TextUtils.isEmpty(uid)
                && mStatus != RequestStatus.Requesting) {
            if (TextUtils.isEmpty(bzid)) {
                r_bzid = uid;
            } else {
                r_bzid = bzid;
            }
            r_uid = Session.getCurrentAccount().uid;
            mAction = SongActionType.Upload;
            uploadListener = listener;
            this.setListener(new SongDefaultRequest());
            mSongStatus = SongStatus.Loading;
            new SongUploadTask(this, SongUploadTask.SongActions.Song_Upload).upload();
            Channel.pushUploadSong(this);

            // Reads the stored upload progress into the inherited progress field and writes it
            // back, so a resumed upload starts from the last recorded value.
            progress = Session.getSharedSession().getUploadProgress(uid);
            Session.getSharedSession().setUploadProgress(uid, progress);
        }
    }

    @Override
    public float getProgress() {
        return Session.getSharedSession().getUploadProgress(uid);
    }

    /**
     * Cancels the request, marks the song Paused and re-pushes it to its channel so lists show the
     * paused state. For uploads, a progress of 0 is replaced by the Session value first, so the
     * stored progress is not reset.
     */
    public void pauseLoad() {
        cancel();
        mSongStatus = SongStatus.Paused;
        switch (mAction) {
        case Download:
            Channel.pushDownloadSong(this);
            Session.getSharedSession().setDownloadProgress(uid, progress, true);
            break;
        case Upload:
            if (progress == 0) {
                progress = Session.getSharedSession().getUploadProgress(uid);
            }

            Channel.pushUploadSong(this);
            Session.getSharedSession().setUploadProgress(uid, progress, true);
            break;
        }
    }

    /**
     * Invited songs fetch their details through the FanChang info API and the rest through Song
     * info; both mark mAction as Refresh so afterRequest and duringRequest take no branch.
     */
    public void refresh() {
        mAction = SongActionType.Refresh;
        if (is_invite) {
            doAPI(APIKey.APIKey_FanChang_Info);
        } else {
            doAPI(APIKey.APIKey_Song_Info);
        }
    }

    @Override
    public boolean match(Object cmpObj) {
        Song s = (Song) cmpObj;
        if (s.uid.equals(uid) || uid.equals("-1")) {
            return true;
        }
        return false;
    }

    @Override
    public Object getObj() {
        return this;
    }

    @Override
    public JSONObject toJson() {
        JSONObject jo = new JSONObject();
        try {
            if (uid != null) {
                jo.put("uid", uid);
            }
            if (path != null) {
                jo.put("path", path);
            }
            if (fullpath != null) {
                jo.put("fullpath", fullpath);
            }
            if (fileURL != null) {
                jo.put("fileurl", fileURL);
            }
            if (baseURL != null) {
                jo.put("baseurl", baseURL);
            }
            if (hash != null) {
                jo.put("hash", hash);
            }
            if (size != null) {
                jo.put("size", size);
            }
            if (singer != null) {
                jo.put("singer", singer);
            }
            if (type != null) {
                jo.put("type", type);
            }
            if (name != null) {
                jo.put("name", name);
            }
            if (singer_pic != null) {
                jo.put("singerpic", singer_pic);
            }
            if (lyric_path != null) {
                jo.put("lrcpath", lyric_path);
            }
            if (mStatus != null) {
                jo.put("status", mSongStatus.intValue());
            }
            if (fullpath != null) {
                jo.put("fullpath", fullpath);
            }
            if (uuid != null) {
                jo.put("uuid", uuid);
            }
            if (bzid != null) {
                jo.put("bzid", bzid);
            }
            if (fcid != null) {
                jo.put("fcid", fcid);
            }
            jo.put("is_invite", is_invite);
            jo.put("needweibo", needWeibo);
            jo.put("needsinaweibo", needSinaWeibo);
            jo.put("needtencentweibo", needTencentWeibo);
            jo.put("needtencentqq", needTencentQQ);
            if (uploadCoverImg != null) {
                jo.put("upload_cover_img", uploadCoverImg);
            }
            jo.put("is_hechang", is_hechang);
            jo.put("delaytime", delayTime);
            jo.put("content", r_content);
            jo.put("needweixin", needWeixin);
            jo.put("needweixinfriends", needWeixinFriends);
            jo.put("needqqclient", needQQClient);
            jo.put("lrctype", mLrctype);
            // Copies the WeiBo's tid, nickname and share text into this song's own fields, so they
            // survive the JSON round trip even though mWeiBo itself is not stored; toJson
            // therefore changes this object.
            if (mWeiBo != null) {
                tid = mWeiBo.tid;
                user_nike_name = mWeiBo.nickname;
                shareContent = mWeiBo.real_content;
            }

            jo.put("tid", tid);
            jo.put("user_nike_name", user_nike_name);
            jo.put("share_content", shareContent);
            if (media != null) {
                jo.put("media", media);
            }

            jo.put("maketime", makeTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo;
    }

    @Override
    public Object fromJson(JSONObject jsonObj) {
        Song s = new Song(null, null);
        s.uid = jsonObj.optString("uid");
        s.path = jsonObj.optString("path");
        s.fileURL = jsonObj.optString("fileurl");
        s.baseURL = jsonObj.optString("baseurl");
        s.hash = jsonObj.optString("hash");
        s.size = jsonObj.optString("size");
        s.singer = jsonObj.optString("singer");
        s.type = jsonObj.optString("type");
        s.name = jsonObj.optString("name");
        s.singer_pic = jsonObj.optString("singerpic");
        s.lyric_path = jsonObj.optString("lrcpath");
        s.mSongStatus = SongStatus.getStatus(jsonObj.optInt("status"));
        s.fullpath = jsonObj.optString("fullpath");
        s.uuid = jsonObj.optString("uuid");
        s.bzid = jsonObj.optString("bzid");
        s.fcid = jsonObj.optString("fcid");

        s.is_invite = jsonObj.optBoolean("is_invite");

        s.needWeibo = jsonObj.optBoolean("needweibo");
        s.needSinaWeibo = jsonObj.optBoolean("needsinaweibo");
        s.needTencentWeibo = jsonObj.optBoolean("needtencentweibo");
        s.needTencentQQ = jsonObj.optBoolean("needtencentqq");
        // opt returns null for an absent key, so uploadCoverImg stays null instead of becoming "".
        if (jsonObj.opt("upload_cover_img") != null) {
            s.uploadCoverImg = jsonObj.optString("upload_cover_img");
        }
        s.is_hechang = jsonObj.optBoolean("is_hechang", false);
        s.delayTime = jsonObj.optLong("delaytime", 0);
        s.r_content = jsonObj.optString("content");
        s.needWeixin = jsonObj.optBoolean("needweixin", false);
        s.needWeixinFriends = jsonObj.optBoolean("needweixinfriends", false);
        s.needQQClient = jsonObj.optBoolean("needqqclient", false);
        s.mLrctype = jsonObj.optInt("lrctype", 1);
        s.media = jsonObj.optString("media");
        s.makeTime = jsonObj.optLong("maketime", 0);

        // The fallbacks are a fresh Song's defaults: tid "" and null for the nickname and share
        // text.
        s.tid = jsonObj.optString("tid", s.tid);
        s.user_nike_name = jsonObj.optString("user_nike_name", s.user_nike_name);
        s.shareContent = jsonObj.optString("share_content", s.shareContent);

        return s;
    }

    /**
     * True when any of the WeChat, WeChat-moments or QQ-client share flags is set.
     */
    public boolean isShowUploadLoading() {
        return (needWeixin
                || needWeixinFriends
                || needQQClient);
    }

    /**
     * Builds a new WeiBo from this song's fields each time. An empty stored nickname is replaced
     * by the current account's nickname.
     */
    public WeiBo getWeiBo() {
        WeiBo weibo = new WeiBo();
        weibo.tid = tid;
        weibo.nickname = user_nike_name;
        if(TextUtils.isEmpty(weibo.nickname)){
            weibo.nickname = Session.getCurrentAccount().nickname;
        }
        weibo.real_content = shareContent;
        weibo.bzid = bzid;
        weibo.fcid = fcid;
        weibo.uid = uid;
        weibo.song_url = baseURL;
        weibo.lyrc_url = lyric_path;
        weibo.song_url = singer_pic;
        weibo.song_name = name;
        weibo.song_singer = singer;

        ULog.d(TAG, "weibo.fcid = " + weibo.fcid + ";" + weibo.toString());
        return weibo;
    }

    @Override
    public void beforeRequest() {
        super.beforeRequest();
        switch (mAction) {
        case Download:
            KCache cache = new KCache();
            cache.setCachePolicy(KCache.CachePolicy.Cache_Policy_AlwaysUseCache);
            KCache.ICache ics[] = {
                FSCache.getInstance()
            };
            cache.setCacheAgent(ics);
            getRequest().setCache(cache);

            getRequest().setFileDownload(true);
            fileURL = CommonUtil.getSongsDir() + uid;
            getRequest().destPath = fileURL;
            ULog.d(TAG, "download to " + fileURL);
            break;
        }
    }

    @Override
    public void duringRequest() {
        ULog.d("luolei", "duringRequest: " + progress);
        switch (mAction) {
        case Download:
            Session.getSharedSession().setDownloadProgress(uid, progress);
            break;
        case Upload:
            Session.getSharedSession().setUploadProgress(uid, progress);
            break;
        }
    }

    /**
     * Runs only when needWeibo is set. The WeiBo cover calls are made only if mWeiBo exists, but
     * the broadcast for needTencentWeibo is sent even when mWeiBo is null.
     */
    public void postWeiBo() {
        ULog.d(TAG, "postWeiBo");
        if(needWeibo) {
            if(mWeiBo != null) {
                mWeiBo.getCoverImageUrl();
                mWeiBo.getCoverImageData();
            }

            if(needTencentWeibo) {
                Intent i = new Intent(UploadSongReceiver.ACTION_SHARE_SONG);
                i.putExtra("weibo", mWeiBo);
                try {
                    KShareApplication.getInstance().getApp()
                    .sendBroadcast(
                            i);
                } catch (ACException e) {
                    e.printStackTrace();
                }
            }
        }
    }

	/**
	 * Needs both a cover image and a WeiBo; it copies the image into the WeiBo before posting it.
	 */
	public void postConvertImage() {
		if (uploadCoverImg != null) {
			if (mWeiBo != null) {
				mWeiBo.uploadImg = uploadCoverImg;
				mWeiBo.postCoverImage();
			}
		}
	}

    @Override
    public boolean afterRequest(RequestStatus prevStatus) {
        if (prevStatus == RequestStatus.Finished) {
            switch (mAction) {
            case Download:
                if(TextUtils.isEmpty(fileURL)) {
                    fileURL = CommonUtil.getSongsDir() + uid;
                }
                File file = new File(fileURL);
                long size = 0;
                try {
                    // A size that is missing or not numeric leaves size at 0, which skips the
                    // length check below. Example: size "2048" with a 2000-byte file marks
                    // DownloadError, while a 2048-byte file marks Downloaded with progress 1.0.
                    size = Long.parseLong(this.size);
                } catch (Exception e) {
                }
                // The file length is only checked when the expected size exceeds 100 bytes
                if(size > 100 && file.length() != size) {
                    mSongStatus = SongStatus.DownloadError;
                    Channel.pushDownloadSong(this);
                    setErrno(-11);
                    try {
                        KShareUtil.showToast(KShareApplication.getInstance().getApp(), ContextError.getErrorString(this.getErrno(), this.getErrObj()));
                    } catch (ACException e) {
                        e.printStackTrace();
                    }
                } else {
                    mSongStatus = SongStatus.Downloaded;
                    Channel.pushDownloadSong(this);
                    Session.getSharedSession().setDownloadProgress(uid, 1.0f);

                    Event event = new Event("download", "download", bzid);
                    event.SendEvent();
                }
                break;
            case Upload:
                // A finished request counts as uploaded only when is_upload is set; otherwise the
                // song is paused so it can be retried.
                if (is_upload) {
                    mSongStatus = SongStatus.Uploaded;
                    Channel.pushUploadSong(this);
                    Session.getSharedSession().setUploadProgress(uid, 1.0f);
                    postWeiBo();
                } else {
                    pauseLoad();
                }
                break;
            }
        } else if (prevStatus == RequestStatus.Failed) {
            switch (mAction) {
            case Download:
            case Upload:
                pauseLoad();
                break;
            }
        } else if (prevStatus == RequestStatus.Canceled) {
            // The status is set to Paused before pauseLoad, and pauseLoad calls cancel() again on
            // an already cancelled request.
            mSongStatus = SongStatus.Paused;
            switch (mAction) {
            case Download:
            case Upload:
                pauseLoad();
                break;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return "uid=" + uid + " name=" + name + "; local: " + isLocal;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fileURL);
        dest.writeString(baseURL);
        dest.writeString(uid);
        dest.writeString(hash);
        dest.writeString(singer);
        dest.writeString(size);
        dest.writeString(path);
        dest.writeString(fullpath);
        dest.writeString(type);
        dest.writeString(name);
        dest.writeString(singer_pic);
        dest.writeString(lyric_path);
        dest.writeString(r_uid);
        dest.writeString(r_bzid);
        dest.writeString(r_content);
        int lyric = 1;
        if (!haslyric) {
            lyric = 0;
        }
        dest.writeInt(lyric);
        dest.writeString(bzid);
        dest.writeString(fcid);
        int isinvite = 1;
        if (!is_invite) {
            isinvite = 0;
        }
        dest.writeInt(isinvite);

        int needWeibo = this.needWeibo ? 1 : 0;
        int needSinaWeibo = this.needSinaWeibo ? 1 : 0;
        int needTencentWeibo = this.needTencentWeibo ? 1 : 0;
        int needTencentQQ = this.needTencentQQ ? 1 : 0;
        int canUpload = this.canUpload ? 1 : 0;

        dest.writeInt(needWeibo);
        dest.writeInt(needSinaWeibo);
        dest.writeInt(needTencentWeibo);
        dest.writeInt(needTencentQQ);
        dest.writeInt(canUpload);

        dest.writeString(uploadCoverImg);
        int ishechang = 1;
        if (!is_hechang) {
            ishechang = 0;
        }
        dest.writeInt(ishechang);
        dest.writeLong(delayTime);

        int needWeixin = this.needWeixin ? 1 : 0;
        int needWeixinFriends = this.needWeixinFriends ? 1 : 0;
        int needQQClient = this.needQQClient ? 1 : 0;
        int localFlag = isLocal ? 1 : 0;

        dest.writeInt(needWeixin);
        dest.writeInt(needWeixinFriends);
        dest.writeInt(needQQClient);
        dest.writeInt(localFlag);

        dest.writeString(mDuration);
        // An empty media value is stored as "a" on this object before it is written, so writing to
        // a Parcel changes the song.
        if(TextUtils.isEmpty(media)) {
            media = "a";
        }
        dest.writeString(media);
        dest.writeLong(makeTime);
    }

    public static final Parcelable.Creator<Song> CREATOR = new Parcelable.Creator<Song>() {
        // Any nonzero int reads as true. Fields not in the Parcel, such as uuid, mLrctype, tid,
        // status and the WeiBo, keep a new Song's defaults, including a fresh random uuid.
        public Song createFromParcel(Parcel source) {
            Song s = new Song();
            s.fileURL = (source.readString());
            s.baseURL = (source.readString());
            s.uid = (source.readString());
            s.hash = (source.readString());
            s.singer = (source.readString());
            s.size = (source.readString());
            s.path = (source.readString());
            s.fullpath = (source.readString());
            s.type = (source.readString());
            s.name = (source.readString());
            s.singer_pic = (source.readString());
            s.lyric_path = (source.readString());
            s.r_uid = (source.readString());
            s.r_bzid = (source.readString());
            s.r_content = (source.readString());
            int lyric = source.readInt();
            if (lyric == 0) {
                s.haslyric = false;
            } else {
                s.haslyric = true;
            }
            s.bzid = (source.readString());
            s.fcid = (source.readString());
            int isinvite = source.readInt();
            if (isinvite == 0) {
                s.is_invite = false;
            } else {
                s.is_invite = true;
            }

            int needWeibo = source.readInt();
            int needSinaWeibo = source.readInt();
            int needTencentWeibo = source.readInt();
            int needTencentQQ = source.readInt();
            int canUpload = source.readInt();

            if (needWeibo == 0) {
                s.needWeibo = false;
            } else {
                s.needWeibo = true;
            }

            if (needSinaWeibo == 0) {
                s.needSinaWeibo = false;
            } else {
                s.needSinaWeibo = true;
            }

            if (needTencentWeibo == 0) {
                s.needTencentWeibo = false;
            } else {
                s.needTencentWeibo = true;
            }

            if (needTencentQQ == 0) {
                s.needTencentQQ = false;
            } else {
                s.needTencentQQ = true;
            }

            if (canUpload == 0) {
                s.canUpload = false;
            } else {
                s.canUpload = true;
            }

            s.uploadCoverImg = source.readString();
            int ishechang = source.readInt();
            if (ishechang == 0) {
                s.is_hechang = false;
            } else {
                s.is_hechang = true;
            }

            s.delayTime = source.readLong();

            int needWeixin = source.readInt();
            int needWeixinFriends = source.readInt();
            int needQQClient = source.readInt();
            int islocal = source.readInt();

            if (needWeixin == 0) {
                s.needWeixin = false;
            } else {
                s.needWeixin = true;
            }

            if (needWeixinFriends == 0) {
                s.needWeixinFriends = false;
            } else {
                s.needWeixinFriends = true;
            }

            if (needQQClient == 0) {
                s.needQQClient = false;
            } else {
                s.needQQClient = true;
            }

            if (islocal == 0) {
                s.isLocal = false;
            } else {
                s.isLocal = true;
            }

            s.mDuration = source.readString();
            s.media = source.readString();
            s.makeTime = source.readLong();
            return s;
        }

        public Song[] newArray(int size) {
            return new Song[size];
        }
    };

    /**
     * Inner class, so it reads the outer song's mAction when each callback fires. Upload success
     * shows a toast and posts the cover image, upload failure shows the error text, and every
     * callback is then passed on to uploadListener when one is set.
     */
    private class SongDefaultRequest extends SimpleRequestListener {

        @Override
        public void onRequestFinished(RequestObj rObj) {
            super.onRequestFinished(rObj);
            switch (mAction) {
            case Upload:
                Toaster.showShortToast(R.string.upload_ok);
                postConvertImage();
                break;
            }
            if (uploadListener != null) {
                uploadListener.onRequestFinished(rObj);
            }
        }

        @Override
        public void onRequestFailed(RequestObj rObj) {
            super.onRequestFailed(rObj);
            switch (mAction) {
            case Upload:
                Toaster.showShortToast(ContextError.getErrorString(Song.this.getErrno(), Song.this.getErrObj()));
                break;
            }
            if (uploadListener != null) {
                uploadListener.onRequestFailed(rObj);
            }
        }

        @Override
        public void onRequestStarted(RequestObj rObj) {
            super.onRequestStarted(rObj);
            if (uploadListener != null) {
                uploadListener.onRequestStarted(rObj);
            }
        }

        @Override
        public void onRequesting(RequestObj rObj) {
            super.onRequesting(rObj);
            if (uploadListener != null) {
                uploadListener.onRequesting(rObj);
            }
        }

        @Override
        public void onRequestCancel(RequestObj rObj) {
            super.onRequestCancel(rObj);
            if (uploadListener != null) {
                uploadListener.onRequestCancel(rObj);
            }
        }
    }
}
