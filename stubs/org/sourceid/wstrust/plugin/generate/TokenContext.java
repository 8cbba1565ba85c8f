/*
 * Stand-in for the host's plug-in SDK, which no registry serves: only the members that the plug-ins
 * and the example host call.
 */
package org.sourceid.wstrust.plugin.generate;

/**
 * What the host hands a token generator: the subject's attributes, held as in the context that a
 * token processor hands back.
 */
public class TokenContext extends org.sourceid.wstrust.plugin.process.TokenContext {
}
