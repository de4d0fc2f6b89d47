// Stand-in for the game engine's JavaScript VM (the engine is not part of this project):
// each script is logged and kept in order in `scripts`, where tests read it.
package org.cocos2dx.lib;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Cocos2dxJavascriptJavaBridge {
    public static final List<String> scripts = new ArrayList<>();

    public static void evalString(String script) {
        Log.i("JavaScript", script);
        scripts.add(script);
    }
}
