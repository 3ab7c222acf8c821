/*
 * Builds the one Retrofit instance used for HTTP calls and hands out service proxies from it.
 * getInstance lazily creates the single ApiClient. init must run before createService, and each
 * later init replaces the shared retrofit. Requests go through an OkHttp client with a 10 second
 * connect timeout and a 5 second read timeout. When proxying is enabled, an interceptor reroutes
 * them to a proxy host. EncryptJsonConverterFactory converts bodies, and RxJava2 call adapters
 * provide the return types.
 */
package tv.fun.appupgrade.core;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import tv.fun.appupgrade.AppUpgrade;
import tv.fun.com.funnet.proxy.ProxyHost;

public class ApiClient {
    /**
     * Static, so all callers share it and the last init call wins.
     */
    private static Retrofit retrofit;
    private static ApiClient instance;
    private ApiClient(){
    }

    public static ApiClient getInstance(){
        if(instance == null){
            synchronized (ApiClient.class) {
                if(instance == null) {
                    instance = new ApiClient();
                }
            }
        }

        return instance;
    }

    public void init(AppUpgrade.UpgradeConfig config){
        String baseUrl = "http://www.test.com";
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
        builder.connectTimeout(10, TimeUnit.SECONDS);
        builder.readTimeout(5, TimeUnit.SECONDS);

        // Proxying is checked once, during init; changing the proxy setting later has no effect
        // until init runs again.
        if(ProxyHost.getProxyEnabled()){
            builder.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    String hosts = request.url().host();

                    // Looks up alternatives for the request's own host; with no list or an empty
                    // list, the request goes out unchanged.
                    List<String> proxyHosts = ProxyHost.getProxyHosts(hosts);
                    String host;
                    if (proxyHosts == null || proxyHosts.size() <= 0) {
                        return chain.proceed(request);
                    } else {
                        // Uses only the first proxy entry and only its host part; the scheme,
                        // port, path and query stay those of the original URL.
                        host = HttpUrl.parse(proxyHosts.get(0)).host();
                    }
                    HttpUrl newHttpUrl = request.url().newBuilder().host(host).build();
                    // Keeps the original host name in the Host header, so a request sent to the
                    // proxy address still names the site it was meant for.
                    Request newRequest = request.newBuilder()
                            .url(newHttpUrl)
                            .header("Host", hosts)
                            .build();
                    return chain.proceed(newRequest);
                }
            });
        }

        // Relative paths in service interfaces resolve against baseUrl, while absolute URLs in
        // annotations bypass it, as Retrofit does.
        retrofit = new Retrofit.Builder().baseUrl(baseUrl)
                .client(builder.build())
                .addConverterFactory(EncryptJsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build();
    }

    public <T> T createService(Class<T> service){
        // Needs init first, because retrofit is null until then and create would throw a
        // NullPointerException.
        return retrofit.create(service);
    }
}
