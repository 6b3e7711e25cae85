package com.rennora.tool.core.manager.workpool;

public interface IStoppableJob<T> {
	/**
	 * stop current job.
	 */
    void stop();

    /**
     * If this Job has been stopped.
     */
    boolean isStopped();

    /**
     * Main logic entry.
     * 
     * @return result object
     */
    T doJob();

}
