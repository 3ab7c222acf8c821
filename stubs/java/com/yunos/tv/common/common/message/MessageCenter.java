// Stand-in for the YunOS TV common library's com.yunos.tv.common.common.message.MessageCenter (the
// library is not here): named in-app messages handed to the listener registered under the name; no
// push channel here.
package com.yunos.tv.common.common.message;

import java.util.HashMap;
import java.util.Map;

/**
 * Passes messages between parts of the app by name: a message sent under a name goes to the
 * listener registered or subscribed under it.
 */
public class MessageCenter {
    private static final MessageCenter INSTANCE = new MessageCenter();
    private final Map<String, MessageListener> listeners = new HashMap<String, MessageListener>();

    public static MessageCenter getInstance() {
        return INSTANCE;
    }

    public synchronized void subscribe(String name, MessageListener listener) {
        listeners.put(name, listener);
    }

    public synchronized void register(String name, MessageListener listener) {
        listeners.put(name, listener);
    }

    public synchronized void unregister(String name) {
        listeners.remove(name);
    }

    public void send(String name, byte[] data) {
        MessageListener listener;
        synchronized (this) {
            listener = listeners.get(name);
        }
        if (listener != null) {
            listener.onReceive(data);
        }
    }
}
