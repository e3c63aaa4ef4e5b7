/*
 * Checked exception that carries an integer errorCode next to the usual message or cause.
 * Constructors that take no code leave it at 0, which getErrorCode then returns.
 */
package com.ralnevio.common.exception;

/**
 * Base of the reader's exceptions: a message and a numeric error code.
 */
public class RegulaException extends Exception {

    /**
     * Public and mutable, so a catcher can change it after construction.
     */
    public int errorCode;

    public RegulaException() {
        super();
    }

    public RegulaException(int errorCode) {
        super();
        this.errorCode = errorCode;
    }

    public RegulaException(int errorCode, String additional) {
        super(additional);
        this.errorCode = errorCode;
    }

    public RegulaException(String additional) {
        super(additional);
    }

    public RegulaException(Throwable ex) {
        super(ex);
    }

    public int getErrorCode() {
        return errorCode;
    }
}
