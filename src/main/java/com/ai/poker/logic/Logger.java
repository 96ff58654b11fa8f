package com.ai.poker.logic;

public class Logger {

    public static void d(String tag, String text) {
    }

    public static void e(String tag, String text) {
    }

    public static void i(String tag, String text) {
    }

    public static void v(String tag, String text) {
    }

    public static void w(String tag, String text) {
    }
}
