package com.fenvoza.lite.events;

/**
 * Carries a scanned bar code to be pasted into the open form.
 */
public class PasteCodeEvent {

    private final String code;

    public PasteCodeEvent(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
