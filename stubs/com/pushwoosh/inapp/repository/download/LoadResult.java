/* Stand-in for the push SDK's download result: the rich media that were loaded. */
package com.pushwoosh.inapp.repository.download;

import com.pushwoosh.inapp.repository.model.RichMedia;

import java.util.Collections;
import java.util.List;

public class LoadResult {
    private final List<RichMedia> loaded;

    public LoadResult(List<RichMedia> loaded) {
        this.loaded = loaded;
    }

    public static LoadResult empty() {
        return new LoadResult(Collections.<RichMedia>emptyList());
    }

    public List<RichMedia> getLoaded() {
        return loaded;
    }
}
