/*
 * Stand-in for the host's plug-in SDK, which no registry serves: only the members that the plug-ins
 * and the example host call.
 */
package org.sourceid.wstrust.plugin;

/**
 * A token could not be generated or processed.
 */
public class TokenProcessingException extends Exception {

    private static final long serialVersionUID = 1L;

    public TokenProcessingException(String message, Throwable cause) {
        super(message, cause);
    }
}
