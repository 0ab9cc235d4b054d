/*
 * Persists employee session and settings values in one private Android SharedPreferences file, one
 * key per value, through pairs of getters and setters. The constructor opens the file and a single
 * Editor that every setter reuses. Each setter puts one value and commits it immediately, so the
 * value is on disk when the setter returns. Getters read the preferences directly and fall back to
 * a default when a key is absent: 0 for integers, null for most strings, "A" for lead status and
 * "no" for the popup flag. Instances opened with the same name share the process-wide preferences
 * object, so a value set through one instance is read by another.
 */
package com.garnovex.salesgenericversion.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

public class PrefManager {

    /**
     * Every instance opens this same file name, so it must stay fixed or values already stored
     * will no longer be found.
     */
    public static final String PREF_NAME = "Garnovex_emp_activities";
    /**
     * Public keys can be used by other classes against the same file, and changing any key string
     * leaves values stored under the old string unreachable.
     */
    public static final String KEY_EMP_CODE = "code";
    public static final String KEY_LEAD_ID = "leadid";
    public static final String KEY_EMP_ID = "empid";
    public static final String KEY_POLICY = "policy";
    /**
     * Key strings may contain spaces, as this one does, because SharedPreferences accepts any
     * string as a key.
     */
    private static final String KEY_IMAGE_PATH = "img path";
    private static final String KEY_SIGNATURE_PATH = "sign path";
    private static final String KEY_ORG_NM = "org nm";
    /**
     * Two separate coordinate pairs are kept, under lat/long and lat_g/long_g. Each has its own
     * getter and setter, and neither pair overwrites the other.
     */
    private final static String KEY_GPS_LAT = "lat";
    private final static String KEY_GPS_LONG = "long";
    private final static String KEY_GPS_LAT_G = "lat_g";
    private final static String KEY_GPS_LONG_G = "long_g";
    public static final String KEY_ID = "id";
    private static final String KEY_PASSWORD = "password";
    public static final String KEY_LOGIN_VALUE = "value";
    private static final String KEY_ORG_LOGO = "key_org_logo";
    public static final String KEY_PRODUCT_ID = "pid";
    public static final String KEY_ORG_ID = "ORgID";
    public static  String KEY_ENQ_VALUE = "enq_Values";
    private static final String KEY_LOGIN_COUNT = "login_count";
    private static final String KEY_CALL_CASE = "call_caase";
    private static final String KEY_LOGIN_TYPE = "loginType";
    private static final String KEY_BG_IMG = "key_bg_image";
    /**
     * These instance keys work the same way as the constants; their values are read each time a
     * getter or setter runs.
     */
    private String KEY_LEAD_STATUS = "key_lead_status";
    private String KEY_DATE_FROM = "key_date_from";
    private String KEY_DATE_TO = "key_date_to";
    private String KEY_EMP_ALLOWED_LEAD = "key_emp_allowed_lead";
    private String KEY_POPUP_ACTIVITY = "popup_activity";
    private String KEY_VIDEO_REGISTER = "key_video_register";
    private String KEY_VIDEO_MATCH = "key_video_match";
    /**
     * stopAutoLoc and showTip live only in this object and are lost with it. The stored tip value
     * goes through getShowTip and setShowTip under KEY_SHOW_TIP instead.
     */
    public int stopAutoLoc = 0;
    public int showTip = 0;
    /**
     * Mode 0 equals Context.MODE_PRIVATE, so the file is readable only by this app.
     */
    public static int PRIVATE_MODE = 0;
    String KEY_OWNER_TYPE = "key_owner_type";
    String KEY_SIGN_IN_DATE = "key_sign_in_date";
    String KEY_ORG_LAT = "key_org_lat";
    String KEY_ORG_LONG = "key_org_long";
    String KEY_GEO_RADIUS = "key_geo_radius";
    String KEY_DAY_TYPE = "key_day_type";
    String KEY_DEMO_ORG = "key_demo_org";
    String KEY_DEMO_TXN = "key_demo_txn";
    String KEY_PRODUCT_ALLOWED_LEAD = "key_product_allowed_lead";
    String KEY_ADDRESS = "key_address";
    String KEY_HELP_COUNT = "key_help_count";
    String KEY_SHOW_TIP = "key_show_tip";
    String KEY_FACE_POLICY = "key_face_ploicy";
    public static int txtCheck = 0;
    Context _context;
    /**
     * pref reads and editor writes; both are bound to PREF_NAME in the constructor and are never
     * replaced.
     */
    SharedPreferences pref;
    SharedPreferences.Editor editor;

    /**
     * The lint warning is suppressed because edit() is called here without a commit; each setter
     * commits the shared editor after its own put.
     */
    @SuppressLint("CommitPrefEdits")
    public PrefManager(Context context) {
        _context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        // One editor serves every setter. Because each setter commits right after its single put,
        // no change is left waiting for another call.
        editor = pref.edit();
    }

    /**
     * Each key must keep one type, because reading an int key that was written with a different
     * type throws ClassCastException.
     */
    public int getEnqValue() {
        return pref.getInt(KEY_ENQ_VALUE, 0);
    }

    public void setEnqValue(int value) {
        editor.putInt(KEY_ENQ_VALUE, value);
        // commit writes synchronously on the calling thread, and its boolean success result is
        // ignored here.
        editor.commit();
    }

    public int getEmpCode() {
        return pref.getInt(KEY_EMP_CODE, 0);
    }

    public void setEmpCode(int value) {
        editor.putInt(KEY_EMP_CODE, value);
        editor.commit();
    }

    public int getLoginValue() {
        return pref.getInt(KEY_LOGIN_VALUE, 0);
    }

    public void setLoginValue(int value) {
        editor.putInt(KEY_LOGIN_VALUE, value);
        editor.commit();
    }

    public String getProductId() {
        // String getters return null when the key was never set, so callers must check for null
        // before using the value.
        return pref.getString(KEY_PRODUCT_ID, null);
    }

    public void setProductID(String productId) {
        editor.putString(KEY_PRODUCT_ID, productId);
        editor.commit();
    }

    public String getOrgId() {
        return pref.getString(KEY_ORG_ID, null);
    }

    public void setOrgId(String ORGID) {
        editor.putString(KEY_ORG_ID, ORGID);
        editor.commit();
    }

    public String getEmpId() {
        return pref.getString(KEY_EMP_ID, null);
    }

    public void setEmpId(String emp) {
        editor.putString(KEY_EMP_ID, emp);
        editor.commit();
    }

    public String getGPSLat() {
        return pref.getString(KEY_GPS_LAT, null);
    }

    /**
     * Coordinates are stored as text, so any parsing to a number is left to the caller.
     */
    public void setGPSLat(String strLat) {
        editor.putString(KEY_GPS_LAT, strLat);
        editor.commit();
    }


    public String getGPSLong() {
        return pref.getString(KEY_GPS_LONG, null);
    }

    public void setGPSLong(String strLong) {
        editor.putString(KEY_GPS_LONG, strLong);
        editor.commit();
    }


    public String getImagePath() {
        return pref.getString(KEY_IMAGE_PATH, null);
    }

    public void setImagePath(String path) {
        editor.putString(KEY_IMAGE_PATH, path);
        editor.commit();
    }

    public String getOrgnm() {
        return pref.getString(KEY_ORG_NM, null);
    }

    public void setOrgNm(String orgnm) {
        editor.putString(KEY_ORG_NM, orgnm);
        editor.commit();
    }

    public String getPassword() {
        return pref.getString(KEY_PASSWORD, null);
    }

    public void setPassword(String passwpord) {
        editor.putString(KEY_PASSWORD, passwpord);
        editor.commit();
    }

    public String getLeadId() {
        return pref.getString(KEY_LEAD_ID, null);
    }

    public void setLeadID(String lead) {
        editor.putString(KEY_LEAD_ID, lead);
        editor.commit();
    }

    public String getId() {
        return pref.getString(KEY_ID, null);
    }

    public void setID(String id) {
        editor.putString(KEY_ID, id);
        editor.commit();
    }

    public int getPolicy() {
        return pref.getInt(KEY_POLICY, 0);
    }

    public void setPolicy(int value) {
        editor.putInt(KEY_POLICY, value);
        editor.commit();
    }

    /**
     * Unlike the other pairs, this one uses the literal key "count" instead of a constant, so both
     * methods must keep the same literal.
     */
    public String getCount() {
        return pref.getString("count", null);
    }

    public void setCount(String count) {
        editor.putString("count", count);
        editor.commit();
    }

    public String getSignaturePath() {
        return pref.getString(KEY_SIGNATURE_PATH, null);
    }

    public void setSignaturePath(String Spath) {
        editor.putString(KEY_SIGNATURE_PATH, Spath);
        editor.commit();
    }

    public String getOrgLogo() {
        return pref.getString(KEY_ORG_LOGO, null);
    }

    public void setOrgLogo(String logo) {
        editor.putString(KEY_ORG_LOGO, logo);
        editor.commit();
    }


    public String getBgImage() {
        return pref.getString(KEY_BG_IMG, null);
    }

    public void setBgImage(String bgImage) {
        editor.putString(KEY_BG_IMG, bgImage);
        editor.commit();
    }

    public String getDateFrom() {
        return pref.getString(KEY_DATE_FROM, null);
    }

    /**
     * SelectDateFragment fills this value with year-month-day text and sets it to "" when that
     * picker is cancelled. A reader can therefore see null (never set), "" (cancelled) or a date.
     */
    public void setDateFrom(String s) {
        editor.putString(KEY_DATE_FROM, s);
        editor.commit();
    }

    public String getDateTo() {
        return pref.getString(KEY_DATE_TO, null);
    }

    public void setDateTo(String s) {
        editor.putString(KEY_DATE_TO, s);
        editor.commit();
    }

    public String getLeadStatus() {
        // Returns "A" when no status has been stored, so a read before any set yields "A" rather
        // than null.
        return pref.getString(KEY_LEAD_STATUS, "A");
    }

    public void setLeadStatus(String strItem) {
        editor.putString(KEY_LEAD_STATUS, strItem);
        editor.commit();
    }

    public String getOwnerType() {
        return pref.getString(KEY_OWNER_TYPE, null);
    }

    public void setOwnerType(String ownerType) {
        editor.putString(KEY_OWNER_TYPE, ownerType);
        editor.commit();
    }

    public String getSignInDate() {
        return pref.getString(KEY_SIGN_IN_DATE, null);
    }

    /**
     * SelectDateFragment writes this value in year-month-day form with unpadded month and day.
     * Unlike the from and to dates, it is not cleared when the picker is cancelled.
     */
    public void setSignInDate(String s) {
        editor.putString(KEY_SIGN_IN_DATE, s);
        editor.commit();
    }

    public String getOrgLat() {
        return pref.getString(KEY_ORG_LAT, null);
    }

    public void setOrgLat(String org_lat) {
        editor.putString(KEY_ORG_LAT, org_lat);
        editor.commit();
    }

    public String getOrgLong() {
        return pref.getString(KEY_ORG_LONG, null);
    }

    public void setOrgLong(String org_long) {
        editor.putString(KEY_ORG_LONG, org_long);
        editor.commit();
    }

    public String getOrgGeoRadius() {
        return pref.getString(KEY_GEO_RADIUS, null);
    }

    public void setOrgGeoRadius(String geo_radius) {
        editor.putString(KEY_GEO_RADIUS, geo_radius);
        editor.commit();
    }

    public String getDayType() {
        return pref.getString(KEY_DAY_TYPE, null);
    }

    public void setDayType(String s) {
        editor.putString(KEY_DAY_TYPE, s);
        editor.commit();
    }

    public int getLoginCount() {
        return pref.getInt(KEY_LOGIN_COUNT, 0);
    }

    /**
     * Replaces the stored count rather than adding to it, so any counting is done by the caller.
     */
    public void setLoginCount(int loginCount) {
        editor.putInt(KEY_LOGIN_COUNT, loginCount);
        editor.commit();
    }

    public String getCallCase() {
        return pref.getString(KEY_CALL_CASE, null);
    }

    public void setCallCase(String callCase) {
        editor.putString(KEY_CALL_CASE, callCase);
        editor.commit();
    }

    public String getLoginType() {
        return pref.getString(KEY_LOGIN_TYPE, null);
    }

    public void setLoginType(String loginType) {
        editor.putString(KEY_LOGIN_TYPE, loginType);
        editor.commit();
    }


    public String getGPSLatG() {
        return pref.getString(KEY_GPS_LAT_G, null);
    }

    public void setGPSLatG(String strLat) {
        editor.putString(KEY_GPS_LAT_G, strLat);
        editor.commit();
    }

    public String getGPSLongG() {
        return pref.getString(KEY_GPS_LONG_G, null);
    }

    public void setGPSLongG(String strLong) {
        editor.putString(KEY_GPS_LONG_G, strLong);
        editor.commit();
    }

    public String getEmpAllowedLead() {
        return pref.getString(KEY_EMP_ALLOWED_LEAD, null);
    }

    public void setEmpAllowedLead(String emp_allowed_lead) {
        editor.putString(KEY_EMP_ALLOWED_LEAD, emp_allowed_lead);
        editor.commit();
    }

    public String getDemoOrg() {
        return pref.getString(KEY_DEMO_ORG, null);
    }

    public void setDemoOrg(String demo_org) {
        editor.putString(KEY_DEMO_ORG, demo_org);
        editor.commit();
    }

    public String getDemoTxn() {
        return pref.getString(KEY_DEMO_TXN, null);
    }

    public void setDemoTxn(String str) {
        editor.putString(KEY_DEMO_TXN, str);
        editor.commit();
    }

    public String getProductAllowedLead() {
        return pref.getString(KEY_PRODUCT_ALLOWED_LEAD, null);
    }

    public void setProductAllowedLead(String s) {
        editor.putString(KEY_PRODUCT_ALLOWED_LEAD, s);
        editor.commit();
    }

    public String getAddress() {
        return pref.getString(KEY_ADDRESS, null);
    }

    public void setAddress(String address) {
        editor.putString(KEY_ADDRESS, address);
        editor.commit();
    }

    /**
     * The help count is stored as a string, unlike the int login count, so callers must parse it
     * before doing arithmetic.
     */
    public String getHelpCount() {
        return pref.getString(KEY_HELP_COUNT, null);
    }

    public void setHelpCount(String help_count) {
        editor.putString(KEY_HELP_COUNT, help_count);
        editor.commit();
    }

    public int getShowTip() {
        return pref.getInt(KEY_SHOW_TIP, 0);
    }

    public void setShowTip(int value) {
        editor.putInt(KEY_SHOW_TIP, value);
        editor.commit();
    }

    /**
     * Setter and getter appear in reverse order here; they share KEY_FACE_POLICY, whose string
     * spells the word differently from the constant name.
     */
    public void setFacePolicy(String face_policy) {
        editor.putString(KEY_FACE_POLICY, face_policy);
        editor.commit();
    }
    public String getFacePolicy() {
        return pref.getString(KEY_FACE_POLICY, null);
    }
    public String getPopupActivity() {
        // Returns "no" when the popup flag has never been set.
        return pref.getString(KEY_POPUP_ACTIVITY, "no");
    }

    public void setPopupActivity(String popupActivity) {
        editor.putString(KEY_POPUP_ACTIVITY, popupActivity);
        editor.commit();
    }
    /**
     * The stored key string is key_video_register. Renaming the method or the constant must keep
     * that string, or existing values will not be found.
     */
    public String getFaceRegisterURL() {
        return pref.getString(KEY_VIDEO_REGISTER, null);
    }

    public void setFaceRegisterURL(String url) {
        editor.putString(KEY_VIDEO_REGISTER, url);
        editor.commit();
    }

    /**
     * Reads the value stored under key_video_match, which setFaceMatchURL writes.
     */
    public String getFaceMatchURL() {
        return pref.getString(KEY_VIDEO_MATCH, null);
    }

    public void setFaceMatchURL(String url) {
        editor.putString(KEY_VIDEO_MATCH, url);
        editor.commit();
    }


}
