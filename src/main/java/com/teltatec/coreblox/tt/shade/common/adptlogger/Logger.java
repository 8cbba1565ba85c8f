/*
 * Logging contract with event-based methods at error, warn, info, debug and trace levels,
 * plain-string debug variants, and access to the underlying slf4j logger and its debug setting.
 */
package com.teltatec.coreblox.tt.shade.common.adptlogger;

public interface Logger {
    public void error(Event event) throws IllegalArgumentException;

    public void warn(Event event) throws IllegalArgumentException;

    public void info(Event event) throws IllegalArgumentException;

    public void debug(Event event) throws IllegalArgumentException;

    public void debug(String message) throws IllegalArgumentException;

    public void debug(String message, Throwable throwable) throws IllegalArgumentException;

    public void debug(String message, Object[] parameters) throws IllegalArgumentException;

    public void trace(Event event) throws IllegalArgumentException;

    public org.slf4j.Logger getLogger();

    public Boolean isDebugEnabled();
}
