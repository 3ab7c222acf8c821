/*
 * Supplies Glide with an InputStream for a GlideUrl by trying up to three routes in order: a
 * direct HTTP fetch that follows redirects by hand, a fetch through a backup host list that keeps
 * the original Host header, and a request relayed through ProxyManager that is awaited and then
 * read back from FunNetClient's cache file. loadData drives the order. BackUpHostUrl.tryCount and
 * the FunNetClient block flags decide whether the direct route runs, and per-instance failure
 * counters decide whether each fallback runs. The two HTTP routes share the connection and stream
 * fields, which cleanup closes. The volatile cancelled flag set by cancel is read between steps to
 * skip the remaining work. When proxying is enabled, only the direct route runs, over ProxyHost
 * connections.
 */
package tv.fun.com.funnet.imageload;

import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;
import android.util.Log;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.HttpException;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.util.ContentLengthInputStream;
import com.bumptech.glide.util.LogTime;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.atomic.AtomicInteger;

import tv.fun.com.funnet.stun.ProxyManager;
import tv.fun.com.funnet.FunNetClient;
import tv.fun.com.funnet.aws.BackUpHostUrl;
import tv.fun.com.funnet.aws.HostConfig;
import tv.fun.com.funnet.proxy.ProxyHost;
import tv.fun.com.funnet.util.ImageUtil;

public class FunUrlFetcher implements DataFetcher<InputStream> {

    private static final String TAG = "FunUrlFetcher";
    @VisibleForTesting
    static final FunUrlFetcher.HttpUrlConnectionFactory DEFAULT_FACTORY = new FunUrlFetcher.DefaultConnectionFactory();
    private final GlideUrl glideUrl;
    private final int timeout;
    private final FunUrlFetcher.HttpUrlConnectionFactory connectionFactory;
    /**
     * Current response stream; readStream and both fetch methods replace it, and cleanup closes
     * it.
     */
    private InputStream stream;
    /**
     * Connection for the current hop; each fetch call overwrites it, so cleanup runs before a
     * redirect recursion to close the previous hop first.
     */
    private HttpURLConnection connection;
    /**
     * Volatile so a write from cancel on another thread is seen by the loading thread; it is only
     * polled, so a connection already in progress is not interrupted.
     */
    private volatile boolean cancelled;

    /**
     * Consecutive backup-route failures on this fetcher; above 10 the backup route is skipped and
     * tryCount is reset to 0 instead.
     */
    private AtomicInteger backupFailures = new AtomicInteger(0);
    /**
     * Failure count for the ProxyManager route, the third stage in loadData, handled with the same
     * over-10 rule as backupFailures.
     */
    private AtomicInteger directFailures = new AtomicInteger(0);

    @VisibleForTesting
    FunUrlFetcher(GlideUrl url, int timeout, FunUrlFetcher.HttpUrlConnectionFactory connectionFactory) {
        this.glideUrl = url;
        this.timeout = timeout;
        this.connectionFactory = connectionFactory;
    }

    /**
     * The factory is chosen once here from ProxyHost.getProxyEnabled(); loadData reads the flag
     * again, so a change between construction and load makes the connection type and the route
     * choice follow different values.
     */
    public FunUrlFetcher(GlideUrl url, int timeout) {
        this(url, timeout,
                (ProxyHost.getProxyEnabled() ? new ProxyConnectionFactory() : DEFAULT_FACTORY));
    }

    /**
     * The direct route runs when proxying is on, or when tryCount is below 5 and neither route is
     * blocked; for example, tryCount 4 runs it and tryCount 5 skips it and goes straight to the
     * fallbacks. Each successful fallback raises tryCount by one, up to 6. A fallback that has
     * failed more than 10 times resets it to 0, which reopens the direct route. Once any stage
     * yields a result, the later stages see a non-null result or a false attemptedLoad and do not
     * run.
     */
    public void loadData(@NonNull Priority priority, @NonNull DataFetcher.DataCallback<? super InputStream> callback) {
        InputStream result = null;
        long startTime = LogTime.getLogTime();
        boolean attemptedLoad = false;
        // && binds tighter than ||, so proxy-enabled alone is enough to enter; otherwise all three
        // conditions must hold.
        if (ProxyHost.getProxyEnabled() || BackUpHostUrl.tryCount.get() < 5 && !FunNetClient.getInstance().isBackupBlocked() && !FunNetClient.getInstance().isDirectBlocked()) {
            try {
                //direct glideUrl
                result = fetchWithRedirects(this.glideUrl.toURL(), 0, (URL) null, this.glideUrl.getHeaders());
                // If cancel was called during the fetch, fetchWithRedirects returns null, and that
                // null is what is delivered here.
                callback.onDataReady(result);
            } catch (IOException e) {
                if (Log.isLoggable("FunUrlFetcher", 3)) {
                    Log.d("FunUrlFetcher", "Failed to load data for url", e);
                }

                // Set on a direct IOException, or below when the direct attempt is skipped.
                // If the direct attempt succeeded, neither fallback below runs.
                attemptedLoad = true;
                if (ProxyHost.getProxyEnabled()) {
                    // A direct failure is reported only in proxy mode, where no fallback follows;
                    // otherwise reporting is left to the fallbacks below.
                    callback.onLoadFailed(e);
                }
            } finally {
                if (Log.isLoggable("FunUrlFetcher", 2)) {
                    Log.v("FunUrlFetcher", "Finished http url fetcher fetch in " + LogTime.getElapsedMillis(startTime));
                }

            }

            // In proxy mode the fallbacks never run, whatever the direct outcome was.
            if (ProxyHost.getProxyEnabled()) {
                return;
            }
        } else {
            // The skipped direct route is treated like a failed one so that the fallbacks run.
            attemptedLoad = true;
        }

        // A cancelled load runs neither fallback.
        if (this.cancelled) {
            attemptedLoad = false;
        }

        //使用备份服务器地址访问
        if (attemptedLoad && result == null && !FunNetClient.getInstance().isBackupBlocked()) {
            // Over 10 failures this route is not tried; tryCount goes back to 0 so the next load
            // tries the direct route again, while the counter itself stays high for this fetcher.
            if (backupFailures.get() > 10) {
                BackUpHostUrl.tryCount.set(0);
            } else {
                try {
                    result = fetchBackupWithRedirects(this.glideUrl.toURL(), 0, (URL) null, this.glideUrl.getHeaders());
                    callback.onDataReady(result);
                    // tryCount only grows while it is at or below 5, so it tops out at 6.
                    if (BackUpHostUrl.tryCount.get() <= 5) {
                        BackUpHostUrl.tryCount.incrementAndGet();
                    }
                    backupFailures.set(0);
                } catch (IOException e) {
                    if (Log.isLoggable("FunUrlFetcher", 3)) {
                        Log.d("FunUrlFetcher", "Failed to load data for url", e);
                    }
                    // This failure is not reported to the callback; control falls through to the
                    // route below, which reports only its own failure.
                    backupFailures.incrementAndGet();
                } finally {
                    if (Log.isLoggable("FunUrlFetcher", 2)) {
                        Log.v("FunUrlFetcher", "Finished http url fetcher fetch in " + LogTime.getElapsedMillis(startTime));
                    }
                }
            }
        }

        //使用代理服务器访问
        if ((this.cancelled ? false : attemptedLoad) && result == null) {
            if(directFailures.get() > 10) {
                BackUpHostUrl.tryCount.set(0);
            }else{
                try {
                    result = fetchFromUrlString(this.glideUrl.toURL().toString());
                    callback.onDataReady(result);
                    if(BackUpHostUrl.tryCount.get() <= 5){
                        BackUpHostUrl.tryCount.incrementAndGet();
                    }
                    directFailures.set(0);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onLoadFailed(e);
                    directFailures.incrementAndGet();
                }
            }
        }
    }

    /**
     * Redirects are followed by hand with automatic following turned off, so the chain can be
     * capped and a loop detected; the first call passes 0 and null. Calls with redirects 0 through
     * 4 proceed, so at most four redirects are followed and a fifth throws. Loop detection
     * compares only with the previous URL, and a URL that cannot be converted to a URI skips the
     * check.
     */
    private InputStream fetchWithRedirects(URL url, int redirects, URL lastUrl, Map<String, String> headers)
            throws IOException {
        if (redirects >= 5) {
            throw new HttpException("Too many (> 5) redirects!");
        } else {
            try {
                if (lastUrl != null && url.toURI().equals(lastUrl.toURI())) {
                    throw new HttpException("In re-direct loop");
                }
            } catch (URISyntaxException ignored) {
            }

            this.connection = this.connectionFactory.build(url);

            Entry headerEntry;
            // The update clause adds each entry after the body has read it with next(), so every
            // GlideUrl header is copied onto the request.
            for(Iterator iterator = headers.entrySet().iterator(); iterator.hasNext(); this.connection.addRequestProperty((String)headerEntry.getKey(), (String)headerEntry.getValue())) {
                headerEntry = (Entry)iterator.next();
            }

            // The same timeout bounds both connecting and each read; FunUrlLoader passes 2500 ms.
            this.connection.setConnectTimeout(this.timeout);
            this.connection.setReadTimeout(this.timeout);
            this.connection.setUseCaches(false);
            this.connection.setDoInput(true);
            this.connection.setInstanceFollowRedirects(false);
            this.connection.connect();
            // The stream is stored before the status check so that cleanup can close it on any
            // later exit.
            this.stream = this.connection.getInputStream();
            if (this.cancelled) {
                return null;
            } else {
                // getResponseCode returns -1 when the response is not valid HTTP, and that case
                // gets the code-only exception below.
                int statusCode = this.connection.getResponseCode();
                if (isSuccessCode(statusCode)) {
                    return this.readStream(this.connection);
                } else if (!isRedirectCode(statusCode)) {
                    if (statusCode == -1) {
                        throw new HttpException(statusCode);
                    } else {
                        throw new HttpException(this.connection.getResponseMessage(), statusCode);
                    }
                } else {
                    String location = this.connection.getHeaderField("Location");
                    if (TextUtils.isEmpty(location)) {
                        throw new HttpException("Received empty or null redirect url");
                    } else {
                        URL redirectUrl = new URL(url, location);
                        // Closes this hop's stream and connection before the next hop overwrites
                        // the fields.
                        this.cleanup();
                        return this.fetchWithRedirects(redirectUrl, redirects + 1, url, headers);
                    }
                }
            }
        }
    }

    /**
     * Works like fetchWithRedirects but sends the request to a backup address from BackUpHostUrl
     * while carrying the original host name in the Host header. A redirect is resolved against the
     * backup URL, and the next hop builds a fresh backup list from the redirect target.
     */
    private InputStream fetchBackupWithRedirects(URL url, int redirects, URL lastUrl, Map<String, String> headers)
            throws IOException {
        if (redirects >= 5) {
            throw new HttpException("Too many (> 5) redirects!");
        } else {
            try {
                if (lastUrl != null && url.toURI().equals(lastUrl.toURI())) {
                    throw new HttpException("In re-direct loop");
                }
            } catch (URISyntaxException ignored) {
            }

            // A null list fails the route at once. The first entry is requested and the second is
            // stored in HostConfig on success, so a non-null list needs at least two entries.
            List<String> allHostList = BackUpHostUrl.buildBackUpUrlListByIndex(BackUpHostUrl.getBackUpIps(9), url.toString(), 9);
            if (allHostList == null) {
                throw new HttpException("no backup url");
            }
            URL backupUrl = new URL(allHostList.get(0));
            Log.d(TAG, "loadDataWithBackUp, url:" + backupUrl.toString());

            this.connection = this.connectionFactory.build(backupUrl);
            Entry headerEntry;
            for(Iterator iterator = headers.entrySet().iterator(); iterator.hasNext(); this.connection.addRequestProperty((String)headerEntry.getKey(), (String)headerEntry.getValue())) {
                headerEntry = (Entry)iterator.next();
            }

            // The Host header carries the original URL's host, not the backup address being
            // connected to.
            this.connection.setRequestProperty("Host", url.getHost());
            this.connection.setRequestProperty("TV_BACKUP", "FUN_TV");
            this.connection.setConnectTimeout(this.timeout);
            this.connection.setReadTimeout(this.timeout);
            this.connection.setUseCaches(false);
            this.connection.setDoInput(true);
            this.connection.setInstanceFollowRedirects(false);
            this.connection.connect();
            this.stream = this.connection.getInputStream();
            if (this.cancelled) {
                return null;
            } else {
                int statusCode = this.connection.getResponseCode();
                if (isSuccessCode(statusCode)) {
                    Log.d(TAG, "loadDataWithBackUp, statusCode:" + statusCode);
                    try {
                        InputStream result = this.readStream(this.connection);
                        // HostConfig gets the second list entry only after the body stream is
                        // obtained; a read failure sets it to null before rethrowing.
                        HostConfig.getInstance().setConfig(allHostList.get(1), 9);
                        return result;
                    }catch (IOException e) {
                        HostConfig.getInstance().setConfig(null, 9);
                        throw e;
                    }
                } else if (!isRedirectCode(statusCode)) {
                    if (statusCode == -1) {
                        throw new HttpException(statusCode);
                    } else {
                        throw new HttpException(this.connection.getResponseMessage(), statusCode);
                    }
                } else {
                    String location = this.connection.getHeaderField("Location");
                    if (TextUtils.isEmpty(location)) {
                        throw new HttpException("Received empty or null redirect url");
                    } else {
                        // Relative locations resolve against the backup URL, and that backup URL
                        // becomes lastUrl for the loop check on the next hop.
                        URL redirectUrl = new URL(backupUrl, location);
                        this.cleanup();
                        return this.fetchBackupWithRedirects(redirectUrl, redirects + 1, backupUrl, headers);
                    }
                }
            }
        }
    }


    /**
     * Serves the image from FunNetClient's cache file when that file already exists and opens.
     * Otherwise it asks ProxyManager for the URL, registers a lock under the URL with putLock,
     * waits up to 3 seconds and checks the cache file again. It returns null only when cancelled
     * during the wait.
     */
    public InputStream fetchFromUrlString(String url) throws IOException {
        if (TextUtils.isEmpty(url))
            throw new HttpException("url is null");
        final File file = FunNetClient.getInstance().getCacheFile(url);
        if (file != null && file.exists()) {
            InputStream cacheStream = ImageUtil.openImageStream(file);
            if (cacheStream != null) {
                return cacheStream;
            }
        }

        // A fresh lock for each call; until putLock registers it nothing else holds a reference,
        // so the first wait ends by timeout or interruption.
        Object lock = new Object();
        synchronized (lock) {
            // When StunConfig has not responded, a binding request is sent and this call fails
            // after the wait whatever happens during it, so only a later call can use the relay.
            if (!tv.fun.com.funnet.stun.StunConfig.isResponded()) {
                ProxyManager.getInstance().sendBindingRequest();
                try {
                    lock.wait(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                throw new HttpException("nat no success");
            }
            ProxyManager.getInstance().sendNoParamRequest(url);
            Log.d(TAG, "PorxyClient.getInstance().requestByP2P start:" + url);
            // Registered under the URL so ProxyManager can reach it; after the wait ends, for
            // whatever reason, the cache file decides the outcome.
            ProxyManager.getInstance().putLock(url, lock);
            try {
                lock.wait(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // If not cancelled, success requires the cache file to exist now and open; anything
            // else throws.
            if (!cancelled) {
                if (file != null && file.exists()) {
                    InputStream cacheStream = ImageUtil.openImageStream(file);
                    if (cacheStream != null) {
                        return cacheStream;
                    }
                }
                throw new HttpException("load image failed by p2p");
            }
        }

        return null;
    }

    /**
     * Integer division keeps the hundreds digit: 204/100 is 2 and 302/100 is 3, while -1/100 is 0,
     * so -1 is neither success nor redirect.
     */
    private static boolean isSuccessCode(int code) {
        return code / 100 == 2;
    }

    private static boolean isRedirectCode(int code) {
        return code / 100 == 3;
    }

    /**
     * With no Content-Encoding the body is wrapped in Glide's ContentLengthInputStream with the
     * declared length; with an encoding the raw stream is returned, since the declared length
     * would count encoded bytes. Either way the stream is kept in the field so that cleanup closes
     * it.
     */
    private InputStream readStream(HttpURLConnection urlConnection) throws IOException {
        if (TextUtils.isEmpty(urlConnection.getContentEncoding())) {
            int contentLength = urlConnection.getContentLength();
            this.stream = ContentLengthInputStream.obtain(urlConnection.getInputStream(), contentLength);
        } else {
            if (Log.isLoggable("FunUrlFetcher", 3)) {
                Log.d("FunUrlFetcher", "Got non empty content encoding: " + urlConnection.getContentEncoding());
            }

            this.stream = urlConnection.getInputStream();
        }

        return this.stream;
    }

    /**
     * A failed close is ignored so that disconnect still runs; this is also called between
     * redirect hops, not only after the load.
     */
    public void cleanup() {
        if (this.stream != null) {
            try {
                this.stream.close();
            } catch (IOException ignored) {
            }
        }

        if (this.connection != null) {
            this.connection.disconnect();
        }

        this.connection = null;
    }

    /**
     * Only sets the flag; the fetch methods check it after connecting, and loadData checks it
     * before each fallback.
     */
    public void cancel() {
        this.cancelled = true;
    }

    @NonNull
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @NonNull
    public DataSource getDataSource() {
        // REMOTE tells Glide the data came over the network, which its disk cache strategy uses
        // when deciding what to store.
        return DataSource.REMOTE;
    }

    /**
     * Opens each connection through ProxyHost.getProxyConnection, using the URL's string form.
     */
    private static class ProxyConnectionFactory implements FunUrlFetcher.HttpUrlConnectionFactory {
        ProxyConnectionFactory() {
        }

        public HttpURLConnection build(URL url) throws IOException {
            HttpURLConnection conn = ProxyHost.getProxyConnection(url.toString());
            return conn;
        }
    }

    private static class DefaultConnectionFactory implements FunUrlFetcher.HttpUrlConnectionFactory {
        DefaultConnectionFactory() {
        }

        public HttpURLConnection build(URL url) throws IOException {
            return (HttpURLConnection) url.openConnection();
        }
    }

    /**
     * The package-private constructor accepts any implementation, so tests can supply their own
     * connections.
     */
    interface HttpUrlConnectionFactory {
        HttpURLConnection build(URL url) throws IOException;
    }
}
