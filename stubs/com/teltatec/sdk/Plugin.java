/*
 * Stand-in for the host's plug-in SDK, which no registry serves: only the members that the plug-ins
 * and the example host call.
 */
package com.teltatec.sdk;

import org.sourceid.saml20.adapter.conf.Configuration;

/**
 * A plug-in that the host loads by class name and configures.
 */
public interface Plugin {

    void configure(Configuration configuration);

    PluginDescriptor getPluginDescriptor();
}
