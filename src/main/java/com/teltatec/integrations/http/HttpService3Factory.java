/*
 * Creates an HttpService backed by Apache Commons HttpClient 3 with a multithreaded connection
 * manager. It loads a socket factory class by reflection and builds it from the client certificate
 * alias and the chain validation flag. For https it also sets the factory's hostname check and
 * installs it as this client's https handler. Any reflection failure becomes a RuntimeException.
 */
package com.teltatec.integrations.http;

import com.teltatec.integrations.http.wrapper.HttpService;
import com.teltatec.integrations.http.wrapper.HttpServiceFactory;
import com.teltatec.integrations.http.wrapper.abstraction.GenericHttpResponseBuilder;
import com.teltatec.integrations.http.wrapper.impl3.ApacheHttpClient3;
import com.teltatec.integrations.http.wrapper.impl3.ApacheHttpRequestBuilder3;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import org.apache.commons.httpclient.HostConfiguration;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.protocol.Protocol;
import org.apache.commons.httpclient.protocol.ProtocolSocketFactory;

public class HttpService3Factory implements HttpServiceFactory {

	private static final String SOCKET_FACTORY_CLASS_NAME = "org.sourceid.common.soap.soap11.SoapClientSocketFactory";
	
	public HttpService3Factory() {}

	@Override
	public HttpService make(String protocol, String clientCertAlias, boolean disableCertChainValidation, boolean enableHostNameValidation) {
		
		HttpClient httpClient = new HttpClient(new MultiThreadedHttpConnectionManager());
		
		try {
			Class<?> clazz = Class.forName(SOCKET_FACTORY_CLASS_NAME);
			Constructor<?> cons = clazz.getConstructor(String.class, boolean.class);
			cons.setAccessible(true);
			// The socket factory is built before the protocol is checked, so a missing class or
			// constructor fails the call for every protocol, not only https.
			Object socketFactory = cons.newInstance(clientCertAlias, disableCertChainValidation);
			if (protocol.equalsIgnoreCase("https")) {
				Method verifyHostname = socketFactory.getClass().getMethod("setVerifyHostname", new Class[] { boolean.class });
				verifyHostname.invoke(socketFactory, enableHostNameValidation);
				final Protocol prot = new Protocol("https", (ProtocolSocketFactory) socketFactory, 443);
				// The handler is kept in this client's host configuration, which each request
				// copies, so other clients in the JVM keep their own "https" handler.
				httpClient.setHostConfiguration(new HostConfiguration() {
					@Override
					public synchronized void setHost(String host, int port, String scheme) {
						// Each https host set on this configuration is bound to the custom
						// protocol, whose default port is 443. Other schemes fall back to the
						// globally registered protocol for that name.
						setHost(host, port, "https".equals(scheme) ? prot : Protocol.getProtocol(scheme));
					}
				});
			}
		} catch (Exception e) {
			throw new RuntimeException("There was a problem creating the http v3 service", e);
		}

		return new DefaultHttpService(
				new ApacheHttpRequestBuilder3(),
				new ApacheHttpClient3(
						httpClient,
						new GenericHttpResponseBuilder()));
	}

}
