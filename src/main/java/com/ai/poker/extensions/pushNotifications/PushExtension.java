/*
 * Process-wide holder, reached through getInstance, for the push settings the web app reads and
 * writes and for the deep link that opened the app. The push, vibrate and sound flags all start
 * true and live only in memory, and the channel id is a random UUID fixed for the lifetime of the
 * instance. Tags are copied both in and out, and getDeepLinkString turns the stored link into the
 * query prefix that goes in front of the web app URL's parameters.
 */
package com.ai.poker.extensions.pushNotifications;

import android.net.Uri;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * The push settings that the web app reads and writes, and the deep link that opened the app.
 */
public class PushExtension {

    private static PushExtension mInstance;

    private boolean mPushEnabled = true;
    private boolean mVibrateEnabled = true;
    private boolean mSoundEnabled = true;
    private String mNamedUser;
    private final String mChannelId = UUID.randomUUID().toString();
    private Set<String> mTags = new HashSet<>();
    private Uri mDeepLinkUri;

    private PushExtension() { }

    public static synchronized PushExtension getInstance() {
        if (mInstance == null) {
            mInstance = new PushExtension();
        }
        return mInstance;
    }

    public boolean isPushEnabled() {
        return mPushEnabled;
    }

    public void enablePush() {
        mPushEnabled = true;
    }

    public void disablePush() {
        mPushEnabled = false;
    }

    public void setNamedUser(String namedUser) {
        mNamedUser = namedUser;
    }

    public String getChannelId() {
        return mChannelId;
    }

    public Set<String> getTags() {
        return new HashSet<>(mTags);
    }

    public void setTags(Set<String> tags) {
        // Copying on set and on get keeps the callers' sets and the stored set apart; a null set
        // makes the copy throw NullPointerException.
        mTags = new HashSet<>(tags);
    }

    public boolean isVibrateEnabled() {
        return mVibrateEnabled;
    }

    public void setVibrateEnabled(boolean enabled) {
        mVibrateEnabled = enabled;
    }

    public boolean isSoundEnabled() {
        return mSoundEnabled;
    }

    public void setSoundEnabled(boolean enabled) {
        mSoundEnabled = enabled;
    }

    public Uri getDeepLinkUri() {
        return mDeepLinkUri;
    }

    public void setDeepLinkUri(Uri deepLinkUri) {
        mDeepLinkUri = deepLinkUri;
    }

    /**
     * Null without a link; else "?" and the link's query, which opens the web app URL's query part.
     */
    public String getDeepLinkString() {
        if (mDeepLinkUri == null) {
            return null;
        }
        String query = mDeepLinkUri.getEncodedQuery();
        return "?" + (query != null ? query : "");
    }
}
