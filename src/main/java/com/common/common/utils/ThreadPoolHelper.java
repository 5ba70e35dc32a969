/*
 * Runs a task on the shared executor that WorkManagerHelper creates on first use.
 */
package com.common.common.utils;

import com.common.common.workmanager.WorkManagerHelper;

public class ThreadPoolHelper {

    public static void execute(Runnable task) {
        WorkManagerHelper.getExecutor().execute(task);
    }
}
