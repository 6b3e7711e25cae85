/*
 * Lets a running task be queried, stopped, or torn down.
 */
package com.rennora.tool.core.util;

public interface Stoppable {
	boolean isStopped();
	void stopNow();
	void destroyNow();
}
