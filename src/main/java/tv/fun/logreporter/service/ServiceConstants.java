/*
 * Shared constants for the logging services: default limits, the default upload endpoint, the
 * intent extra keys callers use to pass options, and the command values sent under the cmd key.
 */
package tv.fun.logreporter.service;

import java.util.concurrent.TimeUnit;

public class ServiceConstants {
	/**
	 * TcpdumpService uses this when the max-size extra is absent or zero.
	 */
	public static final long DEFAULT_LOG_MAX_SIZE = 20;
	/**
	 * Three minutes in seconds, i.e. 180; TcpdumpService falls back to it when the timeout extra
	 * is missing or not positive.
	 */
	public static final long CAPTURE_TIMEOUT = TimeUnit.MINUTES.toSeconds(3);
	public static final String UPLOAD_DEFAULT_URL = "http://log-server.example/api/v1/log-upload";
	
	public static final String INTENT_KEY_LOG_FILEPATH = "log_filepath";
	public static final String INTENT_KEY_LOGFILE_MAXSIZE = "log_file_max_size";
	public static final String INTENT_KEY_CAPTURE_TIMEOUT = "capture_timeout";
	public static final String INTENT_KEY_DISK_THRESHOLD = "disk_threshold";
	public static final String INTENT_KEY_FOR_LAUNCH = "for_launch";
	public static final String INTENT_KEY_CMD = "cmd";
	public static final String INTENT_KEY_COPYTOUSB = "copy_to_usb";
	public static final String INTENT_KEY_UPLOAD_URL = "upload_url";
	public static final String INTENT_KEY_SAVE_LOG_WHEN_TCPDUMP = "save_log_when_tcpdump";
	public static final String INTENT_KEY_SRC = "src";
	public static final String CMD_DUMP_LOG_CACHE = "dump_log_cache";
	public static final String CMD_CLEAN = "clean";
	
	public static final String CMD_EXPORT_USB = "export_to_usb";
	
	/**
	 * Values of the cmd extra read by TcpdumpService: stop and cancel end the named task, while
	 * any other value, or none, starts a capture.
	 */
	public static final String CMD_CAPTURE_START = "capture_start";
	public static final String CMD_CAPTURE_STOP = "capture_stop";
	public static final String CMD_CAPTURE_CANCEL = "capture_cancel";
}
