package com.landalio;

/**
 * A key of the hidden-string helper: a fixed value, so every name stays encoded.
 */
final class kgggkkk {

    private kgggkkk() { }

    static int g0067g0067g00670067() {
        return 0;
    }
}
