/*
 * Decides whether a rich media's local copy is current by checking that a stored record with the
 * same code has an equal version and that its resource file exists on disk.
 */
package com.pushwoosh.inapp.repository;

import androidx.annotation.WorkerThread;

import com.pushwoosh.inapp.repository.model.RichMedia;
import com.pushwoosh.inapp.storage.RichMediaFileProvider;
import com.pushwoosh.inapp.storage.RichMediaStorage;

import java.io.File;

class RichMediaValidator
{

	private final RichMediaStorage         storage;
	private final RichMediaFileProvider fileProvider;

	RichMediaValidator(RichMediaStorage storage, RichMediaFileProvider fileProvider)
	{
		this.storage = storage;
		this.fileProvider = fileProvider;
	}

	@WorkerThread
	public boolean isUpToDate(RichMedia richMedia)
	{
		// With no stored record the result is false even if the file exists. Stored version 3
		// against incoming 4 is also false, which triggers a download.
		RichMedia storedRichMedia = storage.getRichMedia(richMedia.getCode());
		File file = fileProvider.getResourceFile(richMedia.getCode());
		boolean equalVersions = storedRichMedia != null && storedRichMedia.getVersion() == richMedia.getVersion();
		boolean exists = file.exists();
		return equalVersions && exists;
	}
}
