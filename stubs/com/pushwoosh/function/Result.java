/* Stand-in for the push SDK's Result: data on success, else a failure with its exception, if any. */
package com.pushwoosh.function;

public class Result<T, E extends Exception> {
    private final T data;
    private final E exception;
    private final boolean success;

    private Result(T data, E exception, boolean success) {
        this.data = data;
        this.exception = exception;
        this.success = success;
    }

    public static <T, E extends Exception> Result<T, E> fromData(T data) {
        return new Result<>(data, null, true);
    }

    public static <T, E extends Exception> Result<T, E> fromException(E exception) {
        return new Result<>(null, exception, false);
    }

    public T getData() {
        return data;
    }

    public E getException() {
        return exception;
    }

    public boolean isSuccess() {
        return success;
    }
}
