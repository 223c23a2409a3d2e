package com.galtator.utillibrary;

/**
 * Wraps a caught failure, with an optional note, for the crash reporter.
 */
public class MyException extends Exception {

    public MyException(String message) {
        super(message);
    }

    public MyException(Throwable cause) {
        super(cause);
    }

    public MyException(String message, Throwable cause) {
        super(message, cause);
    }
}
