/*
 * Sends an Apache HttpClient 4 request through the injected client and turns the raw response into
 * a generic response with the injected builder. The request wrapper must hold an HttpUriRequest,
 * such as the wrapper built in this package. I/O failures are rethrown as HttpServiceException.
 */
package com.teltatec.integrations.http.wrapper.impl4;

import com.teltatec.integrations.http.HttpServiceException;
import com.teltatec.integrations.http.wrapper.HttpClientFacade;
import com.teltatec.integrations.http.wrapper.HttpRequest;
import com.teltatec.integrations.http.wrapper.HttpResponseBuilder;
import com.teltatec.integrations.http.wrapper.abstraction.GenericHttpResponse;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;

public class ApacheHttpClient4 implements HttpClientFacade {

	private final HttpClient httpClient;
	private final HttpResponseBuilder responseBuilder;

	public ApacheHttpClient4(HttpClient httpClient, HttpResponseBuilder responseBuilder) {
		this.httpClient = httpClient;
		this.responseBuilder = responseBuilder;
	}

	public GenericHttpResponse execute(HttpRequest request) throws HttpServiceException {
		HttpResponse apacheHttpResponse = null;
		GenericHttpResponse genericResponse = null;
		HttpUriRequest uriRequest = null;

		try {
			// Any other request type fails this cast with an unwrapped ClassCastException.
			uriRequest = (HttpUriRequest) request.getRequest();
			apacheHttpResponse = httpClient.execute(uriRequest);
	        genericResponse = responseBuilder.build(apacheHttpResponse);
		} catch (IOException e) {
			throw new HttpServiceException("Exception executing httpRequest", e);
		}
		finally {
			// The abort runs after build, on success and on failure alike, so the builder must
			// read everything it needs from the response before this point.
			uriRequest.abort();
		}

		return genericResponse;
	}

}
