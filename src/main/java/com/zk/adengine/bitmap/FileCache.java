/*
 * Reads whole files into memory on first request and keeps the bytes per path until clear.
 * getBytes finds or creates the entry under the cache lock but loads outside it, so reads of
 * different files do not block each other. Each entry's own lock makes concurrent requests for one
 * path read the file only once.
 */
package com.zk.adengine.bitmap;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;

/**
 * 文件缓存
 */
public class FileCache {

    public HashMap entries;

    public FileCache() {
        entries = new HashMap();
    }

    public byte[] getBytes(String path) {
        CacheEntry entry;
        synchronized (this) {
            entry = (CacheEntry) entries.get(path);
            if (entry == null) {
                entry = new CacheEntry(path);
                entries.put(path, entry);
            }
        }
        byte[] bytes = entry.load();

        return bytes;
    }

    public synchronized void clear() {
        entries.clear();
    }

    public class CacheEntry {
        public String path;

        public byte[] data;

        public CacheEntry(String path) {
            this.path = path;
        }

        public synchronized byte[] load() {
            // A failed read leaves data null, so the next call tries the file again.
            if (data != null) return data;

            FileInputStream fs = null;
            try {
                File file = new File(path);
                fs = new FileInputStream(file);
                // The buffer is sized from the file length up front. read may return fewer bytes
                // than asked, so the loop continues from the current offset.
                int size = (int) file.length();
                data = new byte[size];
                int offset = 0;
                int readSize = size;
                while (offset < size) {
                    readSize = size - offset;
                    readSize = fs.read(data, offset, readSize);
                    // -1 means end of stream. The loop stops early, leaving the rest of the buffer
                    // at zero.
                    if (readSize == -1)
                        break;
                    offset += readSize;
                }
            } catch (Exception e) {
                data = null;
            } finally {
                if (fs != null) {
                    try {
                        fs.close();
                    } catch (IOException e) {
                    }
                }
            }
            return data;
        }
    }
}
