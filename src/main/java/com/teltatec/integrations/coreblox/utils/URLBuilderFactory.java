/*
 * Returns a fresh URLBuilder for the given base on each call.
 */
package com.teltatec.integrations.coreblox.utils;

public class URLBuilderFactory {

	public static URLBuilder getURLBuilder(String base) {
		return new URLBuilder(base);
	}
	
}
