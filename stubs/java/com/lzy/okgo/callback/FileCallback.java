// Stand-in for OkGo 3's FileCallback, written from the app's callers (UpgradeActivity): writes the
// body to the app's external Download folder, named after the URL's last path segment, and reports
// progress on the main thread.
package com.lzy.okgo.callback;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class FileCallback extends AbsCallback<File> {
    private final Handler main = new Handler(Looper.getMainLooper());

    @Override
    public File convertResponse(okhttp3.Response response) throws Exception {
        File dir = OkGo.getInstance().getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        String name = response.request().url().pathSegments().get(response.request().url().pathSize() - 1);
        File file = new File(dir, name.isEmpty() ? "download" : name);
        long total = response.body().contentLength(), done = 0;
        int lastPercent = -1;
        byte[] buf = new byte[8192];
        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
                done += n;
                int percent = total > 0 ? (int) (done * 100 / total) : 0;
                if (percent != lastPercent) {
                    lastPercent = percent;
                    Progress progress = new Progress();
                    progress.fraction = percent / 100f;
                    main.post(() -> downloadProgress(progress));
                }
            }
        }
        return file;
    }
}
