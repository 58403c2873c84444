// Small replacement of OkGo's callback.FileCallback over okhttp3: saves the response body as a file in destFileDir
// and reports download progress. The file name is destFileName when one is given,
// otherwise the name from the Content-Disposition header, otherwise the last segment of the URL.
package com.lzy.okgo.callback;

import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Response;
import okhttp3.ResponseBody;

public class FileCallback extends AbsCallback<File> {
    /** Progress is handed to the main thread at most this often (and once more at the end). */
    private static final long PROGRESS_INTERVAL_MS = 100;
    private static final Pattern EXTENDED_NAME = Pattern.compile("filename\\*\\s*=\\s*([^']*)'[^']*'([^;\\s]+)", Pattern.CASE_INSENSITIVE);
    private static final Pattern PLAIN_NAME = Pattern.compile("filename\\s*=\\s*(?:\"([^\"]*)\"|([^;\\s]+))", Pattern.CASE_INSENSITIVE);

    private final String destFileDir;
    private final String destFileName;

    public FileCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    /** Writes the body to the file on the worker thread; a partly written file is deleted on failure. */
    @Override
    public File convertResponse(Response response) throws IOException {
        // An empty destFileDir fails here with an IOException, where OkGo's FileCallback saves
        // into its default download folder.
        File dir = new File(destFileDir);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File file = new File(dir, fileName(response));
        ResponseBody body = response.body();
        long total = body.contentLength();
        long current = 0;
        long lastReport = 0;
        byte[] buffer = new byte[8192];
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                current += read;
                long now = System.currentTimeMillis();
                if (now - lastReport >= PROGRESS_INTERVAL_MS) {
                    lastReport = now;
                    postProgress(new Progress(current, total, false));
                }
            }
        } catch (IOException e) {
            file.delete();
            throw e;
        }
        postProgress(new Progress(current, total, true));
        return file;
    }

    private void postProgress(final Progress progress) {
        OkGo.getInstance().runOnMain(new Runnable() {
            @Override
            public void run() {
                downloadProgress(progress);
            }
        });
    }

    private String fileName(Response response) {
        String name = destFileName;
        if (TextUtils.isEmpty(name)) {
            name = nameFromContentDisposition(response.header("Content-Disposition"));
        }
        if (TextUtils.isEmpty(name)) {
            List<String> segments = response.request().url().pathSegments();
            name = segments.get(segments.size() - 1);
        }
        if (TextUtils.isEmpty(name)) {
            name = "download_" + System.currentTimeMillis();
        }
        // Only the last path part, so a name from the server cannot leave destFileDir.
        return new File(name).getName();
    }

    /** filename*=charset''encoded-name is preferred over filename="name"; null when neither is there. */
    private static String nameFromContentDisposition(String header) {
        if (header == null) {
            return null;
        }
        Matcher extended = EXTENDED_NAME.matcher(header);
        if (extended.find()) {
            try {
                String charset = extended.group(1).isEmpty() ? "UTF-8" : extended.group(1);
                return URLDecoder.decode(extended.group(2), charset);
            } catch (IOException | IllegalArgumentException e) {
                // Unknown charset or bad escape: fall back to the plain filename parameter.
            }
        }
        Matcher plain = PLAIN_NAME.matcher(header);
        if (plain.find()) {
            return plain.group(1) != null ? plain.group(1) : plain.group(2);
        }
        return null;
    }
}
