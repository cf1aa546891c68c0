/*
 * Keys and flag values for the app's SharedPreferences, such as the saved login, push setting,
 * popup state and recent searches.
 */
package com.zalravo.innischool_g.common;

public class PrefsConstants {

	public static final String PREFSCONSTANTS_NAME = "uInfomation"; //사용자 정보 일컬음 이름
	public static final String PREFSCONSTANTS_PUSH = "push";
	public static final String POPUP_BOOLEAN = "mainpopup";
	public static final String PROPERTY_AUTH_TOKEN = "authToken";
	public static final String PROPERTY_AUTH_AUTO_LOGIN = "autoLogin";
	public static final String PROPERTY_AUTH_SAVE_ID = "saveId";
	public static final String PROPERTY_AUTH_SAVE_ID_STRING = "id";
	public static final String PROPERTY_AUTH_SAVE_PW_STRING = "pw";
	public static final String PROPERTY_AUTH_SEARCHSTRING = "recentSearch";



	/**
	 * These are flag values ("N") rather than preference keys.
	 */
	public static final String PROPERTY_AUTH_PUSH = "N";
	public static final String PROPERTY_AUTH_APP = "N";


	/**
	 * This is not final, so any code may assign it at runtime, and it stays null until then.
	 */
	public static String PROPERTY_POP_DAY;
	

}
