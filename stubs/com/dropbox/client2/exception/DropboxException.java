// Stand-in written for this project: replaces the Dropbox client's checked exception.
package com.dropbox.client2.exception;

public class DropboxException extends Exception {
    public DropboxException(String message) {
        super(message);
    }
}
