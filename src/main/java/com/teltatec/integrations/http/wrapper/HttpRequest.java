/*
 * Wraps a client-specific request object, returned untyped for the executing client to cast.
 */
package com.teltatec.integrations.http.wrapper;

public interface HttpRequest {
    public abstract Object getRequest();
}
