package com.alnenex;

import android.content.DialogInterface;

class NrplwxNativeActivity$9 implements DialogInterface.OnClickListener {
	final NrplwxNativeActivity activity;
	
	NrplwxNativeActivity$9(NrplwxNativeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Whichever button is pressed, the activity is closed.
		activity.finish();
	}
}
