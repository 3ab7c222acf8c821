/*
 * A download failure that carries an integer type taken from the constants below, so handlers can
 * tell query, response-code, length, file-creation, rename, range and data errors apart. Every
 * constructor delegates to the four-argument one and leaves the message or cause null when it is
 * not given.
 */
package tv.fun.orange.downloader;

public class DownloadException extends Exception {

	private static final long serialVersionUID = -1434241000152778424L;

	/**
	 * 文件校验失败 
	 */
	public static final int FILE_CHECK_FAIL = 1;

	/**
	 * 下载文件重命名失败
	 */
	public static final int FILE_RENAME_FAIL = 2;

	/**
	 * 查询服务端文件信息异常
	 */
	public static final int SERVER_FILE_QUERY_EXCEPTION = 3;

	/**
	 * HTTP返回的状态码错误
	 */
	public static final int SERVER_FILE_QUERY_RSPCODE_EXCEPTION = 4;

	/**
	 * 创建阶段创建tmp文件失败
	 */
	public static final int FILE_CREATE_FAIL = 5;
	
	/**
	 * 服务端文件Range异常
	 */
	public static final int SERVER_FILE_RANGE_EXCEPTION = 6;
	
	/**
	 * 获取服务端返回的状态码不是200或者206
	 */
	public static final int SERVER_FILE_DOWNLOAD_RSPCODE_EXCEPTION = 7;
	
	/**
	 * 下载数据异常
	 */
	public static final int SERVER_FILE_DOWNLOAD_EXCEPTION = 8;
	
	/**
	 * 服务端返回的文件长度错误
	 */
	public static final int SERVER_FILE_CONTENT_LENGTH_EXCEPTION = 9;

	/**
	 * One of the constants above; DownloadInitTask logs it together with the message when it
	 * reports a failure.
	 */
	private int type;

	public DownloadException(int type) {
		this(type, null, null);
	}

	public DownloadException(int type, String message) {
		this(type, message, null);
	}

	public DownloadException(int type, Throwable cause) {
		this(type, null, cause);
	}

	public DownloadException(int type, String message, Throwable cause) {
		super(message, cause);
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
