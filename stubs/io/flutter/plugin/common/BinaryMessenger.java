// Stand-in for Flutter's BinaryMessenger: it keeps the handler that each MethodChannel registers
// under its name, and sendFromDart plays the Dart side, delivering a method call on a channel name.
package io.flutter.plugin.common;

import java.util.HashMap;
import java.util.Map;

public class BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();

    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        handlers.put(channel, handler);
    }

    /**
     * Sends call on channel as the Dart side does; the handler's reply comes back through result.
     * Returns false, and replies nothing, when no handler is registered under that name.
     */
    public boolean sendFromDart(String channel, MethodCall call, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            return false;
        }
        handler.onMethodCall(call, result);
        return true;
    }
}
