/*
 * Posts a JSON object to a URL with OkHttp and returns the whole response body as a string. The
 * call blocks, so it must run off the main thread. Network failures surface as IOException. HTTP
 * error statuses are not checked, and their body is returned like any other.
 */
package net.calleza.QPay.Billpayment;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class HttpUrlConnectionJsonBillPay {
    private static final String TAG = "jordan";

    public static String sendHTTPData(String url, JSONObject jsonObject) throws IOException {

        //Declare
        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

        // Define
        final OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(75, TimeUnit.SECONDS)
                .writeTimeout(75, TimeUnit.SECONDS)
                .readTimeout(75, TimeUnit.SECONDS)
                .build();
        String jsonString = jsonObject.toString();
        RequestBody body = RequestBody.create(JSON, jsonString);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();

        Response response = client.newCall(request).execute();
        // string() reads the full body into memory and closes it.
        String responseData = response.body().string();
        return responseData;

    }
}
