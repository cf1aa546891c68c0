/*
 * Static helpers shared by the app's screens, grouped around a few flows. Network responses arrive
 * as strings from goNetwork and are turned into DynamicValueObject maps or ListChunk lists, with
 * every value stored as text; the other methods then read keys such as "errCode", "start", "end"
 * and "value" from them. The auth token sits in the private preferences file "uInfomation" under
 * "authToken"; getToken reads it, and the logout item in the bottom bar removes it. The UI helpers
 * wire click, refresh and animation listeners onto views looked up by id, so the calling
 * activity's layout must already contain those ids. BottomBarEventSetting reads the static flags
 * REPORT_WRITE and REPORT_VIEW, so they must be set before it runs.
 */
package com.zalravo.innischool_g.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalravo.innischool_g.FCWWebViewActivity;
import com.zalravo.innischool_g.FCWebViewActivity;
import com.zalravo.innischool_g.FaqActivity;
import com.zalravo.innischool_g.LoginActivity;
import com.zalravo.innischool_g.MainActivity;
import com.zalravo.innischool_g.MyAttendanceActivity;
import com.zalravo.innischool_g.MyMainActivity;
import com.zalravo.innischool_g.NoticeListActivity;
import com.zalravo.innischool_g.OfflineListActivity;
import com.zalravo.innischool_g.OnlineListActivity;
import com.zalravo.innischool_g.QnaActivity;
import com.zalravo.innischool_g.R;
import com.zalravo.innischool_g.SearchActivity;
import com.zalravo.innischool_g.SettingsActivity;
import com.zalravo.innischool_g.SurveyListActivity;
import com.zalravo.innischool_g.util.Http.NetWorkTask;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has only static members. The two public static report flags are the only state shared between
 * calls.
 */
public class Function {

	/**
	 * 네트워크 호출 메소드
	 *
	 * @param param
	 *            리스트를 받아올 경로
	 * @param token
	 *            인증 토큰
	 * @param requestType
	 *            요청 타입
	 * @return 응답 문자열 (실패 시 null)
	 */
	public static String goNetwork(String param, String token, int requestType) {
		// The task is built per call with the path, token and numeric request type; getBoardType,
		// for example, passes a null path and type 22.
		NetWorkTask networkTask = new NetWorkTask(param, token, requestType);
		String result = null;

		try {
			// get() waits on the calling thread until the task yields its result, so the caller
			// receives a finished response string rather than a callback.
			result = networkTask.execute().get();
		} catch (InterruptedException e) {
			// Both failure paths only print the trace and leave result null. Callers such as
			// JSONObjectString then receive null as their input.
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 *
	 * json List로 사용할 시 json에서 list를 만들어서 던져주는것
	 *
	 * @param result
	 *            - json 문자열
	 * @return 요청한 리스트 데이터
	 */
	public static ListChunk ListChunkJson(String result) {

		// The chunk is filled in place. On a JSONException the items parsed before the bad element
		// are still returned, and a bad top-level array gives an empty chunk.
		ListChunk lc = new ListChunk();
		try {
			// The input must be a JSON array of objects, e.g. [{"id":1,"name":"a"},{"id":2}],
			// which gives two DynamicValueObjects, the first holding id="1" and name="a".
			JSONArray ja = new JSONArray(result);

			for (int i = 0; i < ja.length(); i++) {
				JSONObject jo = ja.getJSONObject(i);
				Iterator<?> it = jo.keys();
				DynamicValueObject dv = new DynamicValueObject();

				while (it.hasNext()) {
					String key = it.next().toString();
					// optString flattens every value to text. Nested objects or arrays are kept as
					// their JSON text, and JSON null becomes the string "null", which getDataChk
					// tests for.
					dv.addValue(key, jo.optString(key));
				}
				lc.add(dv);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return lc;
	}

	/**
	 *
	 * json map 형태를 연동하기 위해서 만들었습니다. 현재까지 나온 body 형태는 이렇습니다. {
	 * "timelineCount": 0, "sampeInfo": {} } 이 구조는 sampleInfo 형태만 뽑는 예시입니다.
	 *
	 * @param result
	 *            json origin data
	 * @param firstKey
	 *            여기서는 sampleInfo에 대한 키를 넣어주면됩니다.
	 * @return
	 */

	public static DynamicValueObject DynamicValueObjectJson(String result, String firstKey) {
		// On bad JSON or a missing or non-object firstKey, the empty map is returned. A caller
		// cannot tell that apart from an empty object.
		DynamicValueObject dv = new DynamicValueObject();

		try {
			JSONObject json = new JSONObject(result);
			// Only the object under firstKey is copied. Sibling fields at the top level, such as a
			// count next to it, are dropped.
			JSONObject jo = json.getJSONObject(firstKey);
			Iterator<?> it = jo.keys();

			while (it.hasNext()) {
				String key = it.next().toString();
				dv.addValue(key, jo.optString(key));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return dv;
	}

	/**
	 * Same flattening as the overload above, but over the top-level object itself. With
	 * {"errCode":0,"errMsg":"ok"} it yields errCode="0", which is the form checkErrorCode compares
	 * against.
	 */
	public static DynamicValueObject DynamicValueObjectJson(String result) {
		DynamicValueObject dv = new DynamicValueObject();

		try {
			JSONObject jo = new JSONObject(result);
			Iterator<?> it = jo.keys();

			while (it.hasNext()) {
				String key = it.next().toString();
				dv.addValue(key, jo.optString(key));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return dv;
	}

	/**
	 *
	 * json을 파싱할때 사용하기위해서 넣었음
	 *
	 * @param message
	 *            json파일
	 * @param key
	 *            json필드
	 * @return
	 */
	public static String JSONObjectString(String message, String key) {
		// Returns "" both for unparseable input and for a missing key, so callers cannot tell the
		// two apart.
		String result = "";

		try {
			JSONObject Data = new JSONObject(message);
			// getString also accepts numbers and booleans and returns their text, e.g. {"n":5}
			// with key "n" gives "5". A nested object under the key comes back as its JSON text,
			// which lets ListChunkJson parse a "data" array out of a wrapper object.
			result = Data.getString(key);
		} catch (JSONException e) {
			result = "";
		}
		return result;
	}

	/**
	 * DynamicValueObject로 되어있는걸 JSONObject 형태로 만드는 메소드 (모두 String 타입으로 저장됨, DVO가
	 * json복합 형태로 되어있을때 사용못함
	 *
	 * @param dvo
	 *            DynamicValueObject
	 * @return json
	 */
	public static String makeParam(DynamicValueObject dvo) {
		try {
			// Keys are visited in keySet order, so the order of fields in the output JSON follows
			// the map's iteration order.
			List<String> list = new ArrayList(dvo.keySet());
			JSONObject jsonObject = new JSONObject();

			for (int i = 0, listSize = list.size(); i < listSize; i++) {
				// Null values become "" and every other value is stored through toString(). A map
				// {a:1,b:null} therefore yields {"a":"1","b":""}.
				jsonObject.put(list.get(i), dvo.get(list.get(i)) != null ? dvo.get(list.get(i)).toString() : "");
			}
			return jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			// Only a JSONException reaches here, and the caller then gets null instead of a JSON
			// string.
			return null;
		}
	}

	/**
	 * DynamicValueObject 형태를 GET 형태로 사용할 수 있게 만들어주는 코드이다. 리스트 형태는 고려되어 있지 않음.
	 *
	 * @param dvo
	 * @return
	 */
	public static String parsingString(DynamicValueObject dvo) {

		// A null map gives "". An empty map also gives "" because the loop never runs.
		StringBuffer buffer = new StringBuffer();

		if (dvo != null) {
			try {
				List<String> list = new ArrayList<String>(dvo.keySet());

				for (int i = 0; i < list.size(); i++) {
					buffer.append(list.get(i));
					buffer.append("=");
					// Keys and values are joined as they stand with no URL encoding. For example,
					// {page:2,size:10} becomes "page=2&size=10" in keySet order.
					buffer.append(dvo.getString(list.get(i), ""));

					if (i != list.size() - 1) {
						// The separator is skipped after the last pair so that the string ends
						// with a value, not "&".
						buffer.append("&");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return buffer.toString();
	}

	/**
	 * ListChunk에 DynamicValueOjbect로 통신받은 경우 한 분류별로 넣고싶은
	 * value값을 정해주는 것
	 *
	 * @param lc
	 *            - ListChunk
	 * @param key
	 *            - DynamicValueObject key값
	 * @param value
	 *            - DynamicValueObject value값
	 * @return ListChunk
	 */

	public static ListChunk addDynamicValue(ListChunk lc, String key, String value) {
		// Each object in the chunk is mutated in place and the same chunk is returned, so the
		// caller's list changes even if the return value is ignored.
		for (int i = 0; i < lc.size(); i++) {
			DynamicValueObject dv = lc.getDVO(i);
			dv.addValue(key, value);
		}
		return lc;
	}

	/**
	 * ListChunk에 DynamicValueOjbect의 특정 키의 값을 특정 컬럼으로 바꿔주는 것
	 *
	 * @param lc
	 *            - ListChunk
	 * @param previous_column
	 *            - 변화시킬 키
	 * @param new_column
	 *            - 대체 키
	 * @return ListChunk
	 */

	public static ListChunk columnChange(ListChunk lc, String previous_column, String new_column) {

		for (int i = 0; i < lc.size(); i++) {
			DynamicValueObject dv = lc.getDVO(i);

			// Copies the value under a new key. The previous key stays in place, so each object
			// afterwards holds both keys.
			dv.addValue(new_column, dv.getString(previous_column));
		}

		return lc;
	}

	/**
	 * ListChunk에 DynamicValueOjbect의 들어간 특정 키의 값이 json 형태일 때
	 * json의 키를 이용해서 json value값을 대제 키의 dvo로 바꿔주는 것
	 *
	 * @param lc
	 *            - ListChunk
	 * @param dynamic_column
	 *            - json 키
	 * @param columnJson
	 *            - 가져올 json value의 키
	 * @param new_column
	 *            - 대체 키
	 * @return ListChunk
	 */

	public static ListChunk columnChange(ListChunk lc, String dynamic_column, String columnJson, String new_column) {

		for (int i = 0; i < lc.size(); i++) {
			DynamicValueObject dv = lc.getDVO(i);

			// The value under dynamic_column must itself be JSON object text. Then e.g.
			// {"code":"A"} with columnJson "code" stores "A" under new_column. If it is not JSON,
			// or lacks the key, JSONObjectString stores "".
			dv.addValue(new_column, Function.JSONObjectString(dv.getString(dynamic_column), columnJson));
		}

		return lc;
	}

	/**
	 * 저장된 authToken을 가져오는 메소드
	 *
	 * @param context
	 */
	public static String getToken(AppCompatActivity context) {
		String prefName = "uInfomation";
		// All three overloads read the same file and key, and they return "" when no token has
		// been saved, e.g. after logout removed it.
		SharedPreferences myPrefs = context.getSharedPreferences(prefName, context.MODE_PRIVATE);
		return myPrefs.getString("authToken", "");
	}

	public static String getToken(Activity context) {
		String prefName = "uInfomation";
		SharedPreferences myPrefs = context.getSharedPreferences(prefName, context.MODE_PRIVATE);
		return myPrefs.getString("authToken", "");
	}

	public static String getToken(Context context) {
		String prefName = "uInfomation";
		SharedPreferences myPrefs = context.getSharedPreferences(prefName, context.MODE_PRIVATE);
		return myPrefs.getString("authToken", "");

	}

	/**
	 * 토큰이 널이거나 빈문자열일때 로그인 화면으로 보내는 곳입니다.
	 *
	 * @param activity
	 * @param context
	 * @param token
	 */
	public static void loginCheck(AppCompatActivity activity, Context context, String token) {
		// When the token check fails, the user is told to log in, LoginActivity is started and the
		// current screen is finished, so it does not remain in the back stack.
		if (Util.chkNull(token)) {
			Toast.makeText(context, "로그인해 주십시요.", Toast.LENGTH_SHORT).show();
			activity.startActivity(new Intent(context, LoginActivity.class));
			activity.finish();
		}
	}

	/**
	 * Same behaviour as the AppCompatActivity overload, for plain Activity callers.
	 */
	public static void loginCheck(Activity activity, Context context, String token) {
		if (Util.chkNull(token)) {
			Toast.makeText(context, "로그인해 주십시요.", Toast.LENGTH_SHORT).show();
			activity.startActivity(new Intent(context, LoginActivity.class));
			activity.finish();
		}
	}

	/**
	 * Reports whether a token is present without any UI: false when Util.chkNull flags the token,
	 * true otherwise.
	 */
	public static boolean loginCheck(Context context, String token) {
		if (Util.chkNull(token)) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 하단 메뉴바 기능 설정 (클릭 이벤트 설정 / 기능 설정)
	 *
	 * @param activity_name
	 */

	public static void BottomBarEventSetting(final AppCompatActivity app, final String activity_name) {
		// One listener serves the four main tabs. Only those four views are given it, so one
		// branch always assigns the intent before startActivity.
		OnClickListener bottom_bar_click = new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = null;

				if (v.getId() == R.id.bottom_bar01) {
					intent = new Intent(app, OnlineListActivity.class);
					intent.putExtra("category1Depth", "PRODUCT");
				} else if (v.getId() == R.id.bottom_bar02) {
					intent = new Intent(app, OnlineListActivity.class);
					intent.putExtra("category1Depth", "BEAUTY");
				} else if (v.getId() == R.id.bottom_bar03) {
					intent = new Intent(app, OnlineListActivity.class);
					intent.putExtra("category1Depth", "CUSTOMER_EXPERIENCE");
				} else if (v.getId() == R.id.bottom_bar04) {
					intent = new Intent(app, MyMainActivity.class);
				}

				// The current screen is replaced without a transition animation, so switching tabs
				// does not stack activities.
				app.startActivity(intent);
				app.overridePendingTransition(0, 0);
				app.finish();
			}
		};

		((LinearLayout) app.findViewById(R.id.bottom_bar01)).setOnClickListener(bottom_bar_click);
		((LinearLayout) app.findViewById(R.id.bottom_bar02)).setOnClickListener(bottom_bar_click);
		((LinearLayout) app.findViewById(R.id.bottom_bar03)).setOnClickListener(bottom_bar_click);
		((LinearLayout) app.findViewById(R.id.bottom_bar04)).setOnClickListener(bottom_bar_click);

		// activity_name selects which main tab shows its "on" icon and underline. The strings must
		// match exactly what each calling screen passes.
		if (Util.chkNullData(activity_name, "tab01")) {
			ImageView iv01 = (ImageView) app.findViewById(R.id.tab01);
			View vTab01 = app.findViewById(R.id.lin01);

			iv01.setImageResource(R.drawable.icon_1_on);
			vTab01.setVisibility(View.VISIBLE);
		} else if (Util.chkNullData(activity_name, "tab02")) {
			ImageView iv02 = (ImageView) app.findViewById(R.id.tab02);
			View vTab02 = app.findViewById(R.id.lin02);

			iv02.setImageResource(R.drawable.icon_2_on);
			vTab02.setVisibility(View.VISIBLE);
		} else if (Util.chkNullData(activity_name, "tab03")) {
			ImageView iv03 = (ImageView) app.findViewById(R.id.tab03);
			View vTab03 = app.findViewById(R.id.lin03);

			iv03.setImageResource(R.drawable.icon_3_on);
			vTab03.setVisibility(View.VISIBLE);
		} else if (Util.chkNullData(activity_name, Util.MYSTUDY)) {
			ImageView iv04 = (ImageView) app.findViewById(R.id.tab04);
			View vTab04 = app.findViewById(R.id.lin04);

			iv04.setImageResource(R.drawable.icon_4_on);
			vTab04.setVisibility(View.VISIBLE);
		}

		final LinearLayout tab05_btn = (LinearLayout) app.findViewById(R.id.bottom_bar05);
		final FrameLayout bottom_bar_add_layout = (FrameLayout) app.findViewById(R.id.bottom_bar_add_layout);
		final LinearLayout linBottom = (LinearLayout) app.findViewById(R.id.linBottom);

		// load the animation
		final Animation animationSlideUp = AnimationUtils.loadAnimation(app.getApplicationContext(), R.anim.slideup);
		// Slide-down is the closing animation for the "more" panel. The panel is hidden only when
		// the animation ends, so it stays visible while sliding.
		final Animation animationSlideDown = AnimationUtils.loadAnimation(app.getApplicationContext(), R.anim.slidedown);
		animationSlideDown.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				bottom_bar_add_layout.setVisibility(View.GONE);

				// On the more-menu screens listed here, tab 5 keeps its active look after the
				// panel closes, because the current screen belongs to that menu. On any other
				// screen the tab is reset. QNA, "fcw" and "fc" are not in this list, so on those
				// screens the tab resets.
				if (Util.chkNullData(activity_name, "survey") || Util.chkNullData(activity_name, Util.BOARD_NOTICE)
						|| Util.chkNullData(activity_name, Util.BOARD_FAQ) || Util.chkNullData(activity_name, "setting")
						|| Util.chkNullData(activity_name, "check")) {
				} else {
					ImageView iv05 = (ImageView) app.findViewById(R.id.tab05);
					View vTab05 = app.findViewById(R.id.lin05);

					iv05.setImageResource(R.drawable.icon_5);
					vTab05.setVisibility(View.GONE);
				}
			}
		});

		final ImageView iv05 = (ImageView) app.findViewById(R.id.tab05);
		final View vTab05 = app.findViewById(R.id.lin05);

		// The fifth tab toggles the panel: if it is visible, it starts the close animation;
		// otherwise it shows the panel first, then slides it up and marks the tab active.
		tab05_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (bottom_bar_add_layout.getVisibility() == View.VISIBLE) {
					linBottom.startAnimation(animationSlideDown);

				} else {
					bottom_bar_add_layout.setVisibility(View.VISIBLE);
					linBottom.startAnimation(animationSlideUp);

					ImageView iv05 = (ImageView) app.findViewById(R.id.tab05);
					View vTab05 = app.findViewById(R.id.lin05);

					iv05.setImageResource(R.drawable.icon_5_on);
					vTab05.setVisibility(View.VISIBLE);
				}
			}
		});

		// A single listener handles the overlay, the close button and every menu entry, dispatched
		// by view id.
		View.OnClickListener add_btn_click = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.bottom_bar_add_layout:
					// Tapping the dimmed overlay clears the tab-5 underline before closing. Hiding
					// the layout itself is left to the slide-down listener.
					vTab05.setVisibility(View.GONE);

					linBottom.startAnimation(animationSlideDown);
					break;

				case R.id.btnCloseMore:
					// 닫기 버튼 눌렀을때
					linBottom.startAnimation(animationSlideDown);
					break;
				case R.id.linAttendance:
					Intent intent = new Intent(app, MyAttendanceActivity.class);
					app.startActivity(intent);

					linBottom.startAnimation(animationSlideDown);

					// Attendance opens on top of the current screen, and the current screen is
					// finished only when it is the attendance screen itself ("check"), so at most
					// one copy of it is kept.
					if ("check".equals(activity_name)) {
						app.finish();
					}
					break;
				case R.id.linSurvey:
					Intent intent01 = new Intent(app.getApplicationContext(), SurveyListActivity.class);
					app.startActivity(intent01);
					app.overridePendingTransition(0, 0);
					app.finish();
					break;
				case R.id.linNotice:
					Intent intent02 = new Intent(app, NoticeListActivity.class);
					app.startActivity(intent02);
					app.overridePendingTransition(0, 0);
					app.finish();
					break;
				case R.id.linQna:
					Intent intent03 = new Intent(app.getApplicationContext(), QnaActivity.class);
					app.startActivity(intent03);
					app.overridePendingTransition(0, 0);
					app.finish();
					break;
				case R.id.linFaq:
					Intent intent04 = new Intent(app.getApplicationContext(), FaqActivity.class);
					app.startActivity(intent04);
					app.overridePendingTransition(0, 0);
					app.finish();
					break;
				case R.id.linSetting:
					Intent intent05 = new Intent(app.getApplicationContext(), SettingsActivity.class);
					app.startActivity(intent05);
					app.overridePendingTransition(0, 0);
					app.finish();
					break;
				// Logout removes the auto-login flag and the token from the same preferences file
				// getToken reads. commit() writes them synchronously before LoginActivity starts.
				case R.id.linLogout:
					Intent intent07 = new Intent(app.getApplicationContext(), LoginActivity.class);
					SharedPreferences pref = app.getSharedPreferences("uInfomation", app.MODE_PRIVATE);
					SharedPreferences.Editor edit = pref.edit();

					edit.remove("autoLogin");
					edit.remove("authToken");
					edit.commit();

					app.startActivity(intent07);
					app.finish();
					break;
				// Both report entries open their web view on top without finishing the current
				// screen, then close the panel.
				case R.id.linFCW: // FC Report 작성
					Intent intent08 = new Intent(app.getApplicationContext(), FCWWebViewActivity.class);
					app.startActivity(intent08);
					app.overridePendingTransition(0, 0);

					vTab05.setVisibility(View.GONE);
					linBottom.startAnimation(animationSlideDown);
					break;
				case R.id.linFC: // FC Report 보기
					Intent intent09 = new Intent(app.getApplicationContext(), FCWebViewActivity.class);
					app.startActivity(intent09);
					app.overridePendingTransition(0, 0);

					vTab05.setVisibility(View.GONE);
					linBottom.startAnimation(animationSlideDown);
					break;
				}
			}
		};

		((ImageButton) app.findViewById(R.id.btnCloseMore)).setOnClickListener(add_btn_click);
		((LinearLayout) app.findViewById(R.id.linAttendance)).setOnClickListener(add_btn_click);
		((LinearLayout) app.findViewById(R.id.linSurvey)).setOnClickListener(add_btn_click);
		((LinearLayout) app.findViewById(R.id.linNotice)).setOnClickListener(add_btn_click);
		((LinearLayout) app.findViewById(R.id.linQna)).setOnClickListener(add_btn_click);
		((LinearLayout) app.findViewById(R.id.linFaq)).setOnClickListener(add_btn_click);
		((LinearLayout) app.findViewById(R.id.linSetting)).setOnClickListener(add_btn_click);
		((LinearLayout) app.findViewById(R.id.linLogout)).setOnClickListener(add_btn_click);
		((LinearLayout) app.findViewById(R.id.linBottom)).setOnClickListener(add_btn_click);
		((FrameLayout) app.findViewById(R.id.bottom_bar_add_layout)).setOnClickListener(add_btn_click);
		((LinearLayout) app.findViewById(R.id.linFCW)).setOnClickListener(add_btn_click);
		((LinearLayout) app.findViewById(R.id.linFC)).setOnClickListener(add_btn_click);

		// The report entries use INVISIBLE rather than GONE, so they keep their space in the panel
		// layout. Both flags default to false, so the entries stay hidden unless the flags were
		// set earlier.
		if( REPORT_WRITE == true ) {
			app.findViewById(R.id.linFCW).setVisibility(View.VISIBLE);
		} else {
			app.findViewById(R.id.linFCW).setVisibility(View.INVISIBLE);
		}
		if( REPORT_VIEW == true ) {
			app.findViewById(R.id.linFC).setVisibility(View.VISIBLE);
		} else {
			app.findViewById(R.id.linFC).setVisibility(View.INVISIBLE);
		}

		// When the current screen is one of the more-menu destinations, its entry gets the active
		// icon and colour, and tab 5 is shown as active even while the panel is closed.
		if (Util.chkNullData(activity_name, "survey")) {
			((ImageView) app.findViewById(R.id.ivSurvey)).setImageResource(R.drawable.icon_survey_on); // 설문
			((TextView) app.findViewById(R.id.tvSurvey)).setTextColor(app.getResources().getColor(R.color.color657090)); // 설문
			iv05.setImageResource(R.drawable.icon_5_on);
			vTab05.setVisibility(View.VISIBLE);
		} else if (Util.chkNullData(activity_name, Util.BOARD_NOTICE)) {
			((ImageView) app.findViewById(R.id.ivNotice)).setImageResource(R.drawable.icon_noticfe_on); // 공지사항
			((TextView) app.findViewById(R.id.tvNotice)).setTextColor(app.getResources().getColor(R.color.color657090)); // 공지사항
			iv05.setImageResource(R.drawable.icon_5_on);
			vTab05.setVisibility(View.VISIBLE);
		} else if (Util.chkNullData(activity_name, Util.BOARD_FAQ)) {
			((ImageView) app.findViewById(R.id.ivFaq)).setImageResource(R.drawable.icon_faq_on); // FAQ
			((TextView) app.findViewById(R.id.tvFaq)).setTextColor(app.getResources().getColor(R.color.color657090)); // FAQ
			iv05.setImageResource(R.drawable.icon_5_on);
			vTab05.setVisibility(View.VISIBLE);
		} else if (Util.chkNullData(activity_name, Util.BOARD_QNA)) {
			((ImageView) app.findViewById(R.id.ivQna)).setImageResource(R.drawable.icon_qna_on); // QNA
			((TextView) app.findViewById(R.id.tvQna)).setTextColor(app.getResources().getColor(R.color.color657090)); // QNA
			iv05.setImageResource(R.drawable.icon_5_on);
			vTab05.setVisibility(View.VISIBLE);
		} else if (Util.chkNullData(activity_name, "setting")) {
			((ImageView) app.findViewById(R.id.ivSetting)).setImageResource(R.drawable.icon_setting_on); // 설정
			((TextView) app.findViewById(R.id.tvSetting)).setTextColor(app.getResources().getColor(R.color.color657090)); // 설정
			iv05.setImageResource(R.drawable.icon_5_on);
			vTab05.setVisibility(View.VISIBLE);
		} else if (Util.chkNullData(activity_name, "check")) {
			((ImageView) app.findViewById(R.id.ivAttendance)).setImageResource(R.drawable.icon_attendance_on); // 출석
			((TextView) app.findViewById(R.id.tvAttendance)).setTextColor(app.getResources().getColor(R.color.color657090)); // 출석
			iv05.setImageResource(R.drawable.icon_5_on);
			vTab05.setVisibility(View.VISIBLE);
		} else if (Util.chkNullData(activity_name, "fcw")) {
			((ImageView) app.findViewById(R.id.ivFCW)).setImageResource(R.drawable.fcw_active_icon); // FC Report 작성
			((TextView) app.findViewById(R.id.tvFCW)).setTextColor(app.getResources().getColor(R.color.color657090)); // FC Report 작성
			iv05.setImageResource(R.drawable.icon_5_on);
			vTab05.setVisibility(View.VISIBLE);
		} else if (Util.chkNullData(activity_name, "fc")) {
			((ImageView) app.findViewById(R.id.ivFC)).setImageResource(R.drawable.fc_active_icon); // FC Report 보기
			((TextView) app.findViewById(R.id.tvFC)).setTextColor(app.getResources().getColor(R.color.color657090)); // FC Report 보기
			iv05.setImageResource(R.drawable.icon_5_on);
			vTab05.setVisibility(View.VISIBLE);
		}
	}

	/**
	 *
	 * @param app
	 * @param areaList
	 *            여기엔 버튼에 표시할 text와 값이 들어갑니다.
	 * @param ll
	 *            여기엔 자식으로 버튼이 들어갑니다.
	 * @param selectedArea
	 *            현재 선택된 값입니다.
	 * @param beforeSearchList
	 *            이전 검색 조건
	 */
	public static void settingAreaList(final AppCompatActivity app, ListChunk areaList, LinearLayout ll, String selectedArea, final DynamicValueObject beforeSearchList) {
		// Buttons are rebuilt from scratch on each call, so earlier area buttons and listeners are
		// discarded.
		ll.removeAllViews();
		// selectedArea must be a decimal integer, or parseInt throws NumberFormatException before any
		// button is built.
		int check = Integer.parseInt(selectedArea); //value값을 받아온다.
		// Each button's id is its area value, so the click passes v.getId() as the selected area.
		// The cast requires app to be an OfflineListActivity, and the previous filter values are
		// reused from beforeSearchList.
		OnClickListener btn_click = new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(app.getApplicationContext(), OfflineListActivity.class);
				intent.putExtra("area", v.getId());

				((OfflineListActivity) app).init(beforeSearchList.getString("category"), beforeSearchList.getString("categoryStr"), beforeSearchList.getString("learningStatus"), beforeSearchList.getString("learningStatusStr"), v.getId(), false);
			}
		};

		// Past four areas, buttons get a fixed width so that four fit across the screen and the
		// rest scroll.
		final int area_size = 4;
		HorizontalScrollView area_scrollview = (HorizontalScrollView) app.findViewById(R.id.area_scrollview);
		int scroll_size = area_scrollview.getWidth();
		DisplayMetrics metrics = app.getApplicationContext().getResources().getDisplayMetrics();
		int display_size = metrics.widthPixels;
		// Margin is 63dp converted with dpToPx. At xdpi 480 this is 63 × 3 = 189 px.
		int margin = Function.dpToPx(app, 63);

		for (int i = 0; i < areaList.size(); i++) {
			Button btn = new Button(app);
			int d = areaList.getDVO(i).getIntValue("value", 0);

			// The button whose value equals the selected area gets the highlighted background and
			// white text. Every other button gets the plain style.
			if (d == check) {
				btn.setBackgroundResource(R.drawable.board_gra4);
			} else {
				btn.setBackgroundResource(R.drawable.board_gra);
			}

			btn.setText(areaList.getDVO(i).getString("text"));
			if (d == check) {
				btn.setTextColor(app.getResources().getColor(R.color.colorffffff));
			} else {
				btn.setTextColor(app.getResources().getColor(R.color.color363636));
			}
			btn.setTextSize(14);
			LinearLayout.LayoutParams layoutPara;

			// With fewer than four areas, each button takes an equal weighted share of the row.
			if (areaList.size() < area_size) {
				layoutPara = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1);
			} else {
				// E.g. a 1080 px wide screen at xdpi 480: (1080 − 189) / 4 = 222 px per button.
				int btn_width = (display_size - margin);
				layoutPara = new LinearLayout.LayoutParams(btn_width / area_size, LayoutParams.MATCH_PARENT);
			}

			// A 10dp left margin is added before every button except the first.
			if (i != 0) {
				layoutPara.setMargins(Function.dpToPx(app, 10), 0, 0, 0);
			}

			btn.setLayoutParams(layoutPara);
			ll.addView(btn);
			// The id is set from getIntValue without a default, unlike the comparison above, which
			// falls back to 0.
			btn.setId(areaList.getDVO(i).getIntValue("value"));
			btn.setOnClickListener(btn_click);
		}
	}

	/**
	 * 온라인 리스트의 상태 비교 기능입니다.
	 *
	 * @param dv
	 *            return true = 변경 불가능 false - 변경 가능
	 */
	public static boolean statusCompare(DynamicValueObject dv) {
		boolean result = true;
		// Both dates must be numeric strings, or parseLong throws a NumberFormatException.
		long c_start_date = Long.parseLong(dv.getString("start"));
		long c_end_date = Long.parseLong(dv.getString("end"));
		String isEndless = dv.getString("unlimited");

		boolean chk_start = Util.dateCompare(c_start_date, c_end_date);

		// The result is true when Util.dateCompare(start, end) holds or when "unlimited" is
		// anything other than "false". It is false only for a limited entry that fails that date
		// check.
		if (chk_start || !Util.chkNullData(isEndless, "false")) {
			result = true;
		} else {
			result = false;
		}

		return result;
	}

	/**
	 * Same result as the one-argument overload. time is only written to the log.
	 */
	public static boolean statusCompare(DynamicValueObject dv, String time) {
		boolean result = true;
		long c_start_date = Long.parseLong(dv.getString("start"));
		long c_end_date = Long.parseLong(dv.getString("end"));
		String isEndless = dv.getString("unlimited");

		Log.e("날짜", time);

		boolean chk_start = Util.dateCompare(c_start_date, c_end_date);

		if (chk_start || !Util.chkNullData(isEndless, "false")) {
			result = true;
		} else {
			result = false;
		}

		return result;
	}

	/**
	 *
	 * @param dv
	 * @param target
	 *            - 0이면 시작일, 그 외에는 종료일로 비교합니다.
	 * @param time
	 * @return - true / false return 값 반환
	 */
	public static boolean statusCompare(DynamicValueObject dv, int target, String time) {
		long go_date;

		if (target == 0) {
			// target 0 picks the start date and any other value picks the end date.
			go_date = Long.parseLong(dv.getString("start"));
		} else {
			go_date = Long.parseLong(dv.getString("end"));
		}

		Log.e("날짜", time);

		// The chosen date is passed together with target itself to Util.dateCompare, and its
		// result is returned unchanged. time is only logged.
		boolean chk_start = Util.dateCompare(go_date, target);
		if (chk_start) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 헤더의 홈 버튼을 누르면 메인으로 이동합니다.
	 *
	 * @param app
	 */

	public static void commonHeaderSettingEventHome(final AppCompatActivity app) {
		app.findViewById(R.id.HEADER_HOME).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The main screen is started on top with the stored token. The current screen is
				// not finished.
				Intent go_main = new Intent(app.getApplicationContext(), MainActivity.class);

				go_main.putExtra("authToken", getToken(app));
				app.startActivity(go_main);
			}
		});
	}

	public static void commonHeaderSettingEventMain(final AppCompatActivity app, final DynamicValueObject common_dy) {
		app.findViewById(R.id.HEADER_HOME).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent go_main = new Intent(app.getApplicationContext(), MainActivity.class);

				go_main.putExtra("authToken", getToken(app));
				app.startActivity(go_main);
			}
		});

		app.findViewById(R.id.HEADER_SEARCH).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(app.getApplicationContext(), SearchActivity.class);
				// The search screen receives the "target" value from common_dy, so that map must
				// carry it.
				intent.putExtra("target", common_dy.getString("target"));

				app.startActivity(intent);
			}
		});

	}

	/**
	 * 헤더의 뒤로가기 버튼을 누르면 현재 화면을 닫습니다.
	 *
	 * @param app
	 */

	public static void commonHeaderSettingEventOther(final AppCompatActivity app) {
		app.findViewById(R.id.search_back_btn).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back closes the current screen only, returning to whatever started it.
				app.finish();
			}
		});
	}

	// errCode가 0 이면 return true
	public static boolean checkErrorCode(AppCompatActivity app, DynamicValueObject dvo) {

		// An empty map, e.g. from a failed network call or bad JSON, counts as failure without a
		// toast. A non-zero errCode shows errMsg for a long duration.
		if (!dvo.isEmpty()) {
			if (Util.chkNullData(dvo.getString("errCode"), "0")) {
				return true;
			} else {
				Toast.makeText(app.getApplicationContext(), dvo.getString("errMsg"), Toast.LENGTH_LONG).show();
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * Same decision as checkErrorCode, but with no toast for non-zero codes.
	 */
	public static boolean checkErrorCodeNotToast(AppCompatActivity app, DynamicValueObject dvo) {
		if (!dvo.isEmpty()) {
			if (Util.chkNullData(dvo.getString("errCode"), "0")) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * 갤러리 설정
	 *
	 * @param app
	 * @param images
	 * @param gallery_pager
	 */
	public static void gallerySetting(AppCompatActivity app, String[] images, LinearLayout gallery_pager) {
		// Builds one 3 px high indicator bar per image, with equal weights, and marks only the
		// first as current.
		gallery_pager.removeAllViews();

		for (int i = 0; i < images.length; i++) {
			final Button pagerBtn = new Button(app);

			if (i == 0) {
				pagerBtn.setBackgroundColor(app.getResources().getColor(R.color.colorAccent));
			} else {
				pagerBtn.setBackgroundColor(app.getResources().getColor(R.color.BtnBackgroundN));
			}

			LinearLayout.LayoutParams layoutPara = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 3, 1);

			pagerBtn.setLayoutParams(layoutPara);
			gallery_pager.addView(pagerBtn);
		}
	}

	/**
	 * Expects gallery_pager to already hold images.length buttons from gallerySetting. Fewer
	 * children would leave a null to cast.
	 */
	public static void gallerySetting2(AppCompatActivity app, String[] images, LinearLayout gallery_pager, int page) {

		for (int i = 0; i < images.length; i++) {
			final Button pagerBtn = (Button) gallery_pager.getChildAt(i);

			// All bars up to and including page are filled, so the row acts as a progress strip.
			// With page 2 of 5, bars 0 to 2 use the accent colour.
			if (i <= page) {
				pagerBtn.setBackgroundColor(app.getResources().getColor(R.color.colorAccent));
			} else {
				pagerBtn.setBackgroundColor(app.getResources().getColor(R.color.BtnBackgroundN));
			}

			LinearLayout.LayoutParams layoutPara = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 3, 1);

			pagerBtn.setLayoutParams(layoutPara);
		}

	}

	/**
	 * pixel 에서 dp 로 변환 된다.
	 *
	 * @param context
	 * @param pixel
	 * @return
	 */
	public static int pxToDp(Context context, int pixel) {
		// The factor is xdpi / 160, the horizontal physical density. At xdpi 320, 20 px gives 10
		// dp, rounded to the nearest integer.
		return Math.round(pixel / (context.getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT));
	}

	/**
	 * dp에서 px 로 변환 된다.
	 *
	 * @param context
	 * @param dp
	 * @return
	 */
	public static int dpToPx(Context context, int dp) {
		// The inverse of pxToDp: at xdpi 320, 10 dp gives 20 px.
		return Math.round(dp * (context.getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT)); // 픽셀사이즈
	}

	/**
	 * Checks the conditions in a fixed order and the first match wins. For targets it tests before
	 * registration, during registration (full when the count reaches capacity and intake is
	 * limited) and after; for registrants the cancel window and the pre-study period; then the
	 * study state values. The time strings passed to statusCompare only go to the log.
	 */
	public static String commonStatusChange(AppCompatActivity app, String learnerType, String student_count, String capacity, DynamicValueObject addDay, DynamicValueObject studyDay, DynamicValueObject cancelDay, DynamicValueObject studyStatus) {
		String status = "";

		Log.e("======", "======     상태 점검55         ===================================");

		if (Util.chkNullData(learnerType, Util.TYPE_TARGET) && Function.statusCompare(addDay, 0, app.getString(R.string.CLASS_ADD_DATE) + "이전")) {
			status = app.getString(R.string.STATUS_REG_WAIT); // 접수대기

		} else if (Util.chkNullData(learnerType, Util.TYPE_TARGET) && Function.statusCompare(addDay, app.getString(R.string.CLASS_ADD_DATE))) {
			// Both counts must be decimal integer strings. E.g. count "30" and capacity "30" with
			// unlimited "false" gives the closed status. With unlimited anything else, the status
			// stays open.
			if (Integer.parseInt(student_count) >= Integer.parseInt(capacity) && Util.chkNullData(addDay.getString("unlimited"), "false")) {// 마감
				status = app.getString(R.string.STATUS_PERSON_CLOSE);
			} else { // 접수중
				status = app.getString(R.string.STATUS_REG);
			}
		} else if (Util.chkNullData(learnerType, Util.TYPE_REGISTER) && Function.statusCompare(cancelDay, app.getString(R.string.CLASS_CANCEL_DATE))) {
			status = app.getString(R.string.STATUS_CANCEL);// 접수취소
		} else if (Util.chkNullData(learnerType, Util.TYPE_TARGET) && Function.statusCompare(addDay, 1, app.getString(R.string.CLASS_ADD_DATE) + "이후")) {
			status = app.getString(R.string.CLASS_FINISH);// 기간만료
		} else if (Util.chkNullData(learnerType, Util.TYPE_REGISTER) && Function.statusCompare(studyDay, 0, app.getString(R.string.CLASS_ADD_DATE2) + "이전")) {
			status = app.getString(R.string.CLASS_WAIT);// 교육대기
		} else if (Util.chkNullData(studyStatus.getString("value"), Util.STATUS_LEARNING)) {
			status = app.getString(R.string.STATUS_LEARNING);// 교육중
		} else if (Util.chkNullData(learnerType, Util.TYPE_TARGET) && Function.statusCompare(studyDay, 1, app.getString(R.string.CLASS_ADD_DATE2) + "이후")) {
			status = app.getString(R.string.STATUS_LEARNING_FINISH);// 교육만료
		} else if (Util.chkNullData(studyStatus.getString("value"), Util.STATUS_COMPLETION)) {
			status = app.getString(R.string.STATUS_COMPLETION);// 교육완료
		} else if (Util.chkNullData(studyStatus.getString("value"), Util.STATUS_INCOMPLETE)) {
			status = app.getString(R.string.STATUS_INCOMPLETE);// 미이수
		} else {
			// Reached when no branch matches, for example an unknown learnerType with an
			// unrecognised study value.
			status = "이거 나오면 에러임";
		}

		Log.e("======", "======     상태 점검55         ===================================");
		return status;
	}

	/**
	 * 헤더의 카테고리 / 학습상태 버튼을 눌렀을때 선택 다이얼로그를 띄웁니다.
	 */
	public static void setHeaderCategoryStudyEvent(final AppCompatActivity app, final ListChunk dialog_list, final String target2, final String target1, final DynamicValueObject beforeSearchList) {
		app.findViewById(R.id.total_categoryBtn).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is shown before its window attributes are copied, and the size is
				// then applied to the live window.
				final CustomCategoryDialog dialog = new CustomCategoryDialog(app, app, app.getString(R.string.category_search), dialog_list, app.getString(R.string.close), target2, dialog_list.size(), beforeSearchList);
				dialog.show();

				WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
				lp.copyFrom(dialog.getWindow().getAttributes());

				// Above API 19 the size is a fixed 1000 × 1000 px. On older versions it comes from
				// Util.convertPixelsToDp of 1300 and 1500.
				if (Build.VERSION.SDK_INT > 19) {
					lp.width = 1000;
					lp.height = 1000;
				} else {
					lp.width = (int) Util.convertPixelsToDp(1300, app.getApplicationContext());
					lp.height = (int) Util.convertPixelsToDp(1500, app.getApplicationContext());
				}

				dialog.getWindow().setAttributes(lp);
			}
		});

		app.findViewById(R.id.total_studyBtn).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ListChunk lc = new ListChunk();

				// On the offline list the status dialog gets three fixed choices: all (value ""),
				// created ("true") and not created ("false").
				if (Util.chkNullData(target1, OfflineListActivity.target1)) {
					DynamicValueObject total_list = new DynamicValueObject();
					total_list.addValue("str", app.getString(R.string.total_lesson));
					total_list.addValue("value", "");

					lc.add(total_list);

					DynamicValueObject create_list = new DynamicValueObject();
					create_list.addValue("str", app.getString(R.string.create));
					create_list.addValue("value", "true");

					lc.add(create_list);

					DynamicValueObject not_create_list = new DynamicValueObject();
					not_create_list.addValue("str", app.getString(R.string.not_create));
					not_create_list.addValue("value", "false");

					lc.add(not_create_list);

					CustomStatusDialog dialog = new CustomStatusDialog(app, app, app.getString(R.string.CLASS_STATUS), lc, app.getString(R.string.close), target1, lc.size(), beforeSearchList,"learningStatus");
					dialog.show();
				} else if( Util.chkNullData(target1, OnlineListActivity.target1)) {
					// The online list and any other target use the list from
					// Util.learningListMake. Only the last case shows it in the category-style
					// dialog.
					lc= Util.learningListMake(app);
					CustomStatusDialog dialog = new CustomStatusDialog(app, app, app.getString(R.string.CLASS_STATUS), lc, app.getString(R.string.close), target1, lc.size(), beforeSearchList,"learningStatus");
					dialog.show();
				} else{
					lc = Util.learningListMake(app);
					CustomCategoryDialog dialog = new CustomCategoryDialog(app, app, app.getString(R.string.CLASS_STATUS), lc, app.getString(R.string.close), target1, lc.size(), beforeSearchList);
					dialog.show();
				}
			}
		});
	}

	public static String getBoardType(String token, String type) {
		// This makes a blocking network call with request type 22, then parses the array under
		// "data". A failed call leaves an empty list.
		String result = Function.goNetwork(null,token,22);
		ListChunk lc = Function.ListChunkJson(Function.JSONObjectString(result, "data"));
		String board_type ="";

		for (int i = 0; i < lc.size(); i++) {
			// Returns type itself when any entry's identifier matches it, otherwise "". The loop
			// does not stop early, but the result is the same.
			if(Util.chkNullData(lc.getDVO(i).getString("identifier"), type)){
				board_type = type;
			}
		}

		return board_type;
	}

	/**
	 * Linear scan that returns true at the first object whose findKey value matches compare. An
	 * empty chunk gives false.
	 */
	public static boolean findDataList(ListChunk lc, String findKey,String compare){
		for (int i = 0; i < lc.size(); i++) {
			if(Util.chkNullData(lc.getDVO(i).getString(findKey), compare)){
				return true;
			}
		}
		return false;
	}

	public static void getDataChk(AppCompatActivity app, String timelineId, String authToken) {
		// Compares against the text "null", which is how optString renders a JSON null. A missing
		// id therefore sends the user back to the main screen.
		if (Util.chkNullData(timelineId, "null")) {
			Toast.makeText(app, "유효하지 않은 학습입니다.", Toast.LENGTH_LONG).show();
			Intent go_main = new Intent(app.getApplicationContext(), MainActivity.class);
			go_main.putExtra("authToken", authToken);
			app.startActivity(go_main);
			app.finish();
		}
	}

	/**
	 * Refresh restarts the given activity class and finishes the current one, so the screen
	 * reloads from scratch.
	 */
	public static void swipeSetting(final AppCompatActivity app, final Class to) {
		final SwipeRefreshLayout swipe = (SwipeRefreshLayout) app.findViewById(R.id.swipe);

		swipe.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				// 새로고침 코드 작성
				Intent intent = new Intent(app.getApplicationContext(), to);
				app.startActivity(intent);
				app.finish();

				// 새로침 완료
				swipe.setRefreshing(false);

			}
		});
	}

	/**
	 * The online list is reloaded in place with the same filters, and true is passed as the last
	 * init argument.
	 */
	public static void swipeSetting(final OnlineListActivity app, final String category, final String categoryStr, final String learningStatus, final String learningStatusStr) {
		final SwipeRefreshLayout swipe = (SwipeRefreshLayout) app.findViewById(R.id.swipe);

		swipe.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				app.init(category, categoryStr, learningStatus, learningStatusStr,true);
				// The spinner is cleared right after init returns.
				swipe.setRefreshing(false);
			}
		});
	}

	/**
	 * FC Report 작성 / 보기 메뉴 노출 여부
	 */
	 public static boolean REPORT_WRITE;
	 /**
	  * Defaults to false, like REPORT_WRITE, so the report entries stay hidden unless both flags
	  * are set before BottomBarEventSetting runs.
	  */
	 public static boolean REPORT_VIEW;

	/**
	 * Returns a new ARGB bitmap of shadow_width × shadow_height with a blurred silhouette in
	 * margincolor behind the scaled source. shadow_width and shadow_height must exceed the offsets
	 * for the destination rectangle to stay positive.
	 */
	public static Bitmap imageShadow(final Bitmap source, final int shadow_height, final int shadow_width, final int radius, final float offset_x, final float offset_y, final int margincolor, final int fillcolor) {
        final Bitmap shadowBitmap = Bitmap.createBitmap(shadow_width, shadow_height, Config.ALPHA_8);

        final Matrix m = new Matrix();
        final Rect sourceRect = new Rect(0, 0, source.getWidth(), source.getHeight());
        // The source is fitted into the area minus the offset, leaving room for the shifted copy.
        // E.g. a 100 × 100 source in a 110 × 110 bitmap with offset 10 is drawn 1:1.
        final RectF adjustedDest = new RectF(0, 0, shadow_width - offset_x, shadow_height - offset_y);
        m.setRectToRect(new RectF(sourceRect), adjustedDest, Matrix.ScaleToFit.CENTER);
        
        final Matrix m2 = new Matrix(m);
        m2.postTranslate(offset_x, offset_y);
        
        final Canvas c = new Canvas(shadowBitmap);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The alpha-only mask receives the silhouette first. The second draw uses SRC_OUT with the
        // shifted matrix, so only the shifted copy's coverage outside the first silhouette is
        // kept.
        c.drawBitmap(source, m, p);
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        c.drawBitmap(source, m2, p);

        // SOLID blur keeps the mask's inner area opaque and feathers only its edge by radius, and
        // the paint tints the alpha mask with margincolor.
        BlurMaskFilter blurFilter = new BlurMaskFilter(radius, BlurMaskFilter.Blur.SOLID);
        p.reset();
        p.setAntiAlias(true);
        p.setColor(margincolor);
        p.setMaskFilter(blurFilter);
        p.setFilterBitmap(true);
        
        Bitmap ret = Bitmap.createBitmap(shadow_width, shadow_height, Config.ARGB_8888);
        final Canvas retCanvas = new Canvas(ret);
        retCanvas.drawBitmap(shadowBitmap, 0, 0, p);

        // Put the source image in the new bitmap
        retCanvas.drawBitmap(source, m, null);

        // The mask is recycled once composited, since only ret is returned.
        shadowBitmap.recycle();
		return ret;
	}

}
