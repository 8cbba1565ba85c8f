package com.teltatec.integrations.http;

/**
 * Raised by the HTTP wrapper when a request cannot be built or executed, or its response read.
 */
public class HttpServiceException extends Exception {

	private static final long serialVersionUID = 1L;

	public HttpServiceException(String message) {
		super(message);
	}

	/**
	 * The underlying failure is kept as the cause so that callers can inspect it.
	 */
	public HttpServiceException(String message, Throwable cause) {
		super(message, cause);
	}
}
