package com.teltatec.integrations.coreblox.token.generator;

import com.teltatec.common.util.B64;
import com.teltatec.common.util.xml.XmlIDUtil;
import com.teltatec.coreblox.tt.shade.common.adptlogger.AdptLogger;
import com.teltatec.coreblox.tt.shade.common.adptlogger.Event;
import com.teltatec.coreblox.tt.shade.common.adptlogger.LoggerConfiguration;
import com.teltatec.integrations.coreblox.connection.utils.UserSession;
import com.teltatec.integrations.coreblox.connection.utils.UserSessionException;
import com.teltatec.integrations.coreblox.connection.utils.UserSessionManager;
import com.teltatec.integrations.coreblox.token.base.TokenBase;
import com.teltatec.sdk.GuiConfigDescriptor;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

import org.apache.axis.utils.StringUtils;
import org.sourceid.saml20.adapter.attribute.AttributeValue;
import org.sourceid.saml20.adapter.conf.Row;
import org.sourceid.saml20.adapter.conf.Table;
import org.sourceid.wstrust.model.BinarySecurityToken;
import org.sourceid.wstrust.model.SecurityToken;
import org.sourceid.wstrust.plugin.TokenProcessingException;
import org.sourceid.wstrust.plugin.generate.TokenContext;
import org.sourceid.wstrust.plugin.generate.TokenGenerator;
import org.sourceid.wstrust.plugin.process.TokenPluginDescriptor;

/**
 * Generate a BinarySecurityToken based upon the response from a CoreBlox Token Service.
 * <br/><br/>
 * The security token element will contain a value type of urn:teltatec:coreblox.
 * <br/><br/>
 */
public class CoreBloxTokenGenerator extends TokenBase implements TokenGenerator {

    /**
     * The logger is static, so every generator instance writes through the same AdptLogger.
     */
    private final static AdptLogger log = new AdptLogger(
        CoreBloxTokenGenerator.class.getName(), LoggerConfiguration.getInstance());

    private TokenPluginDescriptor tgDescriptor;

    private final static String TOKEN_GENERATOR_NAME        = "CoreBlox Token Generator v1.3";
    private final static String TOKEN_GENERATOR_DESCRIPTION = "The CoreBlox Token Generator";

    /**
     * This set is passed to the descriptor by reference. Adding to it after construction changes
     * the contract the descriptor reports.
     */
    private Set<String> contract = new HashSet<String>();

    private final static Pattern IDENTIFIER_PATTERN = Pattern.compile("\\$\\{(.*?)\\}");

    /**
     * What a filter expression may hold once its identifiers are replaced and its operators
     * rewritten: quoted values, numbers, comparisons, &&, ||, ! and parentheses, ending in the
     * added semicolon. Anything else, such as a call or a second statement, is not evaluated.
     */
    private final static Pattern FILTER_EXPRESSION_PATTERN = Pattern.compile(
        "(?:[\\s()!=<>&|.\\d]|'[^'\\\\]*(?:\\\\.[^'\\\\]*)*'|\"[^\"\\\\]*(?:\\\\.[^\"\\\\]*)*\")*;");

    // Attribute Names for the attributes that will be sent to the Token Service as configured by the authentication source (SAAP)
    public static String ATTR_NAME_USERID = "userId";

    // Optional Attributes that will be sent to the Token Service
    public static String ATTR_NAME_USERID_QUALIFIER = "userId-qualifier";

    // Optional Attributes that can be sent to the Token Service (passed in when invoked by the SAAS)
    public static String ATTR_NAME_INSTANCE = "uri.instance";
    /**
     * Keys containing a dot are split at the first dot in generateToken. uri.resource and
     * uri.action therefore end up as entries in a nested "uri" map.
     */
    public static String ATTR_NAME_RESOURCE = "uri.resource";
    public static String ATTR_NAME_ACTION = "uri.action";

    /**
     * The descriptor is built before setConfiguration, so config.getGuiConfigDescriptor must not
     * depend on the base class's stored configuration.
     */
    public CoreBloxTokenGenerator() {
        // Add attributes to the contract
        this.contract.add("userId");
        // construct the plugin descriptor
        CoreBloxTokenGeneratorConfiguration config = new CoreBloxTokenGeneratorConfiguration();
        GuiConfigDescriptor gui = config.getGuiConfigDescriptor(TOKEN_GENERATOR_DESCRIPTION);
        this.tgDescriptor = new TokenPluginDescriptor(TOKEN_GENERATOR_NAME,
                this,
                gui,
                config.getTranslatorTokenType(),
                contract);
        // The base class needs to know about the configuration class
        super.setConfiguration(config);
    }

    @Override
    public SecurityToken generateToken(TokenContext tokenContext) throws TokenProcessingException {

        UserSessionManager seshManager = this.config.getUserSessionManager();

        // Retrieve the attributes from the context
        Map<String,AttributeValue> subjectAttributes = tokenContext.getSubjectAttributes();

        log.debug( "Subject Attributes = " + subjectAttributes);

        // Extract a map with the same data for the createUserSession call of the seshManager
        Map<String,Object> userAttributes = new HashMap<String,Object>();

        // Walk the list of attributes that are defined for this instance of the token processor
        Set<String> corebloxKeys = createAttributeContract();
        // A fresh set is built on each call, so these optional keys never leak into the shared
        // contract field.
        corebloxKeys.add(ATTR_NAME_USERID_QUALIFIER);
        corebloxKeys.add(ATTR_NAME_INSTANCE);
        corebloxKeys.add(ATTR_NAME_RESOURCE);
        corebloxKeys.add(ATTR_NAME_ACTION);
        for (String key : corebloxKeys) {
            AttributeValue attribute = subjectAttributes.get(key);
            log.debug("attribute key was [" + key + "] [" + attribute + "]");
            if (attribute != null) {
                // Only the first dot splits the key. For example, "uri.resource" becomes parentKey
                // "uri" and childKey "resource", and "a.b.c" becomes "a" and "b.c".
                if (key.contains(".")) {
                    String parentKey = key.substring(0, key.indexOf("."));
                    String childKey = key.substring(key.indexOf(".") + 1);
                    log.debug("parentKey: " + parentKey);
                    log.debug("childKey: " + childKey);

                    Map<String, String> childKeyValues;
                    // The nested map is reused when the parent key is already present, so sibling
                    // child keys such as instance, resource and action collect into one map.
                    if (userAttributes.get(parentKey) == null) {
                        childKeyValues = new HashMap<String, String>();
                    } else {
                        childKeyValues = (Map<String, String>)userAttributes.get(parentKey);
                    }
                    childKeyValues.put(childKey, attribute.getValue());
                    userAttributes.put(parentKey, childKeyValues);
                } else {
                    userAttributes.put(key, attribute.getValue());
                }
            }
        }

        // The first session's token is exchanged in authorizeUserSession, and the session is then
        // replaced by the authorized one. The returned token comes from whichever session was
        // obtained last.
        UserSession session;
        try {
            // call the CoreBlox Token Service to get a Token
            session = seshManager.createUserSession(userAttributes);

            boolean authorizeFlag = this.config.getAuthorizeResource();
            if ( authorizeFlag )
            {
                String tokenString = session.getToken();
                // This copies the configured URI fields, so a table match overwrites resource,
                // instance and action only for this request and leaves the configuration
                // unchanged.
                Map<String,String> resourceAttributes = new HashMap<String,String>( this.config.getUriFields() );

                log.debug( "resourceAttributes = " + resourceAttributes );

                String authnContextAttributeName = this.config.getAuthnContextAttributeName();
                if ( !StringUtils.isEmpty( authnContextAttributeName) )
                {
                    // Determine if authentication Context is passed in as an attribute
                    if ( tokenContext.getSubjectAttributes().containsKey( authnContextAttributeName ) )
                    {
                        // retrieve authentication context
                        String authnContext = tokenContext.getSubjectAttributes().get( authnContextAttributeName ).getValue();
                        log.debug( "Authentication Context = " + authnContext );
                        if ( !StringUtils.isEmpty(authnContext) )
                        {
                            // match the auth context set above with the auth context in the resource mapping table
                            // if the authentication context is found, replace the resource details above with the resource details from
                            // the table entry.
                            boolean foundMatch = false;
                            Table protectedResourceTable = this.config.getProtectedResourceTable();
                            // loop through each entry in the resource table and try to find a match based on the authentication context
                            if ( protectedResourceTable != null )
                            {
                                if ( !StringUtils.isEmpty(authnContext) )
                                {
                                    // Rows are checked in table order, and the loop stops at the
                                    // first row whose auth context and filter both match. Row
                                    // order therefore decides which resource is authorized.
                                    for (ListIterator iterator = protectedResourceTable.getRows().listIterator(); ( iterator.hasNext() && !foundMatch ); )
                                    {
                                        Row protectedResourceMappingRow = (Row) iterator.next();

                                        String authContextEntry = protectedResourceMappingRow.getFieldValue( "Auth Context" );
                                        // The auth context comparison ignores case, so a context
                                        // of "pwd" matches a row entry of "PWD".
                                        if ( authnContext.equalsIgnoreCase( authContextEntry ) )
                                        {
                                            // Retrieve attributes filter in order to evaluate attributes logically (if they are in fact more than one specified)
                                            // Apply attribute filter logic to determine the real token
                                            Boolean attributesMatch = true;

                                            String attributesFilterEntry = protectedResourceMappingRow.getFieldValue( "Attribute Filter" );
                                            // A row with an empty filter matches on auth context
                                            // alone.
                                            if ( !StringUtils.isEmpty(attributesFilterEntry) )
                                            {
                                                // Create the script engine manager
                                                ScriptEngineManager mgr = new ScriptEngineManager();
                                                // A fresh engine is created for each evaluated row.
                                                // If no JavaScript engine is available, this returns
                                                // null and the row ends in a ScriptException.
                                                ScriptEngine engine = mgr.getEngineByName("JavaScript");
                                                if ( engine == null )
                                                {
                                                    throw new ScriptException( "No JavaScript engine is available." );
                                                }

                                                String expression = createExpression( tokenContext.getSubjectAttributes(), attributesFilterEntry );
                                                checkFilterExpression( expression );

                                                // Evaluate the expression. expect a return value
                                                attributesMatch = (Boolean) engine.eval(expression);

                                                log.debug( "Expression evaluation = " + attributesMatch );
                                            }

                                            // A filter result that is not a Boolean fails the cast
                                            // above with a ClassCastException. A null result fails
                                            // here when it is unboxed.
                                            if ( attributesMatch )
                                            {
                                                foundMatch = true;

                                                // Add the resource details from this entry on the table
                                                // replace the existing resource details
                                                log.debug( "Existing Protected Resource =" + resourceAttributes );

                                                // A matched row replaces all three resource fields
                                                // at once. Fields in the configured defaults under
                                                // other names are kept.
                                                resourceAttributes.put( "resource", protectedResourceMappingRow.getFieldValue("Resource") );
                                                resourceAttributes.put( "instance", protectedResourceMappingRow.getFieldValue("Instance") );
                                                resourceAttributes.put( "action", protectedResourceMappingRow.getFieldValue("Action") );

                                                log.debug( "New Protected Resource =" + resourceAttributes );
                                            }
                                        }
                                    }
                                }
                            }
                            // Otherwise, use protected resource set within the config
                        }
                    }
                    else
                    {
                        log.debug( authnContextAttributeName + " not found within attributes." );
                    }
                }

                // call the CoreBlox Authorize service to get a Security Token
                session = seshManager.authorizeUserSession(tokenString, resourceAttributes);
            }

        } catch (UserSessionException e) {

            String errorMessage = "There was a problem generating a user session.";

            Event error = new Event();
            error.setCode("003");
            error.setMessage(errorMessage);
            error.setException(e);

            log.error(error);
            throw new TokenProcessingException(errorMessage, e);

        } catch( IllegalArgumentException e ) {
            String errorMessage = "An illegal argument has been passed to a method.";

            Event error = new Event();
            error.setCode("004");
            error.setMessage(errorMessage);
            error.setException(e);

            log.error(error);
            throw new TokenProcessingException(errorMessage, e);
        } catch( ScriptException e ) {
            String errorMessage = "A problem occured while evaluating a script.";

            Event error = new Event();
            error.setCode("005");
            error.setMessage(errorMessage);
            error.setException(e);

            log.error(error);
            throw new TokenProcessingException(errorMessage, e);
        }

        // construct the security token from the session returned by CoreBlox
        BinarySecurityToken securityToken = new BinarySecurityToken(XmlIDUtil.createID(), "urn:teltatec:coreblox");
        String token = session.getToken();

        securityToken.setEncodingType(BinarySecurityToken.BASE64_ENCODING_TYPE);

        CoreBloxTokenGeneratorConfiguration coreBloxTokenGeneratorConfiguration = (CoreBloxTokenGeneratorConfiguration) this.config;

        // The decoded token is then stored as encoded data with a BASE64 encoding type. This
        // avoids encoding twice when the service already returns base64.
        if ( coreBloxTokenGeneratorConfiguration.isBase64DecodeTheToken() ) {
            token = B64.decodeToString(token);
        }

        securityToken.setEncodedData(token);
        return securityToken;
    }

    /**
     * Transform the attribute values into a map<String,Object>
     */
    public static Map<String,Object> convertToStringObjectMap(Map<String,AttributeValue> attributes) {
        Map<String,Object> outmap = new HashMap<String,Object>();
        for (Map.Entry<String, AttributeValue> e : attributes.entrySet()) {
            String key = e.getKey();
            if (e.getValue() == null ) continue; // no value to map
            outmap.put(key, e.getValue().getValue());
        }
        return outmap;
    }

    @Override
    public TokenPluginDescriptor getPluginDescriptor() {
        return this.tgDescriptor;
    }

    /**
     * The Attribute filter may contain 1n attribute identifiers
     * with the ${...} notation. These needs to be revaluated to determine
     * if the user attribute values contained within the identifiers matches
     * the values in the assertion. Each value replaces the references to the
     * identifier.
     * @param identifiers A map of identifiers and their corresponding values.
     * @param attributesFilter The attributes filters defined in the result string
     * @return Expression used to evaluate attribute filter.
     */
    protected static String createExpression( Map<String,AttributeValue> identifiers, String attributesFilter )
    {
        log.debug( "attributesFilter = " + attributesFilter );

        // Process the original expression replacing all attribute
        // identifiers within braces in order to evaluate express
        String expression = null;

        // Original Expression
        expression = attributesFilter;
        expression += ";";

        // Each ${name} whose attribute exists becomes a quoted, escaped literal. For example,
        // ${dept}='IT' with dept=HR becomes 'HR'='IT'; and then 'HR'=='IT'; after the operator
        // rewrites.
        Matcher matcher = IDENTIFIER_PATTERN.matcher( expression );
        StringBuffer buffer = new StringBuffer();
        while( matcher.find() )
        {
            String key = matcher.group( 1 );
            String replacement = matcher.group();

            // A name missing from the identifiers map is left as the literal ${name} text, which
            // is not valid script syntax and makes eval fail.
            if ( identifiers.containsKey( key ) )
            {
                // An attribute that is present but has a null value is rendered as the quoted text
                // 'null'.
                String value = identifiers.get( key ).getValue();

                // Escape the value so it stays inside the quoted script literal
                if ( value != null )
                {
                    value = value.replace( "\\", "\\\\" ).replace( "'", "\\'" );
                }

                // Replace ${key} with 'value'
                replacement = "'" + value + "'";
            }
            // quoteReplacement stops a $ or \ in the value from being read as a group reference by
            // appendReplacement.
            matcher.appendReplacement( buffer, Matcher.quoteReplacement( replacement ) );
        }
        matcher.appendTail( buffer );
        expression = buffer.toString();

        // Filter= to ==
        expression = expression.replace("=", "==");

        // Filter AND to &&
        expression = expression.replace("AND", "&&");

        // Filter OR to ||
        expression = expression.replace("OR", "||");

        log.debug( "Expression = " + expression );

        return expression;
    }

    /**
     * Throws a ScriptException unless the filter expression is only a comparison of values, as
     * FILTER_EXPRESSION_PATTERN describes, so that nothing else is evaluated.
     */
    static void checkFilterExpression( String expression ) throws ScriptException
    {
        if ( !FILTER_EXPRESSION_PATTERN.matcher( expression ).matches() )
        {
            throw new ScriptException( "The attribute filter is not a comparison of values." );
        }
    }

    private Set<String> createAttributeContract() {
        Set<String> attrNames = new HashSet<String>();
        attrNames.add(ATTR_NAME_USERID);
        return attrNames;
    }

}
