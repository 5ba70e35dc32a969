// Stands in for the AppsFlyer SDK's AFLogger: the SDK log levels.
package com.appsflyer;

public class AFLogger {

    public enum LogLevel {
        NONE, ERROR, WARNING, INFO, DEBUG, VERBOSE
    }
}
