package com.teltatec.integrations.http.wrapper;

/**
 * Builds an HttpService for one protocol, with the client certificate, certificate chain
 * validation and hostname validation chosen here.
 */
public interface HttpServiceFactory {
    public abstract HttpService make(String protocol, String clientCertAlias, boolean disableCertChainValidation, boolean enableHostNameValidation);
}
