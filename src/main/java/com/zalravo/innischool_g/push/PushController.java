/*
 * Sends one push message, built from the title and body, to this device's own current Firebase
 * token through an HTTP POST to Util.PUSH_URL. init starts a worker thread that builds the JSON,
 * writes it, and reads the reply from either the normal or the error stream. The thread then logs
 * the parameters and the reply. The token field is written by that thread, and any failure along
 * the way is caught and printed there.
 */
package com.zalravo.innischool_g.push;

import android.util.Log;

import com.zalravo.innischool_g.common.Util;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class PushController
{

    String token;
    String title;
    String body;

    public PushController(String title, String body)
    {
        this.title = title;
        this.body = body;
    }

    public PushController() {
    }

    /**
     * Returns as soon as the thread is started, which keeps the network call off the caller's
     * thread; each call sends a separate request.
     */
    public void init()
    {
        Thread thread = new Thread(new Runnable() {
            public void run() {
                try {

                    token = FirebaseInstanceId.getInstance().getToken();

                    URL url = new URL(Util.PUSH_URL);
                    HttpURLConnection conn = (HttpURLConnection)url.openConnection();
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-type", "application/json");
                    conn.setRequestProperty("Authorization", "key=" + new Util().getPushApiKey());
                    conn.setRequestMethod("POST");
                    conn.setDoOutput( true );

                    //json 설정
                    JSONObject json = new JSONObject();
                    // The body sent has the shape
                    // {"data":{"body":body,"title":title,"icon":"ic_message"},"to":token}.
                    JSONObject data = new JSONObject();
                    data.put("body", body);
                    data.put("title", title);
                    data.put("icon", "ic_message");
                    json.put("data", data);
                    json.put("to", token);
                    //현재 갖고 있는 앱 토큰

                    OutputStream os = conn.getOutputStream();
                    os.write(json.toString().getBytes("UTF-8"));
                    os.flush() ;
                    os.close();

                    // Reading the response code completes the request; any status other than 200,
                    // such as 401, makes the reply be read from the error stream instead.
                    int responseCode = conn.getResponseCode();
                    BufferedReader br;
                    if (responseCode == 200) {
                        br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                    } else { // 오류 발생한 경우 처리
                        br = new BufferedReader(new InputStreamReader(conn.getErrorStream(), "UTF-8"));
                    }

                    StringBuffer response = new StringBuffer();
                    String inputLine = "";

                    // Lines are joined without separators, so a two-line reply ends up as a single
                    // line.
                    while ((inputLine = br.readLine()) != null) {
                        response.append(inputLine);
                    }

                    Log.e("파라미터 token : ", token);
                    Log.e("파라미터 title : ", title);
                    Log.e("파라미터 body : ", body);

                    Log.e("리턴 메시지 ", response.toString());
                    Log.e("리턴 메시지 ", response.toString());
                    Log.e("리턴 메시지 ", response.toString());

                    br.close();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        thread.start();
    }

}
