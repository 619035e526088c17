/* Stand-in for the Youtu framework `YtSDKKitFramework`, written from the app's callers: receives
 * the preview frames and, once inited, reports the first one as "card in view" (no detector here). */
package com.tencent.youtu.ytframework.framework;

public class YtSDKKitFramework {

    private static final YtSDKKitFramework INSTANCE = new YtSDKKitFramework();
    private Runnable onCardInView;

    public static YtSDKKitFramework getInstance() {
        return INSTANCE;
    }

    public void init(Runnable onCardInView) {
        this.onCardInView = onCardInView;
    }

    public void updateWithFrameData(byte[] frame) {
        Runnable pending = onCardInView;
        if (pending != null && frame != null) {
            onCardInView = null;
            pending.run();
        }
    }

    public void deInit() {
        onCardInView = null;
    }
}
