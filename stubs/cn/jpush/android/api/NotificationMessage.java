/*
 * Stand-in for JPush's cn.jpush.android.api.NotificationMessage; the SDK is served by no registry.
 * The app only passes it on.
 */
package cn.jpush.android.api;

public class NotificationMessage {
}
