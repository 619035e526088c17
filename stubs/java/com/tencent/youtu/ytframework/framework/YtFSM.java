/* Stand-in for the Youtu framework's state machine `YtFSM`, written from the app's caller
 * (CameraSurfaceHolderCallback): holds the preview size chosen for the camera. */
package com.tencent.youtu.ytframework.framework;

import android.hardware.Camera;

public class YtFSM {

    private static final YtFSM INSTANCE = new YtFSM();
    private Camera.Size cameraSize;

    public static YtFSM getInstance() {
        return INSTANCE;
    }

    public void setCameraSupperSize(Camera.Size size) {
        cameraSize = size;
    }
}
