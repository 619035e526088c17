// Stand-in for OkGo 3's Progress, written from the app's callers (UpgradeActivity): how much of
// a download has arrived.
package com.lzy.okgo.model;

public class Progress {
    /** 0..1; stays 0 while the total size is unknown. */
    public float fraction;
}
