package com.teltatec.integrations.coreblox.token.processor;

import com.teltatec.integrations.coreblox.token.base.TokenBaseConfiguration;

import org.sourceid.saml20.adapter.conf.Configuration;

/**
 * The configuration for the CoreBloxTokenProcessor.
 * 
 * @see CoreBloxTokenProcessor
 * @see TokenBaseConfiguration
 * 
 */
public class CoreBloxTokenProcessorConfiguration extends TokenBaseConfiguration {

    /**
     * Adds nothing of its own, so every setting comes from the base configuration.
     */
    @Override
    public void configure(Configuration config) {
        // Set the base configurations
        super.configure(config);
    }

}
