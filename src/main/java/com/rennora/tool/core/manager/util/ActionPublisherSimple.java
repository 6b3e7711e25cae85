/*
 * Declares the single-method contract for registering an action listener without giving any action
 * ids.
 */
package com.rennora.tool.core.manager.util;

public interface ActionPublisherSimple {

    /**
     * Register action listener.
     */
    public void registerActionListener(ActionListener listener);
}
