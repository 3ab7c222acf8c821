/*
 * Prepares a download before any data moves. It removes or keeps leftover final, temporary and
 * blocks files, asks the server for the file size with a ranged GET, and then either reuses a
 * saved block layout or splits the file into new blocks and preallocates the temporary file. It
 * reports to the DownloadScheduler with message 13 when the file is already complete, 11 when the
 * blocks are ready, and 14 from onException when it fails. isCanceled is checked after each slow
 * step, so a task canceled along the way stops before its next message.
 */
package tv.fun.orange.downloader;

import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import tv.fun.com.funnet.proxy.ProxyHost;
import tv.fun.orange.common.utils.FileUtil;
import tv.fun.orange.downloader.DownloadInfo2.Block;

public class DownloadInitTask extends DownloadTask {

	private DownloadScheduler handler;

	private DownloadRequest request;
	
	public DownloadInitTask(DownloadScheduler downloadHandler, DownloadRequest request) {
		this.handler = downloadHandler;
		this.request = request;
	}

	@Override
	public void doDownload() throws DownloadException {
		// Registers itself so DownloadRequest.cancel can reach it; run clears it again when the
		// task ends.
		request.setTask(this);
		File blocksFile = request.getBlocksFile();
		File tmpFile = new File(request.getTmpFilePath());
		
		// 下载完成，成功则返回
		File file = new File(request.getFilePath());
		if (file.exists()) {
			// A final file of zero bytes counts as bad and is deleted together with its blocks
			// file.
			if (request.fileExists(request.getFilePath())) {
				Message scheduleMsg = Message.obtain();
				scheduleMsg.what = 13;
				scheduleMsg.obj = request;
				handler.sendScheduleMessage(scheduleMsg);
				if (blocksFile.exists()) {
					blocksFile.delete();
				}
				return;
			} else {
				file.delete();
				if (blocksFile.exists()) {
					blocksFile.delete();
				}
			}
		}
		// 异常清空吧，下载半截的文件先删掉
		if (blocksFile.exists()) {
			// A blocks file is kept only for a multi-thread request whose temporary file exists. A
			// temporary file with no blocks file cannot be resumed and is deleted.
			if (!(request.isMultiThreadSupported() && tmpFile.exists())) {
				blocksFile.delete();
			}
		} else if (tmpFile.exists()) {
			tmpFile.delete();
		}
		if (isCanceled()) {
			return;
		}
		//从服务器获取文件信息
		HttpURLConnection conn = null;
		int statusCode = 0;
		int totalSize = 0;
		try {
			String tempUrl = request.getUrl();
			URL url = new URL(tempUrl);
			if(ProxyHost.getProxyEnabled()){
				conn = ProxyHost.getProxyConnection(tempUrl);
			}else{
				conn = (HttpURLConnection) url.openConnection();
			}
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("GET");
			// Asking for bytes from 0 means a 206 reply shows the server honours ranges, which
			// sets resume support; a 200 reply still gives the length. The connection is closed
			// right after the status and length are read.
			conn.setRequestProperty("Range", "bytes=0-");
			statusCode = conn.getResponseCode();
			if (statusCode == 200 || statusCode == 206) {
				totalSize = conn.getContentLength();
				if (statusCode == 206) {
					request.setResumeSupported(true);
				}
			}
		} catch (Exception e) {
			throw new DownloadException(DownloadException.SERVER_FILE_QUERY_EXCEPTION, e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		if (isCanceled()) {
			return;
		}
		// Any status other than 200 or 206 fails with the code as the message. A length of 0, or
		// -1 when unknown, fails as well.
		if (statusCode != 200 && statusCode != 206) {
			throw new DownloadException(DownloadException.SERVER_FILE_QUERY_RSPCODE_EXCEPTION, String.valueOf(statusCode));
		} else if (totalSize <= 0) {
			throw new DownloadException(DownloadException.SERVER_FILE_CONTENT_LENGTH_EXCEPTION);
		}
		DownloadInfo2 downloadInfo = null;
		boolean reused = false;
		if (blocksFile.exists()) {
			String blockInfoString = FileUtil.readFileToString(blocksFile);
			if (!TextUtils.isEmpty(blockInfoString)) {
				downloadInfo = JSON.parseObject(blockInfoString, DownloadInfo2.class);
				// The saved layout is reused only if its total matches the server's current
				// length. Otherwise the blocks file and the partial data are both discarded.
				if (downloadInfo != null && downloadInfo.getTotalSize() > 0 && totalSize == downloadInfo.getTotalSize()) {
					request.setDownloadInfo(downloadInfo);
					reused = true;
				}
			}
			if (!reused) {
				blocksFile.delete();
				tmpFile.delete();
			}
		}
		if (reused) {
			// A saved layout showing every byte downloaded needs only the rename. If the temporary
			// file is missing or empty, both files are deleted and control falls through to
			// message 11 with the reused layout still set.
			if (downloadInfo.getDownloadedSize() >= downloadInfo.getTotalSize()) {
				if (request.fileExists(request.getTmpFilePath())) {
					boolean success = tmpFile.renameTo(file);
					if (!success) {
						throw new DownloadException(DownloadException.FILE_RENAME_FAIL, request.getTmpFilePath());
					}
					if (isCanceled()) {
						return;
					}
					Message scheduleMsg = Message.obtain();
					scheduleMsg.what = 13;
					scheduleMsg.obj = request;
					handler.sendScheduleMessage(scheduleMsg);
					blocksFile.delete();
					return;
				} else {
					blocksFile.delete();
					tmpFile.delete();
				}
			}
		} else {
			int blockCount;
			int blockSize;
			// 支持多线程且文件不小于3M时分成3块
			if (request.isMultiThreadSupported() && totalSize >= 3145728) {
				blockCount = 3;
				blockSize = totalSize/3;
			} else {
				blockCount = 1;
				blockSize = totalSize;
			}
			downloadInfo = new DownloadInfo2();
			downloadInfo.setTotalSize(totalSize);
			downloadInfo.setDownloadedSize(0);
			List<Block> blocks = new ArrayList<DownloadInfo2.Block>(blockCount);
			for (int i = 0; i < blockCount; i++) {
				Block block = new Block();
				block.setIndex(i);
				block.setStartPos(i * blockSize);
				block.setCurrentPos(block.getStartPos());
				if (i == blockCount - 1) {
					block.setEndPos(totalSize);
				} else {
					block.setEndPos(block.getStartPos() + blockSize - 1);
				}
				blocks.add(block);
			}
			downloadInfo.setBlocks(blocks);
			request.setDownloadInfo(downloadInfo);
			try {
				// setLength preallocates the temporary file to its full size. The layout is
				// written only if createNewFile actually made a new blocks file.
				RandomAccessFile raf = new RandomAccessFile(tmpFile, "rwd");
				raf.setLength(totalSize);
				raf.close();
				boolean success = blocksFile.createNewFile();
				if (success)
				{
					FileUtil.writeStringToFile(JSON.toJSONString(downloadInfo), blocksFile);
				}
			} catch (Exception e) {
				throw new DownloadException(DownloadException.FILE_CREATE_FAIL, request.getTmpFilePath(), e);
			}
		}
		// A paused request stops here without sending message 11, and keeps its files and layout.
		if (isCanceled() || request.isPaused()) {
			return;
		}
		Message msg = Message.obtain();
		msg.what = 11;
		msg.obj = request;
		handler.sendScheduleMessage(msg);
	}

	@Override
	public void onException(DownloadException e) {
		// A canceled task reports nothing. Otherwise the exception is stored on the request before
		// message 14, which carries that request.
		if (!isCanceled()) {
			Log.d("DownloadInitTask", "handleException type:" + e.getType() + ", msg:" + e.getMessage());
			Throwable cause = e.getCause();
			if (cause != null) {
				cause.printStackTrace();
			}
			request.setException(e);
			Message msg = Message.obtain();
			msg.what = 14;
			msg.obj = request;
			handler.sendScheduleMessage(msg);
		}
	}

	@Override
	public void run() {
		// The task is cleared after every run, including failed ones, so a later cancel no longer
		// reaches a finished task.
		super.run();
		request.setTask(null);
	}

}
