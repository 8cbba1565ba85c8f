package com.teltatec.integrations.http.wrapper.abstraction;

import java.util.Map;

/**
 * Client-neutral response headers, one value per name.
 */
public class GenericHeaders {
    private final Map<String, String> headerMap;

    public GenericHeaders(Map<String, String> headerMap) {
        // The given map is kept as is, not copied, so later changes to it show here.
        this.headerMap = headerMap;
    }
}
