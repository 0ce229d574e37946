/*
 * Declares an empty event type with no fields or methods.
 */
package net.telvonix.mobileZhhx.activity.approval;

public class FlowSubmitEvent {
}
