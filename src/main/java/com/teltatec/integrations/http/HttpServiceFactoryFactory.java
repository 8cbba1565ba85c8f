/*
 * Chooses the HttpClient version that backs the services, and does so only once. The first call
 * inspects the socket factory class loaded by reflection and caches either a version 3 or a
 * version 4 factory in a static field. Later calls return the cached factory.
 */
package com.teltatec.integrations.http;

import com.teltatec.coreblox.tt.shade.common.adptlogger.AdptLogger;
import com.teltatec.coreblox.tt.shade.common.adptlogger.LoggerConfiguration;
import com.teltatec.integrations.http.wrapper.HttpServiceFactory;

import org.apache.commons.httpclient.protocol.SecureProtocolSocketFactory;

public final class HttpServiceFactoryFactory {
	private static final AdptLogger log = new AdptLogger( HttpServiceFactoryFactory.class.getName(), LoggerConfiguration.getInstance() );
	private static final String SOCKET_FACTORY_CLASS_NAME = "org.sourceid.common.soap.soap11.SoapClientSocketFactory";
	private static HttpServiceFactory hsf;

	private HttpServiceFactoryFactory() {
		//prevent instantiation
	}

	public static HttpServiceFactory getHttpServiceFactory() {
		if (hsf != null) {
			return hsf;
		}

		try {
			// Determine if HTTP Client 3.x.x is available in the environment.  
			Class<?> clazz = Class.forName(SOCKET_FACTORY_CLASS_NAME);
			// A class that implements the HttpClient 3 socket interface signals a version 3
			// environment. Any load failure, including a missing class, takes the version 4 path.
			if (SecureProtocolSocketFactory.class.isAssignableFrom(clazz)) {
				log.debug("Building HttpClient 3.x Factory.");
				hsf = new HttpService3Factory();
			} else {
				log.debug("Building HttpClient 4.x Factory.");
				hsf = new HttpService4Factory();
			}
		} catch (Throwable e) {
			// If there is a class loading error, fall back to HTTP Client 4.x.
			log.debug("Building HttpClient 4.x Factory.");
			hsf = new HttpService4Factory();
		}
		return hsf;
	}
}
