/*
 * Static helpers that send blocking OkHttp requests, mostly JSON POSTs, and either return the
 * response text or save the response bytes as PDF files on external storage. Every request method
 * builds its own client, with timeouts from the library default up to 180 seconds, and calls
 * execute(), so callers must run them off the main thread; any toast is posted to the main looper
 * for that reason. The download methods share getArrayFromInputStream, which buffers the whole
 * body in memory before any file is written. The only shared state is the static receiver that
 * downloadFileFromeUrlBase64 replaces on each call.
 */
package net.calleza.QPay.Utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import net.calleza.QPay.movie.MovieDownloadReceiver;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class NetworkAPI {
    /**
     * Receiver registered by the latest downloadFileFromeUrlBase64 call. It is static so the next
     * call can unregister it before registering a fresh one, and no other method reads or writes
     * it.
     */
    private static BroadcastReceiver broadcastReceiver;

    /**
     * POSTs postObject as JSON and saves the response body as
     * Downloads/qpay/billpayments/<filename>.pdf, overwriting any file of that name. For example,
     * filename "r1" gives .../Download/qpay/billpayments/r1.pdf. A non-2xx status throws
     * IOException, and a failed read or write throws its exception. Otherwise it returns "".
     */
    public static String downloadBilReceiptHistoryPdf(final String mURl, JSONObject postObject, final Context context, String filename) throws Exception {
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        // Each call builds a new client whose connect, write and read phases may each take up to
        // 180 seconds, so one stalled download can block the calling thread for several minutes.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(180, TimeUnit.SECONDS)
                .writeTimeout(180, TimeUnit.SECONDS)
                .readTimeout(180, TimeUnit.SECONDS)
                .build();

        RequestBody body = RequestBody.create(JSON, postObject.toString());
        Request request = new Request.Builder()
                .url(mURl)
                .post(body)
                .build();
        // execute() blocks until the response headers arrive; a network or timeout failure throws
        // IOException here, before any directory or file is created.
        Response response = client.newCall(request).execute();

        File pdfFile = null;

        // The folder sits under the shared public Downloads directory. The mkdirs result is not
        // checked, so a failure shows up only when the FileOutputStream below cannot open.
        File myPath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/qpay/billpayments");
        if (!myPath.exists()) {
            myPath.mkdirs();
        }
        pdfFile = new File(myPath, filename + ".pdf");

        // File-creation errors are only logged. Opening the FileOutputStream below surfaces any
        // real problem, and that is logged and rethrown.
        try {
            // Only a missing file is created; an existing receipt of the same name is kept here
            // and is truncated later, when the FileOutputStream opens it.
            if (!pdfFile.exists()) {
                pdfFile.getParentFile().mkdirs(); // Will create parent directories if not exists
                pdfFile.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The status is checked after the file is created, so a non-2xx reply can leave a newly
        // created zero-length <filename>.pdf while the caller gets the IOException.
        if (!response.isSuccessful()) {
            // Closed explicitly because this path throws before reaching the try whose finally
            // closes the response.
            response.close();
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "Failed to download file", Toast.LENGTH_SHORT).show();
                }
            });
            throw new IOException("Failed to download file: " + response);
        }
        try {
            InputStream x = response.body().byteStream();
            OutputStream output = new FileOutputStream(pdfFile);

            try {
                // The whole body is read into memory before the first byte is written, so a large
                // PDF needs an equal amount of heap.
                byte[] inputData = getArrayFromInputStream(x);
                output.write(inputData);
                output.flush();

            } catch (Exception e) {
                e.printStackTrace();
                // Removes the partial file so that a failed write does not leave a truncated
                // receipt; the exception then reaches the outer catch, which logs it again and
                // rethrows.
                pdfFile.delete();
                throw e;
            } finally {
                output.close();
            }
            // The toast is posted to the main looper because this method runs on a worker thread.
            // It is shown only when the write succeeded.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "Download Successful", Toast.LENGTH_SHORT).show();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            // Runs on success and on every failure after the status check, releasing the
            // connection.
            response.close();
        }
        return "";
    }

    /**
     * Fetches a PDF like downloadBilReceiptHistoryPdf but writes the same bytes to two files:
     * <external storage root>/qpay/tickets/<filename>.pdf and <public Downloads>/<filename>.pdf,
     * so filename "t7" gives two files named t7.pdf. It shows a success toast and returns "" after
     * both writes, and throws IOException on a non-2xx status or any read or write failure.
     */
    public static String downloadFileFromeUrl(final String mURl, JSONObject postObject, final Context context, String filename) throws Exception {
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(180, TimeUnit.SECONDS)
                .writeTimeout(180, TimeUnit.SECONDS)
                .readTimeout(180, TimeUnit.SECONDS)
                .build();

        RequestBody body = RequestBody.create(JSON, postObject.toString());
        Request request = new Request.Builder()
                .url(mURl)
                .post(body)
                .build();
        Response response = client.newCall(request).execute();
        File pdfFile = null;
        File downloadFile = null;
        String isDir = "";
        File myPath;

        myPath = new File(Environment.getExternalStorageDirectory() + "/qpay/tickets");
        // The folder is created only when absent. A failed mkdirs is not acted on here and shows
        // up when the FileOutputStream below cannot open.
        if (!myPath.exists() && !myPath.isDirectory()) {
            isDir = "creating ew file :" + myPath.getAbsolutePath();
            isDir = "is Direet : " + myPath.mkdirs();
        }
        pdfFile = new File(myPath, filename + ".pdf");

        // The second copy goes straight into the public Downloads folder, not into a qpay
        // subfolder, so any same-named file already there is overwritten.
        File myDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "");
        downloadFile = new File(myDir, filename + ".pdf");

        try {
            // createNewFile returns false without touching an existing file; the actual overwrite
            // happens when each FileOutputStream opens. Failures here are only logged.
            pdfFile.createNewFile();
            downloadFile.createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Checked only after the files above were created, so a non-2xx reply throws with any file
        // just created still empty on disk.
        if (!response.isSuccessful()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "Failed to download file", Toast.LENGTH_SHORT).show();
                }
            });
            throw new IOException("Failed to download file: " + response);
        }
        try {
            InputStream x = response.body().byteStream();
            OutputStream output = new FileOutputStream(pdfFile);
            OutputStream downloadOutput;
            // Opened in its own try so that, if the Downloads copy cannot be opened, the already
            // open tickets stream is closed before the exception reaches the outer catch and the
            // finally that closes the response.
            try {
                downloadOutput = new FileOutputStream(downloadFile);
            } catch (IOException e) {
                output.close();
                throw e;
            }
            try {
                // The body is read once and the same byte array goes to both files, so the two
                // copies are byte-identical whenever both writes succeed.
                byte[] inputData = getArrayFromInputStream(x);
                output.write(inputData);
                downloadOutput.write(inputData);
                output.flush();
                downloadOutput.flush();
            } catch (Exception e) {
                e.printStackTrace();
                throw e;
            } finally {
                // Both streams are closed whether or not the writes succeed. Bytes already written
                // stay on disk, because nothing is deleted on this path.
                output.close();
                downloadOutput.close();

            }
            // Reached only after both files are flushed and closed.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "Download Successful", Toast.LENGTH_SHORT).show();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            response.close();
        }
        return "";
    }

    /**
     * Writes the same two copies as downloadFileFromeUrl but reports through a broadcast instead
     * of a toast. It returns "Download Successful " once both files are written. A non-2xx
     * status or a failed read or write throws.
     */
    public static String downloadFileFromeUrlBase64(final String mURl, JSONObject postObject, final Context context, String filename) throws Exception {
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(180, TimeUnit.SECONDS)
                .writeTimeout(180, TimeUnit.SECONDS)
                .readTimeout(180, TimeUnit.SECONDS)
                .build();

        RequestBody body = RequestBody.create(JSON, postObject.toString());
        Request request = new Request.Builder()
                .url(mURl)
                .post(body)
                .build();
        Response response = client.newCall(request).execute();
        // Logs the status message before the status check, so it is printed for failed replies
        // too.
        System.out.println("Response:: " + response.message());
        File pdfFile = null;
        File downloadFile = null;
        File myPath;

        // Same target paths as downloadFileFromeUrl: <external storage root>/qpay/tickets and the
        // public Downloads folder.
        myPath = new File(Environment.getExternalStorageDirectory() + "/qpay/tickets");
        if (!myPath.exists()) {
            myPath.mkdirs();
        }

        pdfFile = new File(myPath, filename + ".pdf");

        File myDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "");
        downloadFile = new File(myDir, filename + ".pdf");

        try {
            pdfFile.createNewFile();
            downloadFile.createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!response.isSuccessful()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "Failed to download file", Toast.LENGTH_SHORT).show();
                }
            });
            throw new IOException("Failed to download file: " + response);
        }
        // A new MovieDownloadReceiver instance is created on every call and stored in the static
        // field. The previous one is unregistered first.
        if (broadcastReceiver != null) {
            try {
                // unregisterReceiver throws IllegalArgumentException for a receiver that is not
                // registered with this context. Because the field is reassigned before
                // registering, a call that failed during the write leaves a receiver that was
                // never registered, and the next call reaches this catch, logs it and continues.
                context.unregisterReceiver(broadcastReceiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        broadcastReceiver = new MovieDownloadReceiver();
        try {
            InputStream x = response.body().byteStream();
            OutputStream output = new FileOutputStream(pdfFile);
            OutputStream downloadOutput = new FileOutputStream(downloadFile);
            try {
                byte[] inputData = getArrayFromInputStream(x);
                output.write(inputData);
                downloadOutput.write(inputData);
                output.flush();
                downloadOutput.flush();
                // The intent carries a fixed label and the path of the tickets copy, not the
                // Downloads copy; it is sent only after both files have been flushed.
                Intent intent = new Intent();
                intent.setAction("net.calleza.QPay.DownloadComplete");
                intent.putExtra("movieName", "Bus Ticket Download");
                intent.putExtra("filePath", pdfFile.getAbsolutePath());
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("net.calleza.QPay.DownloadComplete");
                // Registering just before sending lets this receiver catch the broadcast below.
                // The receiver from the previous call was unregistered above.
                context.registerReceiver(broadcastReceiver, intentFilter);
                context.sendBroadcast(intent);
            } catch (Exception e) {
                e.printStackTrace();
                throw e;
            } finally {
                // The streams are closed after the broadcast has been sent, in both the success
                // and the failure case.
                output.close();
                downloadOutput.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        // Reached only when both files were written and the broadcast was sent; every failure path
        // throws instead.
        return "Download Successful ";
    }

    /**
     * Same flow as downloadBilReceiptHistoryPdf but saves to <public
     * Downloads>/qpay/statements/<filename>.pdf. It shows a success toast and returns "" after the
     * write, and throws on a non-2xx status or a read or write failure; bytes written before a
     * failure stay in the file.
     */
    public static String downloadTransactionHistory(final String mURl, JSONObject postObject, final Context context, String filename) throws Exception {
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(180, TimeUnit.SECONDS)
                .writeTimeout(180, TimeUnit.SECONDS)
                .readTimeout(180, TimeUnit.SECONDS)
                .build();


        RequestBody body = RequestBody.create(JSON, postObject.toString());
        Request request = new Request.Builder()
                .url(mURl)
                .post(body)
                .build();
        Response response = client.newCall(request).execute();

        File pdfFile = null;

        File myPath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/qpay/statements");
        if (!myPath.exists()) {
            myPath.mkdirs();
        }
        pdfFile = new File(myPath, filename + ".pdf");

        try {


            // Only a missing file is created; an existing statement of that name is truncated when
            // the FileOutputStream opens it below.
            if (!pdfFile.exists()) {
                pdfFile.getParentFile().mkdirs(); // Will create parent directories if not exists
                pdfFile.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!response.isSuccessful()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "Failed to download file", Toast.LENGTH_SHORT).show();
                }
            });
            throw new IOException("Failed to download file: " + response);
        }
        try {
            InputStream x = response.body().byteStream();
            OutputStream output = new FileOutputStream(pdfFile);

            try {
                byte[] inputData = getArrayFromInputStream(x);
                output.write(inputData);
                output.flush();

            } catch (Exception e) {
                e.printStackTrace();
                throw e;
            } finally {
                output.close();
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "Download Successful", Toast.LENGTH_SHORT).show();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        return "";
    }

    /**
     * Reads the stream to its end in 1024-byte chunks and returns every byte. Try-with-resources
     * closes the stream. On a read failure it returns null, and the caller's write(null) then
     * throws NullPointerException, which the caller logs and rethrows.
     */
    private static byte[] getArrayFromInputStream(InputStream x) {
        int nRead;
        byte[] inputData = null;
        try {
            byte[] data = new byte[1024];
            try
            (BufferedInputStream bufferedInputStream = new BufferedInputStream(x)) {


                ByteArrayOutputStream buffer = new ByteArrayOutputStream();

                // read returns -1 only at the end of the stream, so every chunk is copied. A
                // 2500-byte body might arrive as reads of 1024, 1024 and 452 bytes, after which -1
                // ends the loop.
                while ((nRead = bufferedInputStream.read(data)) > -1) {
                    buffer.write(data, 0, nRead);
                }

                buffer.flush();

                // The array holds exactly the bytes read; an empty body gives a zero-length array,
                // not null.
                inputData = buffer.toByteArray();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return inputData;
    }

    /***
     * This function will get data from any url and return string
     */
    public static String getFromurl(String mURL) {
        String response = "";

        try {

            // A default client with the library's standard timeouts. The status code is not
            // checked, so the body of an error reply is returned like a normal one.
            OkHttpClient client = new OkHttpClient();

            Request request = new Request.Builder()
                    .url(mURL)
                    .build();

            Response responses = client.newCall(request).execute();
            response = responses.body().string();
        } catch (Exception e) {
            e.printStackTrace();
            e.printStackTrace();
            // Any failure yields "", so callers cannot tell a failed request from an empty reply.
            response = "";
        }

        return response;
    }

    /**
     * POSTs postObject as JSON with 75-second timeouts and returns the body text whatever the
     * status, so the body of a 4xx or 5xx reply comes back just like a success. Network and
     * timeout failures propagate as exceptions.
     */
    public static String sendHTTPData(String mURl, JSONObject postObject) throws Exception {
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(75, TimeUnit.SECONDS)
                .writeTimeout(75, TimeUnit.SECONDS)
                .readTimeout(75, TimeUnit.SECONDS)
                .build();

        RequestBody body = RequestBody.create(JSON, postObject.toString());
        Request request = new Request.Builder()
                .url(mURl)
                .post(body)
                .build();
        Response response = client.newCall(request).execute();

        return response.body().string();
    }

    /**
     * Same JSON POST and 75-second timeouts as sendHTTPData, plus a QUnlockPrivateKey header whose
     * value is fetched from NativeHelper on every call. The status is not checked and exceptions
     * propagate.
     */
    public static String sendHTTPDataCP(String mURl, JSONObject postObject) throws Exception {
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(75, TimeUnit.SECONDS)
                .writeTimeout(75, TimeUnit.SECONDS)
                .readTimeout(75, TimeUnit.SECONDS)
                .build();
        String X_Key = NativeHelper.getInstance().getSecretKey();
        RequestBody body = RequestBody.create(JSON, postObject.toString());
        Request request = new Request.Builder()
                .url(mURl)
                .post(body)
                .addHeader("QUnlockPrivateKey", X_Key)
                .addHeader("Content-Type", "application/json")
                .build();
        Response response = client.newCall(request).execute();

        return response.body().string();
    }

    /**
     * Sends eleven fields, each copied by name from postObject, as a multipart form POST. A
     * missing key makes getString throw JSONException before any network call. It throws
     * IOException on a non-2xx status and otherwise returns the body text.
     */
    public static String sendHTTPDataForm(String mURl, JSONObject postObject) throws Exception {
        String res = "";
        OkHttpClient client = new OkHttpClient();
        RequestBody formBody = new MultipartBody.Builder()
                .addFormDataPart("APPID", postObject.getString("APPID"))
                .addFormDataPart("APPNAME", postObject.getString("APPNAME"))
                .addFormDataPart("MERCHANTID", postObject.getString("MERCHANTID"))
                .addFormDataPart("PARTICULARS", postObject.getString("PARTICULARS"))
                .addFormDataPart("REFERENCEID", postObject.getString("REFERENCEID"))
                .addFormDataPart("REMARKS", postObject.getString("REMARKS"))
                .addFormDataPart("TOKEN", postObject.getString("TOKEN"))
                .addFormDataPart("TXNAMT", postObject.getString("TXNAMT"))
                .addFormDataPart("TXNCRNCY", postObject.getString("TXNCRNCY"))
                .addFormDataPart("TXNDATE", postObject.getString("TXNDATE"))
                .addFormDataPart("TXNID", postObject.getString("TXNID"))

                .build();

        Request request = new Request.Builder()
                .header("Content-Type", "application/x-www-form-urlencoded")
                .url(mURl)
                .post(formBody)
                .build();

        // try-with-resources closes the response on both the success path and the status-failure
        // path.
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) throw new IOException("Unexpected code " + response);

            System.out.println(response.body().toString());
            res = response.body().string();
        }


        return res;
    }

    /**
     * Same as sendHTTPData except that each timeout is 180 seconds instead of 75.
     */
    public static String sendHTTPDataKYC(String mURl, JSONObject postObject) throws Exception {
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(180, TimeUnit.SECONDS)
                .writeTimeout(180, TimeUnit.SECONDS)
                .readTimeout(180, TimeUnit.SECONDS)
                .build();

        RequestBody body = RequestBody.create(JSON, postObject.toString());
        Request request = new Request.Builder()
                .url(mURl)
                .post(body)
                .build();
        Response response = client.newCall(request).execute();

        return response.body().string();
    }

    /**
     * JSON POST with 120-second timeouts that throws no Exception: any failure is logged and "" is
     * returned, and the body of a non-2xx reply is returned like a success.
     */
    public static String sendHTTPDataPOST(String mURl, JSONObject postObject) {
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        try {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(120, TimeUnit.SECONDS)
                    .writeTimeout(120, TimeUnit.SECONDS)
                    .readTimeout(120, TimeUnit.SECONDS)
                    .build();

            RequestBody body = RequestBody.create(JSON, postObject.toString());
            Request request = new Request.Builder()
                    .url(mURl)
                    .post(body)
                    .build();
            Response response = client.newCall(request).execute();

            return response.body().string();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }
}
