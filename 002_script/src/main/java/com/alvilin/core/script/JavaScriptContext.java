/*
 * Extends the Rhino script Context with a time-based loop check and fields naming the activity,
 * diagram, process instance and service a script runs for. Calling preEvaluation records a start
 * time, and each later loopDetected call compares the elapsed milliseconds against the configured
 * duration. Every time the limit is reached, a counter goes up, and callers can read it back.
 */
package com.alvilin.core.script;

import com.ibm.bpm.logging.LoggerHelper;
import com.alvilin.logger.WLELoggerConstants;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.mozilla.javascript.Context;

public class JavaScriptContext extends Context {

    public final static String COPYRIGHT = "\n\n(C) Copyright Acme Software Group 2013, 2014.\n\n";
    
    private static Logger logger = Logger.getLogger(JavaScriptContext.class.getName());
    static {
        LoggerHelper.addLoggerToGroup(logger, WLELoggerConstants.WLE_LOGGER);
    }
    private static final String CLASS_NAME = JavaScriptContext.class.getName();

    /**
     * Only loopDetected raises this counter, and preEvaluation leaves it alone, so it adds up hits
     * across every evaluation this context runs.
     */
    private int numLoopDetectionCalls = 0;
    private String currentActivityName;
    private String currentBPDInstanceId;
    private String currentDiagramName;
    private String serviceName;
    /**
     * Stays 0 until preEvaluation runs, so a check made before then measures from the epoch and
     * reports a loop.
     */
    private long startTime = 0;
    /**
     * With the default of 0, loopDetected returns true on every call.
     */
    private int configuredDuration = 0;

    public JavaScriptContext() {
        // no-op
    }
    
    public void preEvaluation() {
        startTime = System.currentTimeMillis();
        if (logger.isLoggable(Level.FINEST)) {
            logger.logp(Level.FINE, CLASS_NAME, "preEvaluation", "resetting loop detection for new script");
        }
    }

    /**
     * For example, with startTime 1000, now 1500 and configuredDuration 400, the elapsed time is
     * 500 and 500 >= 400, so this returns true and the counter rises. A limit of 600 would return
     * false.
     */
    public boolean loopDetected() {
        long currentDuration = (System.currentTimeMillis() - startTime);
        if (logger.isLoggable(Level.FINEST)) {
            logger.logp(Level.FINE, CLASS_NAME, "loopDetected", "configuredDuration: " + configuredDuration + "  currentDuration: " + currentDuration);
        }

        if (currentDuration >= configuredDuration) {
            numLoopDetectionCalls++;
            if (logger.isLoggable(Level.FINEST)) {
                logger.logp(Level.FINE, CLASS_NAME, "loopDetected", "loop detection threshold reached");
            }
            return true;
        }
        return false;
    }
    
    public int getNumLoopDetectionCalls() {
        return numLoopDetectionCalls;
    }

    public String getCurrentActivityName() {
        return currentActivityName;
    }

    public void setCurrentActivityName(String currentActivityName) {
        this.currentActivityName = currentActivityName;
    }

    public String getCurrentBPDInstanceId() {
        return currentBPDInstanceId;
    }

    public void setCurrentBPDInstanceId(String currentBPDInstanceId) {
        this.currentBPDInstanceId = currentBPDInstanceId;
    }

    public String getCurrentDiagramName() {
        return currentDiagramName;
    }

    public void setCurrentDiagramName(String currentDiagramName) {
        this.currentDiagramName = currentDiagramName;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public int getConfiguredDuration() {
        return configuredDuration;
    }

    /**
     * The new limit applies to the next loopDetected call and does not reset startTime.
     */
    public void setConfiguredDuration(int configuredDuration) {
        this.configuredDuration = configuredDuration;
        if (logger.isLoggable(Level.FINEST)) {
            logger.logp(Level.FINE, CLASS_NAME, "setConfiguredDuration", "setting value to " + configuredDuration);
        }
    }

}
