// Stand-in for the game engine's helper (the engine is not part of this project):
// there is no GL thread here, so a runnable meant for it runs at once.
package org.cocos2dx.lib;

public class Cocos2dxHelper {
    public static void runOnGLThread(Runnable runnable) {
        runnable.run();
    }
}
