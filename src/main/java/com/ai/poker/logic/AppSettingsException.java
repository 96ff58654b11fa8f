package com.ai.poker.logic;

/**
 * Thrown when a settings section or key is missing, or when the settings have not been loaded.
 */
public class AppSettingsException extends Exception {

    public AppSettingsException(String message) {
        super(message);
    }
}
