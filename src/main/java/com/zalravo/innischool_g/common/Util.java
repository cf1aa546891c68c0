package com.zalravo.innischool_g.common;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zalravo.innischool_g.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Small shared helpers and the codes the server sends. The code values must equal the server's.
 */
public class Util {

	/**
	 * The signed-in user's name (set by MainActivity), used as the watermark text.
	 */
	public static String id;
	/**
	 * The signed-in user's store name (set by MainActivity).
	 */
	public static String shop;

	// activity_name values for Function.BottomBarEventSetting
	public static final String MAIN = "main";
	public static final String MYSTUDY = "tab04";

	// 게시판 identifier
	public static final String BOARD_NOTICE = "NOTICE";
	public static final String BOARD_EVENT = "EVENT";
	public static final String BOARD_FAQ = "FAQ";
	public static final String BOARD_QNA = "QNA";

	// 이벤트 기간 상태 (eventPeriod.status.value)
	public static final String BOARD_EVENT_BEFORE_DATE = "BEFORE_DATE";
	public static final String BOARD_EVENT_AFTER_DATE = "AFTER_DATE";

	// 학습 상태 (learningStatus.value)
	public static final String STATUS_LEARNING = "LEARNING";
	public static final String STATUS_COMPLETION = "COMPLETION";
	public static final String STATUS_INCOMPLETE = "INCOMPLETE";
	public static final String STATUS_WAITING = "WAITING";

	// 학습자 구분 (learnerType.value): 교육대상 / 신청자
	public static final String TYPE_TARGET = "TARGET";
	public static final String TYPE_REGISTER = "REGISTER";

	// 오프라인 액션 (actions[].value): 신청하기 / 신청취소
	public static final String ENTER = "ENTER";
	public static final String ENTER_CANCEL = "ENTER_CANCEL";

	// 최근 검색어 저장 키 (뒤에 "_"+target 이 붙음)
	public static final String RE_SEARCH_KEY = PrefsConstants.PROPERTY_AUTH_SEARCHSTRING;

	public static final String PUSH_URL = "https://fcm.googleapis.com/fcm/send";

	/**
	 * True for null and for the empty string. The text "null" is not treated as null.
	 */
	public static boolean chkNull(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * Null-safe equality: true only when str is not null and equals compare.
	 */
	public static boolean chkNullData(String str, String compare) {
		return str != null && str.equals(compare);
	}

	/**
	 * Formats epoch milliseconds with the given SimpleDateFormat pattern.
	 */
	public static String LongChagneDate(long time, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(time));
	}

	/**
	 * 오늘 날짜 (yyyyMMdd)
	 */
	public static String getToday() {
		return LongChagneDate(System.currentTimeMillis(), "yyyyMMdd");
	}

	/**
	 * Cuts str to at most max characters and marks the cut with "...".
	 */
	public static String stringCut(int max, String str) {
		if (str != null && str.length() > max) {
			return str.substring(0, max) + "...";
		}
		return str;
	}

	/**
	 * Applies stringCut to the value under key in every row of the list and returns the list.
	 */
	public static ListChunk stringCutListChunk(int max, String key, ListChunk list) {
		for (int i = 0; i < list.size(); i++) {
			if (list.getDVO(i) != null) {
				list.getDVO(i).addValue(key, stringCut(max, list.getDVO(i).getString(key)));
			}
		}
		return list;
	}

	/**
	 * Whether the image the view shows now is the given drawable's image.
	 */
	public static boolean equalsBitmap(ImageView imageView, Drawable drawable) {
		Drawable now = imageView.getDrawable();
		if (now == null || drawable == null) {
			return false;
		}
		if (now instanceof BitmapDrawable && drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) now).getBitmap() == ((BitmapDrawable) drawable).getBitmap()
					|| ((BitmapDrawable) now).getBitmap().sameAs(((BitmapDrawable) drawable).getBitmap());
		}
		return now.getConstantState() == drawable.getConstantState();
	}

	/**
	 * Grows a ListView that sits in a ScrollView to the height of all its rows and dividers.
	 * Must be called after setAdapter.
	 *
	 * @param addRow
	 *            여분으로 더할 행 수 (마지막 행 높이 기준)
	 * @param isWidth
	 *            true면 행을 리스트 너비로 재서 여러 줄로 접히는 글자 높이까지 계산
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView, int addRow, boolean isWidth) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		if (isWidth) {
			// Before the first layout the list has no width yet; the screen width stands in.
			int width = listView.getWidth();
			if (width == 0) {
				width = listView.getResources().getDisplayMetrics().widthPixels;
			}
			widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
		}

		int count = listAdapter.getCount();
		int totalHeight = 0;
		int rowHeight = 0;
		for (int i = 0; i < count; i++) {
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			rowHeight = listItem.getMeasuredHeight();
			totalHeight += rowHeight;
		}
		totalHeight += rowHeight * addRow;

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, count - 1));
		listView.setLayoutParams(params);
	}

	/**
	 * The same for the nested course and lesson lists: rows are measured at the list's width.
	 */
	public static void setListViewHeightBasedOnItems(ListView listView, int addRow) {
		setListViewHeightBasedOnChildren(listView, addRow, true);
	}

	/**
	 * Text for a course action button. The server already sends its name in the user's language,
	 * so it is shown as sent.
	 */
	public static String setStrLocale(Context context, String name) {
		return name;
	}

	/**
	 * Whether the learner type is one of an enrolled user (신청자 or 수강자), who may check
	 * attendance.
	 */
	public static boolean my_learnertype(String learnerType) {
		return chkNullData(learnerType, TYPE_REGISTER) || chkNullData(learnerType, "LEARNER");
	}

	/**
	 * True when now is inside [start, end].
	 */
	public static boolean dateCompare(long start, long end) {
		long now = System.currentTimeMillis();
		return start <= now && now <= end;
	}

	/**
	 * target 0: true when now is before date (시작일 이전). Otherwise: true when now is after date
	 * (종료일 이후).
	 */
	public static boolean dateCompare(long date, int target) {
		long now = System.currentTimeMillis();
		if (target == 0) {
			return now < date;
		} else {
			return now > date;
		}
	}

	/**
	 * 학습상태 선택 목록: rows of "str" (label) and "value" (the learningStatus code, "" for all).
	 */
	public static ListChunk learningListMake(AppCompatActivity app) {
		String[] str = {app.getString(R.string.total_lesson), app.getString(R.string.lesson_wait),
				app.getString(R.string.STATUS_LEARNING), app.getString(R.string.STATUS_COMPLETION),
				app.getString(R.string.STATUS_INCOMPLETE)};
		String[] value = {"", STATUS_WAITING, STATUS_LEARNING, STATUS_COMPLETION, STATUS_INCOMPLETE};

		ListChunk lc = new ListChunk();
		for (int i = 0; i < str.length; i++) {
			DynamicValueObject dvo = new DynamicValueObject();
			dvo.addValue("str", str[i]);
			dvo.addValue("value", value[i]);
			lc.add(dvo);
		}
		return lc;
	}

	public static float convertPixelsToDp(float px, Context context) {
		return px / ((float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
	}

	/**
	 * The grid adapter for a course list. The callers show the "no data" layout themselves.
	 */
	public static GridAdapter NotDataChkGrid(ListChunk list, AppCompatActivity app, String token, String target) {
		return new GridAdapter(list, app, token, target);
	}

	/**
	 * The push server key. It is not kept in the app, so this is empty.
	 */
	public String getPushApiKey() {
		return "";
	}
}
