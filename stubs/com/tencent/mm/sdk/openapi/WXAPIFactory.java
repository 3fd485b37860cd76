package com.tencent.mm.sdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

/**
 * Stand-in for the WeChat SDK's factory. Its API works against the device: WeChat is the package
 * com.tencent.mm, its versionCode is the API level it supports, and a request is handed to it in
 * an Intent addressed to that package.
 */
public class WXAPIFactory {

	private static final String WX_PACKAGE = "com.tencent.mm";

	public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
		return new IWXAPI() {
			private String registeredAppId;

			public boolean registerApp(String appId) {
				registeredAppId = appId;
				return true;
			}

			private PackageInfo wechat() {
				try {
					return context.getPackageManager().getPackageInfo(WX_PACKAGE, 0);
				} catch (PackageManager.NameNotFoundException e) {
					return null;
				}
			}

			public boolean isWXAppInstalled() {
				return wechat() != null;
			}

			public int getWXAppSupportAPI() {
				PackageInfo info = wechat();
				return info == null ? 0 : info.versionCode;
			}

			public boolean sendReq(SendMessageToWX.Req req) {
				Intent intent = new Intent(Intent.ACTION_SEND).setPackage(WX_PACKAGE)
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
						.putExtra("appId", registeredAppId)
						.putExtra("transaction", req.transaction)
						.putExtra("scene", req.scene)
						.putExtra("title", req.message.title)
						.putExtra("description", req.message.description)
						.putExtra("thumb", req.message.thumb);
				if (req.message.mediaObject instanceof WXWebpageObject) {
					intent.putExtra("webpageUrl", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
				}
				try {
					context.startActivity(intent);
					return true;
				} catch (ActivityNotFoundException e) {
					return false;
				}
			}
		};
	}
}
