/*
 * Request body text together with the charset and content type that describe it.
 */
package com.teltatec.integrations.http.wrapper;

public interface Payload {
    public String getContent();
    public String getCharset();
    public String getContentType();
}
