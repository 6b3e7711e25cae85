/*
 * Persists small app settings and cached objects. Toning levels, recording time offsets and room
 * passwords go to named private SharedPreferences files through direct editors. Video flags and
 * offsets go through PreferencesUtils helpers under fixed keys, and device tier levels use the
 * application context from KShareApplication. Object caches are Java-serialized into private app
 * files; their readers catch I/O and deserialization failures, print them and return an empty or
 * null result. Editors use commit(), which writes synchronously, so a value is stored when the
 * call returns.
 */
package cn.symetix.aichang.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.symetix.aichang.sdk.ACException;

import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.log.SystemDevice;
import com.garretra.kshare.requestobjs.GiftList;
import com.garretra.kshare.utils.PreferencesUtils;
import com.garretra.kshare.utils.ULog;
import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SharedPreferencesUtil {
	
	private static String tag = "SharedPreferencesUtil";
	
	/**
	 * Defaults the toning getters return for a key that was never written, in the order voice,
	 * music, type.
	 */
	public static final int defalt_voice_size = 70;
	public static final int defalt_music_size = 60;
	public static final int defalt_music_type = 0;
	
	/**
	 * Keys for the values stored through PreferencesUtils. RoomUtil.isCanVideo reads
	 * room_support_video through getServiceVideoSupport.
	 */
	private final static String MachineRoomVideoCut = "room_support_video_cut";
	private final static String MachineRoomVideoAdjust = "room_support_video_adjust";
	private final static String MachineRoomVideo = "room_support_video";
    private final static String MachineRoomMonitor = "room_monitor";
	
	/**
	 * Current toning levels live in toning_prf next to a separate last_save_ set, so saving one
	 * set never changes the other.
	 */
	public static void saveToningSetting(Activity context,int voice_size,int music_size,int music_type){
		SharedPreferences pref = context.getSharedPreferences("toning_prf",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("voice_size", voice_size);
		editor.putInt("music_size", music_size);
		editor.putInt("music_type", music_type);
		editor.commit();
	}
	
	/**
	 * Returns a three-element array ordered voice, music, type. With nothing saved it is {70, 60,
	 * 0}.
	 */
	public static Integer[] getToningSetting(Activity context){
		SharedPreferences pref = context.getSharedPreferences("toning_prf",Context.MODE_PRIVATE);
		int voice_size = pref.getInt("voice_size", defalt_voice_size);
		int music_size = pref.getInt("music_size", defalt_music_size);
		int music_type = pref.getInt("music_type", defalt_music_type);
		Integer[] toningSetting = new Integer[] { voice_size, music_size, music_type };
		return toningSetting;
	}
	
	public static void saveLastSaveToningSetting(Activity context,int voice_size,int music_size,int music_type){
		SharedPreferences pref = context.getSharedPreferences("toning_prf",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("last_save_voice_size", voice_size);
		editor.putInt("last_save_music_size", music_size);
		editor.putInt("last_save_music_type", music_type);
		editor.commit();
	}
	
	/**
	 * Same layout and defaults as getToningSetting, but read from the last_save_ keys.
	 */
	public static Integer[] getLastSaveToningSetting(Activity context){
		SharedPreferences pref = context.getSharedPreferences("toning_prf",Context.MODE_PRIVATE);
		int voice_size = pref.getInt("last_save_voice_size", defalt_voice_size);
		int music_size = pref.getInt("last_save_music_size", defalt_music_size);
		int music_type = pref.getInt("last_save_music_type", defalt_music_type);
		Integer[] toningSetting = new Integer[] { voice_size, music_size, music_type };
		return toningSetting;
	}
	
	/**
	 * record_prf holds two independent offsets, delta_time_ms and service_delta_time_ms. Each
	 * reads back as 0 when unset.
	 */
	public static void saveDeltaTime(long delta_time_ms,Context context){
		SharedPreferences pref = context.getSharedPreferences("record_prf",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putLong("delta_time_ms", delta_time_ms);
		editor.commit();
	}
	
	public static long getServiceDeltaTime(Context context){
		SharedPreferences pref = context.getSharedPreferences("record_prf",Context.MODE_PRIVATE);
		return pref.getLong("service_delta_time_ms",0);
	}
	
	public static void saveServiceDeltaTime(long service_delta_time_ms,Context context){
		SharedPreferences pref = context.getSharedPreferences("record_prf",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putLong("service_delta_time_ms", service_delta_time_ms);
		editor.commit();
	}
	
    /**
     * Video offset and cut values are stored as longs, and 0 is returned when unset.
     */
    public static void saveServiceVideoDeltaTime(long service_delta_time_ms,Context context){
        PreferencesUtils.savePrefLongWriteable(context, MachineRoomVideoAdjust, service_delta_time_ms);
    }
    
    public static long getServiceVideoDeltaTime(Context context){
        return PreferencesUtils.loadPrefLongWriteable(context, MachineRoomVideoAdjust, 0);
    }
    
    public static void saveServiceVideoCut(long videocut, Context context){
        PreferencesUtils.savePrefLongWriteable(context, MachineRoomVideoCut, videocut);
    }
    
    public static long getServiceVideoCut(Context context){
        return PreferencesUtils.loadPrefLongWriteable(context, MachineRoomVideoCut, 0);
    }
    
    /**
     * Returns false until saveServiceVideoSupport stores true, so video support starts off.
     */
    public static boolean getServiceVideoSupport(Context context){
        return PreferencesUtils.loadPrefBooleanWriteable(context, MachineRoomVideo, false);
    }
    
    public static void saveServiceVideoSupport(Context context, boolean canVideo){
        PreferencesUtils.savePrefBooleanWriteable(context, MachineRoomVideo, canVideo);
    }
    
    public static boolean getServiceVideoMonitorSupport(Context context){
        return PreferencesUtils.loadPrefBooleanWriteable(context, MachineRoomMonitor, false);
    }
    
    public static void saveServiceVideoMonitorSupport(Context context, boolean canMonitor){
        PreferencesUtils.savePrefBooleanWriteable(context, MachineRoomMonitor, canMonitor);
    }
    
	public static long getDeltaTime(Context context){
		SharedPreferences pref = context.getSharedPreferences("record_prf",Context.MODE_PRIVATE);
		return pref.getLong("delta_time_ms",0);
	}
	
	/**
	 * Stores the given flag as passed under is_first_tonging_time. isFirstTongingTime reads true
	 * until something is written.
	 */
	public static void setNoFirstTongingTime(boolean isFirst,Context context){
		SharedPreferences pref = context.getSharedPreferences("record_prf",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("is_first_tonging_time", isFirst);
		editor.commit();
	}
	
	public static boolean isFirstTongingTime(Context context){
		SharedPreferences pref = context.getSharedPreferences("record_prf",Context.MODE_PRIVATE);
		return pref.getBoolean("is_first_tonging_time", true);
	}
	
	/**
	 * Serializes one object into a private app file, replacing any earlier contents. The object
	 * graph must be Serializable; a failure is caught and printed rather than thrown. Always
	 * returns null.
	 */
	public static Object saveObjectToFile(Context mActivity,Object object,String fileName)
	{
		FileOutputStream fos = null;
		try{
		    fos= mActivity.openFileOutput(fileName,Context.MODE_PRIVATE);
		    ObjectOutputStream out=new ObjectOutputStream(fos);  
		    out.writeObject(object);
		    out.close();
		}
		catch (FileNotFoundException e){
		    e.printStackTrace();
		}
		catch (IOException e){
		    e.printStackTrace();
		}
		finally {
		    // Closes the file stream even when writing threw before out.close() ran.
		    IoUtils.closeSilently(fos);
		}
		return null;
   }
    
   /**
    * Reads back a List<Integer> written by saveObjectToFile. A missing file or a caught read
    * failure gives an empty list, never null. The cast is unchecked, so the element type is not
    * verified here.
    */
   public static List<Integer> getEmojiRentlyFromFile(Context mActivity,String fileName) {
        List<Integer> emojiRecentlyList = new ArrayList<Integer>();
        FileInputStream fis = null;
        try {
            fis = mActivity.openFileInput(fileName);
            ObjectInputStream in = new ObjectInputStream(fis);

            emojiRecentlyList.addAll((List<Integer>) in.readObject());
            in.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (OptionalDataException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeSilently(fis);
        }
        return emojiRecentlyList;
    }
	
	/**
	 * Reads a serialized GiftList. It returns null when the file is missing or reading fails, so
	 * callers must handle null.
	 */
	public static GiftList getObjectFromFile(Context mActivity,String fileName){
		GiftList mGiftList=null;
		FileInputStream fis=null;
		try{
			fis=mActivity.openFileInput(fileName);
			ObjectInputStream in=new ObjectInputStream(fis);
			mGiftList=(GiftList)in.readObject();
			in.close();
		}
		catch (FileNotFoundException e){
            e.printStackTrace();
        }
		catch (OptionalDataException e){
		    e.printStackTrace();
		}
		catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		catch (IOException e){
			e.printStackTrace();
		}
		finally {
			IoUtils.closeSilently(fis);
		}
		
		return mGiftList;
	}
	
	
	/**
	 * Replaces the whole room_password string with the map's entries as rid-password pairs joined
	 * by ';'. For example, {r1=a, r2=b} gives "r1-a;r2-b", in the map's iteration order. An empty
	 * map leaves prefText null, so nothing is written and the previous value stays.
	 */
	public static void saveRoomPassword(Activity context, HashMap<String, String> strMap) {
        SharedPreferences pref = context.getSharedPreferences("room_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        String prefText = null;
        Iterator<Map.Entry<String, String>> iter = strMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, String> entry = (Map.Entry<String, String>) iter.next();
            if (!TextUtils.isEmpty(prefText)) {
                prefText += ";" + entry.getKey() + "-" + entry.getValue();
            } else {
                prefText = entry.getKey() + "-" + entry.getValue();
            }
        }
        if (prefText != null) {
            ULog.d(tag, "saveRoomPassword");
            editor.putString("room_password", prefText);
            editor.commit();
        }
    }
	
	public static String getRoomPassword(Activity context) {
        SharedPreferences pref = context.getSharedPreferences("room_info", Context.MODE_PRIVATE);
        ULog.d(tag, "getRoomPassword");
        return pref.getString("room_password", "");
	}
	
	/**
	 * Appends one pair without checking for an existing entry, so adding the same rid twice keeps
	 * both. getRoomPasswordMap then keeps the later one, because later put calls overwrite. When
	 * nothing is stored yet, the else branch appends to the empty default and gives just
	 * "rid-password".
	 */
	public static void addRoomPassword(Activity context, String rid, String password) {
        SharedPreferences pref = context.getSharedPreferences("room_info", Context.MODE_PRIVATE);
        String prefText = pref.getString("room_password", "");
        if (!TextUtils.isEmpty(prefText)) {
            prefText += ";" + rid + "-" + password;
        } else {
            prefText += rid + "-" + password;
        }
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("room_password", prefText);
        ULog.d(tag, "addRoomPassword");
        editor.commit();
	}
	
	/**
	 * Parses the stored string back into a map from rid to password. Each ';' part must split on
	 * '-' into exactly two pieces. "r1-a;r2-b" yields {r1=a, r2=b}. A part like "r3-x-y" splits
	 * into three pieces and is skipped. So is "r4-": split drops the trailing empty piece, leaving
	 * one.
	 */
	public static HashMap<String, String> getRoomPasswordMap(Activity context) {
        HashMap<String, String> strMap = new HashMap<String, String>();
        SharedPreferences pref = context.getSharedPreferences("room_info", Context.MODE_PRIVATE);
        String prefText = pref.getString("room_password", "");
        ULog.d(tag, "getRoomPasswordMap");
        if (!TextUtils.isEmpty(prefText)) {
            String strArray[] = prefText.split(";");
            for (int i = 0; i < strArray.length; i++) {
                String password[] = strArray[i].split("-");
                if (password != null && password.length == 2) {
                    strMap.put(password[0], password[1]);
                }
            }
        }
        return strMap;
	}
	
	/**
	 * Tier is kept as an int in its own preferences file, encoded as High 0, Mid 1, Low 2.
	 */
	private static String MachineLeverKey = "machine_lever";
	private final static String Lever_Key = "lever_v3";
	
	/**
	 * If getting the application context throws ACException, the exception is printed and the
	 * level is not saved.
	 */
	public static void setMachineLever(SystemDevice.MachineLever lever) {
		int lev = 0;
		switch (lever) {
			case Low:
				lev = 2;
				break;
				
			case Mid:
				lev = 1;
				break;
				
			case High:
				lev = 0;
				break;
		}
		try {
			SharedPreferences pref = KShareApplication.getInstance().getApp().getSharedPreferences(MachineLeverKey,Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			editor.putInt(Lever_Key, lev);
			editor.commit();
		} catch (ACException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Tells whether a tier was ever saved, since getMachineLever gives High both for an unset key
	 * and for a stored High. Returns false when the context cannot be obtained.
	 */
	public static boolean isSetMachineLever() {
		boolean isSet = false;
		try {
			isSet = KShareApplication.getInstance().getApp().getSharedPreferences(MachineLeverKey, Context.MODE_PRIVATE).contains(Lever_Key);
		} catch (ACException e) {
			e.printStackTrace();
		}
		
		return isSet;
	}
	
	/**
	 * A missing key reads as 0 and so gives High. If getting the context throws, lev keeps its
	 * initial 1 and the result is Mid. A stored value other than 0, 1 or 2 also gives High.
	 */
	public static SystemDevice.MachineLever getMachineLever() {
		int lev = 1;
		try {
			SharedPreferences pref = KShareApplication.getInstance().getApp().getSharedPreferences(MachineLeverKey, Context.MODE_PRIVATE);
			lev = pref.getInt(Lever_Key, 0);
		} catch (ACException e) {
			e.printStackTrace();
		}
		
		SystemDevice.MachineLever ret = SystemDevice.MachineLever.High;
		switch (lev) {
			case 2:
				ret = SystemDevice.MachineLever.Low;
				break;
				
			case 1:
				ret = SystemDevice.MachineLever.Mid;
				break;
				
			case 0:
				ret = SystemDevice.MachineLever.High;
				break;
		}
		
		return ret;
	}
	
	/**
	 * The video tier has its own file and key with the same 0/1/2 encoding, so it can differ from
	 * the general tier.
	 */
	private static String MachineVideoLeverKey = "machine_lever_video";
    private final static String Video_Lever_Key = "video_lever_v3";
    
	public static void setMachineVideoLever(SystemDevice.MachineLever lever) {
		int lev = 0;
		switch (lever) {
			case Low:
				lev = 2;
				break;
				
			case Mid:
				lev = 1;
				break;
				
			case High:
				lev = 0;
				break;
		}
		try {
			SharedPreferences pref = KShareApplication.getInstance().getApp().getSharedPreferences(MachineVideoLeverKey,Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			editor.putInt(Video_Lever_Key, lev);
			editor.commit();
		} catch (ACException e) {
			e.printStackTrace();
		}
	}
	
	public static boolean isSetMachineVideoLever() {
		boolean isSet = false;
		try {
			isSet = KShareApplication.getInstance().getApp().getSharedPreferences(MachineVideoLeverKey, Context.MODE_PRIVATE).contains(Video_Lever_Key);
		} catch (ACException e) {
			e.printStackTrace();
		}
		
		return isSet;
	}
	
	/**
	 * Same decoding as getMachineLever: an unset key gives High and a context failure gives Mid.
	 */
	public static SystemDevice.MachineLever getMachineVideoLever() {
		int lev = 1;
		try {
			SharedPreferences pref = KShareApplication.getInstance().getApp().getSharedPreferences(MachineVideoLeverKey, Context.MODE_PRIVATE);
			lev = pref.getInt(Video_Lever_Key, 0);
		} catch (ACException e) {
			e.printStackTrace();
		}
		
		SystemDevice.MachineLever ret = SystemDevice.MachineLever.High;
		switch (lev) {
			case 2:
				ret = SystemDevice.MachineLever.Low;
				break;
				
			case 1:
				ret = SystemDevice.MachineLever.Mid;
				break;
				
			case 0:
				ret = SystemDevice.MachineLever.High;
				break;
		}
		
		return ret;
	}
}
