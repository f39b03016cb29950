// Stand-in written for this project: replaces the Dropbox API client. No session ever
// authenticates, so nothing is uploaded: putFileOverwrite always fails with DropboxException.
package com.dropbox.client2;

import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.exception.DropboxException;

import java.io.InputStream;

public class DropboxAPI<SESS_T extends AndroidAuthSession> {
    private final SESS_T session;

    public DropboxAPI(SESS_T session) {
        this.session = session;
    }

    public SESS_T getSession() {
        return session;
    }

    /** The last argument is a progress listener in the app's call, which always passes null. */
    public void putFileOverwrite(String path, InputStream input, long length, Object listener)
            throws DropboxException {
        throw new DropboxException("Dropbox is not available in this build; nothing was uploaded");
    }
}
