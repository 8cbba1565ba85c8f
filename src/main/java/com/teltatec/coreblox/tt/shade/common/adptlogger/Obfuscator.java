/*
 * Hashes a value with the salt appended, as SHA-256 hex, and checks a raw value by hashing it
 * again and comparing the result.
 */
package com.teltatec.coreblox.tt.shade.common.adptlogger;

import org.apache.commons.codec.digest.DigestUtils;

public class Obfuscator {
    private String salt;

    public Obfuscator(String salt) {
        this.salt = salt;
    }

    public String obfuscate(String value) {
        return DigestUtils.sha256Hex(value + this.salt);
    }

    public boolean checkValues(String rawValue, String obfuscatedValue) {
        return obfuscatedValue.equals(this.obfuscate(rawValue));
    }
}
