/*
 * Base job that keeps a stop flag; subclasses supply doJob and can poll isStopped to end their
 * work early.
 */
package com.rennora.tool.core.manager.workpool;

public abstract class AbstractStoppableJob<T> implements IStoppableJob<T> {
    private boolean mIsStopped = false;

    @Override
    public void stop() {
        mIsStopped = true;
    }

    @Override
    public boolean isStopped() {
        return mIsStopped;
    }

    @Override
    public abstract T doJob();
}
