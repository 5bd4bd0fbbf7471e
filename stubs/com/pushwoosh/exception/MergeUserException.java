/* Stand-in for the push SDK's MergeUserException. */
package com.pushwoosh.exception;

public class MergeUserException extends Exception {

    public MergeUserException(String message) {
        super(message);
    }
}
