/* Stand-in for the push SDK's PostEventException. */
package com.pushwoosh.exception;

public class PostEventException extends Exception {

    public PostEventException(String message) {
        super(message);
    }
}
