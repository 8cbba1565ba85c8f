package com.teltatec.coreblox.tt.shade.common.adptlogger;

public class EventParameter {

    // Private Properties
    private String value;
    private Boolean sensitive;

    /**
     * Package-private: parameters are created through Event.addParameter or addSensitiveParameter.
     */
    EventParameter(String value) {
        this.value = value;
    }

    public Boolean isSensitive() {
        return this.sensitive;
    }

    public EventParameter setSensitive(Boolean sensitive) {
        this.sensitive = sensitive;
        return this;
    }

    public String getValue(Obfuscator obfuscator) {
        String value = this.value;
        if (this.isSensitive()) {
            value = obfuscator.obfuscate(value);
        }
        return value;
    }

    public String getValue() {
        return this.value;
    }
}
