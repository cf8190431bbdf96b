package com.lin.cache;

import java.util.Set;

/**
 * 功能描述:缓存接口
 */
public interface ICache {

    /**
     * 功能描述:存放缓存
     * @param key
     * @param value
     */
    public void put(String key, Object value);

    /**
     * 功能描述:缓存过期缓存
     * @param key
     * @param value
     * @param timeout 过期时间
     */
    public void put(String key, Object value, Long timeout);

    /**
     * 功能描述:获取缓存
     * @param key
     * @return
     */
    public Object get(String key);

    /**
     * 功能描述:删除缓存
     * @param key
     */
    public  void remove(String key);

    /**
     * 功能描述:获取所有键
     * @return
     */
    public Set<String> keys();
}
