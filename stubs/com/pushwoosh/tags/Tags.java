/* Stand-in for the push SDK's tag factory. */
package com.pushwoosh.tags;

public class Tags {

    public static TagsBundle stringTag(String key, String value) {
        TagsBundle bundle = new TagsBundle();
        bundle.tags.put(key, value);
        return bundle;
    }
}
