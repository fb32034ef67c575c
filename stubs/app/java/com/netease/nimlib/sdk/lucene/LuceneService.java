// Stand-in for the IM SDK's full-text search index: its cache folder's size and clean-up.
package com.netease.nimlib.sdk.lucene;

import com.netease.nimlib.NimCache;

public class LuceneService {
    public long getCacheSize() {
        return NimCache.walk(NimCache.dir("lucene"), 0, 0, false);
    }

    public void clearCache() {
        NimCache.walk(NimCache.dir("lucene"), 0, 0, true);
    }
}
