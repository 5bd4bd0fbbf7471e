/* Stand-in for the push SDK's NetworkException. */
package com.pushwoosh.internal.network;

public class NetworkException extends Exception {

    public NetworkException(String message) {
        super(message);
    }
}
