package cn.cmgame.billing.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Stand-in for China Mobile's game billing platform. No payment is made: every billing answers
 * unpaid (code 2) unless a test sets another code. More games and the exit prompt are plain
 * dialogs.
 */
public class GameInterface {

	public interface IPayCallback {
		void onResult(int resultCode, String billingIndex, Object obj);
	}

	public interface GameExitCallback {
		void onConfirmExit();

		void onCancelExit();
	}

	private static String gameName;
	private static boolean musicEnabled = true;
	private static int billingResult = 2;

	public static void initializeApp(Activity activity, String gameName, String provider, String servicePhone,
			String contact, Object listener) {
		GameInterface.gameName = gameName;
	}

	public static String getGameName() {
		return gameName;
	}

	public static boolean isMusicEnabled() {
		return musicEnabled;
	}

	/** For tests only: the platform's music setting. */
	public static void setMusicEnabled(boolean enabled) {
		musicEnabled = enabled;
	}

	/** For tests only: the code that the next billings answer with (1 paid, 2 failed, other cancelled). */
	public static void setBillingResult(int resultCode) {
		billingResult = resultCode;
	}

	public static void doBilling(Context context, boolean useSms, boolean isRepeated, String billingIndex,
			String cpParam, IPayCallback callback) {
		callback.onResult(billingResult, billingIndex, null);
	}

	public static void viewMoreGames(Context context) {
		new AlertDialog.Builder(context).setTitle("更多游戏").setPositiveButton("关闭", null).show();
	}

	public static void exit(Context context, final GameExitCallback callback) {
		new AlertDialog.Builder(context).setMessage("确定退出游戏？")
				.setPositiveButton("退出", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						callback.onConfirmExit();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						callback.onCancelExit();
					}
				}).show();
	}
}
