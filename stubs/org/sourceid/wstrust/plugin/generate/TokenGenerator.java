/*
 * Stand-in for the host's plug-in SDK, which no registry serves: only the members that the plug-ins
 * and the example host call.
 */
package org.sourceid.wstrust.plugin.generate;

import org.sourceid.wstrust.model.SecurityToken;
import org.sourceid.wstrust.plugin.TokenProcessingException;

/**
 * Issues a token for the subject that the host hands in.
 */
public interface TokenGenerator {

    SecurityToken generateToken(TokenContext context) throws TokenProcessingException;
}
