/*
 * Describes a square page made of Items and fetches it through one of three API keys. accessByItem
 * takes precedence and selects the item request; otherwise mAPIType picks either the main list or
 * the category top list. Items carry a datatype that isSupport checks against a fixed list, and
 * getAccessUrl joins url and keywords. The string constants name view types.
 */
package com.garretra.kshare.requestobjs;

import android.text.TextUtils;

import com.garretra.kshare.API.APIKey;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GuangChang extends RequestObj implements Serializable {

	private static final long serialVersionUID = -455287172609888683L;

	/*
	 * 广场类型<br> GUANGCHANG_MAIN:广场列表页<br>
	 * GUANGCHANG_TOP:广场下一级Top页
	 */
	public static enum GUANGCHANG_TYPE {
		GUANGCHANG_MAIN, GUANGCHANG_TOP
	}

	public GUANGCHANG_TYPE mAPIType = GUANGCHANG_TYPE.GUANGCHANG_MAIN;

	public GuangChang(GUANGCHANG_TYPE type) {
		// The field initializer for accessByItem below runs before this constructor body, so the
		// value set here is the one that stays.
		accessByItem = false;
		mAPIType = type;
	}

	public GuangChang(boolean access) {
		accessByItem = access;
		mAPIType = GUANGCHANG_TYPE.GUANGCHANG_MAIN;
	}

	public GuangChang() {
		accessByItem = false;
		mAPIType = GUANGCHANG_TYPE.GUANGCHANG_MAIN;
	}

	public boolean accessByItem = false;
	public String mType;
	/*
	 * 标题
	 */
	public String mTitle;
	/*
	 * 视图类型<br> square:广场<br> square_top:广场－>Top<br> square_item:广场Item
	 */
	public String mViewType;
	/*
	 * 所选Item的索引
	 */
	public int select;

	public Item mItem = null;
	/*
	 * 如果Type为square排列列数
	 */
	public int columns;
	/*
	 * 如果Type为square排列行数
	 */
	public int rows;
	/*
	 * item列表
	 */
	public List<Item> itemList = new ArrayList<GuangChang.Item>();
	/*
	 * item个数
	 */
	public int total;

	public void add(Item item) {
		itemList.add(item);
	}

	public void refresh() {
		if (accessByItem) {
			this.doAPI(APIKey.APIKey_GUACHANG_ITEM);
		} else {
			switch (mAPIType) {
			case GUANGCHANG_MAIN:
				this.doAPI(APIKey.APIKey_GUACHANG);
				break;
			case GUANGCHANG_TOP:
				this.doAPI(APIKey.APIKey_Category_TopList);
				break;
			default:
				break;
			}

		}
	}

	public static class Item implements Serializable {

		private static final long serialVersionUID = 8250246573250032281L;
		public String datatype = "";
		public String access_type = "";
		public String title = "";
		public String image = "";
		public String url = "";
		public String keywords = "";
		public String view_type = "";
		public boolean isClose = false;

		// datatype values that this client can handle
		int[] suport = { 1, 2, 4, 5, 6, 7, 10, 11, 12, 13, 14, 15, 16, 18 };

		public static enum AppendParamType {
			UID("uid"), PASSWORD("password"), NO_SUPPORT("__xxx__");
			private String key;

			private AppendParamType(String key) {
				this.key = key;
			}

			public String getKey() {
				return this.key;
			}

			/**
			 * Compares case-insensitively with each key, so "UID" and "uid" both give UID. A null,
			 * empty or unknown param gives NO_SUPPORT rather than null.
			 */
			public static AppendParamType getType(String param) {
				if (!TextUtils.isEmpty(param)) {
					AppendParamType[] types = AppendParamType.values();
					for (AppendParamType type : types) {
						if (type.key.equalsIgnoreCase(param)) {
							return type;
						}
					}
				}

				return AppendParamType.NO_SUPPORT;
			}
		}

		public List<AppendParamType> mMoreAppendParams = null;

		/**
		 * A datatype that is not a number leaves type at 100, which is not in suport, so the item
		 * counts as unsupported. For example, "10" passes and "3" fails.
		 */
		public boolean isSupport() {
			int type = 100;
			try {
				type = Integer.parseInt(this.datatype);
			} catch (Exception e) {
			}
			for (int i = 0; i < suport.length; i++) {
				if (type == suport[i]) {
					return true;
				}
			}
			return false;
		}

		public String getAccessUrl() {
			// Returns null for an empty url and the url alone when keywords is empty. Otherwise it
			// concatenates them, so url "a?k=" with keywords "b" gives "a?k=b".
			return TextUtils.isEmpty(url) ? null : TextUtils.isEmpty(keywords) ? url : url + keywords;
		}
	}

	public static final String GUANGCHANG_SQUARE = "square";
	public static final String GUANGCHANG_SQUARE_TOP = "square_top";
	public static final String GUANGCHANG_SQUARE_ITEM = "square_item";
	public static final String GUANGCHANG_ADV = "adv"; // 广告
}
