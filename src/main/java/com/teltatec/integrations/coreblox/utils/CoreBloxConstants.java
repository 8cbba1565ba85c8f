/*
 * Shared string keys and parameter names for the integration: the map key for user attributes, the
 * token and token-type keys, attribute names for the user and the request URI parts, the internal
 * token type value, and the request parameter names for resume path, error message and partner IdP
 * entity id.
 */
package com.teltatec.integrations.coreblox.utils;

public class CoreBloxConstants {
	private CoreBloxConstants() {
		// prevent instantiation
	}

	
	public static final String USER_ATTRIBUTES_KEY = "userAttributes";
	
	public static final String TOKEN_KEY 									= "token";
	public static final String TOKEN_TYPE_KEY 							= "tokentype";
	public static final String ATTR_NAME_USERID 						= "userId";
	public static final String ATTR_NAME_USERID_QUALIFIER = "userId-qualifier";
	public static final String ATTR_NAME_INSTANCE 					= "uri.instance";
	public static final String ATTR_NAME_RESOURCE 					= "uri.resource";
	public static final String ATTR_NAME_ACTION 						= "uri.action";
	public static final String INTERNAL_TOKEN_TYPE 					= "urn:teltatec:coreblox";
	
	public static final String RESUME_PATH_PARAMETER = "resumePath";
	public static final String ERROR_MESSAGE_PARAMETER = "errorMessage";
	public static final String PARTNER_IDP_ENTITY_ID_PARAMETER = "partnerIdpEntityId";
	
	public static int TOKEN_LENGTH_FILTER = 15;
	public static int TOKEN_OBFUSCATE_FILTER = 4;
	public static String TOKEN_PADDING = "********";
}
