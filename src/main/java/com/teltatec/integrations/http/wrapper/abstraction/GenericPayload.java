/*
 * Plain value holder for Payload; ApacheHttpRequestBuilder3 hands its three fields unchanged to
 * StringRequestEntity and attaches no body when content is null.
 */
package com.teltatec.integrations.http.wrapper.abstraction;

import com.teltatec.integrations.http.wrapper.Payload;

public class GenericPayload implements Payload {
    private final String content;
    private final String charset;
    private final String contentType;

    /**
     * Values are stored without checks, so an unknown charset name only fails later, when the
     * request is built.
     */
    public GenericPayload(String content, String charset, String contentType){
        this.content = content;
        this.charset = charset;
        this.contentType = contentType;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public String getCharset() {
        return charset;
    }

    @Override
    public String getContentType() {
        return contentType;
    }
}
