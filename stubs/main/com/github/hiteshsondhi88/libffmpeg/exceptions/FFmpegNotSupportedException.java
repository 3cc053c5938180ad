// Replacement for the FFmpeg Android library (stubs/, see FFmpeg): what loadBinary may throw.
package com.github.hiteshsondhi88.libffmpeg.exceptions;

public class FFmpegNotSupportedException extends Exception {

    public FFmpegNotSupportedException(String message) {
        super(message);
    }
}
