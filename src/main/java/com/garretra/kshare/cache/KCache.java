/*
 * Puts one policy and one expiry time in front of a list of ICache stores. getInstance builds a
 * shared instance whose only store is the FSCache singleton. Puts go to every store, while gets
 * walk the stores in order and return the first non-null result. The policy starts as
 * NeverUseCache and the time as -1, so nothing is stored or read until setCachePolicy picks
 * another policy, and entries never expire until setTime is called.
 */
package com.garretra.kshare.cache;

import com.garretra.kshare.utils.ULog;

public class KCache {
	
	private static final String TAG = "KCache";
	
	/**
	 * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
	 */
	public static final long DEFAULT_UPDATE_TIME = 24 * 60 * 60 * 1000;
	/**
	 * 存储策略，NeverUseCache 从不使用缓存
	 */
	public enum CachePolicy {
		Cache_Policy_NeverUseCache, Cache_Policy_AlwaysUseCache, Cache_Policy_TimeCache,
	};

	/**
	 * 缓存接口
	 */
	public interface ICache {
		public void putCache(String key, byte[] value);

		public byte[] getCache(String key);

		public byte[] getCache(String key, long time);
		
		public String getCacheUrl(String key);

		public void reset();
	}

	private static KCache cache = null;

	public static KCache getInstance() {
		// Created on the first call and wired to the file cache, so every later caller shares the
		// same policy and time settings.
		if (cache == null) {
			cache = new KCache();
			ICache[] caches = { FSCache.getInstance() };
			cache.setCacheAgent(caches);
		}
		return cache;
	}

	//内部使用的缓存机和参数，需要手动设置
	private ICache[] caches = null;
	private long time = -1;
	private CachePolicy mPolicy = CachePolicy.Cache_Policy_NeverUseCache;

	/**
	 * 设置缓存列表，调用者顺序传入一个缓存对象列表
	 * 
	 * @param ics
	 */
	public void setCacheAgent(ICache[] ics) {
		caches = ics;
	}
	
	/**
	 * 设置缓存存储策略
	 * @param policy
	 *  CachePolicy policy: NeverUseCache 从不使用缓存
	 */
	public void setCachePolicy(CachePolicy policy) {
		mPolicy = policy;
	}

	/**
	 * 在所有缓存器中缓存key值对应的Array，调用者需自行进行数据操作
	 * @param key 缓存key
	 * @param value value
	 */
	public void putCache(String key, byte[] value) {
		// Any policy other than NeverUseCache enables writing; the code here treats AlwaysUseCache
		// and TimeCache the same way.
		if (mPolicy != CachePolicy.Cache_Policy_NeverUseCache) {
			ULog.d(TAG, "putCache");
			for (int i = 0; i < caches.length; i++) {
				caches[i].putCache(key, value);
			}
		}
	}

	/**
	 * 从这些对象中获得key值对应的Array，从第一个开始获取，一旦获取成功便退出调用，获取失败则继续顺序获取
	 * @param key 缓存key
	 * @return byte[] 数据
	 */
	public byte[] getCache(String key) {
		if (mPolicy != CachePolicy.Cache_Policy_NeverUseCache) {
			for (int i = 0; i < caches.length; i++) {
				// Each store receives the shared expiry time, so with time -1 any stored entry
				// counts as a hit.
				byte[] ret = caches[i].getCache(key, time);
				if (ret != null) {
					ULog.d(TAG, "Cache hit in " + caches[i].getClass());
					return ret;
				}
			}
			ULog.d(TAG, "Cache miss");
		}
		return null;
	}
	
	/**
	 * 从这些对象中获得key值对应的Url，从第一个开始获取，一旦获取成功便退出调用，获取失败则继续顺序获取
	 * @param key 缓存key
	 * @return String url
	 */
	public String getCacheUrl(String key) {

		if (mPolicy != CachePolicy.Cache_Policy_NeverUseCache) {
			for (int i = 0; i < caches.length; i++) {
				String ret = caches[i].getCacheUrl(key);

				if (ret != null) {
					ULog.d(TAG, "Cache hit in " + caches[i].getClass()
							+ " for url: " + ret);
					return ret;
				}
			}
			ULog.d(TAG, "Cache miss");
		}
		return null;

	}

	/**
	 * 清除所有缓存
	 */
	public void reset() {
		// Clears every store whatever the policy is; caches must already be set, as getInstance
		// does.
		for (int i = 0; i < caches.length; i++) {
			caches[i].reset();
		}
	}

	/**
	 * 设置时间
	 * @param time 时间
	 */
	public void setTime(long time) {
		this.time = time;
	}
}
