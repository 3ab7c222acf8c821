package tv.fun.appupgrade.core.exception;

/**
 * Integer codes naming failure kinds in the upgrade flow. The values run from 11 to 18 and must
 * stay distinct so a code maps back to exactly one kind.
 */
public interface ExceptionType {

	/**
     * Exception when MD5 checking for the downloaded file.
     */
    static final int EXCEPTION_TYPE_MD5_ERROR = 11;

    /**
     * Exception when file not found.
     */
    static final int EXCEPTION_TYPE_FILE_NOT_FOUND = 12;
    
    /**
     * Exception for I/O errors.
     */
    static final int EXCEPTION_TYPE_IO = 13;
    
    /**
     * Exception for interrupts.
     */
    static final int EXCEPTION_TYPE_INTERRUPT = 14;
    
    /**
     * Exception for ota request process.
     */
    static final int EXCEPTION_TYPE_OTA_CHECK_ERROR = 15;
    
    /**
     * Exception for downloaded file over flow.
     */
    static final int EXCEPTION_TYPE_FILE_OVER_FLOW = 16;
    
    /**
     * Exception when remote file not found.
     */
    static final int EXCEPTION_TYPE_REMOTE_FILE_NOT_FOUND = 17;
    
    /**
     * Exception for remote I/O errors.
     */
    static final int EXCEPTION_TYPE_REMOTE_IO = 18;

}
