/*
 * Shows a dialog with a title, up to ten category rows and a cancel button; a row whose entry has
 * a non-empty "children" JSON list opens a second level of child rows. onCreate binds rows 1 to
 * open_txt from msg and builds each row's child views into its lay_N container. It then marks the
 * row that matches the previously chosen category. onClick either toggles a row's child list, or
 * passes the chosen code and name to the host activity's init and closes. Row, arrow and layout
 * fields stay null until onCreate binds them, and every loop over them skips nulls.
 */
package com.zalravo.innischool_g.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalravo.innischool_g.FaqActivity;
import com.zalravo.innischool_g.OfflineListActivity;
import com.zalravo.innischool_g.OnlineListActivity;
import com.zalravo.innischool_g.R;

public class CustomCategoryDialogNew extends Dialog implements android.view.View.OnClickListener {

	private static final int LAYOUT = R.layout.dialog;
	
	private TextView login_dialog;
	private TextView txt_content1,txt_content2,txt_content3,txt_content4,txt_content5,txt_content6,txt_content7,txt_content8,txt_content9,txt_content10;
	private TextView txt_title;
	private ImageView arrow1,arrow2,arrow3,arrow4,arrow5,arrow6,arrow7,arrow8,arrow9,arrow10;
	private Button btn_cancel;
	private AppCompatActivity app;
	private Context context1;
	private String title;
	private ListChunk msg=new ListChunk();
	private String cancel_msg;
	private String context_name;
	private int open_txt;
	/**
	 * Previous search state. Its "category" value decides which row or child is highlighted, and
	 * onClick passes its other values unchanged to init.
	 */
	private DynamicValueObject beforeSearchList=new DynamicValueObject();
	/**
	 * When false, onCreate sets the scroll view's height to wrap its content instead of using the
	 * height from the layout.
	 */
	private boolean isScroll=true;
	
	ListChunk childItems;
	/**
	 * Set in onCreate once any bound row has children. Only this flag decides whether setPaddings
	 * runs.
	 */
	boolean isChildeDialog=false;

	LinearLayout lay_1=null;
	LinearLayout lay_2=null;
	LinearLayout lay_3=null;
	LinearLayout lay_4=null;
	LinearLayout lay_5=null;
	LinearLayout lay_6=null;
	LinearLayout lay_7=null;
	LinearLayout lay_8=null;
	LinearLayout lay_9=null;
	LinearLayout lay_10=null;
	
	/**
	 * Builds a new array from the row fields at call time, so index k holds row k+1. Before
	 * onCreate, and for rows beyond open_txt, the entries are null.
	 */
	public TextView[] setTextView(){
		TextView[] textView = new TextView[] {txt_content1,txt_content2,txt_content3,txt_content4,txt_content5,txt_content6,txt_content7,txt_content8,txt_content9,txt_content10};
		return textView;
	}
	/**
	 * Same order as setTextView, so arrows[k] belongs to row k+1. Only rows with children get a
	 * non-null arrow.
	 */
	public ImageView[] setarrows(){
		ImageView[] arrows = new ImageView[] {arrow1,arrow2,arrow3,arrow4,arrow5,arrow6,arrow7,arrow8,arrow9,arrow10};
		return arrows;
	}
	/**
	 * Same order as setTextView. Layouts are bound for every row up to open_txt, whether or not it
	 * has children.
	 */
	public LinearLayout[] setLays(){
		LinearLayout[] Lays = new LinearLayout[] {lay_1,lay_2,lay_3,lay_4,lay_5,lay_6,lay_7,lay_8,lay_9,lay_10};
		return Lays;
	}
	public CustomCategoryDialogNew(@NonNull Context context) {
		super(context);
		// Must come before setContentView in onCreate, because Android rejects window features
		// requested after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.context1 = context;
	}
	
	/**
	 * open_txt is how many rows to bind, and onCreate binds at most ten. msg must hold at least
	 * that many entries, each read for "str", "value" and "children"; context must be the activity
	 * instance that matches context_name, because onClick casts it to that type.
	 */
	public CustomCategoryDialogNew(AppCompatActivity appActivity, Context context, String title, ListChunk msg, String cancel_msg,
			String context_name, int open_txt) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.app = appActivity;
		this.context1 = context;
		this.title = title;
		this.msg = msg;
		this.cancel_msg = cancel_msg;
		this.context_name = context_name;
		this.open_txt = open_txt;
	}
	
	public CustomCategoryDialogNew(AppCompatActivity appActivity, Context context, String title, ListChunk msg, String cancel_msg,
			String context_name, int open_txt, DynamicValueObject beforeSearchList) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.app = appActivity;
		this.context1 = context;
		this.title = title;
		this.msg = msg;
		this.cancel_msg = cancel_msg;
		this.context_name = context_name;
		this.open_txt = open_txt;
		this.beforeSearchList = beforeSearchList;
	}
	
	public CustomCategoryDialogNew(AppCompatActivity appActivity, Context context, String title, ListChunk msg, String cancel_msg,
			String context_name, int open_txt, DynamicValueObject beforeSearchList, boolean isScroll) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.app = appActivity;
		this.context1 = context;
		this.title = title;
		this.msg = msg;
		this.cancel_msg = cancel_msg;
		this.context_name = context_name;
		this.open_txt = open_txt;
		this.beforeSearchList = beforeSearchList;
		this.isScroll = isScroll;
	}


	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(LAYOUT);
        
        // Runs after setContentView because the scroll view exists only once the layout is
        // inflated.
        if(!this.isScroll){
        	ScrollView scroll = (ScrollView)findViewById(R.id.scrollView);
        	scroll.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        
        txt_title = (TextView)findViewById(R.id.txt_title);
		btn_cancel = (Button)findViewById(R.id.btn_cancel);
		
		// The title view stays in its layout state unless Util.chkNull flags the title as present.
		if(!Util.chkNull(title)){
			txt_title.setText(title);
			txt_title.setOnClickListener(this);
			txt_title.setVisibility(View.VISIBLE);
		}
		
		// The login case shows only the first entry's "str" in a single text view. It binds no
		// rows, so only the title and cancel button get click handling.
		if(Util.chkNullData(context_name, "login")){	
			login_dialog  = (TextView)findViewById(R.id.login_dialog);
			login_dialog.setText(msg.getDVO(0).getString("str"));
			login_dialog.setVisibility(View.VISIBLE);
		}
		else if(Util.chkNullData(context_name, FaqActivity.target2)
				||Util.chkNullData(context_name, OnlineListActivity.target1)
				||Util.chkNullData(context_name, OfflineListActivity.target1)
				||Util.chkNullData(context_name, OnlineListActivity.target2)
				||Util.chkNullData(context_name, OfflineListActivity.target2)
				){
			
					// Each block binds row k when open_txt is at least k, reading entry k-1. For
					// example, with open_txt 3, rows 1 to 3 are bound, while rows 4 to 10 and
					// their arrows and layouts stay null.
					if(open_txt>=1){
						txt_content1  = (TextView)findViewById(R.id.txt_content1);
						txt_content1.setText(msg.getDVO(0).getString("str"));
						txt_content1.setOnClickListener(this);
						txt_content1.setVisibility(View.VISIBLE);
						
						// childItems is overwritten for every row, so after onCreate it holds only the
						// last row's children, with the "total" entry already added.
						childItems =  Function.ListChunkJson(msg.getDVO(0).getString("children"));
						lay_1 = (LinearLayout)findViewById(R.id.lay_1);
						depth1TextSetting(childItems, lay_1, 0);
						
						// depth1TextSetting has already added the total entry, so a row with
						// children has a size of at least two here. Rows without children get no
						// arrow and remain null in setarrows.
						if(childItems!=null&&childItems.size()>0){
							arrow1  = (ImageView)findViewById(R.id.arrow1);
							arrow1.setVisibility(View.VISIBLE);
							isChildeDialog = true;
						}
					}

					if(open_txt>=2){
						txt_content2  = (TextView)findViewById(R.id.txt_content2);
						txt_content2.setText(msg.getDVO(1).getString("str"));
						txt_content2.setOnClickListener(this);
						txt_content2.setVisibility(View.VISIBLE);
						
						childItems =  Function.ListChunkJson(msg.getDVO(1).getString("children"));
						lay_2 = (LinearLayout)findViewById(R.id.lay_2);
						depth1TextSetting(childItems, lay_2, 1);
						
						if(childItems!=null&&childItems.size()>0){
							arrow2  = (ImageView)findViewById(R.id.arrow2);
							arrow2.setVisibility(View.VISIBLE);
							isChildeDialog = true;
						}
					}
					
					if(open_txt>=3){
						txt_content3  = (TextView)findViewById(R.id.txt_content3);
						txt_content3.setText(msg.getDVO(2).getString("str"));
						txt_content3.setOnClickListener(this);
						txt_content3.setVisibility(View.VISIBLE);
						
						childItems =  Function.ListChunkJson(msg.getDVO(2).getString("children"));
						lay_3 = (LinearLayout)findViewById(R.id.lay_3);
						depth1TextSetting(childItems, lay_3, 2);
						
						if(childItems!=null&&childItems.size()>0){
							arrow3  = (ImageView)findViewById(R.id.arrow3);
							arrow3.setVisibility(View.VISIBLE);
							isChildeDialog = true;
						}
					}
					
					if(open_txt>=4){
						txt_content4  = (TextView)findViewById(R.id.txt_content4);
						txt_content4.setText(msg.getDVO(3).getString("str"));
						txt_content4.setOnClickListener(this);
						txt_content4.setVisibility(View.VISIBLE);
						
						childItems =  Function.ListChunkJson(msg.getDVO(3).getString("children"));
						lay_4 = (LinearLayout)findViewById(R.id.lay_4);
						depth1TextSetting(childItems, lay_4, 3);
						
						if(childItems!=null&&childItems.size()>0){
							arrow4  = (ImageView)findViewById(R.id.arrow4);
							arrow4.setVisibility(View.VISIBLE);	
							isChildeDialog = true;
						}
					}
					
					if(open_txt>=5){
						txt_content5  = (TextView)findViewById(R.id.txt_content5);
						txt_content5.setText(msg.getDVO(4).getString("str"));
						txt_content5.setOnClickListener(this);
						txt_content5.setVisibility(View.VISIBLE);
						
						childItems =  Function.ListChunkJson(msg.getDVO(4).getString("children"));
						lay_5 = (LinearLayout)findViewById(R.id.lay_5);
						depth1TextSetting(childItems, lay_5, 4);
						
						if(childItems!=null&&childItems.size()>0){
							arrow5  = (ImageView)findViewById(R.id.arrow5);
							arrow5.setVisibility(View.VISIBLE);	
							isChildeDialog = true;
						}
					}

					if(open_txt>=6){
						txt_content6  = (TextView)findViewById(R.id.txt_content6);
						txt_content6.setText(msg.getDVO(5).getString("str"));
						txt_content6.setOnClickListener(this);
						txt_content6.setVisibility(View.VISIBLE);
						
						childItems =  Function.ListChunkJson(msg.getDVO(5).getString("children"));
						lay_6 = (LinearLayout)findViewById(R.id.lay_6);
						depth1TextSetting(childItems, lay_6, 5);
						
						if(childItems!=null&&childItems.size()>0){
							arrow6  = (ImageView)findViewById(R.id.arrow6);
							arrow6.setVisibility(View.VISIBLE);	
							isChildeDialog = true;
						}
					}
					
					if(open_txt>=7){
						txt_content7  = (TextView)findViewById(R.id.txt_content7);
						txt_content7.setText(msg.getDVO(6).getString("str"));
						txt_content7.setOnClickListener(this);
						txt_content7.setVisibility(View.VISIBLE);
						
						childItems =  Function.ListChunkJson(msg.getDVO(6).getString("children"));
						lay_7 = (LinearLayout)findViewById(R.id.lay_7);
						depth1TextSetting(childItems, lay_7, 6);
						
						if(childItems!=null&&childItems.size()>0){
							arrow7  = (ImageView)findViewById(R.id.arrow7);
							arrow7.setVisibility(View.VISIBLE);	
							isChildeDialog = true;
						}
					}
					
					if(open_txt>=8){
						txt_content8  = (TextView)findViewById(R.id.txt_content8);
						txt_content8.setText(msg.getDVO(7).getString("str"));
						txt_content8.setOnClickListener(this);
						txt_content8.setVisibility(View.VISIBLE);
						
						childItems =  Function.ListChunkJson(msg.getDVO(7).getString("children"));
						lay_8 = (LinearLayout)findViewById(R.id.lay_8);
						depth1TextSetting(childItems, lay_8, 7);
						
						if(childItems!=null&&childItems.size()>0){
							arrow8  = (ImageView)findViewById(R.id.arrow8);
							arrow8.setVisibility(View.VISIBLE);	
							isChildeDialog = true;
						}
					}
					
					if(open_txt>=9){
						txt_content9  = (TextView)findViewById(R.id.txt_content9);
						txt_content9.setText(msg.getDVO(8).getString("str"));
						txt_content9.setOnClickListener(this);
						txt_content9.setVisibility(View.VISIBLE);
						
						childItems =  Function.ListChunkJson(msg.getDVO(8).getString("children"));
						lay_9 = (LinearLayout)findViewById(R.id.lay_9);
						depth1TextSetting(childItems, lay_9, 8);
						
						if(childItems!=null&&childItems.size()>0){
							arrow9  = (ImageView)findViewById(R.id.arrow9);
							arrow9.setVisibility(View.VISIBLE);	
							isChildeDialog = true;
						}
					}
					
					if(open_txt>=10){
						txt_content10 = (TextView)findViewById(R.id.txt_content10);
						txt_content10.setText(msg.getDVO(9).getString("str"));
						txt_content10.setOnClickListener(this);
						txt_content10.setVisibility(View.VISIBLE);
						
						childItems =  Function.ListChunkJson(msg.getDVO(9).getString("children"));
						lay_10 = (LinearLayout)findViewById(R.id.lay_10);
						depth1TextSetting(childItems, lay_10, 9);
						
						if(childItems!=null&&childItems.size()>0){
							arrow10  = (ImageView)findViewById(R.id.arrow10);
							arrow10.setVisibility(View.VISIBLE);
							isChildeDialog = true;
						}
					}
		}
		// Runs after every row is bound, because it can mark only rows whose fields are no longer
		// null.
		clickUIchange();
		// The padding applies to all bound rows, not just the ones with children. This keeps their
		// text aligned with rows that show an arrow.
		if(isChildeDialog){
			setPaddings();
		}
		
		btn_cancel.setText(cancel_msg);
		btn_cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		
		String name = "NA";
		String code = "0";
		
		// The title and cancel button are the only fixed ids. All category rows and generated
		// child views fall to the default branch.
		switch (id) {
		case R.id.txt_title:
			break; 
			
		case R.id.btn_cancel:
			this.cancel();
			break; 
		
		default:
			if(Util.chkNullData(context_name, FaqActivity.target2)
					||Util.chkNullData(context_name, OnlineListActivity.target1)
					||Util.chkNullData(context_name, OfflineListActivity.target1)
					||Util.chkNullData(context_name, OnlineListActivity.target2)
					||Util.chkNullData(context_name, OfflineListActivity.target2)
					){
				// The parent's children are parsed again from JSON, so this list lacks the total
				// entry; only its size matters. If there are children, the row's list is toggled
				// and the method returns without closing. If there are none, the click falls
				// through as a selection of the row's own "value".
				if(id == R.id.txt_content1){
					name = String.valueOf(txt_content1.getText());
					code = msg.getDVO(0).getString("value");
					
					childItems =  Function.ListChunkJson(msg.getDVO(0).getString("children"));
					if(clickCategoryOpenSecondDepth(childItems, lay_1, 0,arrow1))
						return;
				}
				else if(id == R.id.txt_content2){
					name = String.valueOf(txt_content2.getText());
					code = msg.getDVO(1).getString("value");
					
					childItems =  Function.ListChunkJson(msg.getDVO(1).getString("children"));
					if(clickCategoryOpenSecondDepth(childItems, lay_2, 1,arrow2))
						return;
				}
				else if(id == R.id.txt_content3){
					name = String.valueOf(txt_content3.getText());
					code = msg.getDVO(2).getString("value");
					
					childItems =  Function.ListChunkJson(msg.getDVO(2).getString("children"));
					if(clickCategoryOpenSecondDepth(childItems, lay_3, 2,arrow3))
						return;
				}
				else if(id == R.id.txt_content4){
					name = String.valueOf(txt_content4.getText());
					code = msg.getDVO(3).getString("value");
					
					childItems =  Function.ListChunkJson(msg.getDVO(3).getString("children"));
					if(clickCategoryOpenSecondDepth(childItems, lay_4, 3,arrow4))
						return;
				}
				else if(id == R.id.txt_content5){
					name = String.valueOf(txt_content5.getText());
					code = msg.getDVO(4).getString("value");
					
					childItems =  Function.ListChunkJson(msg.getDVO(4).getString("children"));
					if(clickCategoryOpenSecondDepth(childItems, lay_5, 4,arrow5))
						return;
				}
				else if(id == R.id.txt_content6){
					name = String.valueOf(txt_content6.getText());
					code = msg.getDVO(5).getString("value");
					
					childItems =  Function.ListChunkJson(msg.getDVO(5).getString("children"));
					if(clickCategoryOpenSecondDepth(childItems, lay_6, 5,arrow6))
						return;
				}
				else if(id == R.id.txt_content7){
					name = String.valueOf(txt_content7.getText());
					code = msg.getDVO(6).getString("value");
					
					childItems =  Function.ListChunkJson(msg.getDVO(6).getString("children"));
					if(clickCategoryOpenSecondDepth(childItems, lay_7, 6,arrow7))
						return;
				}
				else if(id == R.id.txt_content8){
					name = String.valueOf(txt_content8.getText());
					code = msg.getDVO(7).getString("value");
					
					childItems =  Function.ListChunkJson(msg.getDVO(7).getString("children"));
					if(clickCategoryOpenSecondDepth(childItems, lay_8, 7,arrow8))
						return;
				}
				else if(id == R.id.txt_content9){
					name = String.valueOf(txt_content9.getText());
					code = msg.getDVO(8).getString("value");
					
					childItems =  Function.ListChunkJson(msg.getDVO(8).getString("children"));
					if(clickCategoryOpenSecondDepth(childItems, lay_9, 8,arrow9))
						return;
				}
				else if(id == R.id.txt_content10){
					name = String.valueOf(txt_content10.getText());
					code = msg.getDVO(9).getString("value");
					
					childItems =  Function.ListChunkJson(msg.getDVO(9).getString("children"));
					if(clickCategoryOpenSecondDepth(childItems, lay_10, 9,arrow10))
						return;
				}
				else if( id > 0){
					name = ((TextView)v).getText().toString();
					code = String.valueOf(id);
				}
				else
					return;

					// For target1 contexts, the previous category and categoryStr are kept, and
					// the chosen code and name go in as the third and fourth arguments. For
					// target2 and FAQ contexts, the chosen code goes first, along with the name
					// with its "-" prefix removed.
					if(Util.chkNullData(context_name, OnlineListActivity.target1)
							||Util.chkNullData(context_name, OfflineListActivity.target1)
							){
						if(Util.chkNullData(context_name, OnlineListActivity.target1))
							((OnlineListActivity)context1).init(beforeSearchList.getString("category"),beforeSearchList.getString("categoryStr"),code,name,false);
						else
							((OfflineListActivity)context1).init(beforeSearchList.getString("category"),beforeSearchList.getString("categoryStr"),code,name,beforeSearchList.getIntValue("area", 0),false);
					}
					else if(Util.chkNullData(context_name, OnlineListActivity.target2)
							||Util.chkNullData(context_name, OfflineListActivity.target2)
							){
						// The Offline variant also receives the stored "area" value, defaulting to
						// 0. The FAQ branch passes the code, the cleaned name, false and the
						// stored "search_str".
						if(Util.chkNullData(context_name, OnlineListActivity.target2))
							((OnlineListActivity)context1).init(code,name.replaceFirst("^-", ""),beforeSearchList.getString("learningStatus"),beforeSearchList.getString("learningStatusStr"),false);
						else
							((OfflineListActivity)context1).init(code,name.replaceFirst("^-", ""),beforeSearchList.getString("learningStatus"),beforeSearchList.getString("learningStatusStr"),beforeSearchList.getIntValue("area", 0),false);
					
					}
					else if(Util.chkNullData(context_name, FaqActivity.target2)){
						((FaqActivity)context1).init(code,name.replaceFirst("^-", ""),false,beforeSearchList.getString("search_str"));					
					}
					
					// Reached only after a row without children or a child view was chosen, and
					// init has already run, so the dialog closes on each final selection.
					this.cancel();

			}
		}
	}
	
	/**
	 * Highlights the top-level row whose "value" equals the stored "category", by colour, bold
	 * type and underline. Rows that do not match keep their layout styling.
	 */
	public void clickUIchange(){
		TextView[] txt_content = setTextView();
		// Only entries with a bound row can be marked: beyond open_txt or the ten rows there is none.
		for(int i=0;i<msg.size()&&i<txt_content.length;i++){
			// The match is made on the top-level entry's "value". Child rows are matched on their
			// "id" separately, in childrenSetting.
			if(txt_content[i]!=null&&Util.chkNullData(beforeSearchList.getString("category"), msg.getDVO(i).getString("value"))){
				txt_content[i].setTextColor(Color.parseColor("#aca39a"));
				txt_content[i].setTypeface(null, Typeface.BOLD);
				txt_content[i].setPaintFlags(txt_content[i].getPaintFlags()|Paint.UNDERLINE_TEXT_FLAG);
			}
		}
	}
	
	/**
	 * Gives every bound row 38dp left padding and 15dp top and bottom padding, each converted
	 * through Function.dpToPx using the activity. Right padding is zero.
	 */
	public void setPaddings(){
		TextView[] txt_content = setTextView();
		
		for(int i=0;i<txt_content.length;i++){
			if(txt_content[i]!=null){
				txt_content[i].setPadding(Function.dpToPx(app, 38), Function.dpToPx(app, 15), Function.dpToPx(app, 0),Function.dpToPx(app, 15));
				txt_content[i].setGravity(Gravity.CENTER_VERTICAL);
			}
		}
	}
	
	/**
	 * Adds one TextView per child entry to lay, in list order, so the total entry placed at index
	 * 0 appears first. Each text is "-" followed by the child's "name", which is why onClick
	 * strips a leading "-".
	 */
	public void childrenSetting(LinearLayout lay , ListChunk childChunk , int i){
					for(int j=0;j<childChunk.size();j++){
						TextView txt = new TextView(this.app);
						txt.setText("-"+childChunk.getDVO(j).getString("name"));
						// The view id is the child's "id" read as an int. onClick relies on it
						// being positive and on it not clashing with the title, cancel or row ids.
						txt.setId(childChunk.getDVO(j).getIntValue("id"));
						txt.setGravity(34);
			            txt.setPadding(Function.dpToPx(this.app, 48), Function.dpToPx(this.app, 7), 0 , Function.dpToPx(this.app, 7));
						
			            // A child whose "id" equals the stored "category" is drawn with the same
			            // highlight as a selected top-level row. Others get a muted colour.
			            if(Util.chkNullData(beforeSearchList.getString("category"), childChunk.getDVO(j).getString("id"))){
							txt.setTextColor(Color.parseColor("#aca39a"));
							txt.setTypeface(null, Typeface.BOLD);
							txt.setPaintFlags(txt.getPaintFlags()|Paint.UNDERLINE_TEXT_FLAG);
						}else{
							txt.setTextColor(Color.parseColor("#868686"));
						}
			            	// setTextSize with a single float uses scaled pixels, so the 12
			            	// follows the user's font scale.
			            	txt.setTextSize(12);
			            	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
			        	        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			        	    // These margins are raw pixels, unlike the padding above, which is
			        	    // converted from dp.
			        	    params.setMargins(30, 0, 0, 0);
			        	    txt.setLayoutParams(params);
			            	lay.addView(txt);
			            	// Registering this dialog sends child taps to onClick, where their
			            	// positive ids select them directly.
			            	txt.setOnClickListener(this);
					}
	}
	
	/**
	 * Collapses every bound child layout except index j and resets every other arrow to the down
	 * image. Row j's layout is left as it is, so the caller can toggle it. Row j's arrow flips
	 * between the down and up images.
	 */
	public void LayoutSetVisibility(int j){
		LinearLayout[] Lays = setLays();
		for(int i=0;i<Lays.length;i++){
			if(Lays[i]!=null)
				if(j!=i){
					Lays[i].setVisibility(View.GONE);
				}
		}
		
		ImageView[] arrows = setarrows();
		for(int i=0;i<arrows.length;i++){
			if(arrows[i]!=null){
				if(j!=i){
					arrows[i].setImageResource(R.drawable.back_down);
				}else{
					 
					Drawable down  = app.getResources().getDrawable(R.drawable.back_down);  
					Drawable up  = app.getResources().getDrawable(R.drawable.back_up);  
							
					// The current arrow image is compared with a freshly loaded down drawable
					// through Util.equalsBitmap. If they match, it is switched to up; otherwise it
					// is switched to down.
					if(Util.equalsBitmap(arrows[i], down))
						arrows[i].setImageDrawable(up);
					else
						arrows[i].setImageDrawable(down);
				}
			}
		}
		
	}
	
	/**
	 * Returns true when the row has children, after collapsing the other rows and toggling this
	 * one. Returns false for a row without children, so onClick treats the tap as a selection.
	 */
	public boolean clickCategoryOpenSecondDepth(ListChunk childChunk,LinearLayout Lay,int  i,ImageView img){
		if(childChunk!=null&&childChunk.size()>0){
			// Must run before the toggle below. It skips index i, so it never touches this
			// layout's visibility and leaves the toggle to flip the current state.
			LayoutSetVisibility(i);
			
			// With row 3 open, a second tap on row 3 sees its layout VISIBLE and hides it. A tap
			// on row 5 instead hides row 3 first and then shows row 5.
			if(Lay.getVisibility()==View.VISIBLE){
				Lay.setVisibility(View.GONE);
			}
			else{
				Lay.setVisibility(View.VISIBLE);
			}
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Adds the parent entry to the front of childChunk and builds all child views. For example, a
	 * parent with "str" Math, "value" 12 and two children gives three views: the total entry with
	 * id 12, then the two children. Lists that are null or empty get no views.
	 */
	public void depth1TextSetting(ListChunk childChunk,LinearLayout Lay,int index){
		if(childChunk!=null&&childChunk.size()>0){
			// Prepend an entry that selects the whole parent category
			DynamicValueObject newDvo = new DynamicValueObject();
			newDvo.addValue("name", msg.getDVO(index).getString("str")+ " "+app.getString(R.string.total_));
			// Using the parent's "value" as the total entry's id means tapping it sends the
			// parent's code to init, the same as selecting the parent row itself.
			newDvo.addValue("id", msg.getDVO(index).getString("value"));
			
			childChunk.add(0, newDvo);
			childrenSetting(Lay , childChunk , index);
		}
	}
}
