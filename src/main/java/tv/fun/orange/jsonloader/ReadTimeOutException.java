/*
 * Subclass of SocketTimeoutException with only a fixed serialization version, so handlers catching
 * socket timeouts also catch it.
 */
package tv.fun.orange.jsonloader;

import java.net.SocketTimeoutException;

public class ReadTimeOutException extends SocketTimeoutException{
    private static final long serialVersionUID = 7230133651252551459L;
}
