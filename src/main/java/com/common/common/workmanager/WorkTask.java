/*
 * A Runnable with a fixed name whose run calls execute; WorkManagerHelper reports each task by
 * that name.
 */
package com.common.common.workmanager;

public abstract class WorkTask implements Runnable {
    private final String name;

    public WorkTask(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    protected abstract void execute();

    @Override
    public void run() {
        execute();
    }
}
