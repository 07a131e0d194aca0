/*
 * Stand-in for JPush's cn.jpush.android.api.CustomMessage (a pass-through message); the SDK is
 * served by no registry. Only the field the app reads.
 */
package cn.jpush.android.api;

public class CustomMessage {
    public String message;

    @Override
    public String toString() {
        return "CustomMessage{message='" + message + "'}";
    }
}
