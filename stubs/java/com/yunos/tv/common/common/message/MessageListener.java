// Stand-in for the YunOS TV common library's com.yunos.tv.common.common.message.MessageListener
// (the library is not here): a listener of named in-app messages.
package com.yunos.tv.common.common.message;

public interface MessageListener {
    void onReceive(Object o);
}
