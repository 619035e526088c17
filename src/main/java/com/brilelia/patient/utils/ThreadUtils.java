/*
 * Runs every submitted task on one daemon thread named io-thread, so pending work does not keep
 * the process alive.
 */
package com.brilelia.patient.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 类描述：后台线程工具。任务在同一个后台线程上按提交顺序执行，所以先后写入的存储不会乱序
 */
public class ThreadUtils {

    private static final ExecutorService IO = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "io-thread");
        thread.setDaemon(true);
        return thread;
    });

    public static void doOnIOThread(Runnable runnable) {
        IO.execute(runnable);
    }
}
