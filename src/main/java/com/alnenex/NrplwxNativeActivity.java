package com.alnenex;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;

import java.util.Timer;

/**
 * Loading screen. NrplwxNativeActivity$MyTask posts the progress: message 0 carries the value for
 * the bar, message 1 says loading is complete. Back asks whether to leave.
 */
public class NrplwxNativeActivity extends Activity {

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
		timer.schedule(new NrplwxNativeActivity$MyTask(this), 0, 50);
	}

	protected void onDestroy() {
		timer.cancel();
		super.onDestroy();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new AlertDialog.Builder(this).setMessage("确定退出？")
					.setPositiveButton("退出", new NrplwxNativeActivity$9(this)).show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
