package com.zendarel.launcher.jimeidefault;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 监视管理器
 * 
 */
public final class MonitorManager {
	/* 内置线程调定的睡眠时间 */
	public static final int SLEEP_TIME = 200;
	/**
	 * Created lazily on the first getInstance call.
	 */
	private static MonitorManager mInstance = null;

	public static final MonitorManager getInstance() {
		if (mInstance == null) {
			mInstance = new MonitorManager();
		}

		return mInstance;
	}

	/**
	 * Polling task: onExecute runs every SLEEP_TIME ms on the monitor thread until it returns
	 * true. The message is then sent once and the task removed.
	 */
	public static abstract class TaskThread {
		protected Message message = new Message();
		private Handler handler = null;

		public final void start() {
			start(null, 0);
		}

		public final void start(Handler handler, int msgWhat) {
			this.handler = handler;
			message.what = msgWhat;

			getInstance().addTask(this);
		}

		private final void sendMessage() {
			if (handler != null) {
				// A copy is sent so the reused message can be filled again; obj is cleared
				// afterwards.
				handler.sendMessage(Message.obtain(message));
				message.obj = null;
			}
		}

		public void stop() {
			synchronized (getInstance().mMonitorTasks) {
				getInstance().mMonitorTasks.remove(this);
			}
		}

		/**
		 * 
		 * @param msg
		 *            系统消息
		 * @return true:结束监视任务,抛出异常不会中断其他任务的监视
		 */
		protected abstract boolean onExecute(Message msg);
	}

	private MonitorTaskThread mMonitorThread = null;
	private List<TaskThread> mMonitorTasks = new ArrayList<TaskThread>();

	private MonitorManager() {
	}

	/**
	 * Adding the same task twice has no effect. A thread is started only when none is running.
	 */
	final void addTask(TaskThread task) {
		synchronized (mMonitorTasks) {
			if (!mMonitorTasks.contains(task)) {
				mMonitorTasks.add(task);
			}

			if (mMonitorThread == null) {
				mMonitorThread = new MonitorTaskThread();
				mMonitorThread.start();
			}
		}
	}

	/**
	 * 停止监视管理器，所有的监视的任务将会被取消
	 */
	public final void stop() {
		mMonitorThread.stopTask();
	}

	private final class MonitorTaskThread extends Thread {
		public boolean mStoped = false;

		public MonitorTaskThread() {
		}

		@Override
		public final void run() {
			// The loop ends when stopped or when no tasks remain. That last look and the clearing
			// of mMonitorThread are one step under the lock addTask takes, so a task added then
			// finds this thread still looping or starts a fresh one.
			while (true) {
				synchronized (mMonitorTasks) {
					if (mStoped || mMonitorTasks.isEmpty()) {
						mStoped = true;
						mMonitorThread = null;
						return;
					}
					/*
					 * 监视所有其他的线程任务，抛出的异常不会停止其他任务的监视
					 */
					for (int i = 0; mMonitorTasks != null && i < mMonitorTasks.size(); i++) {
						TaskThread task = mMonitorTasks.get(i);

						try {
							if (task.onExecute(task.message)) {
								task.sendMessage(); /* 发送监视结果信息 */
								// Removing inside the loop shifts the next task to index i, so that
								// task waits until the next pass.
								task.stop(); /* 删除已经结束的监视任务 */
							}
						} catch (Exception e) {
							Log.e(getClass().getSimpleName(), e.toString());
						}
					}
				}

				/*
				 * 每条监视事件的间隔时间
				 */
				try {
					sleep(SLEEP_TIME);
				} catch (InterruptedException e) {
					Log.e(getClass().getSimpleName(), e.toString());
				}
			}
		}

		/**
		 * 停止监视功能, 将会使所有的监视任务取消
		 */
		public final void stopTask() {
			mStoped = true;
		}

	}
}
