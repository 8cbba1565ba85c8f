/*
 * Stand-in for the host's plug-in SDK, which no registry serves: only the members that the plug-ins
 * and the example host call.
 */
package org.sourceid.wstrust.plugin.process;

/**
 * A token processor was handed a token that it cannot accept.
 */
public class InvalidTokenException extends Exception {

    private static final long serialVersionUID = 1L;
}
