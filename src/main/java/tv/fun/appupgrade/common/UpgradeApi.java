package tv.fun.appupgrade.common;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * The upgrade server: the check for a new version, and the package download from a given byte on.
 */
public interface UpgradeApi {

    @POST
    Observable<Response<UpgradeInfo>> requestUpgrade(@Url String url, @Body RequestParams params);

    @Streaming
    @GET
    Observable<Response<ResponseBody>> download(@Header("Range") String range, @Url String url);
}
