package com.lanrobex.office.powerpoint.task;

/**
 * Thrown by {@link CancellableTask#checkCancelled()} once the task was cancelled.
 */
public final class TaskCancelledException extends RuntimeException {
}
