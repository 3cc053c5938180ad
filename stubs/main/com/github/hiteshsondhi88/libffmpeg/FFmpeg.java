// Replacement for the FFmpeg Android library: the served one ships only Android-linked ffmpeg
// binaries and a JNI CPU probe, which can't run on this host. This one hands each command to the
// host's ffmpeg (Debian's package), off the main thread, and reports on the main looper.
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class FFmpeg {

    private static FFmpeg instance;
    private final AtomicBoolean running = new AtomicBoolean();

    private FFmpeg() {
    }

    /**
     * This stub ignores the context, unlike the library, which keeps it to locate the ffmpeg
     * binary it installs for the app.
     */
    public static synchronized FFmpeg getInstance(Context context) {
        if (instance == null) {
            instance = new FFmpeg();
        }
        return instance;
    }

    /** Reports through the handler whether the host's ffmpeg runs. */
    public void loadBinary(final LoadBinaryResponseHandler handler) throws FFmpegNotSupportedException {
        // This stub never throws FFmpegNotSupportedException, while the library throws it when the
        // device's CPU architecture has no matching binary.
        post(handler::onStart);
        new Thread(() -> {
            boolean runs = run(new String[]{"-version"}, null, new StringBuilder());
            post(() -> {
                if (runs) {
                    handler.onSuccess();
                } else {
                    handler.onFailure();
                }
                handler.onFinish();
            });
        }).start();
    }

    /** Runs ffmpeg with these arguments; one command at a time. */
    public void execute(final String[] cmd, final ExecuteBinaryResponseHandler handler)
            throws FFmpegCommandAlreadyRunningException {
        if (!running.compareAndSet(false, true)) {
            throw new FFmpegCommandAlreadyRunningException("An FFmpeg command is still running");
        }
        post(handler::onStart);
        new Thread(() -> {
            StringBuilder output = new StringBuilder();
            boolean success = run(cmd, handler, output);
            running.set(false);
            post(() -> {
                if (success) {
                    handler.onSuccess(output.toString());
                } else {
                    handler.onFailure(output.toString());
                }
                handler.onFinish();
            });
        }).start();
    }

    private static boolean run(String[] args, ExecuteBinaryResponseHandler progress, StringBuilder output) {
        List<String> command = new ArrayList<>();
        command.add("ffmpeg");
        command.addAll(Arrays.asList(args));
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true)
                    .redirectInput(new File("/dev/null")).start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                output.append(line).append('\n');
                if (progress != null) {
                    String message = line;
                    post(() -> progress.onProgress(message));
                }
            }
            return process.waitFor() == 0;
        } catch (IOException | InterruptedException e) {
            output.append(e);
            return false;
        }
    }

    private static void post(Runnable report) {
        new Handler(Looper.getMainLooper()).post(report);
    }
}
