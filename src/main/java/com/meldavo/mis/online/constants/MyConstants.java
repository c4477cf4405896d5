/*
 * Shared constants with no logic: server hosts and port, discount and choice flags, marker
 * characters for splitting result text, external storage mount paths, action codes and action
 * strings, keys for the default table template, pay result flags and a package name. Several
 * groups reuse the same values, so code comparing against them has to use the constant from the
 * right group.
 */
package com.meldavo.mis.online.constants;

public class MyConstants {
	/**
	 * API_HOST holds the same string as test_HOST, not prod_HOST, so requests built on it go to
	 * the test host.
	 */
	public static final String API_HOST = "https://api-test.example/misapi";
	public static final String prod_HOST = "https://api-prod.example/misapi";
	public static final String test_HOST = "https://api-test.example/misapi";
    public static final int PORT = 8888;
    public static final int ONSALE_PERCENT = 1;
    public static final int ONSALE_MONEY = 2;
    /**标志位*/
    public static final String SIGNAL = "1";//单选
    public static final String CHECKBOX = "2";//复数
    public static final String PERCENT = "1";//百分比
    /**
     * ABVALUE is an int while PERCENT is a String, so the two cannot be checked with the same
     * equals call.
     */
    public static final int ABVALUE = 2;//绝对值
    /**存放信息的标志位*/
    public static final String DB_SINGAL = "0";//单选
    public static final String DB_CHECKBOX = "1";//复数
    /**标记符号*/
    public static final String SPLITE_RESULT = "▼";//结果分割符号
    public static final String START_TAG = "★"; //开始标记
    public static final String SPLITE_TAG = "■"; //分割标记
    /**
     * END_TAG is SPLITE_RESULT followed by SPLITE_TAG, so a search for SPLITE_RESULT also hits the
     * start of every END_TAG.
     */
    public static final String END_TAG = "▼■"; //结束标记
	
    /**外部存储路径*/
    public static final String SD_PATH = "/mnt/external_sd";
    public static final String USB_PATH = "/mnt/usb_storage";
    
    /**
     * Three distinct int codes, 1 to 3, for an item, a failure and a success.
     */
    public static final int ACTION_ITEM = 1;
    public static final int ACTION_FAILURE = 2;
    public static final int ACTION_SUCCESS = 3;
    
    public static final String FUCNTION_ITEM = "function_item";
    
    public static final String KOOLMIS_ACTION_LSIT_ITEM = "koolmis_action_list_item";
    public static final String KOOLMIS_ACTION_SEND_PIC = "koolmis_action_send_pic";
    public static final String KOOLMIS_ACTION_DELETE_PIC = "koolmis_action_delete_pic";
    
    public static final String KOOLMIS_ACTION_PAY_SUCCESS = "koolmis_action_pay_success";
    public static final String KOOLMIS_ACTION_PAY_FAILED = "koolmis_action_pay_failed";
    
    /**
     * MODLE_ONE names the default table template, and the MODLE_ONE_ strings below are its field
     * keys and style values.
     */
    public static final String MODLE_ONE = "TABLE_DEFAULT";
    public static final String MODLE_ONE_TYPE = "type";
    public static final String MODLE_ONE_DATA = "data";
    public static final String MODLE_ONE_THEME = "th";
    public static final String MODLE_ONE_BODY = "tbody";
    public static final String MODLE_ONE_SUMMARY = "summary";
    public static final String MODLE_ONE_POSITION = "summary_position";
    public static final String MODLE_ONE_CSS = "css";
    public static final String MODLE_ONE_TEXT = "text";
    public static final String MODLE_ONE_BOLD = "bold";
    public static final String MODLE_ONE_NORMAL = "normal";
    
    public static final String MODLE_DELETE_PIC = "TABLE_DELETE_PIC";
    
    public static final String PAY_RESULT_FAIL_FLAG = "FAILURE";
    public static final String PAY_RESULT_SUCCESS_FLAG = "SUCCESS";
    
    public static final String POS_PKGNAME = "com.syrevan.activedevice";
    //模板名字
    public static final String TEMPLENT = "templet";
}
