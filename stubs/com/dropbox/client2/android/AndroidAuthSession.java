// Stand-in written for this project: replaces the Dropbox Android sign-in session. It never
// authenticates.
package com.dropbox.client2.android;

public class AndroidAuthSession {
    public boolean authenticationSuccessful() {
        return false;
    }

    /** Fails as the sign-in never succeeded (the app catches IllegalStateException here). */
    public void finishAuthentication() {
        throw new IllegalStateException("Dropbox sign-in did not succeed");
    }

    public String getOAuth2AccessToken() {
        return null;
    }
}
