/* Stand-in for the push SDK's InAppException. */
package com.pushwoosh.inapp.exception;

public class InAppException extends Exception {

    public InAppException(String message) {
        super(message);
    }

    public InAppException(String message, Throwable cause) {
        super(message, cause);
    }
}
