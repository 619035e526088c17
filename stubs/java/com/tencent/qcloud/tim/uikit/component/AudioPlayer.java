/* Stand-in for TUIKit's AudioPlayer (see TUIKit): the stand-in chat has no voice messages, so nothing ever plays. */
package com.tencent.qcloud.tim.uikit.component;

public class AudioPlayer {
    private static final AudioPlayer instance = new AudioPlayer();

    public static AudioPlayer getInstance() {
        return instance;
    }

    public void stopPlay() {
    }
}
