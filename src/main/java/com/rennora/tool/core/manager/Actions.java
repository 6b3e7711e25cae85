package com.rennora.tool.core.manager;

public class Actions {
	/** Returned by an action listener that did not handle the action. */
	public static final Object ACTION_NOT_PROCESSED = new Object();
}
