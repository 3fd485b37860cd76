package com.alnenex;

import java.util.TimerTask;

class NrplwxNativeActivity$MyTask extends TimerTask {
	final NrplwxNativeActivity activity;
	int ticks = 0;
	boolean finishing = false;
	int stage = 3;
	int progress = 0;
	int step = 0;

	NrplwxNativeActivity$MyTask(NrplwxNativeActivity activity) {
		this.activity = activity;
	}

	void beginFinish() {
		finishing = true;
		if (progress < 98) {
			// Spreads the remaining gap over about five ticks; progress 60 gives a step of 8, and
			// the minimum step is 1.
			step = (100 - progress) / 5;
			if (step == 0) step = 1;
		}
	}

	void reset(int stage1) {
		ticks = 0;
		stage = stage1;
		finishing = false;
		progress = 0;
	}

	@Override
	public void run() {
		if (!finishing) {
			ticks++;
			if (ticks == 600) beginFinish();
			else if (progress < 98 && ticks < stage * 20 - 1) {
				// parabola rising to 100 at ticks == stage * 20
				float a = 1f / (stage * 2 * stage * 2);
				float b = 10f / stage;
				// With stage 3, tick 30 gives 100 - 900/36 = 75.
				progress = (int)(a * (-ticks * ticks) + b * ticks);
				activity.handler.obtainMessage(0, progress).sendToTarget();
			}
		} else {
			progress += step;
			// Snaps to 100, then reports completion once and stops this task.
			if (progress >= 98) {
				progress = 100;
				activity.handler.obtainMessage(1).sendToTarget();
				cancel();
			}
			activity.handler.obtainMessage(0, progress).sendToTarget();
		}
	}
}
