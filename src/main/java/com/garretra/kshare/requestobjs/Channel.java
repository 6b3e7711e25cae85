/*
 * Models a song channel: per-instance lists of songs and singers for paged search results, plus
 * two static song lists, for downloads and uploads, that every instance shares. A Search channel
 * asks for its pages through the inherited doAPI call, with one API key per search type; refresh()
 * resets the page counters first, and more() advances page_number first. The lists grow through
 * add() and addSinger(). The static lists start empty and are filled from the shared session cache
 * by the first getter call that finds them empty. Pushes put a song at the head of a static list
 * and also hand it to the session.
 */
package com.garretra.kshare.requestobjs;

import android.os.Parcel;
import android.os.Parcelable;

import com.garretra.kshare.API.APIKey;
import com.garretra.kshare.Session;
import com.garretra.kshare.utils.ULog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Channel extends RequestObj implements Parcelable
{
  private static final String TAG = "Channel";
  public String imageUrl = null;
  public String title = null;
  public int total = 0;
  public int page_previous = 0;
  public int hot_total = 0;
  public int limit = 20;
  public int ret_hit = 0;
  public int ret_rn = 0;
  public int ret_ret = 0;
  public int ret_pn = 0;
  public boolean hasMore = true;
  /**
   * Per-instance results; get() and length() read only this list, never mSingerList, while clear()
   * empties both.
   */
  private List<Song> mSongList = new ArrayList<Song>();
  private List<SingerList.Singer> mSingerList = new ArrayList<SingerList.Singer>();
  public Channel mOtherChannel = null;
  public GuangChang.Item item = null;
  public GuangChang guangChangHead = null;
  public static enum ChannelSearchType {
    BySinger, BySong, ByAll, ByPinYin, ByHotBanZou, ByRank;
  }
  
  public static enum ChannelType {
    Search, Download, Upload, Local;
  }
  
  public String key = "";
  public int ret_number = 20;
  public int page_number = 0;
  public int page_next = 0;
  public ChannelType type = ChannelType.Search;
  public ChannelSearchType searchType = ChannelSearchType.ByAll;

  /**
   * Shared by every Channel in the process, not per instance. Empty means not yet loaded: the
   * getters read the session cache only then, so a cache that returned nothing is asked again on
   * the next call.
   */
  private static List<Song> downloadSongs = new ArrayList<Song>();
  private static List<Song> uploadSongs = new ArrayList<Song>();
  
  public Channel() {
    
  }
  
  public Channel(ChannelType ctype, ChannelSearchType stype) {
    this.type = ctype;
    this.searchType = stype;
  }
  
  /**
   * Only the Download and Upload types touch the static lists here, loading them if they are still
   * empty. Search and Local channels make no doAPI call on construction, so a search needs
   * refresh().
   */
  public Channel(ChannelType ctype, ChannelSearchType stype, String key) {
    this.type = ctype;
    this.searchType = stype;
    this.key = key;
    
    switch (this.type) {
 
    case Download:
      getDownloadSongs();
      break;
    case Upload:
      getUploadSongs();
      break;
    }
  }
  
  /**
   * Same as the three-argument constructor, but also keeps item.
   */
  public Channel(ChannelType ctype, ChannelSearchType stype, String key, GuangChang.Item item) {
    this.type = ctype;
    this.searchType = stype;
    this.key = key;
    this.item = item;
    
    switch (this.type) {
 
    case Download:
      getDownloadSongs();
      break;
    case Upload:
      getUploadSongs();
      break;
    }
  }
  
  /**
   * Restarts a search: both lists are emptied and all three page counters go back to 0 before
   * doAPI is called. Channels of any other type are left untouched.
   */
  public void refresh() {
    if (type == ChannelType.Search) {
      
      this.clear();
      this.page_number = 0;
      this.page_next = 0;
      this.page_previous = 0;
      

      // Each search type maps to exactly one API key.
      switch (searchType) {
      
      case BySong:
        this.doAPI(APIKey.APIKey_Channel_BySongName);
        break;
      case ByAll:
        this.doAPI(APIKey.APIKey_Channel_ByAll);
        break;
      case BySinger:
        this.doAPI(APIKey.APIKey_Channel_BySinger);
        break;
      case ByPinYin:
        this.doAPI(APIKey.APIKey_Channel_ByPinyin);
        break;
      case ByHotBanZou:
        this.doAPI(APIKey.APIKey_Channel_ByTopbanzou);
        break;
      case ByRank:
        this.doAPI(APIKey.APIKey_Channel_Rank);
        break;
      }
    }
  }
  
  /**
   * page_number is advanced before the type check, so on a non-Search channel it still grows by
   * one while doAPI is not called. hasMore starts true, and nothing in this class sets it to
   * false.
   */
  public void more() {
    if (hasMore) {
      page_number++;
      if (type == ChannelType.Search) {
        switch (searchType) {
          
        case BySong:
          this.doAPI(APIKey.APIKey_Channel_BySongName);
          break;
        case ByAll:
          this.doAPI(APIKey.APIKey_Channel_ByAll);
          break;
        case BySinger:
          this.doAPI(APIKey.APIKey_Channel_BySinger);
          break;
        case ByPinYin:
          this.doAPI(APIKey.APIKey_Channel_ByPinyin);
          break;
        case ByHotBanZou:
          this.doAPI(APIKey.APIKey_Channel_ByTopbanzou);
          break;
        case ByRank:
          this.doAPI(APIKey.APIKey_Channel_Rank);
          break;
        }
      }
    }
  }
  
  @Override
  public boolean afterRequest(RequestStatus prevStatus) {
    RequestStatus status = RequestStatus.Finished;
    return super.afterRequest(prevStatus);
  }

  public void add(Song song) {
    mSongList.add(song);
  }

  public void addSinger(SingerList.Singer singer) {
    mSingerList.add(singer);
  }
  
  public void clear() {
    mSongList.clear();
    mSingerList.clear();
  }

  /**
   * No bounds check: an index outside 0..length()-1 throws, unlike ClubList.get(), which returns
   * null.
   */
  public Song get(int index) {
    return mSongList.get(index);
  }
  
  public int length() {
    return mSongList.size();
  }
  
  /**
   * Returns the live list, not a copy, so changes made by the caller show up in get() and
   * length().
   */
  public List<Song> getList() {
    return mSongList;
  }
  
  public List<SingerList.Singer> getSingerList() {
    return mSingerList;
  }
  
  /**
   * Clearing first forces getDownloadSongs() to reload from the session cache, because it only
   * loads into an empty list. A song still loading stays the object it was: that one holds the
   * running request, which a pause must reach (a copy from the cache has none).
   */
  public static void updateDownloadSongs() {
    List<Song> before = new ArrayList<Song>(downloadSongs);
    downloadSongs.clear();
    getDownloadSongs();
    // Only songs that were loading before the reload are put back. Every reloaded entry with the
    // same uid is replaced, so a uid listed twice gets the same object in both slots.
    for (Song s : before) {
      for (int i = 0; s.isLoading() && i < downloadSongs.size(); i++) {
        if (s.uid.equals(downloadSongs.get(i).uid)) {
          downloadSongs.set(i, s);
        }
      }
    }
  }
  
  /**
   * Passes a Song whose uid is "-1" as the second argument to getCacheObjects and casts each
   * returned object to Song, keeping the cache order. A null result leaves the list empty, so the
   * next call tries again. The shared list itself is returned.
   */
  public static List<Song> getDownloadSongs() {
    if (downloadSongs.isEmpty()) {
      Song s = new Song(null, null);
      s.uid = "-1";
      List<Object> lo = Session.getSharedSession().getCacheObjects(Session.SessionCacheType.Channel4Download, s);
      ULog.d(TAG, "getDownloadSongs " + lo);
      if (lo != null) {
        for (Object o: lo) {
          downloadSongs.add((Song)o);
        }
      }
    }
    return downloadSongs;
  }

  /**
   * Skips the cache load, so this can return an empty list even when the cache holds songs.
   */
  public static List<Song> getDownloadSongsNoInsert() {

    return downloadSongs;
  }
  
  public static List<Song> getUploadSongsNoInsert() {
    
    return uploadSongs;
  }
  
  /**
   * Returns the first song whose uid equals the argument, or null; getDownloadSongs(String)
   * collects every match instead.
   */
  public static Song getDownloadSong(String uid) {
    
    List<Song> dl = getDownloadSongs();
    for (Song s: dl) {
      if (s.uid.equals(uid)) {
        return s;
      }
    }
    return null;
  }
  
  /**
   * Builds a new list of all matches, empty when none match; adding to it leaves the shared list
   * unchanged.
   */
  public static List<Song> getDownloadSongs(String uid) {
    
    List<Song> ls = new ArrayList<Song>();
    List<Song> dl = getDownloadSongs();
    for (Song s: dl) {
      if (s.uid.equals(uid)) {
        ls.add(s);
      }
    }
    return ls;
  }
  
  /**
   * Loads the list first, because it is only filled from the cache while it is empty; a push onto
   * the unloaded list would block that load for good. Every entry that song.match() accepts is
   * removed through the iterator, which avoids a ConcurrentModificationException, and then song
   * goes to index 0. Example: with [A, B, C] and a song matching B, the result is [song, A, C].
   */
  public static void pushDownloadSong(Song song) {
    Iterator<Song> i = getDownloadSongs().iterator();
    while (i.hasNext()) {
      Song s = i.next();
      ULog.d(TAG, "" + s);
      if (song.match(s)) {
        i.remove();
      }
    }
    getDownloadSongsNoInsert().add(0, song);
    
    ULog.d(TAG, "after push getDownloadSongs " + downloadSongs);
    Session.getSharedSession().putDownloadSong(song);
  }
  
  /**
   * Same lazy load as getDownloadSongs(), but from the Channel4Upload cache.
   */
  public static List<Song> getUploadSongs() {
    if (uploadSongs.isEmpty()) {
      Song s = new Song(null, null);
      s.uid = "-1";
      List<Object> lo = Session.getSharedSession().getCacheObjects(Session.SessionCacheType.Channel4Upload, s);
      if (lo != null) {
        for (Object o: lo) {
          uploadSongs.add((Song)o);
        }
      }
    }
    return uploadSongs;
  }
  
  public static Song getUploadSong(String uid) {
    
    List<Song> ul = getUploadSongs();
    for (Song s: ul) {
      if (s.uid.equals(uid)) {
        return s;
      }
    }
    return null;
  }
  
  public static List<Song> getUploadSongs(String uid) {
    
    List<Song> ls = new ArrayList<Song>();
    List<Song> ul = getUploadSongs();
    for (Song s: ul) {
      if (s.uid.equals(uid)) {
        ls.add(s);
      }
    }
    return ls;
  }
  
  /**
   * Mirrors pushDownloadSong() for the upload list, handing the song to putUploadSong().
   */
  public static void pushUploadSong(Song song) {
    Iterator<Song> i = getUploadSongs().iterator();
    while (i.hasNext()) {
      Song s = i.next();
      ULog.d(TAG, "" + s);
      if (song.match(s)) {
        i.remove();
      }
    }
    getUploadSongsNoInsert().add(0, song);
    ULog.d(TAG, "after push GetUploadSongs " + uploadSongs);
    
    Session.getSharedSession().putUploadSong(song);
  }
  
  public ChannelSearchType getSearchType() {
    return searchType;
  }
  
  @Override
  public int describeContents() {
    return 0;
  }
  
  /**
   * The write order must match createFromParcel exactly. Enums are written as fixed codes rather
   * than ordinals: Search 1, Download 2, Upload 3, Local 4; BySinger..ByRank 1..6. Paging fields, counters,
   * hasMore and mOtherChannel are not written, so the receiver gets their defaults.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(imageUrl);
    dest.writeString(title);
    dest.writeSerializable(guangChangHead);
    dest.writeSerializable(item);
    dest.writeList(mSongList);
    dest.writeList(mSingerList);
    dest.writeString(key);
    switch (type) {
    case Download:
      dest.writeInt(2);
      break;
    case Local:
      dest.writeInt(4);
      break;
    case Search:
      dest.writeInt(1);
      break;
    case Upload:
      dest.writeInt(3);
      break;
    }
    switch (searchType) {
    case BySinger:
      dest.writeInt(1);
      break;
    case BySong:
      dest.writeInt(2);
      break;
    case ByAll:
      dest.writeInt(3);
      break;
    case ByPinYin:
      dest.writeInt(4);
      break;
    case ByHotBanZou:
      dest.writeInt(5);
      break;
    case ByRank:
      dest.writeInt(6);
      break;
    }
  }
  
  public static final Parcelable.Creator<Channel> CREATOR = new Creator<Channel>() {
    
    @Override
    public Channel[] newArray(int size) {
      return new Channel[size];
    }
    
    // Reads the fields in the order writeToParcel wrote them and replaces both lists with the ones
    // read. An unknown type or search code keeps the no-arg defaults, Search and ByAll.
    @Override
    public Channel createFromParcel(Parcel source) {
      Channel channel = new Channel();
      channel.imageUrl = source.readString();
      channel.title = source.readString();
      channel.guangChangHead = (GuangChang) source.readSerializable();
      channel.item = (GuangChang.Item) source.readSerializable();
      channel.mSongList = source.readArrayList(Song.class.getClassLoader());
      channel.mSingerList = source.readArrayList(SingerList.Singer.class.getClassLoader());
      channel.key = source.readString();
      int type = source.readInt();
      switch (type) {
      case 1:
        channel.type = ChannelType.Search;
        break;
      case 2:
        channel.type = ChannelType.Download;
        break;
      case 3:
        channel.type = ChannelType.Upload;
        break;
      case 4:
        channel.type = ChannelType.Local;
        break;
      }

      int searchType = source.readInt();
      switch (searchType) {
      case 1:
        channel.searchType = ChannelSearchType.BySinger;
        break;
      case 2:
        channel.searchType = ChannelSearchType.BySong;
        break;
      case 3:
        channel.searchType = ChannelSearchType.ByAll;
        break;
      case 4:
        channel.searchType = ChannelSearchType.ByPinYin;
        break;
      case 5:
        channel.searchType = ChannelSearchType.ByHotBanZou;
        break;
      case 6:
        channel.searchType = ChannelSearchType.ByRank;
        break;
      }
      
      return channel;
    }
  };
}
