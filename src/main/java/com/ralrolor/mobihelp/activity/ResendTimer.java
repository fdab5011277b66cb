/*
 * Counts down while polling for ticket updates. On each tick with a network connection it sends a
 * service request for the activity's ticket. On finish it reschedules with twice the delay. For
 * example, a timer holding 224000 asks for 448000, and a timer holding 300000 or more asks for
 * nothing.
 */
package com.ralrolor.mobihelp.activity;

import android.os.CountDownTimer;

import com.ralrolor.mobihelp.core.DeviceUtils;

class ResendTimer extends CountDownTimer {
	final long retryDelay;
	final ConversationActivity activity;
	
	ResendTimer(final ConversationActivity activity, long millisInFuture, long countDownInterval, long delay) {
		super(millisInFuture, countDownInterval);
		this.activity = activity;
		retryDelay = delay;
	}

	@Override
	public void onFinish() {
		// Retry with a doubled delay until it reaches five minutes
		if (retryDelay < 300000) {
			activity.scheduleResend(2 * retryDelay);
		}
	}

	@Override
	public void onTick(long millisUntilFinished) {
		if (DeviceUtils.isNetworkConnected(activity, false)) {
			DeviceUtils.sendServiceRequest(activity, activity.ticketId, 0);
		}
	}

}
