/*
 * Shows the detail screen of one offline course, named by the "id" extra. It fetches the course
 * from the server and lets the user register or cancel, like the course, answer its survey and
 * check in by scanning a code. onCreate runs initView once to read the id and token, then init and
 * settingEvent. onResume runs init and settingEvent again, so the screen is rebuilt each time it
 * comes back to the front. init keeps the parsed "data" object in dy, and registerSetting fills
 * the date rows from that same object. onActivityResult reloads the screen after the survey
 * returns; any other result is read as a scan and sent with the static idx.
 */
package com.zalravo.innischool_g;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.zalravo.innischool_g.common.DynamicValueObject;
import com.zalravo.innischool_g.common.Function;
import com.zalravo.innischool_g.common.ListAdapterOfflineReadAttendance;
import com.zalravo.innischool_g.common.ListAdapterOfflineReadExam;
import com.zalravo.innischool_g.common.ListChunk;
import com.zalravo.innischool_g.common.Util;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

public class OfflineReadActivity extends AppCompatActivity {
	/**
	 * Holds this activity; it is passed as the context to the Function and Util helpers and used
	 * for string lookups.
	 */
	AppCompatActivity app;
	/**
	 * The "data" object from the latest detail response. The click listeners read id, name and
	 * teachingPlace from this field at click time, so each init changes what they send.
	 */
	DynamicValueObject dy;
	ScrollView sc;
	ListView attendances_listView,exam_listView; 
	ListChunk list;
	TextView header_name,name,actions,area,level,category,likes,losePoint;
	ImageView likes_btn,thumb;
	String id,token,register_str=null;
	/**
	 * Set by init from the first action's value; together they decide whether the bottom action
	 * button is shown.
	 */
	boolean isRegister = false,isRegisterCancel = false;
	/**
	 * Sent as the "idx" parameter with a scanned code in onActivityResult; this class never
	 * assigns it.
	 */
	public static int idx;
	public static TextView status_qr,status_start,status_end;
	LinearLayout attendances_layout,exam_layout;
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_offline_read);
		// initView must come first, because init needs id and token. settingEvent needs sc and
		// likes_btn, which init assigns.
		initView();
		init();
		settingEvent();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Android calls onResume right after onCreate, so on first start init and settingEvent
		// each run twice, and the detail request is sent twice.
		init();
		settingEvent();
	}

	@Override
	public void onBackPressed() {
		backData(null);
	}

	/**
	 * intentBack is not read. REORDER_TO_FRONT brings an OfflineListActivity already in the task
	 * to the front instead of stacking a new one, and finish then removes this screen.
	 */
	public void backData(Intent intentBack){
		Intent intent = new Intent(this,OfflineListActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
		finish();
	}


	/**
	 * 기본 레이아웃 값 및 변수 초기화
	 */
	public void initView(){
		app = this;
		header_name = (TextView) findViewById(R.id.header_name);
		header_name.setText(app.getString(R.string.activity_main_menu2));
		// This id is the key sent with every request this screen makes.
		id = getIntent().getStringExtra("id");
		token = Function.getToken(app);
		Function.loginCheck(app,this,token);
	}

	/**
	 * 서버에서 값 받아와서 화면에 뿌려주기
	 */
	public void init(){
		DynamicValueObject addParam = new DynamicValueObject();
		addParam.addValue("id",id);
		String param = Function.makeParam(addParam);
		String result = Function.goNetwork(param,token, 5);	//값 요청
		sc = (ScrollView) findViewById(R.id.top_scroll);
		dy = Function.DynamicValueObjectJson(result,"data");

		thumb = (ImageView) findViewById(R.id.thumb);
		actions = (TextView) findViewById(R.id.actions);
		area = (TextView) findViewById(R.id.area);
		level = (TextView) findViewById(R.id.level);
		category = (TextView) findViewById(R.id.category);
		name = (TextView) findViewById(R.id.name);
		likes_btn = (ImageView) findViewById(R.id.likes_btn);
		likes = (TextView) findViewById(R.id.likes);
		losePoint = (TextView) findViewById(R.id.losePoint);

		// The thumbnail field is itself JSON; its "resourceUri" is the image address, and Glide
		// shows the nodata drawable if loading fails.
		Glide.with(this).load(Function.JSONObjectString(dy.getString("thumbnail"),"resourceUri")).error(R.drawable.nodata).into(thumb);
		
		String learnerType = Function.JSONObjectString(dy.getString("learnerType"),"value");
		String limitedPersonnel =  Function.JSONObjectString(dy.getString("enrollPolicy"),"limitedPersonnel");
		String learnerCount = dy.getString("learnerCount");

		DynamicValueObject registerBaseDV = Function.DynamicValueObjectJson(dy.getString("enrollPolicy"),"register");		// 연수신청기간
		DynamicValueObject learningBaseDV = Function.DynamicValueObjectJson(dy.getString("enrollPolicy"),"learning");		// 연수학습기간
		DynamicValueObject registerCancelBaseDV = Function.DynamicValueObjectJson(dy.getString("enrollPolicy"),"registerCancel");	// 연수신청 취소기간
		boolean myTarget = Util.my_learnertype(learnerType);

		TextView action_register = (TextView) findViewById(R.id.action_register);
		// Both flags are reset because init runs again on resume and after the survey; otherwise a
		// flag from an earlier load would survive.
		isRegister = isRegisterCancel = false;
		String regCV = "";
		String actionText="";
		// Only the first action counts: its "value" picks the button's behaviour and its "text"
		// becomes the label. When there is an action, the scroll view gets a 56dp bottom margin so
		// the button does not cover the last content; with no actions the margin is 0.
		ListChunk action_list = Function.ListChunkJson(dy.getString("actions"));	//액션 목록
		if(action_list!=null&&action_list.size()>0) {
			regCV = action_list.getDVO(0).getString("value");
			actionText = action_list.getDVO(0).getString("text");
			action_register.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams param_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			param_params.setMargins(0, 0, 0,Function.dpToPx(app,56));
			sc.setLayoutParams(param_params);
		}else{
			action_register.setVisibility(View.GONE);
			RelativeLayout.LayoutParams param_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			param_params.setMargins(0, 0, 0,0);
			sc.setLayoutParams(param_params);
		}
		// When the value matches ENTER, the button opens LessonRegister; when it matches
		// ENTER_CANCEL, it opens LessonCancel. Any other value sets neither flag.
		if(Util.chkNullData(regCV,Util.ENTER)){		//신청하기
			isRegister = true;
			action_register.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					Intent intent = new Intent(getApplicationContext(), LessonRegister.class);
					intent.putExtra("id",dy.getString("id"));
					intent.putExtra("name",dy.getString("name"));
					intent.putExtra("teachingPlace",dy.getString("teachingPlace"));
					startActivity(intent);
					finish();
				}
			});
		}else if(Util.chkNullData(regCV,Util.ENTER_CANCEL)){				//신청취소
			isRegisterCancel = true;
			String unlimited = registerCancelBaseDV.getString("unlimited");
			// start and end must be numeric strings, because parseLong throws on anything else.
			// The text reads "start ~ end" in yyyy.MM.dd form; when unlimited is "true", the end
			// is replaced by the unlimited string.
			long start = Long.parseLong(registerCancelBaseDV.getString("start"));
			long end = Long.parseLong(registerCancelBaseDV.getString("end"));
			String starttime,endtime;
			starttime = Util.LongChagneDate(start,"yyyy.MM.dd")+" ~ ";
			if(Util.chkNullData(unlimited,"true")){
				endtime = app.getString(R.string.unlimited);
			}else{
				endtime = Util.LongChagneDate(end, "yyyy.MM.dd");
			}
			// Declared final so the click listener can capture it; LessonCancel receives it as the
			// "register" extra.
			final String register_cancel_str = starttime+endtime;
			action_register.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					Intent register_cancel = new Intent(getApplicationContext(), LessonCancel.class);
					register_cancel.putExtra("id",dy.getString("id"));
					register_cancel.putExtra("name",dy.getString("name"));
					register_cancel.putExtra("teachingPlace",dy.getString("teachingPlace"));
					register_cancel.putExtra("register",register_cancel_str);
					startActivity(register_cancel);
					finish();
				}
			});
		}
		action_register.setText(actionText);

		// The status line is built by Function.commonStatusChange from the learner type, the
		// counts, the three periods and learningStatus.
		String action_str = Function.commonStatusChange(app,learnerType,learnerCount,limitedPersonnel,registerBaseDV,learningBaseDV,registerCancelBaseDV,Function.DynamicValueObjectJson(dy.getString("learningStatus")));
		actions.setText(action_str);


		// This check decides visibility last. A non-empty action list whose first value is neither
		// ENTER nor ENTER_CANCEL still ends with the button hidden, while the 56dp scroll margin
		// set above stays.
		if(isRegister||isRegisterCancel){			//신청하기 취소하기가 있을때봅니다.
			action_register.setVisibility(View.VISIBLE);
		}else{
			action_register.setVisibility(View.GONE);
		}

		if(isRegister==false&&isRegisterCancel==false){	//신청하기 버튼도 없고 취소하기도 없을때입니다.
			action_register.setVisibility(View.GONE);
		}

		area.setText(Function.JSONObjectString(dy.getString("area"),"text"));
		level.setText(Function.JSONObjectString(dy.getString("level"),"text"));
		category.setText(Function.JSONObjectString(dy.getString("category"),"text"));
		name.setText(Util.stringCut(30,dy.getString("name")));
		
		// The filled heart is set only when likes is "true". The like toggle in settingEvent tells
		// the two states apart by comparing against icon_heart_idle.
		if(Util.chkNullData(dy.getString("likes"),"true")){
			likes_btn.setImageResource(R.drawable.icon_heart);
		}

		likes.setText(dy.getString("likesCount"));	//총 좋아요 수
		losePoint.setText(Function.JSONObjectString(dy.getString("pointPolicy"),"earnPoint"));	//포인트
		
		// registerSetting parses enrollPolicy again from dy and fills the register, cancel and
		// learning period rows and the counts.
		registerSetting(dy);			//등록일부분은 따로 분리

		TextView curriculum = (TextView) findViewById(R.id.curriculum);
		curriculum.setText(dy.getString("curriculum"));	//커리큘럼

		TextView teachingPlace = (TextView) findViewById(R.id.teachingPlace);
		teachingPlace.setText(dy.getString("teachingPlace"));	//장소

		ListChunk attendances = Function.ListChunkJson(dy.getString("attendances"));
		attendances_listView = (ListView) findViewById(R.id.attendancesListView);
		// The attendance adapter gets the learning period and myTarget, which is worked out by
		// Util.my_learnertype from the learner type value.
		ListAdapterOfflineReadAttendance adapter1 = new ListAdapterOfflineReadAttendance(attendances,learningBaseDV,app,myTarget);
		attendances_listView.setAdapter(adapter1);
		// Sizes the list to fit all its rows, because a ListView placed inside the ScrollView
		// would not scroll on its own.
		Util.setListViewHeightBasedOnChildren(attendances_listView,0,false);

		Function.JSONObjectString(dy.getString("learningStatus"),"value");

		ListChunk exam = Function.ListChunkJson(dy.getString("exams"));
		DynamicValueObject scoreconfirm = Function.DynamicValueObjectJson(dy.getString("periodPolicy"),"scoreConfirm");
		exam_listView = (ListView) findViewById(R.id.examListView);
		// The exam adapter gets the course id and the scoreConfirm period taken from periodPolicy.
		ListAdapterOfflineReadExam exam_adapter = new ListAdapterOfflineReadExam(exam,app,id,scoreconfirm);
		exam_listView.setAdapter(exam_adapter);
		Util.setListViewHeightBasedOnChildren(exam_listView, 0,false);

		//서베이--------------------
		final DynamicValueObject survey_dy = Function.DynamicValueObjectJson(dy.getString("survey"));
		// An empty survey object hides the whole survey section.
		if(!survey_dy.isEmpty()){
			ImageView img = (ImageView) findViewById(R.id.survey_img);
			TextView txt = (TextView) findViewById(R.id.survey_txt);
			TextView name = (TextView) findViewById(R.id.survey_name);
			name.setText(survey_dy.getString("name"));

			DynamicValueObject surveyStatus = Function.DynamicValueObjectJson(survey_dy.getString("status"));
			// A learning status gives an active button that opens the survey. A completed status
			// shows the finished text in the inactive colours. Any other status, treated as
			// waiting, only sets the inactive colours and keeps the label from the layout.
			if(Util.chkNullData(surveyStatus.getString("value"),Util.STATUS_LEARNING)){
				txt.setText(app.getString(R.string.SURVEY2));
				img.setImageResource(R.drawable.icon_confirm);
				txt.setTextColor(getResources().getColor(R.color.BtnTextColorY));
				txt.setBackgroundResource(R.drawable.rounded_back_ground_y);
				txt.setOnClickListener(new View.OnClickListener() {
					@Override public void onClick(View v) {
						Intent f = new Intent(getApplicationContext(),SurveyReadActivity.class);
						f.putExtra("before_id",id);
						f.putExtra("id",survey_dy.getString("respondentId"));
						f.putExtra("sub_url","degree");
						f.putExtra("my_target","offline");
						f.putExtra("callbackId","");
						// Request code 1 tells onActivityResult to reload the screen when the
						// survey closes.
						startActivityForResult(f,1);
					}
				});
			}else if(Util.chkNullData(surveyStatus.getString("value"),Util.STATUS_COMPLETION)){
				img.setImageResource(R.drawable.icon_confirm_idle);
				txt.setText(app.getString(R.string.SURVEY_FINISH2));
				txt.setTextColor(getResources().getColor(R.color.BtnTextColorN));
				txt.setBackgroundResource(R.drawable.rounded_back_ground_n);
			}else{	//대기
				img.setImageResource(R.drawable.icon_confirm_idle);
				txt.setTextColor(getResources().getColor(R.color.BtnTextColorN));
				txt.setBackgroundResource(R.drawable.rounded_back_ground_n);
			}
			// Padding is set again here because setBackgroundResource replaces the view's padding
			// with the new background's padding.
			txt.setPadding(Function.dpToPx(app,11),Function.dpToPx(app,10),Function.dpToPx(app,11),Function.dpToPx(app,10));		
		}else{
			LinearLayout survey_layout = (LinearLayout) findViewById(R.id.survey_layout);
			survey_layout.setVisibility(View.GONE);
		}

		attendances_layout = (LinearLayout) findViewById(R.id.attendances_layout);
		exam_layout = (LinearLayout) findViewById(R.id.exam_layout);
		// Each empty list hides its section.
		if(attendances.isEmpty()) {
			attendances_layout.setVisibility(View.GONE);
		}
		if(exam.isEmpty()) {
			exam_layout.setVisibility(View.GONE);
		}
	}

	//사용자 정의 이벤트 주기
	public void settingEvent(){
		Function.commonHeaderSettingEventOther(app);	//헤더 설정
		// The toggle compares the current image with icon_heart_idle. If it is idle, the heart is
		// filled and request 13 is sent; otherwise the heart goes idle and request 14 is sent. The
		// image changes before the request, and the count is then taken from the response's
		// data.likesCount.
		likes_btn.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {

				Drawable idle = getResources().getDrawable(R.drawable.icon_heart_idle);
				Drawable check = getResources().getDrawable(R.drawable.icon_heart);

				int cv;
				if(Util.equalsBitmap(likes_btn,idle)){	//좋아요
					likes_btn.setImageDrawable(check);
					cv = 13;
				}else{	//좋아요취소
					likes_btn.setImageDrawable(idle);
					cv = 14;
				}
				DynamicValueObject addParam = new DynamicValueObject();
				addParam.addValue("id",id);
				addParam.addValue("sub_url","offline");
				String param = Function.makeParam(addParam);
				String result = Function.goNetwork(param,token,cv);
				DynamicValueObject dvo = Function.DynamicValueObjectJson(result,"data");
				likes.setText(dvo.getString("likesCount"));
			}
		});

		// After each rebuild, returns the scroll view to the top and gives it focus.
		sc.smoothScrollTo(0, 0);
		sc.setFocusableInTouchMode(true);
		sc.requestFocus();
	}

	/**
	 * Shows at most one of two period rows, chosen by the learner type value. TYPE_TARGET shows
	 * the register period in res_layout, and "REGISTER" shows the cancel period in
	 * res_cancel_layout. Any other value hides both rows.
	 */
	public void registerSetting(DynamicValueObject resultdv){
		DynamicValueObject _register = Function.DynamicValueObjectJson(resultdv.getString("enrollPolicy"),"register");
		DynamicValueObject _learning = Function.DynamicValueObjectJson(resultdv.getString("enrollPolicy"),"learning");
		DynamicValueObject _registerCancel = Function.DynamicValueObjectJson(resultdv.getString("enrollPolicy"),"registerCancel");
		Function.DynamicValueObjectJson(resultdv.getString("learningStatus"));
		DynamicValueObject learnerType = Function.DynamicValueObjectJson(resultdv.getString("learnerType"));

		LinearLayout regDate_layout = (LinearLayout) findViewById(R.id.regDate_layout);

		String learnerTypeValue = learnerType.getString("value");

		LinearLayout res_layout = (LinearLayout) findViewById(R.id.res_layout);
		LinearLayout res_cancel_layout = (LinearLayout) findViewById(R.id.res_cancel_layout);

		if(Util.chkNullData(learnerTypeValue,Util.TYPE_TARGET)){	//교육대상
			res_layout.setVisibility(View.VISIBLE);
			res_cancel_layout.setVisibility(View.GONE);

			String unlimited = _register.getString("unlimited");
			// 신청기간
			long start = Long.parseLong(_register.getString("start"));
			long end = Long.parseLong(_register.getString("end"));
			String _regtime,endtime;
			_regtime = Util.LongChagneDate(start,"yyyy.MM.dd")+" ~ ";
			if(Util.chkNullData(unlimited,"true")){
				endtime = app.getString(R.string.unlimited);
			}else{
				endtime = Util.LongChagneDate(end, "yyyy.MM.dd");
			}
			_regtime = _regtime + endtime;
			TextView register = (TextView) findViewById(R.id.register);
			register.setText(_regtime);

		}else if(Util.chkNullData(learnerTypeValue,"REGISTER")){	//신청자 & 수강자
			res_layout.setVisibility(View.GONE);
			res_cancel_layout.setVisibility(View.VISIBLE);
			String unlimited = _registerCancel.getString("unlimited");
			// 신청 취소기간
			long start = Long.parseLong(_registerCancel.getString("start"));
			long end = Long.parseLong(_registerCancel.getString("end"));
			String _reg_can_time,endtime;
			_reg_can_time = Util.LongChagneDate(start,"yyyy.MM.dd")+" ~ ";
			if(Util.chkNullData(unlimited,"true")){
				endtime = app.getString(R.string.unlimited);
			}else{
				endtime = Util.LongChagneDate(end, "yyyy.MM.dd");
			}
			_reg_can_time = _reg_can_time + endtime;
			TextView register_cancel = (TextView) findViewById(R.id.register_cancel);
			register_cancel.setText(_reg_can_time);
		}else{
			res_layout.setVisibility(View.GONE);
			res_cancel_layout.setVisibility(View.GONE);
		}
		
		// The learning period is always formatted, so its start and end must parse for every
		// learner type.
		String unlimited = _learning.getString("unlimited");
		// 학습기간
		long start = Long.parseLong(_learning.getString("start"));
		long end = Long.parseLong(_learning.getString("end"));
		String learning_time,endtime2;
		learning_time = Util.LongChagneDate(start,"yyyy.MM.dd")+" ~ ";
		if(Util.chkNullData(unlimited,"true")){
			endtime2 = app.getString(R.string.unlimited);
		}else{
			endtime2 = Util.LongChagneDate(end, "yyyy.MM.dd");
		}
		learning_time = learning_time + endtime2;
		final TextView learning = (TextView) findViewById(R.id.learning);
		learning.setText(learning_time);
		
		
		///등록자수, 제한 인원
		String limitedPersonnel =  Function.JSONObjectString(resultdv.getString("enrollPolicy"),"limitedPersonnel");
		String learnerCount = resultdv.getString("learnerCount");
		TextView txt_learnerCount = (TextView) findViewById(R.id.learnerCount);
		txt_learnerCount.setText(learnerCount);
		TextView txt_limitedPersonnel = (TextView) findViewById(R.id.limitedPersonnel);
		txt_limitedPersonnel.setText(limitedPersonnel);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 1 comes back from the survey screen, and the reload happens whatever
		// resultCode is.
		if(requestCode == 1){
			init();
		}else {

			// Every other request code is read as a ZXing scan result. A non-empty code is sent
			// with the course id and idx as request 15.
			IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
			String code = result.getContents();

			if(!Util.chkNull(code)) {
				DynamicValueObject addParam = new DynamicValueObject();
				addParam.addValue("id",id);
				addParam.addValue("code",code);
				addParam.addValue("idx",idx);
				String param = Function.makeParam(addParam);
				String rt = Function.goNetwork(param, token, 15);
				DynamicValueObject checkcode = Function.DynamicValueObjectJson(rt,"meta");
				// checkErrorCode judges the response's "meta" object. On success the screen is
				// reloaded so the attendance list updates; on failure the SCAN_N message is shown.
				if(Function.checkErrorCode(app,checkcode)){	//출석 성공했을때
					init();
				}else{	//출석 실패시
					Toast.makeText(app,app.getString(R.string.SCAN_N),Toast.LENGTH_LONG).show();
				}
			}
		}
	}
}
