package com.teltatec.integrations.coreblox.token.generator;

import com.teltatec.coreblox.tt.shade.common.adptlogger.AdptLogger;
import com.teltatec.coreblox.tt.shade.common.adptlogger.Event;
import com.teltatec.coreblox.tt.shade.common.adptlogger.LoggerConfiguration;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;

import org.sourceid.saml20.adapter.conf.Field;
import org.sourceid.saml20.adapter.gui.validation.FieldValidator;
import org.sourceid.saml20.adapter.gui.validation.ValidationException;

/**
 * The validator provides the ability to verify additional attribute(s)
 * specified using 'AND' and 'OR' statements and ensure proper syntax.
 */
public class AttributeFilterValidator implements FieldValidator {

    private static final long serialVersionUID = -1796552013729096104L;

    /**
     * The logger is static and shared by every validator instance.
     */
    private final static AdptLogger log = new AdptLogger(
            AttributeFilterValidator.class.getName(), LoggerConfiguration.getInstance());

    /**
     * Validate field.
     *
     * @param field
     *            the Field to validate
     *
     * @throws ValidationException
     *             if invalid field
     */
    public void validate(Field field) throws ValidationException {

        String attributesFilter = field.getValue();

        log.debug( "attributesFilter = " + attributesFilter);

        // Process the original expression removing all attribute
        // identifiers within braces in order to evaluate express
        String expression = null;

        // Original Expression
        expression = attributesFilter;
        // The trailing semicolon makes the filter a complete script statement, so eval returns the
        // value of that statement.
        expression += ";";

        // Replace each ${...} identifier with an empty string literal
        expression = expression.replaceAll("\\$\\{(.*?)\\}", "''");

        // Filter= to ==
        expression = expression.replace("=", "==");

        // Filter AND to &&
        expression = expression.replace("AND", "&&");

        // Filter OR to ||
        expression = expression.replace("OR", "||");

        // Every ${...} has become '' here, so only the syntax is checked. The comparison values
        // are never tested against real attributes.
        log.debug( "Expression = " + expression);

        // Create the script engine manager
        ScriptEngineManager mgr = new ScriptEngineManager();
        // getEngineByName returns null when no JavaScript engine is installed. The eval below then
        // throws a NullPointerException, which the catch reports as a syntax error.
        ScriptEngine engine = mgr.getEngineByName("JavaScript");

        // Any failure is turned into a ValidationException, including a result that is not a
        // Boolean and so fails the cast. For example, "${a}" alone evaluates to a String and is
        // rejected.
        try {
            // Only a comparison of values is evaluated; anything else is rejected like a syntax error.
            CoreBloxTokenGenerator.checkFilterExpression(expression);
            // Evaluate the expression. expect a return value
            Boolean attributesMatch = (Boolean) engine.eval(expression);

            log.debug( "Expression evaluation = " + attributesMatch);
        } catch (Exception e) {

            String errorMessage = String.format("%s could not be evaluated, " +
                "please make sure to specify all attributes in proper syntax ( e.g., ${Attribute1}='Value1' AND ${Attribute2}='Value2' OR ${Attribute3}='Value3').",
                field.getName());

            Event error = new Event();
            error.setCode("002");
            error.setMessage(errorMessage);
            error.setException(e);

            log.error(error);
            throw new ValidationException(errorMessage);
        }
    }
}
