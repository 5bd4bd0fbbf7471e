/* Stand-in for the push SDK's resource files: handed to InAppRepository by its caller. */
package com.pushwoosh.inapp.storage;

import java.io.File;

public interface RichMediaFileProvider {
    File getResourceFile(String code);
}
