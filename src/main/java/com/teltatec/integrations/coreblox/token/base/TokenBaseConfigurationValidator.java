/*
 * When the authorize checkbox is ticked, requires resource, instance and action to be non-null and
 * non-empty. Missing names are collected into one message and a single ValidationException is
 * thrown. For example, if only action is empty the message is "The following fields require
 * values: " followed by a newline and "Action".
 */
package com.teltatec.integrations.coreblox.token.base;

import org.sourceid.saml20.adapter.conf.Configuration;
import org.sourceid.saml20.adapter.gui.validation.ConfigurationValidator;
import org.sourceid.saml20.adapter.gui.validation.ValidationException;

public class TokenBaseConfigurationValidator implements ConfigurationValidator {

	@Override
	public void validate(Configuration configuration) throws ValidationException {

		validateAuthorizeResources(configuration);

	}

	protected void validateAuthorizeResources(Configuration config) throws ValidationException {
		
		// If the box is unticked, validation passes whatever the three fields contain.
		boolean authorizeResource = config.getBooleanFieldValue(TokenBaseConfiguration.COREBLOX_AUTHORIZE_RESOURCE_NAME);

		//if AuthorizeResource is checked, ensure the resource, instance and action fields have values
		if( authorizeResource ) {
			String instance = config.getFieldValue(TokenBaseConfiguration.COREBLOX_URI_INSTANCE);
			String resource = config.getFieldValue(TokenBaseConfiguration.COREBLOX_URI_RESOURCE);
			String action = config.getFieldValue(TokenBaseConfiguration.COREBLOX_URI_ACTION);

			String message = "The following fields require values: ";

			boolean throwExceptionFlag = false;

			// Checks run in the order resource, instance, action, which sets the order of names in
			// the message. isEmpty only rejects length zero, so a value of spaces passes.
			if (resource == null || resource.isEmpty()){
				message += "\n" + TokenBaseConfiguration.COREBLOX_URI_RESOURCE;
				throwExceptionFlag = true;
			}
			if (instance == null || instance.isEmpty()){
				message += "\n" + TokenBaseConfiguration.COREBLOX_URI_INSTANCE;
				throwExceptionFlag = true;
			}
			if (action == null || action.isEmpty()){
				message += "\n" + TokenBaseConfiguration.COREBLOX_URI_ACTION;
				throwExceptionFlag = true;
			}

			// Throwing once after all three checks lets the administrator see every missing field
			// together.
			if (throwExceptionFlag){
				throw new ValidationException(message);
			}
		}
		
	}

}
