/*
 * Stand-in for Play Core's review info (the store's review flow is not served here).
 */
package com.google.android.play.core.review;

public class ReviewInfo {
}
