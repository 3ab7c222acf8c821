package tv.fun.appupgrade.core.exception;

import java.io.FileNotFoundException;

/**
 * Extends FileNotFoundException, so existing handlers for a missing file also catch this remote
 * case.
 */
public class RemoteFileNotFoundException extends FileNotFoundException {

	private static final long serialVersionUID = -1367456618461486557L;

	public RemoteFileNotFoundException() {}
	
    /**
     * Constructs a new {@code RemoteFileNotFoundException} that includes the
     * specified detail message.
     * 
     * @param detailMessage
     *            the detail message for this exception.
     */
    public RemoteFileNotFoundException(String detailMessage) {
    	super(detailMessage);
    }
}
