package tv.fun.appupgrade.core.exception;

/**
 * Checked exception for a downloaded file that grows past its expected size.
 */
public class FileOverFlowException extends Exception {
	
	private static final long serialVersionUID = 9040335137737290193L;

	public FileOverFlowException() {}
    
	/**
	 * Constructs a new {@code FileOverFlowException} that includes the
	 * current stack trace and the specified detail message.
	 * 
	 * @param detailMessage
	 *            the detail message for this exception.
	 */
    public FileOverFlowException(String detailMessage) {
    	super(detailMessage);
    }
}
