/*
 * Stand-in for the host's plug-in SDK, which no registry serves: only the members that the plug-ins
 * and the example host call.
 */
package org.sourceid.wstrust.model;

/**
 * A WS-Security binary token: encoded data with its value type and encoding type.
 */
public class BinarySecurityToken extends SecurityToken {

    public static final String BASE64_ENCODING_TYPE =
            "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-soap-message-security-1.0#Base64Binary";

    private final String id;
    private final String valueType;
    private String encodingType;
    private String encodedData;

    public BinarySecurityToken(String id, String valueType) {
        this.id = id;
        this.valueType = valueType;
    }

    public void setEncodingType(String encodingType) {
        this.encodingType = encodingType;
    }

    public void setEncodedData(String encodedData) {
        this.encodedData = encodedData;
    }

    public String getEncodedData() {
        return encodedData;
    }
}
