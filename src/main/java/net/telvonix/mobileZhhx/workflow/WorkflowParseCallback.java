/*
 * Receives either an exception or a result of type T when a request ends.
 */
package net.telvonix.mobileZhhx.workflow;

public abstract class WorkflowParseCallback<T> {

    public abstract void onComplete(Exception ex, T t);
}
