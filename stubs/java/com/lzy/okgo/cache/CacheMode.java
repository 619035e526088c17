// Stand-in for OkGo 3's CacheMode, written from the app's callers (OKGoHelper): no caching.
package com.lzy.okgo.cache;

public enum CacheMode {
    NO_CACHE
}
