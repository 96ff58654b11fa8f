package com.landalio;

/**
 * A key of the hidden-string helper: a fixed value, so every name stays encoded.
 */
final class kkggkkk {

    private kkggkkk() { }

    static int g00670067gg00670067() {
        return 0;
    }
}
