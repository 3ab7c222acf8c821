/*
 * Turns Retrofit request bodies into JSON and parses response bodies from JSON with fastjson, for
 * any type Retrofit asks about. Both converters log the JSON text under the EncryptJsonConverter
 * tag before passing it on. The factory accepts every type, so a converter factory added after it
 * to the same Retrofit builder is never consulted.
 */
package tv.fun.appupgrade.core;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class EncryptJsonConverterFactory extends Converter.Factory{
    public static final String REQUEST_KEY = "YOUR_REQUEST_KEY";
    public static final String RESPONSE_KEY = "YOUR_RESPONSE_KEY";

    private static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");

    /**
     * Private, so create is the only way to obtain a factory.
     */
    private EncryptJsonConverterFactory(){
    }

    public static EncryptJsonConverterFactory create() {
        return new EncryptJsonConverterFactory();
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        // Returned for every type and annotation set, so a body value of any class is sent as
        // JSON.
        return new RequestBodyConverter<>();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return new ResponseBodyConverter<>(type);
    }

    final class ResponseBodyConverter<T> implements Converter<ResponseBody, T> {
        private Type type;

        ResponseBodyConverter(Type type){
            this.type = type;
        }

        @Override
        public T convert(ResponseBody responseBody) throws IOException {
            try{
                // string() reads the whole body into memory, and the finally block closes the body
                // even when parsing throws.
                String json = responseBody.string();
                Log.d("EncryptJsonConverter", "response json:" + json);
                // An empty or missing body skips parsing and yields null rather than an exception.
                if(TextUtils.isEmpty(json)) return null;

                // type is the full generic return type Retrofit resolved, so parameterized types
                // parse with their element class.
                return JSON.parseObject(json, type);
            }finally {
                responseBody.close();
            }
        }
    }

    final class RequestBodyConverter<T> implements Converter<T, RequestBody>{
        @Override
        public RequestBody convert(T value) throws IOException {
            String json = JSON.toJSONString(value);
            Log.d("EncryptJsonConverter", "Request params:" + json);
            // The media type carries charset UTF-8, so OkHttp encodes the string as UTF-8.
            return RequestBody.create(JSON_MEDIA_TYPE, json);
        }
    }
}
