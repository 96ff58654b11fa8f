package com.landalio;

/**
 * A key of the hidden-string helper: a fixed value, so every name stays encoded.
 */
final class kgkgkkk {

    private kgkgkkk() { }

    static int g0067006700670067g0067() {
        return 0;
    }
}
