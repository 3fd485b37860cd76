/*
 * Shows a horizontal progress bar as a loading screen that is driven from a timer thread.
 * ProgressTask runs every 50 ms on the Timer and posts values through the main-looper handler,
 * which is the only code that touches the bar. onDestroy cancels the timer so that no more values
 * are posted. Back shows a confirm dialog whose button finishes the activity.
 */
package com.alnenex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Loading screen. ProgressTask posts the progress: message 0 carries the value for the bar,
 * message 1 says loading is complete. Back asks whether to leave.
 */
public class NrplwxNativeActivity extends Activity {

	/**
	 * Bound to the main looper so that messages from the timer thread update the bar on the UI
	 * thread.
	 */
	Handler handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				progressBar.setProgress((Integer) msg.obj);
			} else if (msg.what == 1) {
				progressBar.setVisibility(View.GONE);
			}
		}
	};
	private ProgressBar progressBar;
	private Timer timer;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
		progressBar.setMax(100);
		setContentView(progressBar);

		timer = new Timer();
		timer.schedule(new ProgressTask(this), 0, 50);
	}

	protected void onDestroy() {
		timer.cancel();
		super.onDestroy();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new AlertDialog.Builder(this).setMessage("确定退出？")
					.setPositiveButton("退出", new ExitClickListener(this)).show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	static class ProgressTask extends TimerTask {
		final NrplwxNativeActivity activity;
		int ticks = 0;
		boolean finishing = false;
		int stage = 3;
		int progress = 0;
		int step = 0;

		ProgressTask(NrplwxNativeActivity activity) {
			this.activity = activity;
		}

		void beginFinish() {
			finishing = true;
			if (progress < 98) {
				// Splits the remaining distance into about five ticks: progress 40 gives a step of
				// 12 and reaches 100 after five runs. The floor of 1 keeps a small gap moving.
				step = (100 - progress) / 5;
				if (step == 0) step = 1;
			}
		}

		void reset(int stage) {
			ticks = 0;
			this.stage = stage;
			finishing = false;
			progress = 0;
		}

		@Override
		public void run() {
			if (!finishing) {
				ticks++;
				// Tick 600 is 30 seconds at the 50 ms period.
				if (ticks == 600) beginFinish();
				else if (progress < 98 && ticks < stage * 20 - 1) {
					// parabola rising to 100 at ticks == stage * 20
					float a = 1f / (stage * 2 * stage * 2);
					float b = 10f / stage;
					progress = (int)(a * (-ticks * ticks) + b * ticks);
					activity.handler.obtainMessage(0, progress).sendToTarget();
				}
			} else {
				progress += step;
				// If finishing began at 98 or more, step stays 0 and this branch completes on the
				// first run. Message 1 is sent before the last message 0, so the bar is hidden and
				// then set to 100.
				if (progress >= 98) {
					progress = 100;
					activity.handler.obtainMessage(1).sendToTarget();
					cancel();
				}
				activity.handler.obtainMessage(0, progress).sendToTarget();
			}
		}
	}

	static class ExitClickListener implements DialogInterface.OnClickListener {
		final NrplwxNativeActivity activity;

		ExitClickListener(NrplwxNativeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			activity.finish();
		}
	}
}
