package cn.sharesdk;

/**
 * Stand-in for ShareSDK's utilities. The sharing service is not here, so there is nothing to
 * prepare.
 */
public class ShareSDKUtils {
	public static void prepare() {
	}
}
