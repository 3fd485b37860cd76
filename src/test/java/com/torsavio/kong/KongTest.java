/*
 * Runs the launcher activity kong and the page activity huodong under Robolectric. It checks what
 * they do through toasts, dialogs, started intents, web views, billing logs and a log file the
 * native library appends to. start() records the log's size before launching, so nativeLog()
 * returns only this test's lines. GameInterface keeps its settings in static fields, so tearDown()
 * restores them after each test.
 */
package com.torsavio.kong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import cn.cmgame.billing.api.GameInterface;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class KongTest {

	/**
	 * If GAME_LOG is unset, getenv gives null and Paths.get throws during class loading, so no
	 * test runs.
	 */
	private static final Path GAME_LOG = Paths.get(System.getenv("GAME_LOG"));

	private long logStart;

	/** Starts the launcher activity as the host does, and marks where the native side's log stands. */
	private kong start() throws Exception {
		// A missing log counts as size 0. The mark is taken before the activity starts, so startup
		// lines fall after it.
		logStart = Files.exists(GAME_LOG) ? Files.size(GAME_LOG) : 0;
		return Robolectric.buildActivity(kong.class).setup().get();
	}

	/** The lines that the stand-in libgame.so has written since start(). */
	private String nativeLog() throws Exception {
		byte[] all = Files.readAllBytes(GAME_LOG);
		// The int casts assume the log stays under 2 GB.
		return new String(all, (int) logStart, all.length - (int) logStart, "UTF-8");
	}

	@After
	public void tearDown() {
		// Back to the defaults: music on and billing answering 2.
		GameInterface.setMusicEnabled(true);
		GameInterface.setBillingResult(2);
	}

	@Test
	public void startInitialisesBillingAndTellsNativeMusicOn() throws Exception {
		start();
		assertEquals("星星打怪兽", GameInterface.getGameName());
		// Startup writes a single line, -1010 with music on; the next test gets -1011 with it off.
		assertEquals("goumaiCallBackByJava -1010\n", nativeLog());
	}

	@Test
	public void startTellsNativeMusicOffWhenPlatformHasItOff() throws Exception {
		GameInterface.setMusicEnabled(false);
		start();
		assertEquals("goumaiCallBackByJava -1011\n", nativeLog());
	}

	/** Logs of kong's billing tag, oldest first. */
	private static List<String> billingLogs() {
		// Message text only, oldest first, for containment checks.
		return ShadowLog.getLogsForTag("移动基地计费").stream().map(item -> item.msg).collect(Collectors.toList());
	}

	@Test
	public void purchaseSendsPaddedCodeAndReportsUnpaidOrPaid() throws Exception {
		kong game = start();
		game.fufei(6);
		// The logged code is the argument plus one, padded to three digits: 6 gives 007.
		assertTrue(billingLogs().contains("计费代号：007"));
		assertEquals("购买失败！", ShadowToast.getTextOfLatestToast());

		GameInterface.setBillingResult(1);
		game.fufei(6);
		assertEquals("购买成功！", ShadowToast.getTextOfLatestToast());
		// The failed billing reported -1 and the paid one reported the argument, 6.
		assertEquals("goumaiCallBackByJava -1010\ngoumaiCallBackByJava -1\ngoumaiCallBackByJava 6\n", nativeLog());
	}

	@Test
	public void purchaseCancelledByOtherCodeAndCodesKeepThreeDigits() throws Exception {
		kong game = start();
		GameInterface.setBillingResult(3);
		// Code 3 is neither 1 nor 2, so it counts as cancelled, and the log below shows it also
		// reports -1.
		game.fufei(41);
		assertEquals("购买取消！", ShadowToast.getTextOfLatestToast());

		GameInterface.setBillingResult(1);
		game.fufei(0);
		game.fufei(99);
		// 41 + 1, 0 + 1 and 99 + 1 give 042, 001 and 100.
		assertTrue(billingLogs().containsAll(Arrays.asList("计费代号：042", "计费代号：001", "计费代号：100")));
		assertEquals("goumaiCallBackByJava -1010\ngoumaiCallBackByJava -1\ngoumaiCallBackByJava 0\n"
				+ "goumaiCallBackByJava 99\n", nativeLog());
	}

	@Test
	public void webViewIsPlacedLoadsUrlSkipsTelLinksAndBackRemovesIt() throws Exception {
		kong game = start();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// With no web view, back writes nothing, as the final log check confirms.
		game.onKeyDown(KeyEvent.KEYCODE_BACK, back); // no web view yet: nothing to report

		game.displayWebView(10, 20, 300, 200);
		ViewGroup content = game.findViewById(android.R.id.content);
		// The web view's layout is the last child added to the content frame.
		LinearLayout layout = (LinearLayout) content.getChildAt(content.getChildCount() - 1);
		WebView web = (WebView) layout.getChildAt(0);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) web.getLayoutParams();
		assertEquals(10, params.leftMargin);
		assertEquals(20, params.topMargin);
		assertEquals(300, params.width);
		assertEquals(200, params.height);
		assertTrue(web.getSettings().getJavaScriptEnabled());

		game.updateURL("http://page.test/a");
		assertEquals("http://page.test/a", shadowOf(web).getLastLoadedUrl());
		// The client leaves tel: links unloaded, so the last loaded URL is unchanged.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:10086");
		assertEquals("http://page.test/a", shadowOf(web).getLastLoadedUrl());

		game.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		// Back empties the layout and reports -2 once.
		assertEquals(0, layout.getChildCount());
		assertEquals("goumaiCallBackByJava -1010\ngoumaiCallBackByJava -2\n", nativeLog());
	}

	@Test
	public void eventPageKeepsLinksInsideAndCloseOrBackReportsMinus4() throws Exception {
		kong game = start();
		game.openHuodong("http://page.test/event");
		Intent intent = shadowOf(game).getNextStartedActivity();
		// The page is built from the very intent kong started, which checks how the URL is handed
		// over.
		huodong page = Robolectric.buildActivity(huodong.class, intent).setup().get();
		WebView web = page.findViewById(R.id.webs);
		assertEquals("http://page.test/event", shadowOf(web).getLastLoadedUrl());
		assertTrue(web.getSettings().getJavaScriptEnabled());
		// True with the new URL loaded means links open inside this WebView.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://page.test/next"));
		assertEquals("http://page.test/next", shadowOf(web).getLastLoadedUrl());

		page.findViewById(R.id.delete).performClick();
		assertTrue(page.isFinishing());
		// A fresh page from the same intent tests back, since the first is already finishing;
		// close and back each report -4.
		huodong again = Robolectric.buildActivity(huodong.class, intent).setup().get();
		again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(again.isFinishing());
		assertEquals("goumaiCallBackByJava -1010\ngoumaiCallBackByJava -4\ngoumaiCallBackByJava -4\n", nativeLog());
	}

	/** Installs WeChat on the device as a package of the given versionCode. */
	private static void installWeChat(kong game, int versionCode) {
		PackageInfo info = new PackageInfo();
		info.packageName = "com.tencent.mm";
		info.versionCode = versionCode;
		// The WeChat API reads installed state and API level from this package entry.
		shadowOf(game.getPackageManager()).installPackage(info);
	}

	@Test
	public void friendShareNeedsWeChatNewEnoughThenSendsCardToChat() throws Exception {
		kong game = start();
		game.FriendMsg("来玩");
		assertEquals("api初始化失败", ShadowToast.getTextOfLatestToast());
		// versionCode serves as the API level: 0x21020000 is refused and 0x21020001 accepted, so
		// friend sharing needs more than 0x21020000.
		installWeChat(game, 0x21020000);
		game.FriendMsg("来玩");
		assertEquals("api版本过低", ShadowToast.getTextOfLatestToast());
		// A refused share starts no activity.
		assertNull(shadowOf(game).getNextStartedActivity());

		installWeChat(game, 0x21020001);
		game.FriendMsg("来玩");
		Intent sent = shadowOf(game).getNextStartedActivity();
		assertEquals("com.tencent.mm", sent.getPackage());
		assertEquals("YOUR_WX_APP_ID", sent.getStringExtra("appId"));
		// Scene 0 is the chat; the timeline share below sends 1.
		assertEquals(0, sent.getIntExtra("scene", -1));
		assertEquals("邀请微信好友", sent.getStringExtra("title"));
		assertEquals("来玩", sent.getStringExtra("description"));
		assertEquals("http://share.example/star.html", sent.getStringExtra("webpageUrl"));
		assertNotNull(sent.getParcelableExtra("thumb"));
	}

	@Test
	public void timelineShareNeedsWeChatOnlyThenSendsCardToTimeline() throws Exception {
		kong game = start();
		game.fenxiang("来玩");
		assertEquals("api没有初始化", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(game).getNextStartedActivity());

		// Timeline sharing only needs WeChat present, so level 1 is enough.
		installWeChat(game, 1);
		game.fenxiang("来玩");
		Intent sent = shadowOf(game).getNextStartedActivity();
		assertEquals(1, sent.getIntExtra("scene", -1));
		assertEquals("微信朋友圈分享", sent.getStringExtra("title"));
		assertEquals("来玩", sent.getStringExtra("description"));
	}

	@Test
	public void androidIdIsUuidOfTheThreeHashes() throws Exception {
		kong game = start();
		Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		TelephonyManager tm = (TelephonyManager) game.getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setDeviceId("356938035643809");
		shadowOf(tm).setSimSerialNumber("89860012345678901234");
		// The expected value is fixed by these three inputs; changing how any of them is read
		// changes it.
		assertEquals("ffffffff-a865-e830-9ae7-f97457d6b31c", game.getAndroidId());
	}

	@Test
	public void convertToBitmapReturnsExactSize() throws Exception {
		kong game = start();
		File file = File.createTempFile("big", ".png");
		file.deleteOnExit();
		// The 2:1 source comes back at exactly 300 by 300, so the aspect ratio is not kept.
		ImageIO.write(new BufferedImage(1000, 500, BufferedImage.TYPE_INT_RGB), "png", file);
		Bitmap bitmap = game.convertToBitmap(file.getPath(), 300, 300);
		assertEquals(300, bitmap.getWidth());
		assertEquals(300, bitmap.getHeight());
	}

	@Test
	public void moreGameOpensPlatformPage() throws Exception {
		start();
		kong.moreGame();
		// The platform dialog must be showing once the static call returns.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void exitTipCancelKeepsGameRunning() throws Exception {
		kong game = start();
		kong.exitTip();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// idle() lets the dialog finish handling the click before the checks.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertFalse(game.isFinishing());
	}

	@Test
	public void offerPointsAreRememberedUntilTotalZeroReportsThem() throws Exception {
		kong game = start();
		game.getUpdatePoints("金币", 5);
		game.getUpdatePoints("金币", 0);
		game.getUpdatePoints("金币", 0);
		// Three reports give two lines: 5, then the first 0; the repeated 0 writes nothing.
		assertEquals("goumaiCallBackByJava -1010\nwpCallBackByJava 5\nwpCallBackByJava 0\n", nativeLog());
	}
}
