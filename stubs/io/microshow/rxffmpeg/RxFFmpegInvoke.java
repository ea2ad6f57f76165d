// Replacement for RxFFmpeg (bundles native ffmpeg, not served): runs the machine's ffmpeg executable found on PATH.
package io.microshow.rxffmpeg;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RxFFmpegInvoke {
    private static final RxFFmpegInvoke instance = new RxFFmpegInvoke();
    private boolean debug;

    public static RxFFmpegInvoke getInstance() {
        return instance;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    /** Runs the command and waits; returns ffmpeg's exit code, or -1 when it could not run. */
    public int runCommand(String[] command, IFFmpegListener listener) {
        List<String> args = new ArrayList<>(Arrays.asList(command));
        if (!args.isEmpty() && args.get(0).equals("ffmpeg")) {
            args.remove(0);
        }
        args.add(0, "ffmpeg");
        Process process;
        try {
            process = new ProcessBuilder(args).redirectErrorStream(true).start();
        } catch (IOException e) {
            if (listener != null) {
                listener.onError("ffmpeg not found");
            }
            return -1;
        }
        StringBuilder log = new StringBuilder();
        int exit;
        try {
            process.getOutputStream().close();
            InputStream out = process.getInputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = out.read(buf)) > 0; ) {
                log.append(new String(buf, 0, n, "UTF-8"));
                if (log.length() > 8192) {
                    log.delete(0, log.length() - 4096);
                }
            }
            exit = process.waitFor();
        } catch (IOException | InterruptedException e) {
            process.destroy();
            if (listener != null) {
                listener.onError(String.valueOf(e.getMessage()));
            }
            return -1;
        }
        if (debug) {
            Log.d("RxFFmpeg", args + " -> " + exit + "\n" + log);
        }
        if (listener != null) {
            if (exit == 0) {
                listener.onFinish();
            } else {
                String text = log.toString().trim();
                listener.onError(text.substring(text.lastIndexOf('\n') + 1));
            }
        }
        return exit;
    }

    public void runCommandAsync(final String[] command, final IFFmpegListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                runCommand(command, listener);
            }
        }).start();
    }

    /**
     * This stub never calls onProgress or onCancel, while the library reports progress as ffmpeg
     * runs.
     */
    public interface IFFmpegListener {
        void onFinish();

        void onProgress(int progress, long progressTime);

        void onCancel();

        void onError(String message);
    }
}
