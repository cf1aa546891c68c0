/*
 * Wraps the learning portal's REST API with one method per endpoint, and each method turns a JSON
 * text argument into a path plus an optional query string or JSON body. Every endpoint method
 * makes at most one call to request, which prefixes API_SERVER_HOST, appends GET/DELETE parameters
 * to the URL or writes POST/PUT parameters as the body, and returns the response text. The token
 * held by the instance goes out as the authToken header on every request, so setAccessToken must
 * run before any call that should carry it. id, pw and the lesson/degree/board fields are static,
 * so all instances share them. A null result means an I/O or JSON failure, while an HTTP error
 * status still returns its body as text.
 */
package com.zalravo.innischool_g.util.Http;

import android.util.Log;

import com.zalravo.innischool_g.common.DynamicValueObject;
import com.zalravo.innischool_g.common.Function;
import com.zalravo.innischool_g.common.Util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpAPIClient {

    private static final String TAG = "HttpAPIClient";

    /**
     * Read once from the innischool.api.host system property, with the built-in default used when
     * the property is unset. request prepends it to every path unless isUseAPIHost is true.
     */
    public static final String API_SERVER_HOST = System.getProperty("innischool.api.host", "https://portal.example:8090/");
    /**
     * Resolved the same way from innischool.webview.host. Nothing in this class builds a request
     * from it.
     */
    public static final String WEBVIEW_SERVER_HOST = System.getProperty("innischool.webview.host", "https://portal.example/m/");

    /**
     * These are static, so a value written through one instance is seen by every instance.
     * setLessonId is the only method here that writes any of them, because the same names inside
     * the endpoint methods are locals that shadow these fields.
     */
    private static String degreeId, lessonId, languageId, boardIdentifier;
    private static Double total, current;

    private static final String USER_LOGIN_PATH = "/auth/login";
    private static final String USER_LOGOUT_PATH = "/auth/logout";
    private static final String USER_INFO_AUTHORITY_PATH = "/auth/info";
    private static final String NEW_TEXT_ALARM_PATH = "/membership/member/notifications";
    private static final String ONLINE_LEARN_LIST_PATH = "/learn/online";
    private static final String ONLINE_LEARN_DETAIL_PATH = "/learn/online/";
    /**
     * This and the other composed path constants below are concatenated once, during class
     * initialization, from the static id fields. A later setLessonId call does not change these
     * strings, which is why the endpoint methods build their paths from the request JSON instead.
     */
    private static final String ONLINE_LEARN_REQUEST_PATH = ONLINE_LEARN_DETAIL_PATH + lessonId;
    private static final String ONLINE_LEARN_CANCEL_PATH = ONLINE_LEARN_DETAIL_PATH + lessonId;
    private static final String ONLINE_LEARN_START_PATH = ONLINE_LEARN_DETAIL_PATH + degreeId + "/learning/start";
    private static final String ONLINE_LEARN_CONTENT_INFO_PATH = ONLINE_LEARN_DETAIL_PATH + degreeId + "/learning/lesson/" + lessonId + "/contents/" + languageId;
    private static final String ONLINE_LEARN_PROGRESS_UPDATE_PATH = ONLINE_LEARN_DETAIL_PATH + degreeId + "/learning/lesson/" + lessonId + "/progression/" + languageId;
    private static final String ONLINE_LEARN_LIKE_PATH = ONLINE_LEARN_DETAIL_PATH + degreeId + "/likes";
    private static final String ONLINE_LEARN_LIKE_CANCEL_PATH = ONLINE_LEARN_DETAIL_PATH + degreeId + "/likes";
    private static final String OFFLINE_LEARN_LIST_PATH = "/learn/offline";
    private static final String OFFLINE_LEARN_DETAIL_PATH = "/learn/offline/";
    private static final String OFFLINE_LEARN_REQUEST_PATH = OFFLINE_LEARN_DETAIL_PATH + degreeId;
    private static final String OFFLINE_LEARN_CANCEL_PATH = OFFLINE_LEARN_DETAIL_PATH + degreeId;
    private static final String OFFLINE_LEARN_START_PATH = OFFLINE_LEARN_DETAIL_PATH + degreeId + "/learning/start";
    private static final String OFFLINE_LEARN_ATTEND_PATH = OFFLINE_LEARN_DETAIL_PATH + degreeId + "/learning/attendance";
    private static final String OFFLINE_LEARN_LIKE_PATH = OFFLINE_LEARN_DETAIL_PATH + degreeId + "/likes";
    private static final String OFFLINE_LEARN_LIKE_CANCEL_PATH = OFFLINE_LEARN_DETAIL_PATH + degreeId + "/likes";
    private static final String EXAM_LIST_PATH = "/exam/independent";
    private static final String SURVEY_LIST_PATH = "/survey/independent";

    private static final String BOARD_LIST_PATH = "/board/list";
    /**
     * Like the composed learn paths, this is fixed when the class loads and does not follow later
     * changes to boardIdentifier.
     */
    private static final String BOARD_LIST_PAGE_PATH = "/board/" + boardIdentifier + "/article";

    /**
     * This belongs to each instance, unlike id and pw. It stays null until setAccessToken is
     * called, and request and request2 read it on every call.
     */
    private String accessToken;
    /**
     * This is static, so setId on any instance overwrites it for all. The local variables named id
     * in offlineGood, offlineBad and offlineLearnStart shadow this field and leave it unchanged.
     */
    private static String id;
    private static String pw;





    /**
     * This constructor does no setup. The token and the ids have to be supplied through the
     * setters before requests that depend on them.
     */
    public HttpAPIClient(){}

    public void setAccessToken(String token){
        accessToken = token;
    }
    public void setId(String Id){
        id = Id;
    }
    public void setPw(String Pw){
        pw = Pw;
    }
    public void setLessonId(String idx){
        // This writes the shared static lessonId, so the new value is visible to every
        // HttpAPIClient instance.
        lessonId = idx;
    }

    public String login(String param){
        // POST sends param as the JSON request body. request does not log bodies, so the
        // credentials in param stay out of the log.
        return request(USER_LOGIN_PATH, HttpMethodType.POST,param, false);
    }

    public String logout(String param){
        // PUT carries param as the body rather than in the URL.
        return request(USER_LOGOUT_PATH, HttpMethodType.PUT, param, false);
    }

    public String user_info(String param){
        // This logs only whether a token is present, never the token value.
        Log.d("kwc httpAPI", "토큰값 : " + (accessToken != null ? "set" : "null"));
        return request(USER_INFO_AUTHORITY_PATH, HttpMethodType.GET, param, false);
    }

    public String user_menu_auth(String param){
        // This sends exactly the same request as user_info, so both return the same response.
        return request(USER_INFO_AUTHORITY_PATH, HttpMethodType.GET, param, false);
    }

    public String new_text_alarm(String param){
        // With GET, param is appended verbatim to the path, so it must already begin with "?" if
        // it carries a query.
        return request(NEW_TEXT_ALARM_PATH, HttpMethodType.GET, param, false);
    }

    /**
     * 온라인 교육(강의 상세 정보 조회)
     *
     * @param param lessonId 를 담은 JSON
     */
    public String onlineStudyDetail(String param) {
        Log.d(TAG, "onlineStudyDetail() called.");
        // This logs the raw argument, so any value in param ends up in the debug log.
        Log.d(TAG, param);

        try {
            JSONObject mJson = new JSONObject(param);
            // getString throws when lessonId is missing. The catch below then makes this method
            // return "" instead of the null that the other JSON-parsing methods return.
            String path = ONLINE_LEARN_DETAIL_PATH + mJson.getString("lessonId");
            Log.d(TAG, path);
            String result = request(path, HttpMethodType.GET, null, false);
            Log.d(TAG, String.valueOf(result));
            return result;
        } catch (JSONException e) {
            Log.d(TAG, e.toString());
        }
        return "";
    }


    public String offlineList(String param){
        // The caller's param becomes the query string unchanged. For example, "?page=1" yields
        // OFFLINE_LEARN_DETAIL_PATH without the slash, followed by "?page=1".
        return request(OFFLINE_LEARN_LIST_PATH, HttpMethodType.GET, param, false);
    }

    public String offlineRead(String param){
        // Only the id field of param is used. It is appended to the detail path, and GET is sent
        // with no extra query.
        return request(OFFLINE_LEARN_DETAIL_PATH + Function.JSONObjectString(param, "id"), HttpMethodType.GET, null, false);
    }

    public String onlineList(String param){
        return request(ONLINE_LEARN_LIST_PATH, HttpMethodType.GET, param, false);
    }

    public String onlineRead(String param){
        return request(ONLINE_LEARN_DETAIL_PATH + Function.JSONObjectString(param, "id"), HttpMethodType.GET, null, false);
    }

    public String areaList(String param){
        // The argument is ignored, so this always fetches the same AREA code list.
        return request("/codes/code/AREA", HttpMethodType.GET, null, false);
    }

    public String onlineCategoryList(String param){
        // Unlike offlineCategoryList, this forwards param as the query string.
        return request("/learn/online/category", HttpMethodType.GET, param, false);
    }

    public String offlineCategoryList(String param){
        // The argument is ignored, and the OFFLINE_CATEGORY code list is fetched as is.
        return request("/codes/code/OFFLINE_CATEGORY", HttpMethodType.GET, null, false);
    }

    public String offlineRegister(String param){
        // Registration and cancellation use the same detail path and differ only in method. POST
        // here and DELETE in offlineCancel both send no body.
        return request(OFFLINE_LEARN_DETAIL_PATH + Function.JSONObjectString(param, "id"), HttpMethodType.POST, null, false);
    }

    public String offlineCancel(String param){
        return request(OFFLINE_LEARN_DETAIL_PATH + Function.JSONObjectString(param, "id"), HttpMethodType.DELETE, null, false);
    }

    public String offlineGood(String param){
        String id = Function.JSONObjectString(param, "id");
        String sub_url = Function.JSONObjectString(param, "sub_url");
        // Util.chkNullData(sub_url, "offline") chooses between the offline and online detail
        // paths. An id of 7 gives ".../7/likes" under whichever base is chosen, and POST is sent
        // to it.
        return request((Util.chkNullData(sub_url, "offline") ? OFFLINE_LEARN_DETAIL_PATH : ONLINE_LEARN_DETAIL_PATH) + id + "/likes", HttpMethodType.POST, null, false);
    }

    public String offlineBad(String param){
        String id = Function.JSONObjectString(param, "id");
        String sub_url = Function.JSONObjectString(param, "sub_url");
        // This is the same path choice as offlineGood, sent with DELETE against the same likes
        // URL.
        return request((Util.chkNullData(sub_url, "offline") ? OFFLINE_LEARN_DETAIL_PATH : ONLINE_LEARN_DETAIL_PATH) + id + "/likes", HttpMethodType.DELETE, null, false);
    }

    public String offlineLearnStart(String param){
        String id = Function.JSONObjectString(param, "id");

        DynamicValueObject paramDic = new DynamicValueObject();
        paramDic.addValue("idx", Function.JSONObjectString(param, "idx"));
        paramDic.addValue("code", Function.JSONObjectString(param, "code"));
        // Only idx and code are forwarded, serialized by Function.makeParam. The id key goes into
        // the path, not into the body.
        String paramString = Function.makeParam(paramDic);

        // Attendance is a PUT, so request writes paramString as the JSON body.
        return request(OFFLINE_LEARN_DETAIL_PATH + id + "/learning/attendance", HttpMethodType.PUT, paramString, false);
    }

    public String examList(String param){
        return request(EXAM_LIST_PATH, HttpMethodType.GET, param, false);
    }

    public String surveyList(String param){
        return request(SURVEY_LIST_PATH, HttpMethodType.GET, param, false);
    }

    /**
     * 온라인 교육(강의 상세 콘텐츠 정보 조회)
     */
    public String onlineReadGetLesson(String param) {
        String degreeId = Function.JSONObjectString(param, "degreeId");
        String id = Function.JSONObjectString(param, "id");
        String lengId = Function.JSONObjectString(param, "leng_id");
        // This has the same path shape as studyContents but reads the keys id and leng_id. It also
        // relies on Function.JSONObjectString instead of getString, so a missing key does not
        // cause an early null return here.
        return request(ONLINE_LEARN_DETAIL_PATH + degreeId + "/learning/lesson/" + id + "/contents/" + lengId, HttpMethodType.GET, null, false);
    }

    public String onlineReadGetLessonRateUpdate(String param){
        String degreeId = Function.JSONObjectString(param, "degreeId");
        String id = Function.JSONObjectString(param, "id");
        String lengId = Function.JSONObjectString(param, "leng_id");

        DynamicValueObject paramDic = new DynamicValueObject();
        paramDic.addValue("total", Function.JSONObjectString(param, "total"));
        paramDic.addValue("current", Function.JSONObjectString(param, "current"));
        // total and current travel in the PUT body. The degree, lesson and language ids are only
        // in the path.
        String paramString = Function.makeParam(paramDic);

        return request(ONLINE_LEARN_DETAIL_PATH + degreeId + "/learning/lesson/" + id + "/progression/" + lengId, HttpMethodType.PUT, paramString, false);
    }

    public String mainPop(){
        // The type query is fixed inside the path, so this method needs no parameters.
        return request("/popup?type=APP", HttpMethodType.GET, null, false);
    }

    public String mainPushUpdate(String param){
        // PUT sends param unchanged as the body.
        return request("/membership/member/push/receiving", HttpMethodType.PUT, param, false);
    }

    public String getBoardType(){
        return request(BOARD_LIST_PATH, HttpMethodType.GET, null, false);
    }

    public String noticeList(String param){
        String boardIdentifier = Function.JSONObjectString(param, "identifier");

        DynamicValueObject paramDic = new DynamicValueObject();
        paramDic.addValue("name", Function.JSONObjectString(param, "name"));
        paramDic.addValue("subject", Function.JSONObjectString(param, "subject"));
        paramDic.addValue("contents", Function.JSONObjectString(param, "contents"));
        paramDic.addValue("type", Function.JSONObjectString(param, "type"));
        paramDic.addValue("size", Function.JSONObjectString(param, "size"));
        paramDic.addValue("page", Function.JSONObjectString(param, "page"));
        // Function.parsingString supplies the query text after the "?". The result is appended to
        // the path because GET parameters go into the URL.
        String paramString = "?" + Function.parsingString(paramDic);

        // The board identifier from param selects which board's article list is fetched.
        return request("/board/" + boardIdentifier + "/article/list", HttpMethodType.GET, paramString, false);
    }

    public String noticeRead(String param){
        String boardIdentifier = Function.JSONObjectString(param, "identifier");
        String id = Function.JSONObjectString(param, "id");

        // This fetches a single article, addressed by board identifier and article id, with no
        // query.
        return request("/board/" + boardIdentifier + "/article/" + id, HttpMethodType.GET, null, false);
    }

    public String eventList(String param){
        String boardIdentifier = Function.JSONObjectString(param, "identifier");

        DynamicValueObject paramDic = new DynamicValueObject();
        paramDic.addValue("name", Function.JSONObjectString(param, "name"));
        paramDic.addValue("subject", Function.JSONObjectString(param, "subject"));
        paramDic.addValue("contents", Function.JSONObjectString(param, "contents"));
        paramDic.addValue("type", Function.JSONObjectString(param, "type"));
        paramDic.addValue("size", Function.JSONObjectString(param, "size"));
        paramDic.addValue("page", Function.JSONObjectString(param, "page"));
        String paramString = "?" + Function.parsingString(paramDic);

        // This is built identically to noticeList, so the only difference between notices and
        // events is the identifier the caller passes.
        return request("/board/" + boardIdentifier + "/article/list", HttpMethodType.GET, paramString, false);
    }

    public String eventRead(String param){
        String boardIdentifier = Function.JSONObjectString(param, "identifier");
        String id = Function.JSONObjectString(param, "id");

        // This is the same single-article GET as noticeRead, addressed by identifier and id.
        return request("/board/" + boardIdentifier + "/article/" + id, HttpMethodType.GET, null, false);
    }

    public String faqList(String param){
        String boardIdentifier = Function.JSONObjectString(param, "identifier");

        DynamicValueObject paramDic = new DynamicValueObject();
        paramDic.addValue("name", Function.JSONObjectString(param, "name"));
        paramDic.addValue("subject", Function.JSONObjectString(param, "subject"));
        paramDic.addValue("contents", Function.JSONObjectString(param, "contents"));
        paramDic.addValue("type", Function.JSONObjectString(param, "type"));
        paramDic.addValue("size", Function.JSONObjectString(param, "size"));
        paramDic.addValue("page", Function.JSONObjectString(param, "page"));
        // The FAQ list also filters by category. It targets "/article" instead of the
        // "/article/list" used by notices and events.
        paramDic.addValue("category", Function.JSONObjectString(param, "category"));

        String paramString = "?" + Function.parsingString(paramDic);

        return request("/board/" + boardIdentifier + "/article", HttpMethodType.GET, paramString, false);
    }

    public String qnaList(String param){
        String boardIdentifier = Function.JSONObjectString(param, "identifier");

        DynamicValueObject paramDic = new DynamicValueObject();
        paramDic.addValue("name", Function.JSONObjectString(param, "name"));
        paramDic.addValue("subject", Function.JSONObjectString(param, "subject"));
        paramDic.addValue("contents", Function.JSONObjectString(param, "contents"));
        paramDic.addValue("type", Function.JSONObjectString(param, "type"));
        paramDic.addValue("size", Function.JSONObjectString(param, "size"));
        paramDic.addValue("page", Function.JSONObjectString(param, "page"));

        String paramString = "?" + Function.parsingString(paramDic);

        // The board is fixed to QNA here, whatever identifier the caller supplies.
        return request("/board/QNA/article", HttpMethodType.GET, paramString, false);
    }

    public String qnaListMine(String param){
        DynamicValueObject paramDic = new DynamicValueObject();
        paramDic.addValue("size", Function.JSONObjectString(param, "size"));
        paramDic.addValue("page", Function.JSONObjectString(param, "page"));
        // Forcing type to MINE restricts the listing. The caller can only choose size and page.
        paramDic.addValue("type", "MINE");

        String paramString = "?" + Function.parsingString(paramDic);

        return request("/board/QNA/article", HttpMethodType.GET, paramString, false);
    }

    public String boardCategory(String param){
        String boardIdentifier = Function.JSONObjectString(param, "identifier");

        // This returns the category combo for the given board, and the query string is left empty.
        return request("/board/" + boardIdentifier + "/category/combo", HttpMethodType.GET, null, false);
    }

    public String mainPushAddToken(String param){
        // This is a PUT to the push path with param as the body. It is a different path from
        // mainPushUpdate's receiving endpoint.
        return request("/membership/member/push", HttpMethodType.PUT, param, false);
    }

    public String settingWebView(){
        // This fetches the terms text, which the app presumably shows in a web view. It takes no
        // arguments.
        return request("/brand/terms", HttpMethodType.GET, null, false);
    }

    public String myActivity(){
        return request("/membership/member/activity", HttpMethodType.GET, null, false);
    }

    public String studyContents(String param){
        try{
            JSONObject mJson = new JSONObject(param);

            String lessonId = mJson.getString("lessonId");
            String degreeId = mJson.getString("degreeId");
            // All three keys are required here, because any missing key throws and the method
            // returns null. onlineReadGetLesson, by contrast, reads the same values under other
            // key names.
            String languageId = mJson.getString("languageId");

            String path = ONLINE_LEARN_DETAIL_PATH +
                    degreeId + "/learning/lesson/" + lessonId + "/contents/" + languageId;

            return request(path, HttpMethodType.GET, null, false);
        }catch (JSONException e){
            Log.d(TAG, e.toString());
            return null;
        }
    }

    public String pointList(String param){
        try{
            JSONObject mJson = new JSONObject(param);

            String size = mJson.getString("size");
            String page = mJson.getString("page");
            String periodDays = mJson.getString("periodDays");
            String type = mJson.getString("type");

            // Values are concatenated without URL encoding, so they must already be URL-safe. For
            // example, size 10, page 0, periodDays 30 and type ALL give
            // "/membership/point?size=10&page=0&periodDays=30&type=ALL".
            String path = "/membership/point?size=" + size + "&page=" + page + "&periodDays=" + periodDays + "&type=" + type;

            return request(path, HttpMethodType.GET, null, false);
        }catch (JSONException e){
            Log.d(TAG, e.getMessage());
            // A missing key produces null, and no request is sent.
            return null;
        }

    }

    public String rankList(String param){
        // The argument is ignored, and the ranking is fetched with no filter.
        return request("/membership/ranking/rank", HttpMethodType.GET, null, false);
    }

    public String attendanceList(String param){
        try{
            JSONObject mJson = new JSONObject(param);

            String year = mJson.getString("year");
            String month = mJson.getString("month");

            // year and month are placed into the query as given. Missing either key returns null
            // before any request is sent.
            String path = "/membership/attendance/monthly?year=" + year + "&month=" + month;

            return request(path, HttpMethodType.GET, null, false);
        }catch (JSONException e){
            Log.d(TAG, e.getMessage());
            return null;
        }
    }

    public String attendance(){
        // This uses the same monthly path as attendanceList but with POST and no body.
        return request("/membership/attendance/monthly", HttpMethodType.POST,null, false);
    }

    public String offlineStudyList(String param){
        try{
            JSONObject mJson = new JSONObject(param);

            String size = mJson.getString("size");
            String page = mJson.getString("page");

            // For example, size 20 and page 0 give "/learn/offline/history?size=20&page=0".
            String path = "/learn/offline/history?size=" + size + "&page=" + page;

            return request(path, HttpMethodType.GET, null, false);
        }catch (JSONException e){
            Log.d(TAG, e.getMessage());
            return null;
        }
    }

    public String badgeList(String param) {
        // The argument is ignored, and the badge list has no query.
        return request("/membership/badge/list", HttpMethodType.GET, null, false);
    }

    public String changeProfile(String param){
        try{
            JSONObject mJson = new JSONObject(param);
            // This getString call makes a missing name key fail with a null return before any
            // request is sent. The value actually sent is read again through
            // Function.JSONObjectString.
            String name = mJson.getString("name");

            DynamicValueObject paramDic = new DynamicValueObject();
            paramDic.addValue("name", Function.JSONObjectString(param, "name"));
            String paramString = Function.makeParam(paramDic);

            return request("/membership/member/profile", HttpMethodType.PUT, paramString, false);
        }catch (JSONException e){
            Log.d(TAG, e.getMessage());
            return null;
        }
    }

    /**
     * 학습 진도율 업데이트
     */
    public String updateOnlineStudy(String params) {
        try {
            JSONObject mJson = new JSONObject(params);

            String languageId = mJson.getString("languageId");
            String lessonId = mJson.getString("lessonId");
            String degreeId = mJson.getString("degreeId");
            String path = ONLINE_LEARN_DETAIL_PATH +
                    degreeId + "/learning/lesson/" + lessonId + "/progression/" + languageId;

            DynamicValueObject paramDic = new DynamicValueObject();
            paramDic.addValue("total", Function.JSONObjectString(params, "total"));
            paramDic.addValue("current", Function.JSONObjectString(params, "current"));
            // This is the only progression update in the class that sends total and current in a
            // body. ONLINE_LEARN_PROGRESS_UPDATE and BOARD_LIST_PAGE hit the same path with no
            // body.
            String paramString = Function.makeParam(paramDic);

            return request(path, HttpMethodType.PUT, paramString, false);
        } catch (JSONException e) {
            Log.d(TAG, e.toString());
            return null;
        }

    }

    /**
     * 댓글 조회
     */
    public String getReply(String param) {
        try {
            JSONObject mJson = new JSONObject(param);
            String degreeId = mJson.getString("degreeId");

            // This lists the comments of a degree, addressed only by degreeId.
            String path = ONLINE_LEARN_DETAIL_PATH
                    + degreeId + "/comment/list";
            return request(path, HttpMethodType.GET, null, false);

        } catch (JSONException e) {
            Log.d(TAG, e.toString());
        }
        return null;
    }

    /**
     * 댓글 작성
     */
    public String writeReply(String params) {
        String path;
        try {
            // ex) {"degreeId": "string", "contents": "string", "images": ["string"] }
            JSONObject mJson = new JSONObject(params);

            final String degreeId = mJson.getString("degreeId");
            final String contents = mJson.getString("contents");

            JSONArray imagesJsonArr = null;
            if (mJson.has("images")) {
                // The images value is read as text and parsed again as a JSONArray, so it must be
                // valid JSON array text, or the catch returns null.
                imagesJsonArr = new JSONArray(mJson.getString("images"));
            }

            path = ONLINE_LEARN_DETAIL_PATH
                    + degreeId + "/comment";

            JSONObject obj = new JSONObject();
            obj.put("degreeId", degreeId);
            obj.put("contents", contents);
            // putOpt leaves out the key when imagesJsonArr is null, so a request without images
            // sends no images field at all.
            obj.putOpt("images", imagesJsonArr);
            // Concatenating with "" calls JSONObject.toString, which produces the compact JSON
            // text that is sent as the POST body.
            String content = "" + obj;

            return request(path, HttpMethodType.POST, content, false);

        } catch (JSONException e) {
            Log.d(TAG, e.toString());
        }
        return null;
    }

    /**
     * 댓글 삭제
     */
    public String deleteReply(String params) {
        String path;
        try {
            JSONObject mJson = new JSONObject(params);

            String degreeId = mJson.getString("degreeId");
            String commentId = mJson.getString("commentId");

            path = ONLINE_LEARN_DETAIL_PATH + degreeId
                    + "/comment/" + commentId;

            DynamicValueObject paramDic = new DynamicValueObject();
            paramDic.addValue("degreeId", degreeId);
            paramDic.addValue("commentId", commentId);
            String paramString = Function.makeParam(paramDic);
            // DELETE carries no body, so degreeId and commentId reach the server only through the
            // path.
            return request(path, HttpMethodType.DELETE, null, false);
        } catch (JSONException e) {
            Log.d(TAG, e.toString());
        }
        return null;
    }

    /**
     * 댓글 신고
     */
    public String reportReply(String param) {
        String path;
        try {
            JSONObject mJson = new JSONObject(param);

            String degreeId = mJson.getString("degreeId");
            String commentId = mJson.getString("commentId");

            path = ONLINE_LEARN_DETAIL_PATH + degreeId + "/comment/"
                    + commentId + "/report";

            DynamicValueObject paramDic = new DynamicValueObject();
            paramDic.addValue("degreeId", degreeId);
            paramDic.addValue("commentId", commentId);
            String paramString = Function.makeParam(paramDic);

            // The report is a PUT with no body, and the target comment is identified solely by the
            // path.
            return request(path, HttpMethodType.PUT, null, false);
        } catch (JSONException e) {
            Log.d(TAG, e.toString());
        }
        return null;
    }

    /**
     * 댓글의 답글 작성
     */
    public String reReply(String params) {
        String path;
        try {
            // ex) {"degreeId": "string", "contents": "string", "images": ["string"] }
            JSONObject mJson = new JSONObject(params);

            final String degreeId = mJson.getString("degreeId");
            final String contents = mJson.getString("contents");
            final String commentId = mJson.getString("commentId");

            JSONArray imagesJsonArr = null;
            if (mJson.has("images")) {
                imagesJsonArr = new JSONArray(mJson.getString("images"));
            }

            // A reply is posted under the parent comment's path. The body built below holds only
            // degreeId, contents and images, not commentId.
            path = ONLINE_LEARN_DETAIL_PATH
                    + degreeId + "/comment/" + commentId;

            JSONObject obj = new JSONObject();
            obj.put("degreeId", degreeId);
            obj.put("contents", contents);
            obj.putOpt("images", imagesJsonArr);
            String content = "" + obj;

            return request(path, HttpMethodType.POST, content, false);

        } catch (JSONException e) {
            Log.d(TAG, e.toString());
        }
        return null;
    }

    public String like(String params) {
        String path;
        try {
            JSONObject mJson = new JSONObject(params);

            String degreeId = mJson.getString("degreeId");
            String commentId = mJson.getString("commentId");
            // getBoolean throws when like is absent, which makes the method return null without
            // sending anything.
            boolean like = mJson.getBoolean("like");

            path = ONLINE_LEARN_DETAIL_PATH + degreeId
                    + "/comment/" + commentId + "/likes";

            DynamicValueObject paramDic = new DynamicValueObject();
            paramDic.addValue("degreeId", degreeId);
            paramDic.addValue("commentId", commentId);
            String paramString = Function.makeParam(paramDic);
            // 이미 좋아요 상태이면 취소, 아니면 등록
            if(like) {
                // Both branches target the same likes path, and only the HTTP method decides
                // whether the like is added or removed.
                return request(path, HttpMethodType.DELETE, null, false);
            } else {
                return request(path, HttpMethodType.POST, null, false);
            }
        } catch (JSONException e) {
            Log.d(TAG, e.toString());
        }
        return null;
    }

    /**
     * 온라인 학습하기(학습 진행 정보 업데이트)
     */
    public String ONLINE_LEARN_PROGRESS_UPDATE(String params) {
        String path;
        try {
            JSONObject mJson = new JSONObject(params);

            String lessonId = mJson.getString("lessonId");
            String degreeId = mJson.getString("degreeId");
            String languageId = mJson.getString("languageId");
            // 진행 정보 업데이트
            path = ONLINE_LEARN_DETAIL_PATH +
                    degreeId + "/learning/lesson/" + lessonId + "/progression/" + languageId;

            // With a null param, request writes no body, so this PUT informs the server only
            // through the path.
            return request(path, HttpMethodType.PUT, null, false);

        } catch (JSONException e) {
            Log.d(TAG, e.toString());
        }
        return null;
    }


    /**
     * qna 글작성
     */
    public String writeQna(String param) {
        JSONObject obj = new JSONObject();
        try {
            JSONObject qna_category = new JSONObject();
            qna_category.put("value", Function.JSONObjectString(param, "value"));
            qna_category.put("text", Function.JSONObjectString(param, "text"));
            // The body is nested: category holds value and text, contents holds subject, body and
            // images, and notifyType holds value.
            obj.putOpt("category", qna_category);

            JSONObject contents = new JSONObject();
            contents.put("subject", Function.JSONObjectString(param, "subject"));
            contents.put("body", Function.JSONObjectString(param, "body"));

            JSONArray imagesJsonArr = null;
            // The param text is parsed just to check for the images key. Invalid JSON throws here
            // and jumps to the catch.
            if (new JSONObject(param).has("images")) {
                imagesJsonArr = new JSONArray(Function.JSONObjectString(param, "images"));
            }
            contents.putOpt("images", imagesJsonArr);
            obj.putOpt("contents", contents);

            JSONObject notifyType = new JSONObject();
            notifyType.put("value", Function.JSONObjectString(param, "notifyType"));
            obj.putOpt("notifyType", notifyType);

        } catch (JSONException e) {
            // After a JSONException, execution continues and the request below still sends
            // whatever obj holds at that point.
            e.printStackTrace();
        }

        // The same QNA article path serves both listing (GET in qnaList) and creating (POST here).
        return request("/board/QNA/article", HttpMethodType.POST, obj + "", false);
    }


    public String getQnaReply(String param) {
        try {
            JSONObject mJson = new JSONObject(param);
            String articleId = mJson.getString("articleId");

            // This addresses comments by articleId under the fixed QNA board.
            String path = "/board/QNA/article" + "/" + articleId + "/comment/list";
            return request(path, HttpMethodType.GET, null, false);

        } catch (JSONException e) {
            Log.d(TAG, e.toString());
        }
        return null;
    }


    /**
     * 온라인 학습 진행 정보 업데이트
     */
    public String BOARD_LIST_PAGE(String param) {
        // This builds and sends the same bodiless progression PUT as ONLINE_LEARN_PROGRESS_UPDATE
        // and never touches a board path.
        String path;
        try {
            JSONObject mJson = new JSONObject(param);

            String lessonId = mJson.getString("lessonId");
            String degreeId = mJson.getString("degreeId");
            String languageId = mJson.getString("languageId");
            // 진행 정보 업데이트
            path = ONLINE_LEARN_DETAIL_PATH +
                    degreeId + "/learning/lesson/" + lessonId + "/progression/" + languageId;

            return request(path, HttpMethodType.PUT, null, false);

        } catch (JSONException e) {
            Log.d(TAG, e.toString());
        }
        return null;
    }




    /*
     param -get:path?param0=val0&param1=val1&param2=val2^param-get
     param-post:json-param-post
    * */
    public String request(String url, HttpMethodType type, String param, boolean isUseAPIHost) {
        URL reqURL;
        HttpURLConnection urlConnection = null;

        // false 이면 API 서버 주소를 앞에 붙임
        if (!isUseAPIHost) {
            url = API_SERVER_HOST + url;
        }

        if (type == null) {
            // A null type falls back to GET, which also determines below that param goes into the
            // URL.
            type = HttpMethodType.GET;
        }

        if ((param != null && param.length() > 0)) {
            if ((type == HttpMethodType.GET || type == HttpMethodType.DELETE)) {
                // For GET and DELETE, param is appended raw with no separator added. For example,
                // "/learn/offline" plus "?page=1" becomes host + "/learn/offline?page=1".
                url += param;
            }
        }

        Log.e("---------", " --------       Request       ------------------------------------------------------");
        Log.e("HTTP_PATH", url);
        Log.e("HTTP_MEHTOD", String.valueOf(type));

        // A body (login's password among others) is not written to the log.
        if (!Util.chkNull(param) && (type == HttpMethodType.GET || type == HttpMethodType.DELETE)) {
            Log.e("", param);
        }

        Log.e("---------", " ------------------------------------------------------------------------------------");

        StringBuffer reqBuf = new StringBuffer();
        String line = null;
        BufferedReader reader = null;
        InputStreamReader streamReader = null;
        OutputStreamWriter writer = null;

        try {
            reqURL = new URL(url);
            urlConnection = (HttpURLConnection) reqURL.openConnection();
            urlConnection.setRequestMethod(type.toString());             // URL요청에 대한 메소드 설정
            // The token field is read at send time, so setAccessToken affects every later request
            // made on this instance.
            urlConnection.setRequestProperty("authToken", accessToken); // 토큰
            urlConnection.setRequestProperty("Content-Type", "application/json"); // Request Body 에 Data 가 JSON 파라미터로 지정해줌
            urlConnection.setRequestProperty("charset", "utf-8");

            if (param != null && param.length() > 0) {
                // A body is written only for POST, PUT and UPDATE, and only when param is
                // non-empty. For GET and DELETE the param is already in the URL.
                if ((type == HttpMethodType.POST || type == HttpMethodType.PUT || type == HttpMethodType.UPDATE)) {
                    urlConnection.setDoOutput(true);                 // Request Body 전송 허용
                    writer = new OutputStreamWriter(urlConnection.getOutputStream());
                    writer.write(param);
                    writer.flush();
                }
            }

            // A status below 400 reads the input stream. Every error status reads the error stream,
            // and that body is returned the same way as a success. Callers therefore cannot tell
            // success from failure by the return value alone.
            if (urlConnection.getResponseCode() < HttpURLConnection.HTTP_BAD_REQUEST) {
                streamReader = new InputStreamReader(urlConnection.getInputStream());
            } else             {
                streamReader = new InputStreamReader(urlConnection.getErrorStream());
            }
            reader = new BufferedReader(streamReader);

            // readLine strips line terminators, so a multi-line response is joined into one line.
            // That does not affect JSON parsing.
            while ((line = reader.readLine()) != null) {
                reqBuf.append(line);
            }
            // Printing to standard output sends the full response body to the log as well.
            System.out.println(reqBuf.toString());
            return reqBuf.toString();
        } catch (IOException e) {
            // Any IOException, whether from connecting, writing or reading, lands here and makes
            // the method fall through to return null.
            e.printStackTrace();
        } finally {
            // Each close is guarded separately, so a failure closing one stream does not stop the
            // others from being closed.
            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception e) {
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                }
            }
            if (streamReader != null) {
                try {
                    streamReader.close();
                } catch (Exception e) {
                }
            }
        }

        return null;
    }


    /**
     * The url is opened exactly as given, and isUseAPIHost does not change that, so url must be a
     * full address. GET and DELETE parameters are never appended, so any query string must already
     * be part of url.
     */
    public String request2(String url, HttpMethodType type, String param, boolean isUseAPIHost) {
        URL reqURL;
        HttpURLConnection urlConnection = null;

        if (type == null) {
            type = HttpMethodType.GET;
        }

        Log.e("---------", " --------       Request       ------------------------------------------------------");
        Log.e("HTTP_PATH", url);
        // Unlike request, this never logs param.
        Log.e("HTTP_MEHTOD", String.valueOf(type));

        Log.e("---------", " ------------------------------------------------------------------------------------");

        StringBuffer reqBuf = new StringBuffer();
        String line = null;
        BufferedReader reader = null;
        InputStreamReader streamReader = null;
        OutputStreamWriter writer = null;

        try {
            reqURL = new URL(url);
            urlConnection = (HttpURLConnection) reqURL.openConnection();
            urlConnection.setRequestMethod(type.toString());             // URL요청에 대한 메소드 설정
            urlConnection.setRequestProperty("authToken", accessToken); // 토큰
            urlConnection.setRequestProperty("Content-Type", "application/json"); // Request Body 에 Data 가 JSON 파라미터로 지정해줌
            urlConnection.setRequestProperty("charset", "utf-8");

            if (param != null && param.length() > 0) {
                // The body rule is the same as in request: a non-empty param is written only for
                // POST, PUT and UPDATE.
                if ((type == HttpMethodType.POST || type == HttpMethodType.PUT || type == HttpMethodType.UPDATE)) {
                    urlConnection.setDoOutput(true);                 // Request Body 전송 허용
                    writer = new OutputStreamWriter(urlConnection.getOutputStream());
                    writer.write(param);
                    writer.flush();
                }
            }

            // Status handling matches request: codes below 400 read the input stream, and others
            // read the error stream and return it as text.
            if (urlConnection.getResponseCode() < HttpURLConnection.HTTP_BAD_REQUEST) {
                streamReader = new InputStreamReader(urlConnection.getInputStream());
            } else             {
                streamReader = new InputStreamReader(urlConnection.getErrorStream());
            }
            reader = new BufferedReader(streamReader);

            while ((line = reader.readLine()) != null) {
                reqBuf.append(line);
            }
            System.out.println(reqBuf.toString());
            return reqBuf.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception e) {
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                }
            }
            if (streamReader != null) {
                try {
                    streamReader.close();
                } catch (Exception e) {
                }
            }
        }

        return null;
    }



    /**
     * setRequestMethod receives each constant's name through toString, so the constant names have
     * to match the HTTP method names the connection sends.
     */
    public enum HttpMethodType {
        POST, GET, DELETE, PUT, UPDATE
    }
}
