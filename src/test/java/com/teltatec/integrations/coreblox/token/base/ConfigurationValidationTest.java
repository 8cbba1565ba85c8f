/*
 * Checks each plug-in's configuration rules the way the host does: JSON written with backticks
 * goes through the fixture's configuration(), which fills in the service URL, and is then passed
 * to ExampleHost.validate. refusal returns the rejection message so tests can compare its exact
 * text, and ROW supplies one mapping-table row whose Attribute Filter is filled in with
 * String.format.
 */
package com.teltatec.integrations.coreblox.token.base;

import static com.teltatec.integrations.coreblox.TokenServiceFixture.configuration;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.teltatec.integrations.coreblox.token.generator.AttributeFilterValidator;
import com.teltatec.integrations.coreblox.token.generator.CoreBloxTokenGenerator;
import com.teltatec.integrations.coreblox.token.processor.CoreBloxTokenProcessor;
import com.teltatec.sdk.Plugin;

import org.junit.jupiter.api.Test;
import org.sourceid.saml20.adapter.conf.Field;
import org.sourceid.saml20.adapter.gui.validation.ValidationException;

import example.ExampleHost;

class ConfigurationValidationTest {

    /**
     * The %s receives the Attribute Filter text; the backticks become double quotes when the
     * fixture parses the JSON.
     */
    private static final String ROW = "`tables`:{`Protected Resource Mapping Table`:[{`Auth Context`:`PWD`,"
            + "`Attribute Filter`:`%s`,`Resource`:`/r`,`Instance`:`agent`,`Action`:`GET`}]}";

    private static void validate(Plugin plugin, String json) throws ValidationException {
        ExampleHost.validate(plugin.getPluginDescriptor().getGuiConfigDescriptor(), configuration(plugin, json));
    }

    private static String refusal(Plugin plugin, String json) {
        return assertThrows(ValidationException.class, () -> validate(plugin, json)).getMessage();
    }

    @Test
    void eachPluginsValidatorsPassAGoodConfigurationAndRefuseABadOne() throws Exception {
        validate(new CoreBloxTokenGenerator(), "{`fields`:{`Perform Authorize Request`:true,`Resource`:`/r`,`Instance`:`agent`,"
                + "`Action`:`GET`,`Auth Context Attribute Name`:`authn`}," + String.format(ROW, "${dept}='IT'") + "}");
        // The processor passes with no fields given, relying on the descriptor defaults and the
        // fixture's URL.
        validate(new CoreBloxTokenProcessor(), "{`fields`:{}}");

        // A bare "${dept}" is not a boolean condition, so the generator's table-row validation
        // refuses it.
        refusal(new CoreBloxTokenGenerator(), "{`fields`:{`Auth Context Attribute Name`:`authn`}," + String.format(ROW, "${dept}") + "}");
        // Naming a URL here stops the fixture inserting its own, so the ftp URL reaches the
        // validator and is refused.
        refusal(new CoreBloxTokenProcessor(), "{`fields`:{`CoreBlox URL`:`ftp://localhost/`}}");
        refusal(new CoreBloxTokenProcessor(), "{`fields`:{`CoreBlox TokenType`:``}}");
    }

    @Test
    void authorizeNamesEveryMissingResourceFieldInOrder() {
        // The message lists each missing field on its own line, in the order Resource, Instance,
        // Action; the second case shows that an empty value counts as missing.
        assertEquals("The following fields require values: \nResource\nInstance\nAction",
                refusal(new CoreBloxTokenProcessor(), "{`fields`:{`Perform Authorize Request`:true}}"));
        assertEquals("The following fields require values: \nInstance",
                refusal(new CoreBloxTokenProcessor(), "{`fields`:{`Perform Authorize Request`:true,`Resource`:`/r`,`Instance`:``,`Action`:`GET`}}"));
    }

    @Test
    void authContextAttributeNameIsRequiredOnlyWhenAuthorizingWithTableRows() throws Exception {
        String authorize = "{`fields`:{`Perform Authorize Request`:true,`Resource`:`/r`,`Instance`:`agent`,`Action`:`GET`}";
        // The row has an empty Attribute Filter, so only the table's presence matters in this
        // test.
        String row = "," + String.format(ROW, "");

        // The name is required only when authorizing and the table has a row; authorizing alone,
        // or a row alone, passes.
        assertEquals("Auth Context Attribute Name must be specified if Perform Authorize Request is checked and "
                + "Protected Resource Mapping Table is not empty.", refusal(new CoreBloxTokenGenerator(), authorize + row + "}"));
        validate(new CoreBloxTokenGenerator(), authorize + "}");
        validate(new CoreBloxTokenGenerator(), "{`fields`:{}" + row + "}");
    }

    @Test
    void attributeFilterMustEvaluateToABoolean() throws Exception {
        // AND/OR chains, parentheses, != with double quotes, and a numeric comparison are all
        // accepted as boolean filters.
        new AttributeFilterValidator().validate(new Field("Attribute Filter", "${a}='x' AND ${b}='y' OR ${c}='z'"));
        new AttributeFilterValidator().validate(new Field("Attribute Filter", "(${a}='x' OR ${b}!=\"y\") AND ${c}=3"));

        // A bare reference and a comparison against a function call are both refused.
        assertThrows(ValidationException.class, () -> new AttributeFilterValidator().validate(new Field("Attribute Filter", "${a}")));
        assertThrows(ValidationException.class, () -> new AttributeFilterValidator().validate(new Field("Attribute Filter", "${a}=String('x')")));
    }
}
