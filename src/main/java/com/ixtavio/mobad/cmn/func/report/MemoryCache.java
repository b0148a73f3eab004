/*
 * Process-wide, size-bounded map from package name to CacheEntry. Taking an entry removes it, so
 * each entry can be read at most once.
 */
package com.ixtavio.mobad.cmn.func.report;

import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 内存缓存类
 */
public final class MemoryCache {
    private static volatile MemoryCache instance;
    /**
     * Kept in insertion order, since access order is false. Reading does not refresh an entry, and
     * putting an existing key again keeps its old slot.
     */
    private final LinkedHashMap<String, CacheEntry> cache = new LinkedHashMap<String,CacheEntry>(16, 0.75f, false){
        // Keep at most 100 entries, dropping the eldest one
        @Override
        public boolean removeEldestEntry(Map.Entry<String, CacheEntry> eldest) {
            return size() > 100;
        }
    };
    private MemoryCache(){}
    public static MemoryCache getInstance(){
        if(instance == null){
            synchronized(MemoryCache.class){
                if(instance == null){
                    instance = new MemoryCache();
                }
            }
        }
        return instance;
    }
    /**
     * An empty name or a null entry is ignored, and errors are swallowed.
     */
    public synchronized void putEntry(String pkgName, CacheEntry entry){
        try{
            if(TextUtils.isEmpty(pkgName) || entry == null){
                return;
            }
            cache.put(pkgName, entry);
        }catch(Throwable e){
        }
    }
    /**
     * Returns the entry and removes it, so a second call for the same name gives null. An empty
     * name or any Throwable also gives null.
     */
    public synchronized CacheEntry takeEntry(String pkgName){
        try{
            if(TextUtils.isEmpty(pkgName)){
                return null;
            }
            return cache.remove(pkgName);
        }catch(Throwable e){
        }
        return null;
    }
}
