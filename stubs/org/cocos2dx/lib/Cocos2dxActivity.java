package org.cocos2dx.lib;

import android.app.Activity;

/**
 * Stand-in for the Cocos2d-x engine's activity: a plain Activity with no renderer and no native
 * engine, so that the game's Java side can run on its own.
 */
public class Cocos2dxActivity extends Activity {
}
