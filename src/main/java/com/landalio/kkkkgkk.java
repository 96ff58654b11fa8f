package com.landalio;

/**
 * A key of the hidden-string helper: a fixed value, so every name stays encoded.
 */
final class kkkkgkk {

    private kkkkgkk() { }

    static int gg00670067g00670067() {
        return 0;
    }
}
