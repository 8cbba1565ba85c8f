/*
 * HTTP verbs a request may name; ApacheHttpRequestBuilder3 rejects PATCH.
 */
package com.teltatec.integrations.http.wrapper.abstraction;

public enum GenericHttpRequestMethod {
    GET, POST, DELETE, PATCH, PUT
}
