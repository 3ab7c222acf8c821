/*
 * Downloads one block of a request over HTTP into the shared temporary file, running on a worker
 * from the scheduler's download pool. doDownload asks for the block's remaining byte range, writes
 * each chunk at the block's position and advances it, posting progress per chunk and success at
 * the end. Failures surface as DownloadException and are forwarded by onException. All reports go
 * to the scheduler's download loop, and each is skipped once this task is canceled.
 */
package tv.fun.orange.downloader;

import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

import tv.fun.com.funnet.proxy.ProxyHost;

public class DownloadTask2 extends DownloadTask{
    private DownloadRequest request;
    private DownloadInfo2.Block block;
    private DownloadScheduler scheduler;

    public DownloadTask2(DownloadRequest request, DownloadInfo2.Block block, DownloadScheduler scheduler) {
        super();
        this.request = request;
        this.block = block;
        this.scheduler = scheduler;
    }

    /**
     * size is the number of bytes just written, which the download loop adds to the request's
     * total.
     */
    private void postProgress(int size) {
        if (!isCanceled()) {
            Message message = Message.obtain();
            message.what = DownloadScheduler.MSG_DOWNLOAD_BLOCK_PROGRESS;
            message.obj = request;
            message.arg1 = block.getIndex();
            message.arg2 = size;
            scheduler.sendDownloadMessage(message);
        }
    }

    private void postSuccess() {
        if (!isCanceled()) {
            Message message = Message.obtain();
            message.what = DownloadScheduler.MSG_DOWNLOAD_BLOCK_SUCCESS;
            message.obj = request;
            message.arg1 = block.getIndex();
            scheduler.sendDownloadMessage(message);
        }
    }

    /**
     * The exception is stored on the request before posting, because the download loop reads it
     * back with getException rather than from the message.
     */
    private void postException(DownloadException e) {
        if (!isCanceled()) {
            request.setException(e);
            Message message = Message.obtain();
            message.what = DownloadScheduler.MSG_DOWNLOAD_BLOCK_EXCEPTION;
            message.obj = request;
            message.arg1 = block.getIndex();
            scheduler.sendDownloadMessage(message);
        }
    }

    @Override
    public void doDownload() throws DownloadException {
        InputStream in = null;
        HttpURLConnection conn = null;
        RandomAccessFile raf = null;
        try {
            // Mode "rwd" makes each content write reach storage before write returns. Each block
            // task opens its own handle to the same tmp file, and an open failure becomes code 5.
            raf = new RandomAccessFile(request.getTmpFilePath(), "rwd");
        } catch (Exception e) {
            e.printStackTrace();
            throw new DownloadException(5, request.getTmpFilePath(), e);
        }
        try {
            // The stored url is used as given, so its encoded characters reach the server as sent.
            String url = request.getUrl();
            URL realUrl = new URL(url);
            if (ProxyHost.getProxyEnabled()) {
                conn = ProxyHost.getProxyConnection(url);
            } else {
                conn = (HttpURLConnection) realUrl.openConnection();
            }
            conn.setConnectTimeout(5 * 1000);
            conn.setReadTimeout(10 * 1000);
            conn.setRequestMethod("GET");
            // Without resume support no Range header is sent. With it, a block at position 1000
            // that ends at 1999 asks for bytes=1000-1999.
            if (request.isResumeSupported()) {
                conn.setRequestProperty("Range", "bytes=" + block.getCurrentPos() + "-" + block.getEndPos());
            }
            int code = conn.getResponseCode();
            // 206 answers a range request and 200 a plain one. Any other status fails with code 7,
            // carrying the status as text.
            if (code == 200 || code == 206) {
                if (!isCanceled()) {
                    in = conn.getInputStream();

                    // Seeks and writes lock on the request, so the block tasks of one request
                    // write to the tmp file one chunk at a time.
                    synchronized(request) {
                        raf.seek(block.getCurrentPos());
                    }

                    int len = -1;
                    int curPos = block.getCurrentPos();
                    // The buffer is 1 MiB, but a read can return fewer bytes, so len rather than
                    // the buffer size is written and counted.
                    byte[] buffer = new byte[1024 * 1024];
                    while((len = in.read(buffer)) != -1) {
                        // A cancel mid-stream returns with neither success nor error, leaving the
                        // block's position at the last written chunk.
                        if (isCanceled()) {
                            return;
                        } else {
                            synchronized(request) {
                                raf.write(buffer, 0, len);
                            }
                            curPos += len;

                            // Bytes beyond the block's end fail with code 6 before the position is
                            // stored, so currentPos never records an overrun.
                            if (block.isPastEnd(curPos)) {
                                Log.w("DownloadTask", "read stream curpos:" + curPos + ", endpos:" + block.getEndPos());
                                throw new DownloadException(6);
                            }
                            block.setCurrentPos(curPos);
                            postProgress(len);
                        }
                    }
                    // A stream that ends short of the block's end also fails with code 6 instead
                    // of posting success.
                    if (!block.isNearEnd(curPos)) {
                        Log.w("DownloadTask", "read stream end curpos:" + curPos + ", endpos:" + block.getEndPos());
                        throw new DownloadException(6);
                    }
                    postSuccess();
                }
            } else {
                throw new DownloadException(7, String.valueOf(code));
            }
        } catch (DownloadException e) {
            throw e;
        } catch (Exception e) {
            throw new DownloadException(8, e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(conn != null) {
                conn.disconnect();
            }
            if(raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onException(DownloadException ex) {
        Log.d("DownloadTask", "handleException type:" + ex.getType() + ", msg:" + ex.getMessage());
        if (ex.getCause() != null) {
            ex.getCause().printStackTrace();
        }
        postException(ex);
    }

}
