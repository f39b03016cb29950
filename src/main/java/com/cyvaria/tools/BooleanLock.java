package com.cyvaria.tools;

/**
 * A running flag that can be taken once. Callers synchronize on the lock object itself.
 */
public class BooleanLock {

    private boolean mIsRunning;

    public synchronized boolean isRunning() {
        return mIsRunning;
    }

    /**
     * Marks the lock running; true only if it was not running before.
     */
    public synchronized boolean setRunning() {
        if (mIsRunning) {
            return false;
        }
        mIsRunning = true;
        return true;
    }

    public synchronized void setFinished() {
        mIsRunning = false;
    }
}
