/*
 * Wraps an slf4j logger so callers log Event objects. Each Event-based call first makes sure an
 * EventMessageFormatter exists, built from the shared LoggerConfiguration. It then turns the event
 * into text and passes that text, with the event's exception, to slf4j. Error and info messages
 * get the product-code prefix from format; warn, debug and trace events only have their parameters
 * filled in. The formatter is built on the first logging call, so the configuration must be built
 * before anything is logged, though not before the logger is constructed.
 */
package com.teltatec.coreblox.tt.shade.common.adptlogger;

import org.slf4j.LoggerFactory;

/**
 * Logger implementation with open slf4j framework.
 */

public class AdptLogger implements Logger {

    private transient org.slf4j.Logger logger;

    /**
     * Stays null until checkConfiguration first runs and is reused afterwards, so later changes to
     * the configuration's salt or product code never reach this logger.
     */
    private EventMessageFormatter eventMessageFormatter;
    private LoggerConfiguration loggerConfiguration;

    public AdptLogger(String loggerName, LoggerConfiguration loggerConfiguration) {
        this.logger = LoggerFactory.getLogger(loggerName);
        this.loggerConfiguration = loggerConfiguration;
    }

    @Override
    public void error(Event event) throws IllegalArgumentException {
        this.checkConfiguration();
        // format adds the product-code and event-code prefix on top of the parameter substitution.
        String message = eventMessageFormatter.format(event);
        logger.error(message, event.getException());
    }

    @Override
    public void warn(Event event) throws IllegalArgumentException {
        this.checkConfiguration();
        // Only fills in parameters, with no product-code prefix.
        String message = eventMessageFormatter.obfuscateParameters(event);
        logger.warn(message, event.getException());
    }

    @Override
    public void info(Event event) throws IllegalArgumentException {
        this.checkConfiguration();
        String message = eventMessageFormatter.format(event);
        logger.info(message, event.getException());
    }

    @Override
    public void debug(Event event) throws IllegalArgumentException {
        this.checkConfiguration();
        String message = eventMessageFormatter.obfuscateParameters(event);
        logger.debug(message, event.getException());
    }

    @Override
    public void debug(String message) throws IllegalArgumentException {
        this.checkConfiguration();
        logger.debug(message);
    }

    @Override
    public void debug(String message, Throwable throwable) throws IllegalArgumentException {
        this.checkConfiguration();
        logger.debug(message, throwable);
    }

    @Override
    public void debug(String message, Object[] parameters) throws IllegalArgumentException {
        this.checkConfiguration();
        logger.debug(message, parameters);
    }

    @Override
    public void trace(Event event) throws IllegalArgumentException {
        this.checkConfiguration();
        String message = eventMessageFormatter.obfuscateParameters(event);
        logger.trace(message, event.getException());
    }

    /**
     * Logs exactly one of the two: the debug text when debug is enabled, otherwise the info event.
     */
    public void logInfoOrDebug(Event infoEvent, String debugMessage) {
        if (logger.isDebugEnabled()) {
            logger.debug(debugMessage);
        } else {
            this.info(infoEvent);
        }
    }

    /**
     * The error event is always logged; the debug text goes before it only when debug is enabled.
     */
    public void logErrorAndDebug(Event errorEvent, String debugMessage) {
        if (logger.isDebugEnabled()) {
            logger.debug(debugMessage);
        }
        this.error(errorEvent);
    }

    @Override
    public org.slf4j.Logger getLogger() {
        return this.logger;
    }

    public void setLogger(org.slf4j.Logger logger) {
        this.logger = logger;
    }

    @Override
    public Boolean isDebugEnabled() {
        return logger.isDebugEnabled();
    }

    private void checkConfiguration() {
        if (this.eventMessageFormatter == null) {
            if (this.loggerConfiguration.getObfuscatorSalt() != null) {
                Obfuscator obfuscator = new Obfuscator(this.loggerConfiguration.getObfuscatorSalt());
                this.eventMessageFormatter = new EventMessageFormatter(obfuscator, this.loggerConfiguration.getProductCode());
            } else {
                this.eventMessageFormatter = new EventMessageFormatter(this.loggerConfiguration.getProductCode());
            }
        }
    }
}
