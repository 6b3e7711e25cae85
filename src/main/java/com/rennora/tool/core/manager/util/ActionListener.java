package com.rennora.tool.core.manager.util;

public interface ActionListener {

    /**
     * Handle action notification from other component.
     * 
     * @param args optional args
     * @return optional result
     */
    public Object actionPerformed(int actionId, Object... args);
}
