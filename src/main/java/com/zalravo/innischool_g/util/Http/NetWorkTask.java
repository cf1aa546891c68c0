/*
 * Runs one web-server request off the main thread and hands back the server's reply as a string. A
 * caller builds the task with a request payload and, optionally, an access token and an apiCode,
 * then starts it. doInBackground installs a default TLS socket factory, creates an HttpAPIClient,
 * applies the token if there is one, and uses apiCode to pick the single client method to call.
 * That method's return value becomes the task result, which onPostExecute receives on the UI
 * thread and writes to the error log.
 */
package com.zalravo.innischool_g.util.Http;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.zalravo.innischool_g.common.Util;

import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/******************************************************************************
 * 앱 웹서버 요청 및 결과에 따른 컨트롤러
 ******************************************************************************/
public class NetWorkTask extends AsyncTask<Void, Void, String> {

    /**
     * Request payload passed unchanged to whichever HttpAPIClient method apiCode selects; the
     * routes that call no-argument methods ignore it.
     */
    private String values;
    /**
     * Access token; stays null when the one-argument constructor is used, and then no token is
     * handed to the client.
     */
    private String token;
    /**
     * Chooses the client call in doInBackground; left at 0 it routes to login.
     */
    private int apiCode = 0;
    private Context context;
    private Activity activity;

    /******************************************************************************
     * Constructor
     ******************************************************************************/
    public NetWorkTask(String values) {
        // Leaves token null and apiCode 0, so a task built this way calls http.login(values)
        // without a token.
        this.values = values;
    }

    public NetWorkTask(String values, String token, int apiCode) {
        this.values = values;
        this.token = token;
        this.apiCode = apiCode;
    }

    /**
     * Builds an SSLContext initialised with null key and trust managers, which selects the
     * platform defaults. Its socket factory becomes the process-wide default for every
     * HttpsURLConnection opened afterwards, not only for this task.
     */
    private void installDefaultSslSocketFactory() {
        // Install a TLS socket factory that uses the system's default trust managers
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, null, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sc
                    .getSocketFactory());
        } catch (Exception e) {
            // The failure is only printed; the request still goes ahead with whatever default
            // factory was already installed.
            e.printStackTrace();
        }
    }

    @Override
    protected String doInBackground(Void... params) {

        // Stays empty when apiCode matches no case, so an unknown code yields "" rather than null.
        String result = "";

        // Runs before the client is created, so the factory is already the default for any
        // connection opened during this request; it is repeated on every execution.
        installDefaultSslSocketFactory();

        // A fresh client per task, so the token set below belongs to this request only.
        HttpAPIClient http = new HttpAPIClient();

        // 액세스 토큰.
        if(token != null) {
            // Set before the switch, so it is already in place when the selected method runs.
            http.setAccessToken(token);
            Log.d("kwc main", "token set");
        }

        // Each case calls exactly one client method and breaks. For example, new NetWorkTask(body,
        // tok, 24) sets tok on the client and returns http.noticeRead(body). Codes 20, 22, 100,
        // 107 and 30 call methods that take no argument, so values is unused for them.
        switch (apiCode) {

            // Codes 0 and 1 both route to login with the same payload.
            case 0:
                result = http.login(values);
                break;

            case 1:
                result = http.login(values);
                break;

            case -1:
                result = http.user_info(values);
                break;

            /******************************************************************************
             * push 수신여부 수정
             ******************************************************************************/
            case 2:
                result = http.new_text_alarm(values);
                break;

            /******************************************************************************
             * 온라인 학습
             ******************************************************************************/
            case 6:
                result = http.onlineList(values);
                break;
            case 7:
                result = http.onlineRead(values);
                break;
            case 9:
                result = http.onlineCategoryList(values);
                break;
            case 18:
                result = http.onlineReadGetLesson(values);
                break;
            case 19:
                result = http.onlineReadGetLessonRateUpdate(values);
                break;
            case 3:
                result = http.onlineStudyDetail(values);
                break;

            /******************************************************************************
             * 오프라인 학습
             ******************************************************************************/
            case 4:
                result = http.offlineList(values);
                break;
            case 5:
                result = http.offlineRead(values);
                break;
            case 12:
                result = http.offlineCancel(values);
                break;
            case 11:
                result = http.offlineRegister(values);
                break;
            case 13:
                result = http.offlineGood(values);
                break;
            case 14:
                result = http.offlineBad(values);
                break;
            case 10:
                result = http.offlineCategoryList(values);
                break;
            case 15:
                result = http.offlineLearnStart(values);
                break;

            /******************************************************************************
             * 지역 리스트
             ******************************************************************************/
            case 8:
                result = http.areaList(values);
                break;

            /******************************************************************************
             * 평가
             ******************************************************************************/
            case 16:
                result = http.examList(values);
                break;

            /******************************************************************************
             * 설문지
             ******************************************************************************/
            case 17:
                result = http.surveyList(values);
                break;

            /******************************************************************************
             * Main Pop-up 리스트
             ******************************************************************************/
            case 20:
                result = http.mainPop();
                break;

            /******************************************************************************
             * PUSH 수신여부
             ******************************************************************************/
            case 21:
                result = http.mainPushUpdate(values);
                break;
            case 29:
                result = http.mainPushAddToken(values);
                break;

            /******************************************************************************
             * board
             ******************************************************************************/
            case 22:
                result = http.getBoardType();
                break;
            case 23:
                result = http.noticeList(values);
                break;
            case 24:
                result = http.noticeRead(values);
                break;
            case 25:
                result = http.eventList(values);
                break;
            case 26:
                result = http.eventRead(values);
                break;
            case 27:
                result = http.faqList(values);
                break;
            case 28:
                result = http.boardCategory(values);
                break;

            /******************************************************************************
             * My 활동 리스트
             ******************************************************************************/
            case 100:
                result = http.myActivity();
                break;
            case 101:
                result = http.pointList(values);
                break;
            case 102:
                result = http.rankList(values);
                break;
            case 103:
                result = http.attendanceList(values);
                break;
            case 104:
                result = http.offlineStudyList(values);
                break;
            case 105:
                result = http.badgeList(values);
                break;
            case 106:
                result = http.changeProfile(values);
                break;
            case 107:
                result = http.attendance();
                break;

            /******************************************************************************
             * Study(Online) contents
             ******************************************************************************/
            case 115:
                result = http.studyContents(values);
                break;
            case 116:
                result = http.updateOnlineStudy(values);
                break;
            case 117:
                result = http.getReply(values);
                break;
            case 118:
                result = http.writeReply(values);
                break;
            case 119:
                result = http.deleteReply(values);
                break;
            case 120:
                result = http.reportReply(values);
                break;
            case 121:
                result = http.reReply(values);
                break;
            case 122:
                result = http.like(values);
                break;
            case 123:
                result = http.qnaList(values);
                break;
            case 124:
                result = http.qnaListMine(values);
                break;
            case 125:
                result = http.writeQna(values);
                break;
            case 126:
                result = http.getQnaReply(values);
                break;

            /******************************************************************************
             * Setting
             ******************************************************************************/
            case 30:
                result = http.settingWebView();
                break;
            // Any other code calls no client method, so result stays empty.
            default:
                break;
        }
        // Handed back to AsyncTask, which passes it to onPostExecute on the UI thread.
        return result;
    }

    /**
     * Runs on the UI thread after doInBackground returns; it only logs the reply between two
     * banner lines at error level and does not parse or forward it.
     */
    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        Log.e("---------", " --------       Response       ------------------------------------------------------");
        // When Util.chkNull(result) returns true, only the two banner lines are logged.
        if (!Util.chkNull(result)) {
            Log.e("", result);
        }
        Log.e("---------", " ------------------------------------------------------------------------------------");
    }
}
