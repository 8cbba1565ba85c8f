/*
 * Stand-in for the host's plug-in SDK, which no registry serves: only the members that the plug-ins
 * and the example host call.
 */
package com.teltatec.common.util.xml;

import java.util.UUID;

/**
 * XML ID helpers.
 */
public class XmlIDUtil {

    /**
     * A fresh ID on each call; the leading underscore makes it an NCName.
     */
    public static String createID() {
        return "_" + UUID.randomUUID();
    }
}
