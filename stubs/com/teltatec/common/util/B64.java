/*
 * Stand-in for the host's plug-in SDK, which no registry serves: only the members that the plug-ins
 * and the example host call.
 */
package com.teltatec.common.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Base64 helpers.
 */
public class B64 {

    /**
     * Decodes base64 text and reads the bytes as UTF-8.
     */
    public static String decodeToString(String base64) {
        return new String(Base64.getDecoder().decode(base64), StandardCharsets.UTF_8);
    }
}
