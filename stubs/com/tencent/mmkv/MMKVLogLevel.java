// Stand-in for MMKV's log level enum (com.tencent:mmkv); the level is not used by the stand-in store.
package com.tencent.mmkv;

public enum MMKVLogLevel {
    LevelDebug, LevelInfo, LevelWarning, LevelError, LevelNone
}
