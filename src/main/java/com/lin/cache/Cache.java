/*
 * Keeps key-value pairs in memory in one shared instance, each stored with an optional expiry
 * moment; expired entries are dropped lazily when get or keys reads them.
 */
package com.lin.cache;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 功能描述:默认缓存实现,基于内存,支持按秒过期
 */
public class Cache implements ICache {

	private static final Cache instance = new Cache();

	// 缓存项:值与过期时刻(毫秒),过期时刻为null时永不过期
	private Map<String, Object[]> items = new ConcurrentHashMap<String, Object[]>();

	private Cache() {
	}

	/**
	 * 功能描述:获取全局唯一的缓存对象
	 * @return
	 */
	public static Cache getInstance() {
		return instance;
	}

	@Override
	public void put(String key, Object value) {
		put(key, value, null);
	}

	@Override
	public void put(String key, Object value, Long timeout) {
		// timeout is in seconds: a timeout of 3 stores an expiry 3000 ms after now, and null
		// stores no expiry.
		Long expire = (timeout == null) ? null : System.currentTimeMillis() + timeout * 1000;
		items.put(key, new Object[] { value, expire });
	}

	@Override
	public Object get(String key) {
		Object[] item = items.get(key);
		if (item == null) {
			return null;
		}
		if (item[1] != null && (Long) item[1] <= System.currentTimeMillis()) {
			// Removes the key only if it still maps to this expired entry, so a value put again in
			// the meantime is not lost.
			items.remove(key, item);
			return null;
		}
		return item[0];
	}

	@Override
	public void remove(String key) {
		items.remove(key);
	}

	@Override
	public Set<String> keys() {
		Set<String> keys = new HashSet<String>();
		for (String key : items.keySet()) {
			if (get(key) != null) {
				keys.add(key);
			}
		}
		return keys;
	}

}
