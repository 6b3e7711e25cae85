package com.rennora.tool.core.manager.util;

public interface ActionPublisher extends ActionPublisherSimple {

    /**
     * Register action listener with actions description (optional)
     */
    public void registerActionListener(ActionListener listener, int... actionIds);

    /**
     * Publish an action with optional args.
     */
    public void publishAction(int actionId, Object... args);

    /**
     * Remove action listener.
     */
    public void removeActionListener(ActionListener pListener);

}
