/*
 * Event with no fields; its type alone signals that paying ended.
 */
package tv.fun.orange.event;

/**
 * 支付结束消息
 */

public class PayEndEvent {

    public PayEndEvent() {
        
    }
}
