/*
 * A SocketTimeoutException subtype with no state of its own, so handlers for
 * SocketTimeoutException or IOException also catch it.
 */
package tv.fun.orange.common.jsonloader;

import java.net.SocketTimeoutException;

public class ReadTimeOutException extends SocketTimeoutException {
    private static final long serialVersionUID = 7230133651252551459L;
}
