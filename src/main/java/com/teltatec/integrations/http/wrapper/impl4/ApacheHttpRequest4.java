/*
 * Holds a built HttpClient 4 request behind the generic request interface, so the client can later
 * cast it back and execute it.
 */
package com.teltatec.integrations.http.wrapper.impl4;

import com.teltatec.integrations.http.wrapper.HttpRequest;

import org.apache.http.client.methods.HttpUriRequest;

public class ApacheHttpRequest4 implements HttpRequest {

	private HttpUriRequest httpRequest;

	public ApacheHttpRequest4(HttpUriRequest httpRequest) {
		this.httpRequest = httpRequest;
	}

	public Object getRequest() {
		return httpRequest;
	}

}
