/* Stand-in for the push SDK's resource downloader: handed to InAppRepository by its caller. */
package com.pushwoosh.inapp.repository.download;

import com.pushwoosh.inapp.repository.model.RichMedia;

import java.util.List;

public interface RichMediaDownloader {

    void removeResources(String code);

    LoadResult download(List<RichMedia> richMedia);

    boolean isDownloading(RichMedia richMedia);
}
