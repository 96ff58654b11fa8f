/*
 * Stand-in for Play Core's Task (the store's review flow is not served here): a finished task with
 * its result; a listener added to it runs at once.
 */
package com.google.android.play.core.tasks;

public class Task<T> {

    private final T mResult;
    private final boolean mSuccessful;

    public Task(T result, boolean successful) {
        mResult = result;
        mSuccessful = successful;
    }

    public boolean isSuccessful() {
        return mSuccessful;
    }

    public T getResult() {
        return mResult;
    }

    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        listener.onComplete(this);
        return this;
    }
}
