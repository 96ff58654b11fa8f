/*
 * Stand-in for the ThreatMetrix SDK's completion callback (see TMXConfig.java).
 */
package com.lexisnexisrisk.threatmetrix;

public interface TMXEndNotifier {
    void complete(TMXProfilingHandle.Result result);
}
