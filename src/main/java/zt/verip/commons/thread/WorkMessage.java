/*
 * Marker task type accepted by the executors; it adds nothing to Runnable.
 */
package zt.verip.commons.thread;

public interface WorkMessage extends Runnable {
}
