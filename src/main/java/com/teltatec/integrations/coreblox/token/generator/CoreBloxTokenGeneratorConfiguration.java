/*
 * Builds the admin settings page for the token generator and reads the saved settings back for it
 * to use at run time. getGuiConfigDescriptor adds to the base page: an auth-context attribute
 * field, a protected resource table, a cross-field validator and a base64 checkbox. configure
 * loads those same settings, found by the same label constants. The label strings double as lookup
 * keys, so renaming one changes which saved value is found.
 */
package com.teltatec.integrations.coreblox.token.generator;

import com.teltatec.integrations.coreblox.token.base.TokenBaseConfiguration;
import com.teltatec.sdk.GuiConfigDescriptor;

import org.sourceid.saml20.adapter.conf.Configuration;
import org.sourceid.saml20.adapter.gui.CheckBoxFieldDescriptor;
import org.sourceid.saml20.adapter.gui.TableDescriptor;
import org.sourceid.saml20.adapter.gui.TextFieldDescriptor;
import org.sourceid.saml20.adapter.gui.validation.impl.RequiredFieldValidator;

public class CoreBloxTokenGeneratorConfiguration extends TokenBaseConfiguration {

    // GUI Labels for the fields on the page that are shown to the user when choosing the token generator configuration
	public static String COREBLOX_AUTH_CONTEXT_ATTRIBUTE_FIELD_NAME = "Auth Context Attribute Name";
    public static String COREBLOX_AUTH_CONTEXT_ATTRIBUTE_DESC = "Attribute Name containing authentication context used for mapping" +
            " protected resource.";

    public static String COREBLOX_PROTECTED_RESOURCE_MAPPING_TABLE_NAME = "Protected Resource Mapping Table";
    public static String COREBLOX_PROTECTED_RESOURCE_MAPPING_DESC = "Add one or more mappings for Protected Resource.";

    public static String COREBLOX_TOKEN_BASE64_DECODE = "Base64 Decode The Token";
    public static String COREBLOX_TOKEN_BASE64_DECODE_DESC = "Base64 decode the token returned from the CoreBlox Token service (needed" +
            " to prevent double base64 encoding problems).";

    /**
     * Stays false until configure reads the checkbox; generateToken then base64-decodes the token
     * returned by the service before setting it on the security token.
     */
    private boolean base64DecodeTheToken = false;

    /**
     * One shared instance serves every required row field in the table.
     */
    protected final static RequiredFieldValidator REQUIRED_VALIDATOR = new RequiredFieldValidator();

    @Override
	public GuiConfigDescriptor getGuiConfigDescriptor(String description) {
		GuiConfigDescriptor gui = super.getGuiConfigDescriptor(description);

        TextFieldDescriptor authContextAttributeField = new TextFieldDescriptor(
                COREBLOX_AUTH_CONTEXT_ATTRIBUTE_FIELD_NAME, COREBLOX_AUTH_CONTEXT_ATTRIBUTE_DESC);
        gui.addField(authContextAttributeField);

        // Protected resource table
        TableDescriptor authContextTable =	new TableDescriptor(COREBLOX_PROTECTED_RESOURCE_MAPPING_TABLE_NAME,
                COREBLOX_PROTECTED_RESOURCE_MAPPING_DESC);

        // The generator reads each row by these exact labels ("Auth Context", "Attribute Filter",
        // "Resource", "Instance", "Action"), so a label change must be matched there.
        TextFieldDescriptor authContextField = new TextFieldDescriptor("Auth Context", "Authentication Context.");
        // add validators to the fields
        authContextField.addValidator(REQUIRED_VALIDATOR);
        authContextTable.addRowField(authContextField);

        TextFieldDescriptor attributesFilterField = new TextFieldDescriptor("Attribute Filter",
                "Additional Attribute(s) Filter, more than one can be specified using 'AND' and 'OR' operators." +
                        " For e.g. ${attribute1}='value1' AND ${attribute2}='value2'");
        // Checked when saved the same way it is used at run time: identifiers become empty string
        // literals, the result must pass the comparison-only check, and then it is evaluated. A
        // filter that would fail later is rejected here instead.
        attributesFilterField.addValidator( new AttributeFilterValidator() );
        authContextTable.addRowField(attributesFilterField);

        TextFieldDescriptor resourceField = new TextFieldDescriptor("Resource", "Resource.");
        // add validators to the fields
        resourceField.addValidator(REQUIRED_VALIDATOR);
        authContextTable.addRowField(resourceField);

        TextFieldDescriptor instanceField = new TextFieldDescriptor("Instance", "Instance.");
        // add validators to the fields
        instanceField.addValidator(REQUIRED_VALIDATOR);
        authContextTable.addRowField(instanceField);

        TextFieldDescriptor actionField = new TextFieldDescriptor("Action", "Action.");
        // add validators to the fields
        actionField.addValidator(REQUIRED_VALIDATOR);
        authContextTable.addRowField(actionField);

        gui.addTable(authContextTable);

        // add validator to the configuration
        gui.addValidator(new TokenGeneratorConfigurationValidator());

        // Add base64 decoding field
        CheckBoxFieldDescriptor checkboxField = new CheckBoxFieldDescriptor(COREBLOX_TOKEN_BASE64_DECODE,
            COREBLOX_TOKEN_BASE64_DECODE_DESC);
        // Unchecked by default, so the token is passed through as returned unless an admin opts
        // in.
        checkboxField.setDefaultValue(false);
        gui.addField(checkboxField);

		return gui;
	}

	@Override
	public void configure(Configuration c) {
		// Base class settings load first, then this class adds its own.
		super.configure(c);
		// do some marsheling of values into local types for ease of access later.
        this.setProtectedResourceTable(c.getTable(COREBLOX_PROTECTED_RESOURCE_MAPPING_TABLE_NAME));
        this.setAuthnContextAttributeName(c.getFieldValue(COREBLOX_AUTH_CONTEXT_ATTRIBUTE_FIELD_NAME));

        this.base64DecodeTheToken = c.getBooleanFieldValue(COREBLOX_TOKEN_BASE64_DECODE);
	}

    public boolean isBase64DecodeTheToken() {
        return base64DecodeTheToken;
    }
}
