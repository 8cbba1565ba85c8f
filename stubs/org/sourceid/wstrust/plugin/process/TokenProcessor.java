/*
 * Stand-in for the host's plug-in SDK, which no registry serves: only the members that the plug-ins
 * and the example host call.
 */
package org.sourceid.wstrust.plugin.process;

import org.sourceid.wstrust.model.SecurityToken;
import org.sourceid.wstrust.plugin.TokenProcessingException;

/**
 * Turns a token that the host received into the subject's attributes.
 */
public interface TokenProcessor<T extends SecurityToken> {

    TokenContext processToken(T token) throws InvalidTokenException, TokenProcessingException;
}
