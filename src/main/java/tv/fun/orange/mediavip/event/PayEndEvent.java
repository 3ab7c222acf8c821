package tv.fun.orange.mediavip.event;

/**
 * Posted when a VIP payment flow ends, telling whether the order was paid.
 */
public class PayEndEvent {
    private final boolean success;

    public PayEndEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }

    @Override
    public String toString() {
        return "PayEndEvent{success=" + success + "}";
    }
}
