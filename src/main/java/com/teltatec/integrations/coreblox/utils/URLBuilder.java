/*
 * Builds a URL from a base and URL-encoded query parameters through chained calls. addPath
 * rewrites the base, while parameters collect in a separate buffer. build joins the two, so paths
 * and parameters may be added in any order before build.
 */
package com.teltatec.integrations.coreblox.utils;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class URLBuilder {

	private static final String CHAR_SLASH = "/";
	private static final String CHAR_QUESTION_MARK = "?";
	private static final String CHAR_AMPERSAND = "&";
	private static final String CHAR_EQUALS = "=";

	private StringBuffer parameterBuffer;
	private String base;

	public URLBuilder(String base) {
		this.base = base;
		parameterBuffer = new StringBuffer();
	}

	public URLBuilder addParameter(String name, String value) throws UnsupportedEncodingException {
		value = URLEncode(value);
		
		// The first parameter opens the query with ?, and later ones use &; adding a=1 then b=2
		// gives ?a=1&b=2. Only the value is encoded, not the name.
		if (parameterBuffer.indexOf(CHAR_QUESTION_MARK) != -1) {
			parameterBuffer.append(CHAR_AMPERSAND);
		} else {
			parameterBuffer.append(CHAR_QUESTION_MARK);
		}
			
		parameterBuffer.append(name).append(CHAR_EQUALS).append(value);
		
		return this;
	}

	public URLBuilder addPath(String path) throws MalformedURLException {
		base = new URL( new URL( appendTrailingSlash( base ) ), path ).toString();
		return this;
	}

	public URLBuilder addParameterMap(Map<String, String> parameterMap) throws UnsupportedEncodingException {

		for (Map.Entry<String, String> parameterEntry : parameterMap.entrySet())
			addParameter(parameterEntry.getKey(), parameterEntry.getValue());
		
		return this;

	}

	public String URLEncode(String value) throws UnsupportedEncodingException {

		value = URLEncoder.encode(value, "UTF-8");

		return value;
	}

	public URL build() throws MalformedURLException {
		return new URL(base.concat(parameterBuffer.toString()));
	}
	
	private String appendTrailingSlash(String base) {
		if(!base.endsWith(CHAR_SLASH))
			base = base.concat(CHAR_SLASH);
		
		return base;
	}

}
