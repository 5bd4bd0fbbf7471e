/* Stand-in for the push SDK's rich media: a code and the version of its resources. */
package com.pushwoosh.inapp.repository.model;

import com.pushwoosh.inapp.exception.InAppException;

public class RichMedia {
    private final String code;
    private final long version;

    public RichMedia(String code, long version) {
        this.code = code;
        this.version = version;
    }

    /** A rich media named by its code alone, of no known version. */
    public static RichMedia parse(String code) throws InAppException {
        if (code == null || code.trim().isEmpty()) {
            throw new InAppException("Empty rich media code");
        }
        return new RichMedia(code.trim(), 0);
    }

    public String getCode() {
        return code;
    }

    public long getVersion() {
        return version;
    }
}
