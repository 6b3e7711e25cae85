/*
 * Callback reporting task success with a result or failure with data.
 */
package com.rennora.tool.core.util;

public interface TaskListenerSimple {
    Object taskFinished(Object result);
    Object taskFailed(Object data);
}
