package com.landalio;

/**
 * The hidden-string helper: it leaves each name encoded, the given string followed by the chars.
 */
final class kkkkkgg {

    private kkkkkgg() { }

    static String aa0061006100610061a(String prefix, char first, char second) {
        return prefix + first + second;
    }

    static String aaaaaa0061(String prefix, char first, char second, char third) {
        return prefix + first + second + third;
    }
}
