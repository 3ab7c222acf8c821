package tv.fun.appupgrade.core.exception;

import java.io.IOException;

/**
 * Extends IOException, so generic I/O handlers also catch remote failures.
 */
public class RemoteIOException extends IOException {

	private static final long serialVersionUID = -3498186851485587787L;
	
	public RemoteIOException() {}
    
    /**
     * Constructs a new {@code RemoteIOException} that includes the specified
     * detail message.
     * 
     * @param detailMessage
     *            the detail message for this exception.
     */
    public RemoteIOException(String detailMessage) {
    	super(detailMessage);
    }
}
