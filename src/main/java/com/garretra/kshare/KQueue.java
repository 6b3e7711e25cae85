/*
 * A thread pool that can hold back queued tasks while paused and reports its progress to a
 * listener. Callers gather tasks with add and run them together with go, which blocks until every
 * gathered task has finished. Before each task runs, the worker waits under a lock while the pause
 * flag is set. After each task, the pool reports the share of finished tasks. The first task start
 * and the pool's final termination fire the start and finish callbacks.
 */
package com.garretra.kshare;

import com.garretra.kshare.utils.ULog;

import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class KQueue extends ThreadPoolExecutor {

	public static String TAG = "KQueue";
	/**
	 * Shared pool with 5 core threads, up to 10 threads and a queue of 5. With 5 busy threads and
	 * 5 queued tasks, new threads are added up to 10, and beyond that the oldest queued task is
	 * dropped. A keep-alive of 0 lets extra idle threads end at once.
	 */
	private static KQueue instance = new KQueue(5, 10, 0, TimeUnit.SECONDS,
			new LinkedBlockingQueue<Runnable>(5), Executors.defaultThreadFactory(),
			new DiscardOldestPolicy());

	private boolean isPaused = false;
	private boolean isStarted = false;
	private ReentrantLock pauseLock = new ReentrantLock();
	private Condition unpaused = pauseLock.newCondition();

	private ArrayList<Callable<Object>> allTasks = new ArrayList<Callable<Object>>();
	private ArrayList<Runnable> allRunTasks = new ArrayList<Runnable>();

	// 默认监听器，只打印日志
	public KQueueListener mListener = new KQueueListener() {
		@Override
		public void onTaskFinished(Runnable time, float taskPassCount) {
			ULog.d(TAG, "onTaskFinished");
		}

		@Override
		public void onQueueStarted(KQueue queue) {
			ULog.d(TAG, "onQueueStarted");
		}

		@Override
		public void onQueueFinished(KQueue queue) {
			ULog.d(TAG, "onQueueFinished");
		}
	};
	
	private int taskFinishedCount = 0;

	public KQueueListener getListener() {
		return mListener;
	}

	/**
	 * A null listener is ignored and the current one is kept.
	 */
	public void setListener(KQueueListener mListener) {
		if (mListener != null) {
			this.mListener = mListener;
		}
	}

	private KQueue(int corePoolSize, int maximumPoolSize, long keepAliveTime,
			TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory,
			RejectedExecutionHandler handler) {
		super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, handler);
	}


	public static KQueue defaultInstance() {
		return instance;
	}

	public static KQueue createInstance() {
		// The queue is unbounded, so this pool never grows past its 5 core threads and never drops
		// a task while running.
		return new KQueue(5, 10, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
				Executors.defaultThreadFactory(), new DiscardOldestPolicy());
	}

	@Override
	protected void beforeExecute(Thread worker, Runnable r) {
		super.beforeExecute(worker, r);
		System.out.println("开始任务:" + r.hashCode());
		// 暂停时阻塞，直到恢复
		pauseLock.lock();
		// Pausing only holds tasks that have not yet started. Restoring the interrupt flag lets
		// the task see the interruption.
		try {
			while (isPaused) {
				unpaused.await();
			}
		} catch (InterruptedException ie) {
			worker.interrupt();
		} finally {
			pauseLock.unlock();
		}
		
		// The lock and flag make sure that onQueueStarted fires once, on the first task, even when
		// several workers start together.
		synchronized (this) {
			if (!isStarted) {
				mListener.onQueueStarted(this);
				isStarted = true;
			}
		}
	}

	@Override
	protected void afterExecute(Runnable r, Throwable t) {
		System.out.println("结束任务:" + r.hashCode());
		super.afterExecute(r, t);
		// 通过接口回调进度
		float progress;
		synchronized (this) {
			// getTaskCount is the approximate number of tasks ever scheduled. For example, 3
			// finished out of 4 scheduled gives 0.75.
			progress = (float) ++taskFinishedCount / getTaskCount();
		}
		mListener.onTaskFinished(r, progress);
	}

	public void pause() {
		pauseLock.lock();
		try {
			isPaused = true;
		} finally {
			pauseLock.unlock();
		}
	}

	public void resume() {
		pauseLock.lock();
		try {
			isPaused = false;
			unpaused.signalAll();
		} finally {
			pauseLock.unlock();
		}
	}
	
	public void removeAllTask() {
		System.out.println("当前线程数:" + this.getPoolSize() +"已完成执行近似任务数:" + this.getCompletedTaskCount()+"曾计划任务:" + this.getTaskCount());
		try {
			BlockingQueue<Runnable> queue = this.getQueue();
			for (Runnable runnable:queue) {
				queue.remove(runnable);
				this.remove(runnable);
			}
			this.purge();
			System.out.println("当前线程数:" + this.getPoolSize() +"已完成执行近似任务数:" + this.getCompletedTaskCount()+"曾计划任务:" + this.getTaskCount());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void destory() {
		System.out.println("线程池回收!");
	}
	
	
	@Override
	public void terminated() {
		super.terminated();
		// Runs once, after shutdown and after all tasks are done, so the finish callback comes
		// only at that point.
		mListener.onQueueFinished(this);
	}

	public void add(Runnable r) {
		Callable<Object> c = Executors.callable(r);
		allTasks.add(c);
		allRunTasks.add(r);
	}
	
	/**
	 * The task list is never cleared, so calling go again resubmits every task added so far.
	 */
	public void go() {
		try {
			this.invokeAll(allTasks);
		} catch (InterruptedException e) {
			e.printStackTrace();
			Thread.currentThread().interrupt();
		}
	}

	public interface KQueueListener {
		public void onQueueStarted(KQueue queue);
		public void onTaskFinished(Runnable runnable, float f);
		public void onQueueFinished(KQueue queue);
	}
}
