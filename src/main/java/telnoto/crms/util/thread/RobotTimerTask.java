/*
 * TimerTask whose final run() calls the subclass's runByLog() and logs any Throwable with the
 * thread name, so exceptions never escape and end the Timer's thread.
 */
package telnoto.crms.util.thread;

import java.util.TimerTask;

import org.apache.log4j.Logger;

/**
 * 机器人任务线程.配合{@link java.util.Timer}使用
 * <p>
 * runByLog()中抛出的任何异常都会被捕获并记录日志.
 */
public abstract class RobotTimerTask extends TimerTask {
	private static Logger log = Logger.getLogger(RobotTimerTask.class);

	public abstract void runByLog();

	public final void run() {
		try {
			runByLog();
		} catch (Throwable e) {
			log.error("Thread:"
					+ Thread.currentThread().getName()
					+ " 执行过程 中 发生异常", e);
		}
	}
}
