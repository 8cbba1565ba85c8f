/*
 * Stand-in for the host's plug-in SDK, which no registry serves: only the members that the plug-ins
 * and the example host call.
 */
package org.sourceid.wstrust.model;

/**
 * A token that a token generator issues or a token processor takes in.
 */
public abstract class SecurityToken {
}
