/*
 * Creates an HttpService backed by Apache HttpClient 4. A socket factory class is loaded by
 * reflection and asked for an SSLConnectionSocketFactory. For https, its constructor also takes
 * the client certificate alias; otherwise it gets only the chain and hostname validation flags.
 * That SSL factory feeds both the pooling connection manager's registry and the client builder,
 * and the built client is wrapped with the version 4 request builder. Any reflection failure
 * becomes a RuntimeException.
 */
package com.teltatec.integrations.http;

import com.teltatec.integrations.http.wrapper.HttpService;
import com.teltatec.integrations.http.wrapper.HttpServiceFactory;
import com.teltatec.integrations.http.wrapper.abstraction.GenericHttpResponseBuilder;
import com.teltatec.integrations.http.wrapper.impl4.ApacheHttpClient4;
import com.teltatec.integrations.http.wrapper.impl4.ApacheHttpRequestBuilder4;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

public class HttpService4Factory implements HttpServiceFactory {

	private static final String SOCKET_FACTORY_CLASS_NAME = "org.sourceid.common.soap.soap11.SoapClientSocketFactory";

	public HttpService4Factory() {}

	@Override
	public HttpService make(String protocol, String clientCertAlias, boolean disableCertChainValidation, boolean enableHostNameValidation) {
		
		SSLConnectionSocketFactory sslSocketFactory = null;

		try {
			Class<?> clazz = Class.forName(SOCKET_FACTORY_CLASS_NAME);
			if (protocol.equalsIgnoreCase("https")) {
				Constructor<?> cons = clazz.getConstructor(String.class, boolean.class, boolean.class);
				cons.setAccessible(true);
				Object socketFactory = cons.newInstance(clientCertAlias, disableCertChainValidation, enableHostNameValidation);
				Method m = socketFactory.getClass().getMethod("getSSLConnSocketFactory");
				sslSocketFactory = (SSLConnectionSocketFactory) m.invoke(socketFactory);
			} else {
				// Even for plain http an SSL factory is obtained, so https targets reached through
				// this client still use the chain and hostname settings, just without a client
				// certificate.
				Constructor<?> cons = clazz.getConstructor(boolean.class, boolean.class);
				cons.setAccessible(true);
				Object socketFactory = cons.newInstance(disableCertChainValidation, enableHostNameValidation);
				Method m = socketFactory.getClass().getMethod("getSSLConnSocketFactory");
				sslSocketFactory = (SSLConnectionSocketFactory) m.invoke(socketFactory);
			}
		} catch (Exception e) {
			throw new RuntimeException("There was a problem creating the http v4 service", e);
		}
		
		PoolingHttpClientConnectionManager connMan = null;
		// A custom registry is built whenever there is an SSL factory, which carries the client
		// certificate, chain and hostname validation settings. Otherwise the default pooling
		// manager is used, and it builds its own socket factories.
		if (sslSocketFactory != null) {
			RegistryBuilder<ConnectionSocketFactory> rb = RegistryBuilder.create();
			rb.register("http", new PlainConnectionSocketFactory());
			rb.register("https", sslSocketFactory);
			Registry<ConnectionSocketFactory> r = rb.build();
			connMan = new PoolingHttpClientConnectionManager(r);
		} else {
			connMan = new PoolingHttpClientConnectionManager();
		}		

		HttpClientBuilder httpClientBuilder = HttpClients.custom();
		// useSystemProperties lets standard JVM properties, such as proxy settings, shape the
		// built client.
		httpClientBuilder.useSystemProperties();
		// Because a connection manager is set next, the builder uses that manager as given, so the
		// socket factories that take effect are the ones in the manager's registry.
		httpClientBuilder.setSSLSocketFactory(sslSocketFactory);
		httpClientBuilder.setConnectionManager(connMan);


		return new DefaultHttpService(
				new ApacheHttpRequestBuilder4(),
				new ApacheHttpClient4(
						httpClientBuilder.build(),
						new GenericHttpResponseBuilder()));
	}

}
