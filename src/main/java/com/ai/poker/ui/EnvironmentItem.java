/*
 * Pairs the display name of one selectable environment with the web-app URL it points to.
 */
package com.ai.poker.ui;

public class EnvironmentItem {
    private String mEnvName;
    private String mWebAppUrl;

    public EnvironmentItem(String envName, String webAppUrl) {
        mEnvName = envName;
        mWebAppUrl = webAppUrl;
    }

    String getEnvName() {
        return mEnvName;
    }

    public String getWebAppUrl() {
        return mWebAppUrl;
    }
}
