/*
 * Runs a generic request by first turning it into a client-specific request with the builder, then
 * passing that to the client facade, which returns the generic response. The builder and client
 * passed in must belong to the same HTTP client library, as the factories in this package arrange.
 */
package com.teltatec.integrations.http;

import com.teltatec.integrations.http.wrapper.HttpClientFacade;
import com.teltatec.integrations.http.wrapper.HttpRequest;
import com.teltatec.integrations.http.wrapper.HttpRequestBuilder;
import com.teltatec.integrations.http.wrapper.HttpService;
import com.teltatec.integrations.http.wrapper.abstraction.GenericHttpRequest;
import com.teltatec.integrations.http.wrapper.abstraction.GenericHttpResponse;

public class DefaultHttpService implements HttpService {

	private final HttpRequestBuilder httpRequestBuilder;
	private final HttpClientFacade httpClient;
	
	public DefaultHttpService(HttpRequestBuilder httpRequestBuilder,
	                          HttpClientFacade httpClient) {
		this.httpRequestBuilder = httpRequestBuilder;
		this.httpClient = httpClient;
	}
	
	@Override
	public GenericHttpResponse execute(GenericHttpRequest httpRequestProperties)
			throws HttpServiceException {
		HttpRequest httpRequest = httpRequestBuilder.buildHttpRequest(httpRequestProperties);
		return httpClient.execute(httpRequest);
	}

}
