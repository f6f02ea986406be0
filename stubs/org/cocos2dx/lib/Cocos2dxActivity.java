// Stand-in for the Cocos2d-x engine's activity: the engine (its GL view and the C++ game) is not
// rebuilt, so this is a plain Activity that lets AppActivity run.
package org.cocos2dx.lib;

import android.app.Activity;

public abstract class Cocos2dxActivity extends Activity {
}
