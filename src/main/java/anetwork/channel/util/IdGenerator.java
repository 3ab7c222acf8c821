package anetwork.channel.util;

import java.util.concurrent.atomic.AtomicInteger;

public class IdGenerator {
    private static AtomicInteger i = new AtomicInteger(0);

    /**
     * Builds a name from the optional prefix and postfix; the postfix is followed by an increasing counter.
     *
     * @return the generated name
     */
    public static String generateName(String prefix, String postfix) {
        // 16 is only the initial capacity; the builder grows as needed.
        StringBuilder name = new StringBuilder(16);
        if (prefix != null) {
            name.append(prefix).append('.');
        }
        if (postfix != null) {
            // The mask keeps the counter non-negative after it wraps past Integer.MAX_VALUE.
            name.append(postfix).append(i.incrementAndGet() & 0x7FFFFFFF);
        }
        return name.toString();
    }
}
