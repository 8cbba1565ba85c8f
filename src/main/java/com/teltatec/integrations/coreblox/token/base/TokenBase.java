/*
 * Abstract plugin base that sets up logger configuration once, when the class is loaded, and hands
 * configuration work to a shared TokenBaseConfiguration. setConfiguration must run before
 * configure, because configure dereferences the field and throws NullPointerException while it is
 * still null.
 */
package com.teltatec.integrations.coreblox.token.base;

import com.teltatec.coreblox.tt.shade.common.adptlogger.LoggerConfiguration;
import com.teltatec.sdk.Plugin;
import com.teltatec.sdk.PluginDescriptor;

import org.sourceid.saml20.adapter.conf.Configuration;

/**
 * This class is the abstract base class for the Ping Federate CoreBlox token translators
 */
public abstract class TokenBase implements Plugin {

    static {
        @SuppressWarnings("unused")
		LoggerConfiguration config = new LoggerConfiguration.LoggerConfigurationBuilder("CBTT").build();

    }

    protected TokenBaseConfiguration config;
    
    public void configure( Configuration config ) {
    	// Delegates field parsing entirely, so after this call the connection and session managers
    	// come from the injected configuration object.
    	this.config.configure(config);
    }
    
    public void setConfiguration(TokenBaseConfiguration config) {
    	this.config = config;
    }
    
    protected TokenBaseConfiguration getConfiguration() {
        return config;
    }
    @Override
    public PluginDescriptor getPluginDescriptor() {
        return null;
    }
}
