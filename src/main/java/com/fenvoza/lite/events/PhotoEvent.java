package com.fenvoza.lite.events;

/**
 * Carries the path of a picked or taken photo, already rotated and saved.
 */
public class PhotoEvent {

    private final String path;

    public PhotoEvent(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
