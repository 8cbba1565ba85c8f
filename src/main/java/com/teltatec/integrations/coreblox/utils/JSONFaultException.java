/*
 * Turns an error code and message reported in a JSON body into a checked exception. parse builds
 * an instance only from a JSON object that has both the errorCode and errorMessage keys, and
 * returns null for anything else, so callers must test for null before throwing. The constants
 * name the error codes the JSON may carry.
 */
package com.teltatec.integrations.coreblox.utils;

import com.teltatec.coreblox.tt.shade.common.adptlogger.AdptLogger;
import com.teltatec.coreblox.tt.shade.common.adptlogger.LoggerConfiguration;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class JSONFaultException extends Exception {
	
	private static final long serialVersionUID = 6848763319181744998L;
	private static String ERROR_CODE = "errorCode";
	private static String ERROR_MESSAGE = "errorMessage";
	
	public static final String ERROR_INVALID_TOKEN = "INVALID_TOKEN";
	public static final String ERROR_EXPIRED_TOKEN = "EXPIRED_TOKEN";
	public static final String ERROR_INVALID_TOKEN_TYPE = "INVALID_TOKEN_TYPE";
	public static final String ERROR_MISSING_USERID_PARAMETER = "MISSING_USERID_PARAMETER";
	public static final String ERROR_UNKNOWN_USERID = "UNKNOWN_USERID";
	public static final String ERROR_UNAUTHORIZED_TOKEN = "NOT_AUTHORIZED";
	
	private static final AdptLogger log = new AdptLogger( JSONFaultException.class.getName(), LoggerConfiguration.getInstance() );
	
	private String jSONErrorCode = null;
	private String jSONErrorMessage = null;
	
	public String getjSONErrorCode() {
	  return jSONErrorCode;
	}

	public String getjSONErrorMessage() {
		return jSONErrorMessage;
	}

	/**
	 * The superclass message embeds both values; for example, code INVALID_TOKEN with message x
	 * gives "ErrorCode was [INVALID_TOKEN] Message was [x]".
	 */
	public JSONFaultException(String JSONErrorCode, String JSONErrorMessage) {
		super("ErrorCode was [" + JSONErrorCode + "] Message was [" + JSONErrorMessage + "]");
		this.jSONErrorCode = JSONErrorCode;
		this.jSONErrorMessage = JSONErrorMessage;
	}
	
	public static JSONFaultException parse(String json) {
		log.debug("Parsing provided JSON String: " + json);
		// JSONValue.parse yields null when the text is not valid JSON, and the null check below
		// turns that into a null result.
		JSONObject result = (JSONObject) JSONValue.parse(json);
		
		if (result == null || !result.containsKey(ERROR_CODE) || !result.containsKey(ERROR_MESSAGE)) {
			return null;
		} else {
			return new JSONFaultException((String)result.get(ERROR_CODE), (String) result.get(ERROR_MESSAGE));
		}
	}
}
