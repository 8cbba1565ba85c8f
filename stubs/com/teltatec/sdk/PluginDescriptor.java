/*
 * Stand-in for the host's plug-in SDK, which no registry serves: only the members that the plug-ins
 * and the example host call.
 */
package com.teltatec.sdk;

/**
 * Describes a plug-in to the host; the host's console builds its configuration page from the GUI
 * descriptor.
 */
public class PluginDescriptor {

    private final GuiConfigDescriptor guiConfigDescriptor;

    public PluginDescriptor(GuiConfigDescriptor guiConfigDescriptor) {
        this.guiConfigDescriptor = guiConfigDescriptor;
    }

    public GuiConfigDescriptor getGuiConfigDescriptor() {
        return guiConfigDescriptor;
    }
}
