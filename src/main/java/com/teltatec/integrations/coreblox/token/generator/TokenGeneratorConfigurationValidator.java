/*
 * Rejects a saved configuration that has resource authorization on and mapping rows present but no
 * auth-context attribute name. Without that name the generator cannot pick a row, so the table
 * would never be used.
 */
package com.teltatec.integrations.coreblox.token.generator;

import com.teltatec.integrations.coreblox.token.base.TokenBaseConfiguration;

import org.apache.axis.utils.StringUtils;
import org.sourceid.saml20.adapter.conf.Configuration;
import org.sourceid.saml20.adapter.gui.validation.ConfigurationValidator;
import org.sourceid.saml20.adapter.gui.validation.ValidationException;

/**
 * To ensure that the "Auth Context Attribute Name" is specified if the
 * "Authorize Resource" option is selected and the
 * "Protected Resource Mapping Table" contains rows.
 */
public class TokenGeneratorConfigurationValidator implements ConfigurationValidator {

    public void validate(Configuration configuration) throws ValidationException {

        validateAuthorizeResources(configuration);
    }

    protected void validateAuthorizeResources(Configuration config) throws ValidationException {
        boolean authorizeResource = config.getBooleanFieldValue(TokenBaseConfiguration.
                COREBLOX_AUTHORIZE_RESOURCE_NAME);

        // The && stops early: the table is read only when authorization is on. For example,
        // authorize checked, one row and a blank name throws; the same table with authorize
        // unchecked passes.
        if ( authorizeResource &&
             config.getTable(CoreBloxTokenGeneratorConfiguration.COREBLOX_PROTECTED_RESOURCE_MAPPING_TABLE_NAME).getRows().size() > 0 &&
             StringUtils.isEmpty(config.getFieldValue(CoreBloxTokenGeneratorConfiguration.COREBLOX_AUTH_CONTEXT_ATTRIBUTE_FIELD_NAME)) )
        {
            throw new ValidationException(CoreBloxTokenGeneratorConfiguration.COREBLOX_AUTH_CONTEXT_ATTRIBUTE_FIELD_NAME +
                    " must be specified if " +
                    TokenBaseConfiguration.COREBLOX_AUTHORIZE_RESOURCE_NAME +
                    " is checked and " +
                    CoreBloxTokenGeneratorConfiguration.COREBLOX_PROTECTED_RESOURCE_MAPPING_TABLE_NAME +
                    " is not empty.");
        }
    }
}
