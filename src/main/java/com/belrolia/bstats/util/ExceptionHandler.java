package com.belrolia.bstats.util;

import android.content.Context;
import android.os.Process;
import android.util.Log;

import com.belrolia.bstats.ExceptionActivity;

/**
 * Exception handler which will catch exception and send to ecxeption report activity to display them
 * for user
 * 
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {
	Context mContext = null;
	boolean shouldKill = false;

	/**
	 * shouldKill decides whether the process ends once the report activity has been started.
	 */
	public ExceptionHandler(Context context, boolean shouldKill) {
		mContext = context;
		this.shouldKill = shouldKill;
	}

	/**
	 * Uncaught exception handler
	 * 
	 * @param t
	 *            - thread which throw exception
	 * @param e
	 *            - exception
	 */
	@Override
	public void uncaughtException(Thread t, Throwable e) {
		e.printStackTrace();

		try {
			// The report activity is started before the process is killed.
			ExceptionActivity.startActivity(mContext, e);

			if (shouldKill) {
				Process.killProcess(Process.myPid());
				System.exit(10); // tell os that we want completely close app
			}

		} catch (Exception exception) {
			// A failure while reporting is only logged, and the original exception is printed
			// again, not rethrown.
			Log.e("UncaughtExceptionHandler".toUpperCase(), "ERROR WHEN HANDLE ERROR");

			e.printStackTrace();
		}
	}
}
