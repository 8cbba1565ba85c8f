/*
 * Describes the translator's admin form and turns a saved configuration into runtime objects.
 * getGuiConfigDescriptor builds the field list and attaches TokenBaseConfigurationValidator.
 * configure reads the same fields back, using their display labels as keys, and builds a
 * connection manager, a session manager on top of it, the extended attribute names and an
 * action/instance/resource map. Until configure or the matching setters run, those members are
 * null or false, and getResource, getInstance and getAction throw NullPointerException.
 */
package com.teltatec.integrations.coreblox.token.base;

import com.teltatec.coreblox.tt.shade.common.adptlogger.AdptLogger;
import com.teltatec.coreblox.tt.shade.common.adptlogger.LoggerConfiguration;
import com.teltatec.integrations.coreblox.connection.utils.CorebloxConnectionManager;
import com.teltatec.integrations.coreblox.connection.utils.UserSessionManager;
import com.teltatec.sdk.GuiConfigDescriptor;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.sourceid.saml20.adapter.conf.Configuration;
import org.sourceid.saml20.adapter.conf.Table;
import org.sourceid.saml20.adapter.gui.CheckBoxFieldDescriptor;
import org.sourceid.saml20.adapter.gui.ClientCertKeypairFieldDescriptor;
import org.sourceid.saml20.adapter.gui.TextFieldDescriptor;
import org.sourceid.saml20.adapter.gui.validation.impl.HttpURLValidator;
import org.sourceid.saml20.adapter.gui.validation.impl.RequiredFieldValidator;

/**
 * This class encapulates the needed code for configuration parameters for the Ping Federate CoreBlox token translators
 */
public class TokenBaseConfiguration {

    /**
     * Static, so one logger is shared by every configuration instance.
     */
    private final static AdptLogger log = new AdptLogger(TokenBaseConfiguration.class.getName(), LoggerConfiguration.getInstance());

    /**
     * These labels are also the keys that configure and the validator use to look up values, and
     * they are not final; reassigning one changes which saved field is read.
     */
    public static String COMPONENT_NAME = "CoreBlox Token Translator";
    public static String COMPONENT_DESC = "COMPONENT_DESC";
    public static String COREBLOX_SERIVCE_URL_FIELD_NAME = "CoreBlox URL";
    public static String COREBLOX_SERIVCE_URL_FIELD_DESC = "The URL for the CoreBlox Token Service";
    public static String COREBLOX_SERIVCE_CLIENT_CERT_FIELD_NAME = "Client certificate";
    public static String COREBLOX_SERIVCE_CLIENT_CERT_FIELD_DESC = "The client certificate used for authenticating calls to the CoreBlox Token Service";
    public static String COREBLOX_SERIVCE_SERVER_CERT_VALIDATE_HOSTNAME_FIELD_NAME = "Validate CoreBlox Certificate Hostname";
    public static String COREBLOX_SERIVCE_SERVER_CERT_VALIDATE_HOSTNAME_FIELD_DESC = "If enabled, the hostname of the server certificate presented by the CoreBlox Token Service must match the hostname of the CoreBlox URL.  If the CoreBlox Token Service is accessed over localhost, it may make sense to disable hostname validation.";
    public static String COREBLOX_TOKEN_TYPE_NAME = "CoreBlox TokenType";
    public static String COREBLOX_TOKEN_TYPE_NAME_DESC = "The Token Type to be returned from the CoreBlox Token service.";

    public static String COREBLOX_URI_RESOURCE = "Resource";
    public static String COREBLOX_URI_INSTANCE = "Instance";
    public static String COREBLOX_URI_ACTION = "Action";
    public static String COREBLOX_URI_RESOURCE_DESC = "The resource that is protected by the agent (e.g. '/protected_resource/').";
    public static String COREBLOX_URI_INSTANCE_DESC = "Refers to the name of the agent instance (e.g. 'local_webagent').";
    public static String COREBLOX_URI_ACTION_DESC = "The action to take when evaluating requests against the policy server (e.g. 'GET', 'POST', or 'PUT').";
    public static String COREBLOX_AUTHORIZE_RESOURCE_NAME = "Perform Authorize Request";
    public static String COREBLOX_AUTHORIZE_RESOURCE_DESC = "Check this checkbox if you want to make authorization requests to CoreBlox. The three fields 'Instance', 'Resource', and 'Action', must be given values.";
    /**
     * Instance default, returned unchanged by getTranslatorTokenType; configure does not touch it.
     */
    public String
            translatorTokenType = "urn:teltatec:coreblox";

    /**
     * strings that allows the tracking of varied uri parameters
     */
    public static final String uriInstanceKey = "instance";
    /**
     * Lowercase keys for the uriFields map, separate from the capitalised form labels such as
     * "Resource".
     */
    public static final String uriResourceKey = "resource";
    public static final String uriActionKey = "action";
    /**
     * Null until configure or setUriFields runs.
     */
    Map<String, String> uriFields;
    /**
     * Stays false until configure copies the checkbox value.
     */
    private boolean authorizeResource;


    /**
     * Null until configure copies the additional attribute names from the saved configuration.
     */
    private Set<String> extendedAttributeNames = null;
    /**
     * configure does not fill this or authnContextAttributeName; they change only through their
     * setters or direct public access.
     */
    public Table protectedResourceTable = null;
    public String authnContextAttributeName = null;
    private CorebloxConnectionManager connectionManager;
    private UserSessionManager sessionManager;

    /**
     * This function gets the configuration descriptor for this token translator.
     *
     * @param description The description shown in the configuration UI.
     * @return The configuration descriptor.
     */
    public GuiConfigDescriptor getGuiConfigDescriptor(String description) {
        // The description is set before the fields so it heads the form. The validator checks the
        // authorize fields together rather than one at a time.
        GuiConfigDescriptor gui = new GuiConfigDescriptor();

        gui.setDescription(description);

        setFieldDescriptors(gui);
        gui.addValidator(new TokenBaseConfigurationValidator());

        return gui;
    }

    public boolean getAuthorizeResource() {
        return authorizeResource;
    }

    public String getResource() {
        // After configure the key is always present, but its value can still be null or empty when
        // the checkbox is off.
        return uriFields.get(uriResourceKey);
    }

    public String getInstance() {
        return uriFields.get(uriInstanceKey);
    }

    public String getAction() {
        return uriFields.get(uriActionKey);
    }
    public Map<String,String> getUriFields(){
        return uriFields;
    }
    public void setUriFields(Map<String,String> map){
        // Replaces the map wholesale, and the next configure call overwrites it with a fresh one.
        uriFields = map;
    }

    public Table getProtectedResourceTable() {
        return protectedResourceTable;
    }
    public void setProtectedResourceTable(Table protectedResourceTable) {
        this.protectedResourceTable = protectedResourceTable;
    }
    public String getAuthnContextAttributeName() {
        return authnContextAttributeName;
    }
    public void setAuthnContextAttributeName(String authnContextAttributeName) {
        this.authnContextAttributeName = authnContextAttributeName;
    }
    public String getTranslatorTokenType() {
        return translatorTokenType;
    }
    /**
     * This function gets the field descriptors needed for the configuration UI.
     *
     * @param gui The Configuration descriptor from which the fields are added to.
     */
    private static void setFieldDescriptors(GuiConfigDescriptor gui) {
        // Passed to every text field, so none of them is marked as encrypted.
        boolean encrypted = false;
        TextFieldDescriptor textfield = new TextFieldDescriptor(COREBLOX_SERIVCE_URL_FIELD_NAME,
                COREBLOX_SERIVCE_URL_FIELD_DESC, encrypted);
        // The URL must be present and must also pass the HTTP URL check.
        textfield.addValidator(new RequiredFieldValidator());
        textfield.addValidator(new HttpURLValidator());


        gui.addField(textfield);

        CheckBoxFieldDescriptor validateHostnameCheckboxField = new CheckBoxFieldDescriptor(COREBLOX_SERIVCE_SERVER_CERT_VALIDATE_HOSTNAME_FIELD_NAME, COREBLOX_SERIVCE_SERVER_CERT_VALIDATE_HOSTNAME_FIELD_DESC);
        // Hostname checking is on unless an administrator clears it.
        validateHostnameCheckboxField.setDefaultValue(true);

        gui.addField(validateHostnameCheckboxField);

        ClientCertKeypairFieldDescriptor clientCertField = new ClientCertKeypairFieldDescriptor(COREBLOX_SERIVCE_CLIENT_CERT_FIELD_NAME, COREBLOX_SERIVCE_CLIENT_CERT_FIELD_DESC);
        gui.addField(clientCertField);
        
        TextFieldDescriptor tokenTypeTextfield = new TextFieldDescriptor(COREBLOX_TOKEN_TYPE_NAME,
                COREBLOX_TOKEN_TYPE_NAME_DESC, encrypted);
        tokenTypeTextfield.addValidator(new RequiredFieldValidator());
        // Required, with a default of "SMSESSION"; configure passes this value to
        // UserSessionManager.
        tokenTypeTextfield.setDefaultValue("SMSESSION");


        gui.addField(tokenTypeTextfield);

        CheckBoxFieldDescriptor authorizeResourceCheckboxField = new CheckBoxFieldDescriptor(COREBLOX_AUTHORIZE_RESOURCE_NAME, COREBLOX_AUTHORIZE_RESOURCE_DESC);
        // The authorize checkbox and the three fields after it go in the advanced section. They
        // get no required validator of their own because they are only required when the checkbox
        // is ticked, which TokenBaseConfigurationValidator enforces.
        authorizeResourceCheckboxField.setDefaultValue(false);
        gui.addAdvancedField(authorizeResourceCheckboxField);

        TextFieldDescriptor resourceTextfield = new TextFieldDescriptor(COREBLOX_URI_RESOURCE,
        COREBLOX_URI_RESOURCE_DESC, encrypted);
        gui.addAdvancedField(resourceTextfield);

        TextFieldDescriptor instanceTextfield = new TextFieldDescriptor(COREBLOX_URI_INSTANCE,
        COREBLOX_URI_INSTANCE_DESC, encrypted);
        gui.addAdvancedField(instanceTextfield);

        TextFieldDescriptor actionTextfield = new TextFieldDescriptor(COREBLOX_URI_ACTION,
        COREBLOX_URI_ACTION_DESC, encrypted);
        gui.addAdvancedField(actionTextfield);

    }

    public Set<String> getExtendedAttributes() {
        return this.extendedAttributeNames;
    }

    public void setExtendedAttributes(Set<String> extendedAttrs) {
        extendedAttributeNames = extendedAttrs;
    }

    public UserSessionManager getUserSessionManager() {
        return sessionManager;
    }

    public CorebloxConnectionManager getConnectionManager() {
        return connectionManager;
    }
 
    /**
     * Configure method for parsing the incoming Ping Federate configuration and building up any needed Coreblox configuration
     * @param config The Ping Federate configuration.
     */
    public void configure( Configuration config ) {
        // The "+" and "-" debug lines mark where configuration starts and ends.
        log.debug( "+ Token Translator Configuration" );

        log.debug("CoreBlox STS Url: " + config.getFieldValue(COREBLOX_SERIVCE_URL_FIELD_NAME));
        log.debug("Token Type: " + config.getFieldValue(COREBLOX_TOKEN_TYPE_NAME));
        log.debug("Authorize Request: " + config.getFieldValue(COREBLOX_AUTHORIZE_RESOURCE_NAME));
        // Action, instance and resource are logged only when authorization is enabled, though they
        // are stored in uriFields either way.
        if (config.getBooleanFieldValue(COREBLOX_AUTHORIZE_RESOURCE_NAME)) {
            log.debug("Action: " + config.getFieldValue(COREBLOX_URI_ACTION));
            log.debug("Instance: " + config.getFieldValue(COREBLOX_URI_INSTANCE));
            log.debug("Resource: " + config.getFieldValue(COREBLOX_URI_RESOURCE));
        }

        // Each call builds a new connection manager from the URL, the client certificate field
        // value and the hostname flag, replacing any earlier one.
        connectionManager = new CorebloxConnectionManager(config.getFieldValue(COREBLOX_SERIVCE_URL_FIELD_NAME),
        		config.getFieldValue(COREBLOX_SERIVCE_CLIENT_CERT_FIELD_NAME),
                config.getBooleanFieldValue(COREBLOX_SERIVCE_SERVER_CERT_VALIDATE_HOSTNAME_FIELD_NAME)
                );
        // Must come after the connection manager is created, since the session manager is given
        // that instance together with the configured token type.
        sessionManager = new UserSessionManager(this.connectionManager, config.getFieldValue(COREBLOX_TOKEN_TYPE_NAME));

        extendedAttributeNames = config.getAdditionalAttrNames();

        // A new map is built on every configure call. All three keys are set even when
        // authorization is off, so values may be null or empty.
        uriFields = new HashMap<>();
        uriFields.put(uriActionKey, config.getFieldValue(COREBLOX_URI_ACTION));
        uriFields.put(uriInstanceKey, config.getFieldValue(COREBLOX_URI_INSTANCE));
        uriFields.put(uriResourceKey, config.getFieldValue(COREBLOX_URI_RESOURCE));

        //Check if we should do the Authorization request to CoreBlox
        authorizeResource = config.getBooleanFieldValue(COREBLOX_AUTHORIZE_RESOURCE_NAME);

        // Reached only if neither manager constructor throws; otherwise the fields keep whatever
        // mix of old and new values was assigned before the failure.
        log.debug( "- Token Translator Configuration" );
    }

}
