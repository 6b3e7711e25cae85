/*
 * Builds request URLs and their parameter sets for HTTP calls, and derives a cache file path from
 * them. A static map of common device and app parameters is filled once on first construction and
 * is then appended to each instance's URL by urlEncode and toString(true). Each instance holds its
 * own GET and text POST parameters in insertion order, plus binary POST parts as KPostContent,
 * which either carry bytes in memory or read a slice of a file on demand. toString folds GET and
 * text POST parameters into a single string, and getHash turns that string into a two-level
 * directory key.
 */
package com.garretra.kshare.API;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import cn.symetix.aichang.sdk.ACException;

import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.log.SystemDevice;
import com.garretra.kshare.utils.PreferencesUtils;
import com.garretra.kshare.utils.ULog;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class KURL {

	public String baseURL;
	/**
	 * Kept in insertion order, so the encoded query lists parameters in the order they were put.
	 */
	public Map<String, String> getParameter = new LinkedHashMap<String, String>(); // URL的所有参数，Get
	public Map<String, String> postParameter = new LinkedHashMap<String, String>(); // POST提交的文本类型的参数
	public Map<String, KPostContent> binaryParameter = new HashMap<String, KPostContent>(); // POST提交的数据类型的参数
	/**
	 * Static and shared by every instance; initBaseParameters fills it once, and from then on it
	 * is added to urlEncode output (except for KURL_Type_String) and to toString(true), and so to
	 * the cache key.
	 */
	public static Map<String, String> baseParameter = new LinkedHashMap<String, String>(); // 所有的基础参数

	public KURLType type;
	
	public boolean cacheWhenHttp = false;
	
	public enum KURLType {
		KURL_Type_Default,
		KURL_Type_More,
		KURL_Type_String
	}

	public KURL() {
		initBaseParameters();
	}
	
	/**
	 * Runs its body only while the shared map is empty, so only the first call does any work.
	 * Later changes to preferences or to the device id are not picked up.
	 */
	public static void initBaseParameters() {
		if(baseParameter.size() == 0) {
			Bundle metaData = KShareApplication.getApplicationMetaData();
			String app_version = "6.0.0";
			baseParameter.put("base_version", app_version);
			baseParameter.put("ver", app_version);
			baseParameter.put("base_platform", "android");
			baseParameter.put("base_machine", SystemDevice.getInstance().getSystemMachine());
			// The market comes from the application meta-data key "ac_hezuo" when it is present,
			// otherwise from the fixed fallback value.
			if(metaData != null && metaData.getString("ac_hezuo") != null)
				baseParameter.put("base_market", metaData.getString("ac_hezuo"));
			else
				baseParameter.put("base_market", "jijiyingyin");
			String markString = null;
			// An ACException is printed and ignored, and first_market is then left out, as it is
			// when the stored value is empty.
			try {
				markString = PreferencesUtils.loadPrefString(
						KShareApplication.getInstance().getApp(), "First_Market", null);
			} catch (ACException e) {
				e.printStackTrace();
			}
			if(!TextUtils.isEmpty(markString)) {
				baseParameter.put("first_market", markString);
			}
			// An empty or null device id is sent as "0", so the parameter is always present.
			if(TextUtils.isEmpty(SystemDevice.getInstance().DEVICE_ID)) {
				baseParameter.put("device_id", "0");
			} else {
				baseParameter.put("device_id", SystemDevice.getInstance().DEVICE_ID);
			}
		}
		
	}
	
	public KURLType getType() {
		return type;
	}

	public void setType(KURLType type) {
		this.type = type;
	}

	/**
	 * Describes one binary POST part in one of two modes: in memory (Uri plus byte array), or a
	 * slice given by file path, start offset and byte count that getData reads lazily.
	 */
	public static class KPostContent {
		private String mContentType = null;
		private String mFilename = "kfile";
		private Uri mFilePath = null;
		private byte[] mData = null;
		private String mFile = null;
		private boolean isSlice = false;
		private int mBegin = 0;
		private int mSize = 0;

		public KPostContent(String pContentType, String pFilename, Uri pFilePath, byte[] pData) {
			mContentType = pContentType;
			mFilename = pFilename;
			mFilePath = pFilePath;
			mData = pData;
		}
		
		/**
		 * Slice mode: no bytes are held, and mData stays null until setData is called.
		 */
		public KPostContent(String pContentType, String pFilename, String pFilePath
				, boolean isSlice, int begin, int size) {
			mContentType = pContentType;
			mFilename = pFilename;
			mFilePath = null;
			mFile = pFilePath;
			mData = null;
			setSlice(isSlice);
			this.mBegin = begin;
			this.mSize = size;
		}


		public String getContentType() {
			return mContentType;
		}

		public void setContentType(String mContentType) {
			this.mContentType = mContentType;
		}

		public String getFilename() {
			return mFilename;
		}

		public void setFilename(String mFilename) {
			this.mFilename = mFilename;
		}

		public Uri getFilePath() {
			return mFilePath;
		}

		public void setFilePath(Uri mFilePath) {
			this.mFilePath = mFilePath;
		}

		/**
		 * In slice mode, each call opens the file, seeks to mBegin and loops until mSize bytes are
		 * read, then closes the file in finally.
		 */
		public byte[] getData() {
			if(isSlice()) {
				File inFile = new File(mFile);
				RandomAccessFile in = null;
				try {
					in = new RandomAccessFile(inFile, "r");
					// Clamps the slice to what remains, and the clamp is stored. Example: a
					// 1000-byte file with begin 800 and size 500 gives mSize = 200 and a 200-byte
					// array.
					if(in.length() - mBegin < mSize) {
						mSize = (int) (in.length() - mBegin);
					}
					byte[] data = new byte[mSize];
					in.seek(mBegin);
					int hasRead = 0;
					do {
						int len = in.read(data, hasRead, mSize - hasRead);
						hasRead += len ;
					} while(hasRead < mSize);
					ULog.d("jdoe", "kpostcontent getData begin: " + mBegin + "; size: " + mSize);
					return data;
				} catch (Exception e) {
					e.printStackTrace();
					ULog.d("jdoe", "kpostcontent getdata error", e);
				} finally {
					if (in != null) {
						try {
							in.close();
						} catch (IOException ignored) {
						}
					}
				}
			}
			// Reached in memory mode, and also when a slice read throws. In that case it returns
			// mData, which the slice constructor leaves null.
			return mData;
		}

		public void setData(byte[] mData) {
			this.mData = mData;
		}

		public String toString() {
			return getClass() + "Content-Type:" + mContentType
					+ "File-Name:" + mFilename
					+ "File-Path:" + mFilePath
					+ (mData != null ? "has data":"has not data");
		}

		public boolean isSlice() {
			return isSlice;
		}

		public void setSlice(boolean isSlice) {
			this.isSlice = isSlice;
		}
	}

	/**
	 * Entries with a null value are dropped. Empty strings are kept and encoded as "key=".
	 */
	public static List<BasicNameValuePair> getParamsList(Map<String, String> params) {
		List<BasicNameValuePair> lparams = new LinkedList<BasicNameValuePair>();
		for (Map.Entry<String, String> element : params.entrySet()) {
			if (element.getValue() != null)
				lparams.add(new BasicNameValuePair(element.getKey(), element
						.getValue()));
		}
		return lparams;
	}

	public static String Encoding = "UTF-8";

	public String urlEncode() {
		// When both maps are empty, baseURL is returned as is, even when it is null.
		if (getParameter.size() == 0 && baseParameter.size() == 0) {
			return baseURL;
		}else if(TextUtils.isEmpty(baseURL)) {
			return "";
		}else if(type == KURLType.KURL_Type_String){
			return baseURL.indexOf("?") > -1 ? baseURL + "&"
					+ URLEncodedUtils.format(getParamsList(getParameter), Encoding)
					: baseURL + "?"
					+ URLEncodedUtils.format(getParamsList(getParameter), Encoding);
		}else if (getParameter.size() == 0) {
			return baseURL.indexOf("?") > -1 ? baseURL + "&"
					+ URLEncodedUtils.format(getParamsList(baseParameter), Encoding)
					: baseURL + "?"
					+ URLEncodedUtils.format(getParamsList(baseParameter), Encoding);
		} else if (baseParameter.size() == 0) {
			return baseURL.indexOf("?") > -1 ? baseURL + "&"
					+ URLEncodedUtils.format(getParamsList(getParameter), Encoding)
					: baseURL + "?"
					+ URLEncodedUtils.format(getParamsList(getParameter), Encoding);
		} else {
			return baseURL.indexOf("?") > -1 ? 
					baseURL + "&" +
					URLEncodedUtils.format(getParamsList(baseParameter), Encoding) +"&"+
					URLEncodedUtils.format(getParamsList(getParameter), Encoding)
					: baseURL + "?" +
					URLEncodedUtils.format(getParamsList(baseParameter), Encoding) +"&"+
					URLEncodedUtils.format(getParamsList(getParameter), Encoding);
		}
	}
	
	/**
	 * True when there is at least one text or binary POST parameter.
	 */
	public boolean hasPost() {
		if(postParameter.size() > 0 || binaryParameter.size() > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Unlike urlEncode, this also puts the text POST parameters into the query and skips empty
	 * values as well as null ones. Values go through the single-argument URLEncoder.encode rather
	 * than the Encoding field.
	 */
	public String toString(boolean hasCommonParameter) {
		StringBuilder sb = new StringBuilder();
		sb.append(baseURL);
		if(hasCommonParameter) {
			if (baseParameter.size() > 0) {
				if (sb.indexOf("?") > -1) {
					sb.append("&" + URLEncodedUtils.format(getParamsList(baseParameter), Encoding));
				} else {
					sb.append("?" + URLEncodedUtils.format(getParamsList(baseParameter), Encoding));
				}
			}
		}
		if (getParameter.size() == 0 && postParameter.size() == 0) {
			return sb.toString();
		} else if (getParameter.size() > 0 && postParameter.size() == 0) {
			if (sb.indexOf("?") < 0) {
				sb.append("?");
			} else {
				sb.append("&");
			}
			for (Map.Entry<String, String> elem : getParameter.entrySet()) {
				if(!TextUtils.isEmpty(elem.getValue())) {
					sb.append(elem.getKey()).append("=")
					.append(URLEncoder.encode(elem.getValue())).append("&");
				}
			}
			// Removes the trailing "&". If every value was empty, it instead removes the "?" or
			// "&" appended just above, leaving the URL as it was.
			sb.deleteCharAt(sb.length() - 1);
		} else if (getParameter.size() == 0 && postParameter.size() > 0) {
			if (sb.indexOf("?") < 0) {
				sb.append("?");
			} else {
				sb.append("&");
			}
			for (Map.Entry<String, String> elem : postParameter.entrySet()) {
				if(!TextUtils.isEmpty(elem.getValue())) {
					sb.append(elem.getKey()).append("=")
					.append(URLEncoder.encode(elem.getValue())).append("&");
				}
			}
			sb.deleteCharAt(sb.length() - 1);
		}
		// When both maps have entries, GET parameters are written first and POST parameters follow
		// under the same separator.
		if (getParameter.size() > 0 && postParameter.size() > 0) {
			if (sb.indexOf("?") < 0) {
				sb.append("?");
			} else {
				sb.append("&");
			}
			for (Map.Entry<String, String> elem : getParameter.entrySet()) {
				if(!TextUtils.isEmpty(elem.getValue())) {
					sb.append(elem.getKey()).append("=")
					.append(URLEncoder.encode(elem.getValue())).append("&");
				}
			}
			for (Map.Entry<String, String> elem : postParameter.entrySet()) {
				if(!TextUtils.isEmpty(elem.getValue())) {
					sb.append(elem.getKey()).append("=")
					.append(URLEncoder.encode(elem.getValue())).append("&");
				}
			}
			sb.deleteCharAt(sb.length() - 1);
		}
		return sb.toString();
	}

	@Override
	public String toString() {
		return toString(true);
	}

	/**
	 * 返回缓存文件的路径，格式为 xx/xx/key
	 */
	public String getHash() {
		ULog.d("KURL", "hash: " + this.toString());
		// The hash of toString(true) splits into two levels. Example: hash 12345 gives
		// "45/23/12345", because 12345 % 100 = 45 and 12345 / 100 = 123, and 123 % 100 = 23. A
		// negative hash keeps its minus sign only in the last part.
		int hash = this.toString().hashCode();
		return String.valueOf(Math.abs(hash) % 100) + File.separator 
				+ String.valueOf(Math.abs(hash / 100) % 100) + File.separator
				+ String.valueOf(hash);
	}

	/**
	 * Joins the two strings without encoding, so parr must already be an encoded query fragment.
	 * An empty url yields "".
	 */
	public static String urlEncode(String url,String parr) {
		if(TextUtils.isEmpty(url)) {
			return "";
		}else{
			return url.indexOf("?") > -1 ? url + "&" + parr: url + "?" + parr;
		}
	}

	/**
	 * Copies into a HashMap, so parameter order is not kept. Base parameters are put last, so they
	 * replace caller entries with the same key, such as a caller-supplied "ver".
	 */
	public static String urlEncode(String url,Map<String,String> parr,boolean isCommon) {
		if(TextUtils.isEmpty(url)) {
			return "";
		}else{
			Map<String,String> pam = new HashMap<String, String>();
			pam.putAll(parr);
			if(isCommon){
				initBaseParameters();
				pam.putAll(baseParameter);
			}
			return url.indexOf("?") > -1 ? url + "&" + 
					URLEncodedUtils.format(getParamsList(pam), Encoding): url + "?" + 
			URLEncodedUtils.format(getParamsList(pam), Encoding);
		}
	}
}
