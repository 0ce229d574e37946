/*
 * Completion callback receiving an Exception on failure or a result of type T.
 */
package net.telvonix.mobileZhhx.util.ActionUtil;

public abstract class ParseCallback<T> {
    public abstract void complete(Exception e, T t);
}
