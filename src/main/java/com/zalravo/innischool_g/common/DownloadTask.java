/*
 * Downloads one file by HTTP GET on a background thread into a downloads folder under external
 * storage. The URL comes in as the first argument, and the local file is named after its last path
 * segment. The resulting File, or null after any exception, goes to delegate on the main thread.
 */
package com.zalravo.innischool_g.common;

import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask  extends AsyncTask<String, Void, File> {

    private static final String TAG = "DownloadTask";
    File pdfStorage = null;
    File outputFile = null;
    /**
     * Must be set before execute(), because onPostExecute calls it without a check and may pass it
     * null.
     */
    public AsyncResponse delegate = null;
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
    @Override
    protected void onPostExecute(File file) {
        delegate.processFinish(file);
        super.onPostExecute(file);
    }
    @Override
    protected File doInBackground(String... strings) {
        try {
            String fileUrl = strings[0];
            // 1. 파일 이름 추출
            String pdf_str = fileUrl.substring(fileUrl.lastIndexOf('/'), fileUrl.length());
            URL url = new URL(fileUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            // 2. setting download
            connection.setRequestMethod("GET");
            connection.connect();
            // A non-OK status is only logged. The stream read below then decides whether the
            // download succeeds.
            if(connection.getResponseCode() != HttpURLConnection.HTTP_OK){
                Log.e(TAG, "접속 오류"+ connection.getResponseCode()+ " " + connection.getResponseMessage());
            }
            CheckForSDCard chkForSDCard = new CheckForSDCard();
            if(chkForSDCard.isSDCardPresent()){
                pdfStorage =  new File(Environment.getExternalStorageDirectory()+ "/downloads");
            }else{
                Log.d(TAG, "저장장치가 없음.");
            }
            if(!pdfStorage.exists()){
                // mkdir creates only the downloads folder itself, not any missing parent folders.
                pdfStorage.mkdir();
            }
            // 3. 파일 준비
            outputFile = new File(pdfStorage,pdf_str);
            if(!outputFile.exists()){
                outputFile.createNewFile();
            }
            // Both streams close when the block ends. Bytes are copied in 1 KB chunks until read
            // returns -1.
            try (FileOutputStream file = new FileOutputStream(outputFile);
                 InputStream inputStream = connection.getInputStream()) {
                byte[] buffer = new byte[1024];
                int bufferLength = 0;
                while ((bufferLength = inputStream.read(buffer)) != -1){
                    file.write(buffer,0, bufferLength);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, even one partway through copying, reports null. A partly written file
            // can remain on disk.
            outputFile = null;
            Log.e(TAG, "Download Error " + e.getMessage());
        }
        return outputFile;
    }
}
