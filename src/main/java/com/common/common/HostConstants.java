/*
 * Enum of host kinds, each carrying a lower-case business name returned by getBizName.
 */
package com.common.common;

public enum HostConstants {
    DADS("dads"),
    RALVOVIA("ralvovia"),
    CDN("cdn");

    private final String bizName;

    HostConstants(String bizName) {
        this.bizName = bizName;
    }

    public String getBizName() {
        return bizName;
    }
}
