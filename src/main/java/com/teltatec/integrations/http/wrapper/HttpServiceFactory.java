package com.teltatec.integrations.http.wrapper;

/**
 * Builds an HttpService for one host and port, with certificate checking and proxy use chosen
 * here.
 */
public interface HttpServiceFactory {
    public abstract HttpService make(String host, String port, boolean validateCert, boolean isProxied);
}
