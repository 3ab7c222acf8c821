/*
 * Sends each request as a GET on the caller's thread, with the params appended to the query, and
 * reads the whole body into memory; both context arguments are ignored. Any exception, including a
 * bad url, gives status -1 with the exception text as its description.
 */
package anetwork.channel.degrade;

/*
 * Stand-in for the network SDK's anetwork.channel.degrade.DegradableNetwork (the SDK is not here):
 * sends a GET request with the platform's HttpURLConnection and returns the whole answer.
 */

import android.content.Context;
import android.net.Uri;

import anet.channel.statist.StatisticData;
import anetwork.channel.Param;
import anetwork.channel.Request;
import anetwork.channel.Response;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class DegradableNetwork {

    public DegradableNetwork(Context context) {
    }

    public Response syncSend(Request request, Object context) {
        HttpURLConnection conn = null;
        try {
            Uri.Builder builder = Uri.parse(request.getUrlString()).buildUpon();
            if (request.getParams() != null) {
                for (Param param : request.getParams()) {
                    builder.appendQueryParameter(param.getKey(), param.getValue());
                }
            }
            URL url = new URL(builder.build().toString());
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(request.getConnectTimeout());
            conn.setReadTimeout(request.getReadTimeout());
            conn.setInstanceFollowRedirects(request.getFollowRedirects());
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
            int code = conn.getResponseCode();
            // Codes of 400 and up read the error stream instead, which can be null, so the body is
            // then empty.
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                in.close();
            }
            StatisticData data = new StatisticData();
            data.host = url.getHost();
            data.ip_port = url.getHost() + ":" + (url.getPort() > 0 ? url.getPort() : url.getDefaultPort());
            return new Response(code, conn.getResponseMessage(), out.toByteArray(), conn.getHeaderFields(), data);
        } catch (Exception e) {
            return new Response(-1, e.toString(), null, null, null);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
