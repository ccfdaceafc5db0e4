/*
 * Wraps the kind of a download failure; the enum's only kind is IO_ERROR.
 */
package com.sk.weichat.downloader;

/**
 * Why a download failed.
 */
public class FailReason {
    public enum FailType {
        IO_ERROR
    }

    private final FailType type;

    public FailReason(FailType type) {
        this.type = type;
    }

    public FailType getType() {
        return type;
    }
}
