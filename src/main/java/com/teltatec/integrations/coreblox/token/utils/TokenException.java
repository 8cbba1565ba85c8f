package com.teltatec.integrations.coreblox.token.utils;

/**
 * Raised when a request to the token service cannot be built.
 */
public class TokenException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * This is the only constructor, so each one is built with a message and a cause.
     */
    public TokenException(String message, Throwable cause) {
        super(message, cause);
    }
}
