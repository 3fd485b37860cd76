/*
 * Tests the loading screen's progress logic and display. Two tests call ProgressTask.run() by hand
 * on an activity that was built but never created, with its handler swapped for one that records
 * each message. The third runs the whole lifecycle.
 */
package com.alnenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class NrplwxNativeActivityTest {

	/**
	 * get() alone leaves onCreate unrun, so no Timer starts and the task moves only when a test
	 * calls run().
	 */
	private final ActivityController<NrplwxNativeActivity> controller = Robolectric.buildActivity(NrplwxNativeActivity.class);
	private final List<String> messages = new ArrayList<>();

	/** A task on an activity whose handler records what the task posts, as "what:obj". */
	private NrplwxNativeActivity.ProgressTask recordingTask() {
		NrplwxNativeActivity activity = controller.get();
		// Swapped because progressBar is still null; the recorder keeps the messages in the order
		// they were sent.
		activity.handler = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				messages.add(msg.what + ":" + msg.obj);
			}
		};
		return new NrplwxNativeActivity.ProgressTask(activity);
	}

	@Test
	public void taskRisesAlongParabolaAndStopsBelow100() {
		NrplwxNativeActivity.ProgressTask task = recordingTask();
		// At stage 3 the rising branch runs while ticks stay under 59, so all thirty ticks take
		// it.
		for (int i = 0; i < 30; i++) task.run();
		assertEquals(75, task.progress);
		task.progress = 98;
		// At 98 the rising branch is skipped and progress holds.
		task.run();
		assertEquals(98, task.progress);

		task.reset(2);
		assertEquals(0, task.ticks);
		assertEquals(2, task.stage);
		assertEquals(0, task.progress);
		assertFalse(task.finishing);
	}

	@Test
	public void finishingStepsTo100ReportsCompletionOnceAndCancels() {
		NrplwxNativeActivity.ProgressTask task = recordingTask();
		task.progress = 60;
		task.beginFinish();
		// (100 - 60) / 5 = 8.
		assertEquals(8, task.step);
		for (int i = 0; i < 5; i++) task.run();
		shadowOf(Looper.getMainLooper()).idle();
		// 92 + 8 = 100 passes 98, and completion is posted before the last progress message, so
		// 1:null comes before 0:100.
		assertEquals("[0:68, 0:76, 0:84, 0:92, 1:null, 0:100]", messages.toString());
		// Timer refuses a cancelled task, which proves run() cancelled itself.
		assertThrows(IllegalStateException.class, () -> new Timer().schedule(task, 1000));
	}

	@Test
	public void screenShowsProgressAndBackDialogButtonCloses() {
		NrplwxNativeActivity activity = controller.setup().get();
		ProgressBar bar = (ProgressBar) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(100, bar.getMax());
		// Called directly so the bar changes with no looper step.
		activity.handler.handleMessage(activity.handler.obtainMessage(0, 40));
		assertEquals(40, bar.getProgress());
		activity.handler.handleMessage(activity.handler.obtainMessage(1));
		assertEquals(View.GONE, bar.getVisibility());

		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
		// Destroying cancels the Timer that setup() started.
		controller.destroy();
	}
}
