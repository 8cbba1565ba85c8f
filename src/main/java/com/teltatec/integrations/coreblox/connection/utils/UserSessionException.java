package com.teltatec.integrations.coreblox.connection.utils;

/**
 * Raised when a user session cannot be created, validated, authorized or deleted.
 */
public class UserSessionException extends Exception {

    private static final long serialVersionUID = 1L;

    public UserSessionException(String message) {
        super(message);
    }

    public UserSessionException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Exception(Throwable) makes the message the cause's toString().
     */
    public UserSessionException(Throwable cause) {
        super(cause);
    }
}
