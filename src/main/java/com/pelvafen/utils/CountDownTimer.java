/*
 * Drives a verification-code countdown on a TextView, with one shared Timer and a Handler.
 * countDown schedules a one-second task for a phone unless map already holds that phone. Each tick
 * decrements the count and, while not ended and still the current phone, sends the remaining
 * seconds to the handler. The handler greys and disables the view, or on 0 restores it. endTimer
 * sends 0 at once and mutes every task until countDown runs again.
 */
package com.pelvafen.utils;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 倒计时类
 * 
 */
public class CountDownTimer {

	private boolean isEnd = false;

	private TextView mTv;
	private String mCurrentPhone;

	private static CountDownTimer countDownTimer = new CountDownTimer();

	// 定时器集合key为手机号码
	public static Map<String, TimerTask> map = new HashMap<String, TimerTask>();

	/**
	 * Handler() binds to the Looper of the thread that loads this class, because the singleton is
	 * built in the static initializer, so that thread must have a Looper; ticks from the Timer
	 * thread reach the TextView only through it.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				mTv.setClickable(true);
				mTv.getBackground().setAlpha(255);
				mTv.setText("获取验证码");
			} else {
				mTv.getBackground().setAlpha(100);
				mTv.setClickable(false);
				mTv.setText(String.valueOf(msg.what));
			}
		}
	};

	private Timer mTimer = new Timer();

	private CountDownTimer() {
	}

	public static CountDownTimer getInstance() {
		return countDownTimer;
	}

	public void countDown(int time, String phone, TextView mtv) {
		this.mTv = mtv;
		this.mCurrentPhone = phone;
		isEnd = false;
		// 当前的任务里不包含这个定时器才开始
		if (!map.containsKey(phone)) {
			// With time 60, the first run fires at once and shows 59, and the sixtieth shows 0 and
			// restores the view. The next run cancels the task and frees the phone's key. A call
			// for a phone already counting only retargets mTv and mCurrentPhone, so the running
			// task goes on updating the new view.
			mTimer.schedule(new MyTimerTask(time, phone), 0, 1000);
		}
	}

	public void endTimer(TextView mtv) {
		this.mTv = mtv;
		this.isEnd = true;
		handler.sendEmptyMessage(0);
	}

	private class MyTimerTask extends TimerTask {

		private int mRecLen;
		private String phone;

		public MyTimerTask(int recLen, String phone) {
			this.mRecLen = recLen;
			this.phone = phone;
			map.put(phone, this);
		}

		@Override
		public void run() {
			if (mRecLen > 0) {
				mRecLen--;
				// Tasks for other phones keep counting silently, so their keys stay in map until
				// they expire.
				if (!isEnd && phone.equals(mCurrentPhone)) {// 并且新请求的号码是当前定时器的号码
					handler.sendEmptyMessage(mRecLen);
				}
			} else {
				cancel();
				map.remove(phone);
				mTimer.purge();
			}
		}
	}

}
