package com.teltatec.coreblox.tt.shade.common.adptlogger;

import java.util.List;

public class EventMessageFormatter {

    private String productCode;
    private Obfuscator obfuscator;

    public EventMessageFormatter(Obfuscator obfuscator, String productCode) {
        this.obfuscator = obfuscator;
        this.productCode = productCode;
    }

    public EventMessageFormatter(String productCode) {
        this.obfuscator = null;
        this.productCode = productCode;
    }

    public String obfuscateParameters(Event event) {
        List<EventParameter> parameters = event.getParameters();
        // With no parameters the message is returned untouched, so a literal percent sign in it is
        // never read as a format specifier.
        if (parameters == null || parameters.size() == 0) {
            return event.getMessage();
        } else {
            if (this.obfuscator == null) {
                String params[] = new String[parameters.size()];
                for (int i = 0; i < parameters.size(); i++)
                    params[i] = parameters.get(i).getValue();
                return String.format(event.getMessage(), params);
            } else {
                Object[] obfuscatedParameters = new Object[parameters.size()];
                for (int index = 0; index < parameters.size(); index++) {
                    EventParameter parameter = parameters.get(index);
                    // Sensitive values become salted SHA-256 hex strings, so "User %s" with one
                    // sensitive parameter yields "User" followed by 64 hex characters.
                    obfuscatedParameters[index] = parameter.isSensitive() ? parameter.getValue(this.obfuscator) : parameter.getValue();
                }
                return String.format(event.getMessage(), obfuscatedParameters);
            }
        }
    }

    public String format(Event event) {

        // First obfuscate the parameters.
        String message = this.obfuscateParameters(event);

        // Prefix the message with the product code and, if present, the event code.
        Boolean gotEventCode = event.getCode() != null && event.getCode().length() > 0;
        // An empty code counts as absent; with product "PRD" and code "001" the result is
        // "[PRD-001] text", and without a code it is "[PRD] text".
        if (gotEventCode) {
            message = String.format("[%s-%s] %s", this.productCode, event.getCode(), message);
        } else {
            message = String.format("[%s] %s", this.productCode, message);
        }

        return message;
    }
}
