/*
 * Holds a list of singers, each with a pinyin key, and derives index data from it. refresh empties
 * the list and then passes the singer-list APIKey to the inherited doAPI. getMap and getPinYin
 * read the same list to group singers by key and to list those keys in order.
 */
package com.garretra.kshare.requestobjs;

import com.garretra.kshare.API.APIKey;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public class SingerList extends RequestObj implements Serializable {

	private static final long serialVersionUID = -455287172606818682L;
	public String imageUrl;
	public String title;
	public int count;
	public String url;
	List<Singer> mSingerList = new ArrayList<Singer>();
	public GuangChang guangChang = null;
	
	public List<Singer> getSingerList() {
		return mSingerList;
	}
	
	public SingerList(String u) {
		url = u;
	}
	
	public static class Singer implements Serializable{
		private static final long serialVersionUID = -456406150460245767L;
		public String picURL;
		public String name;
		public int songCount;
		public String pinYinKey;
		public Singer(String n, String pinyin) {
			name = n;
			pinYinKey = pinyin;
		}
	}
	public void refresh() {
		mSingerList.clear();
		doAPI(APIKey.APIKey_GetSingerList);
	}
	
	public void add(Singer s) {
		mSingerList.add(s);
	}
	
	public void clear() {
		mSingerList.clear();
	}
	
	/**
	 * Groups singers by pinYinKey in order of first appearance. For example, keys A, B, A give {A:
	 * [s1, s3], B: [s2]}.
	 */
	public Map<String, List<Singer>> getMap() {
		Map<String, List<Singer>> map = new LinkedHashMap<String, List<Singer>>();
		for (Singer s : mSingerList) {
			List<Singer> l = map.get(s.pinYinKey);
			if (l == null) {
				l = new ArrayList<Singer>();
				map.put(s.pinYinKey, l);
			}
			l.add(s);
		}

		return map;
	}
	
	/**
	 * "#" always comes first. After it come the distinct keys in order of first appearance, and a
	 * singer keyed "#" adds no duplicate. For example, keys B, A, B give ["#", "B", "A"].
	 */
	public String[] getPinYin() {
		LinkedHashSet<String> pinyinSet = new LinkedHashSet<String>();
		pinyinSet.add("#");
		for (Singer s : mSingerList) {
			pinyinSet.add(s.pinYinKey);
		}
		String[] pinyinKey = new String[pinyinSet.size()];
		int i = 0;
		for(String key : pinyinSet) {
			pinyinKey[i++] = key;
		}
		pinyinSet.clear();
		return pinyinKey;
	}
	
	public int length() {
		return mSingerList.size();
	}
}
