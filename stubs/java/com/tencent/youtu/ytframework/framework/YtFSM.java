/* Stand-in for the Youtu framework's state machine `YtFSM`, written from the app's caller
 * (CameraSurfaceHolderCallback). */
package com.tencent.youtu.ytframework.framework;

import android.hardware.Camera;

public class YtFSM {

    private static final YtFSM INSTANCE = new YtFSM();

    public static YtFSM getInstance() {
        return INSTANCE;
    }

    /** The app hands over the chosen preview size; nothing in this stand-in needs it. */
    public void setCameraSupperSize(Camera.Size size) {
    }
}
