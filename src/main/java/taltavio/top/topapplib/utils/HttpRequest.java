/*
 * Performs one HTTP GET on an AsyncTask background thread and reads the whole body into a single
 * string, dropping line breaks. It passes that string to callback.OnProcess, whose boolean becomes
 * the task result. onPostExecute then reports that result on the UI thread as OnSuccess or
 * OnError. An AsyncTask instance can be executed only once, so Start works once per object. Stop
 * cancels with interruption, and a cancelled task does not run onPostExecute, so neither callback
 * fires.
 */
package taltavio.top.topapplib.utils;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpRequest extends AsyncTask<Void, Void, Boolean> {

    String url;
    HttpRequestCallback callback;

    public HttpRequest(String url, HttpRequestCallback callback) {
        this.url = url;
        this.callback = callback;
        Functions.log("HttpRequest Url: " + this.url);
    }

    public void Start() {
        this.execute();
    }

    public void Stop() {
        if(!this.isCancelled()) this.cancel(true);
    }

    /**
     * Only IOException is caught and turned into false. That includes a malformed URL and an error
     * status, since getInputStream throws for those. Exceptions of other types, including any
     * thrown by OnProcess, propagate.
     */
    protected Boolean fetchContent(Void... params) {

        try {
            StringBuffer response = new StringBuffer("");
            BufferedReader reader;
            InputStream is;
            String line;
            HttpURLConnection urlConnection = (HttpURLConnection) new URL(url).openConnection();

            urlConnection.setRequestProperty("User-Agent", "");
            urlConnection.setRequestMethod("GET");
            urlConnection.setDoInput(true);

            urlConnection.connect();

            is 		= urlConnection.getInputStream();
            reader 	= new BufferedReader(new InputStreamReader(is));

            while ( (line = reader.readLine()) != null) {
                response.append(line);
            }

            String Data = response.toString();
            is.close();
            reader.close();

            // OnProcess runs on the worker thread, so it must not touch views. With no callback,
            // any readable body counts as success.
            if(this.callback != null) return this.callback.OnProcess(Data);

            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Called from onPostExecute, so both callbacks run on the UI thread.
     */
    protected void notifyResult(Boolean result) {
        if(this.callback != null) {
            if (result) {
                Functions.log("HttpRequest Success");
                this.callback.OnSuccess();
            } else {
                Functions.log("HttpRequest Error", true);
                this.callback.OnError();
            }
        }
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return fetchContent(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        notifyResult(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    public interface HttpRequestCallback {
        boolean OnProcess(String result);
        void OnSuccess();
        void OnError();
    }
}
