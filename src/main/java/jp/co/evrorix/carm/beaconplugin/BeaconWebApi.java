/*
 * Sends one HTTP POST on a background thread, taking the URL and the formatted body as its two
 * execute arguments. The outcome is only logged, and the task always returns null.
 */
package jp.co.evrorix.carm.beaconplugin;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BeaconWebApi extends AsyncTask<String, Void, String> {

    public final static String TAG = "BeaconWebApi";

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... params) {

        String urlStr = params[0];
        String body = params[1];

        HttpURLConnection connector = null;
        try {
            // HTTP 接続のオプションを設定し、POST でリクエストを送信する
            URL url = new URL(urlStr);
            connector = (HttpURLConnection)url.openConnection();
            connector.setRequestMethod("POST");
            // Redirects are not followed, so a 3xx reply is logged as an error status.
            connector.setInstanceFollowRedirects(false);
            connector.setDoInput(true);
            connector.setDoOutput(true);
            connector.connect();

            // body を UTF-8 でエンコード
            OutputStream out = null;
            // A failed write is only printed; the response code is still read afterwards, so the
            // request can end with an error status rather than an exception.
            try {
                out = connector.getOutputStream();
                byte[] bodyBytes = body.getBytes("UTF-8");
                out.write(bodyBytes);
                out.flush();
            } catch (IOException ex) {
                ex.printStackTrace();
            } finally {
                if (out != null) {
                    out.close();
                }
            }

            // レスポンス受信
            int status = connector.getResponseCode();
            // Only 200 counts as success; other 2xx codes such as 201 are logged as errors.
            if (status == HttpURLConnection.HTTP_OK) {
                LogManager.d(TAG, "HTTP Connection : OK.");
            } else {
                Log.i(TAG, "HTTP Connection Error.\n" +
                                "  status : " + String.valueOf(status));
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Disconnect runs on every path, including an IOException from opening the connection
            // or reading the status.
            if (connector != null) {
                connector.disconnect();
            }
        }

        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
    }

}
