/* Stand-in for the push SDK's rich media records: handed to InAppRepository by its caller. */
package com.pushwoosh.inapp.storage;

import com.pushwoosh.inapp.repository.model.RichMedia;

import java.util.List;

public interface RichMediaStorage {

    /** Saves the records and returns the codes whose resources must be fetched again. */
    List<String> save(List<RichMedia> richMedia);

    RichMedia getRichMedia(String code);
}
