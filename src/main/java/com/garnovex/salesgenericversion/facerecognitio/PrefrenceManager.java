/*
 * Persists face-check values in one private SharedPreferences file. These are a text condition,
 * two counters, six integer box coordinates, nine floats, angle averages and medians held as
 * strings, and an employee id, image path, phone number and brightness. Each instance opens the
 * file in its constructor and keeps a single editor. Every setter reuses that editor and commits
 * at once, so any later read of the same file sees the value. A few static fields hold values in
 * memory only and never reach the file.
 */
package com.garnovex.salesgenericversion.facerecognitio;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Wraps the "GARNOVEX_DQM" preferences file. Every setter writes at once, and a getter returns its
 * default when the key was never set.
 */
public class PrefrenceManager
{
    /**
     * Kept in memory only. Being static, it is shared by every instance and returns to 0 when the
     * process restarts; nothing in this class writes it to the file.
     */
    public static int checkOnResumeCondition=0;
    // Sharedpref file name
    public static final String PREF_NAME = "GARNOVEX_DQM";

    // Context
    Context _context;
    /**
     * Passed as the mode to getSharedPreferences. 0 is the value of Context.MODE_PRIVATE, so only
     * this app can open the file. It is not final, so a changed value applies only to instances
     * built afterwards.
     */
    public static int PRIVATE_MODE = 0;

    /***Face API****/
    public static final int KEY_count = 0;
    /**
     * The int and float KEY_ constants are not stored themselves; String.valueOf turns them into
     * preference names. KEY_count becomes "0" and KEY_reset_count becomes "1", while float
     * constants gain a fraction, so KEY_g1 becomes "7.0". Every name must stay distinct after that
     * conversion, or two settings would share one entry.
     */
    public static final int KEY_reset_count=1;
    /**
     * KEY_g1 (7.0F) and KEY_y3 (7) differ only as strings, "7.0" against "7". If KEY_g1 were an
     * int, getg1 would read the int entry written by sety3 and getFloat would throw
     * ClassCastException.
     */
    public static final float KEY_g1=7;

    /**
     * Box corners map to the names "2" through "7", alternating x and y as 2,3 / 4,5 / 6,7. These
     * never match the float names "7.0" through "15.0".
     */
    public static final int KEY_x1 = 2;
    public static final int KEY_x2 = 4;
    public static final int KEY_x3 = 6;
    public static final int KEY_y1 = 3;
    public static final int KEY_y2 = 5;
    public static final int KEY_y3 = 7;


    /**
     * The remaining floats continue the sequence: g2 and g3 become "8.0" and "9.0", a1 to a3
     * become "10.0" to "12.0", and b1 to b3 become "13.0" to "15.0".
     */
    public static final float KEY_g2=8;
    public static final float KEY_g3=9;
    public static final float KEY_a1=10;
    public static final float KEY_a2=11;
    public static final float KEY_a3=12;
    public static  final float KEY_b1=13;
    public static  final float KEY_b2=14;
    public static  final float KEY_b3=15;
    /**
     * String keys serve as preference names exactly as written, spaces included. Renaming one
     * leaves values saved under the old name in the file but unread.
     */
    public static final String KEY_CONDITION = "condition";
    public static final String KEY_AVERAGE = "Angle Average";
    public static final String KEY_AVERAGE2 = "Angle Average2";
    public static final String KEY_AVERAGE3 = "Angle Average3";
    public static final String KEY_GAMMA_AVERAGE2 = "Angle Gamma Average2";
    public static final String KEY_ALPHA_AVERAGE2 = "Angle Alpha Average2";
    public static final String KEY_BETA_AVERAGE2 = "Angle Beta Average2";
    public static final String KEY_GAMMA_AVERAGE3 = "Angle Gamma Average3";
    public static final String KEY_ALPHA_AVERAGE3= "Angle Alpha Average3";
    public static final String KEY_BETA_AVERAGE3 = "Angle Beta Average3";
    public static final String KEY_GAMMA_AVERAGE = "Angle Gamma Average";
    public static final String KEY_ALPHA_AVERAGE = "Angle Alpha Average";
    public static final String KEY_BETA_AVERAGE = "Angle Beta Average";
    public static final String KEY_GAMMA_MEDIAN = "Angle Gamma Median";
    public static final String KEY_ALPHA_MEDIAN = "Angle Alpha Median";
    public static final String KEY_BETA_MEDIAN= "Angle Beta Median";
    public static final String KEY_GAMMA_MEDIAN2 = "Angle Gamma Median2";
    public static final String KEY_ALPHA_MEDIAN2= "Angle Alpha Median2";
    public static final String KEY_BETA_MEDIAN2 = "Angle Beta Median2";
    public static final String KEY_GAMMA_MEDIAN3 = "Angle Gamma Median3";
    public static final String KEY_ALPHA_MEDIAN3 = "Angle Alpha Median3";
    public static final String KEY_BETA_MEDIAN3 = "Angle Beta Median3";

    public static  final String KEY_EMP_ID = "Employee ID";
    public static  final String KEY_IMG_PATH = "Image Path";

    /**
     * strUser_city, aadhar_id and aadhar_name are static and never persisted by this class. Each
     * holds one process-wide value, shared by all callers, which starts as "" after every restart.
     */
    public static  String strUser_city = "";
    public static final String KEY_BRIGHTNESS_VALUE = "Brightness value";
    public static String aadhar_id= "";

    public static String aadhar_name= "";

    public static final String KEY_FACE_MOBILE = "face_mobile_no";


    // Shared preferences
    SharedPreferences pref;

    // Editor for Shared preferences
    SharedPreferences.Editor editor;

    // Constructor
    public PrefrenceManager(Context context){
        // The context is used only to open the file. getSharedPreferences returns the same object
        // for the same name within a process, so separate instances see each other's committed
        // values.
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        // One editor per instance, reused by every setter. Each setter commits right after its
        // put, so no change waits in the editor for a later call.
        editor = pref.edit();
    }


    public String getCondition()
    {
        // Returns "" when no condition was saved, or after setCondition(null), since putString
        // with null removes the key.
        return pref.getString(KEY_CONDITION, "");
    }
    public void setCondition(String condition)
    {
        editor.putString(KEY_CONDITION, condition);
        // commit writes synchronously on the calling thread before returning; its boolean success
        // result is not passed back to the caller.
        editor.commit();
    }

    public int getCount(){
        // Stored under the name "0". It reads 0 both when never set and when set to 0, so a caller
        // cannot tell those cases apart.
        return pref.getInt(String.valueOf(KEY_count), 0);
    }
    public void setCount(int count){
        editor.putInt(String.valueOf(KEY_count), count);
        editor.commit();
    }

    public int getReset(){
        // Stored under the name "1", with the same 0 default as getCount.
        return pref.getInt(String.valueOf(KEY_reset_count), 0);
    }
    public void setReset(int reset_count){
        editor.putInt(String.valueOf(KEY_reset_count), reset_count);
        editor.commit();
    }



    /*Box coordinates start*/
    public int getx1(){
        // Reads the name "2". The default is 0, so a box never saved reads as all corners at 0.
        return pref.getInt(String.valueOf(KEY_x1), 0);
    }
    public void setx1(int x){
        editor.putInt(String.valueOf(KEY_x1), x);
        editor.commit();
    }

    public int getx2(){
        return pref.getInt(String.valueOf(KEY_x2), 0);
    }
    public void setx2(int x){
        editor.putInt(String.valueOf(KEY_x2), x);
        editor.commit();
    }

    public int getx3(){
        return pref.getInt(String.valueOf(KEY_x3), 0);
    }
    public void setx3(int x){
        editor.putInt(String.valueOf(KEY_x3), x);
        editor.commit();
    }

    public int gety1(){
        return pref.getInt(String.valueOf(KEY_y1), 0);
    }
    public void sety1(int y){
        editor.putInt(String.valueOf(KEY_y1), y);
        editor.commit();
    }

    public int gety2(){
        return pref.getInt(String.valueOf(KEY_y2), 0);
    }
    public void sety2(int y){
        editor.putInt(String.valueOf(KEY_y2), y);
        editor.commit();
    }

    public int gety3(){
        return pref.getInt(String.valueOf(KEY_y3), 0);
    }
    public void sety3(int y){
        editor.putInt(String.valueOf(KEY_y3), y);
        editor.commit();
    }


    /*Box coordinates end*/


    public String getAverage(){
        // Angle values are kept as strings, so callers format and parse them; "" means never set
        // or removed by a null argument.
        return pref.getString(KEY_AVERAGE,"");
    }

    public void setAverage(String g){
        // Overwrites any earlier value under "Angle Average". Passing null removes the entry
        // instead of storing text.
        editor.putString(KEY_AVERAGE,g);
        editor.commit();
    }

    public String getAverage2(){
        return pref.getString(KEY_AVERAGE2,"");
    }

    public void setAverage2(String g2){
        editor.putString(KEY_AVERAGE2,g2);
        editor.commit();
    }

    public String getAverage3(){
        return pref.getString(KEY_AVERAGE3,"");
    }

    public void setAverage3(String g3){
        editor.putString(KEY_AVERAGE3,g3);
        editor.commit();
    }


    public String getGammaAverage2(){
        return pref.getString(KEY_GAMMA_AVERAGE2,"");
    }

    public void setGammaAverage2(String ga2){
        editor.putString(KEY_GAMMA_AVERAGE2,ga2);
        editor.commit();
    }


    public String getAlphaAverage2(){
        return pref.getString(KEY_ALPHA_AVERAGE2,"");
    }

    public void setAlphaAverage2(String aa2){
        editor.putString(KEY_ALPHA_AVERAGE2,aa2);
        editor.commit();
    }


    public String getBetaAverage2(){
        return pref.getString(KEY_BETA_AVERAGE2,"");
    }

    public void setBetaAverage2(String ba2){
        editor.putString(KEY_BETA_AVERAGE2,ba2);
        editor.commit();
    }

    public String getGammaAverage3(){
        return pref.getString(KEY_GAMMA_AVERAGE3,"");
    }

    public void setGammaAverage3(String ga3){
        editor.putString(KEY_GAMMA_AVERAGE3,ga3);
        editor.commit();
    }


    public String getAlphaAverage3(){
        return pref.getString(KEY_ALPHA_AVERAGE3,"");
    }

    public void setAlphaAverage3(String aa3){
        editor.putString(KEY_ALPHA_AVERAGE3,aa3);
        editor.commit();
    }


    public String getBetaAverage3(){
        return pref.getString(KEY_BETA_AVERAGE3,"");
    }

    public void setBetaAverage3(String ba3){
        editor.putString(KEY_BETA_AVERAGE3,ba3);
        editor.commit();
    }

    public String getGammaAverage(){
        return pref.getString(KEY_GAMMA_AVERAGE,"");
    }

    public void setGammaAverage(String ga){
        editor.putString(KEY_GAMMA_AVERAGE,ga);
        editor.commit();
    }


    public String getAlphaAverage(){
        return pref.getString(KEY_ALPHA_AVERAGE,"");
    }

    public void setAlphaAverage(String aa){
        editor.putString(KEY_ALPHA_AVERAGE,aa);
        editor.commit();
    }


    public String getBetaAverage(){
        return pref.getString(KEY_BETA_AVERAGE,"");
    }

    public void setBetaAverage(String ba){
        editor.putString(KEY_BETA_AVERAGE,ba);
        editor.commit();
    }

    public String getEmpId(){
        return pref.getString(KEY_EMP_ID, "");
    }

    public void setEmpId(String emp_id){
        editor.putString(KEY_EMP_ID,emp_id);
        editor.commit();
    }

    public String getPath(){
        // Unlike most string getters here, the default is null, so callers must test for null
        // rather than "". setPath(null) removes the entry and brings null back.
        return pref.getString(KEY_IMG_PATH, null);
    }

    public void setPath(String path){
        editor.putString(KEY_IMG_PATH,path);
        editor.commit();
    }


    public float getg1(){
        // Reads the float stored under "7.0". The default is 0.0, which also matches a value
        // deliberately set to zero.
        return pref.getFloat(String.valueOf(KEY_g1), 0);
    }
    public void setg1(float g){
        editor.putFloat(String.valueOf(KEY_g1), g);
        editor.commit();
    }

    public float getg2(){
        return pref.getFloat(String.valueOf(KEY_g2), 0);
    }
    public void setg2(float g){
        editor.putFloat(String.valueOf(KEY_g2), g);
        editor.commit();
    }

    public float getg3(){
        return pref.getFloat(String.valueOf(KEY_g3), 0);
    }
    public void setg3(float g){
        editor.putFloat(String.valueOf(KEY_g3), g);
        editor.commit();
    }


    public float geta1(){
        // Float getters share one rule: an unset name yields 0.0. A name holding another type
        // makes getFloat throw ClassCastException.
        return pref.getFloat(String.valueOf(KEY_a1), 0);
    }
    public void seta1(float a){
        editor.putFloat(String.valueOf(KEY_a1), a);
        editor.commit();
    }

    public float geta2(){
        return pref.getFloat(String.valueOf(KEY_a2), 0);
    }
    public void seta2(float a){
        editor.putFloat(String.valueOf(KEY_a2), a);
        editor.commit();
    }

    public float geta3(){
        return pref.getFloat(String.valueOf(KEY_a3), 0);
    }
    public void seta3(float a){
        editor.putFloat(String.valueOf(KEY_a3), a);
        editor.commit();
    }


    public float getb1(){
        return pref.getFloat(String.valueOf(KEY_b1), 0);
    }
    public void setb1(float b){
        editor.putFloat(String.valueOf(KEY_b1), b);
        editor.commit();
    }

    public float getb2(){
        return pref.getFloat(String.valueOf(KEY_b2), 0);
    }
    public void setb2(float b){
        editor.putFloat(String.valueOf(KEY_b2), b);
        editor.commit();
    }

    public float getb3(){
        return pref.getFloat(String.valueOf(KEY_b3), 0);
    }
    public void setb3(float b){
        editor.putFloat(String.valueOf(KEY_b3), b);
        editor.commit();
    }

    public String getFaceMobile_no(){
        // The default is null, as in getPath, not "".
        return pref.getString(KEY_FACE_MOBILE, null);
    }

    public void setFaceMobile_no(String mobileNo){
        editor.putString(KEY_FACE_MOBILE,mobileNo);
        editor.commit();
    }

    public String getGammaMedian2(){
        // Medians use the same string scheme as averages. Keys with suffix 2 and 3 are separate
        // entries from the unsuffixed ones, so each of the three sets is written and read on its
        // own.
        return pref.getString(KEY_GAMMA_MEDIAN2,"");
    }

    public void setGammaMedian2(String glm){
        editor.putString(KEY_GAMMA_MEDIAN2,glm);
        editor.commit();
    }

    public String getAlphaMedian2(){
        return pref.getString(KEY_ALPHA_MEDIAN2,"");
    }

    public void setAlphaMedian2(String alm){
        editor.putString(KEY_ALPHA_MEDIAN2,alm);
        editor.commit();
    }

    public String getBetaMedian2(){
        return pref.getString(KEY_BETA_MEDIAN2,"");
    }

    public void setBetaMedian2(String blm){
        editor.putString(KEY_BETA_MEDIAN2,blm);
        editor.commit();
    }

    public String getGammaMedian3(){
        return pref.getString(KEY_GAMMA_MEDIAN3,"");
    }

    public void setGammaMedian3(String gl3m){
        editor.putString(KEY_GAMMA_MEDIAN3,gl3m);
        editor.commit();
    }

    public String getAlphaMedian3(){
        return pref.getString(KEY_ALPHA_MEDIAN3,"");
    }

    public void setAlphaMedian3(String al3m){
        editor.putString(KEY_ALPHA_MEDIAN3,al3m);
        editor.commit();
    }

    public String getBetaMedian3(){
        return pref.getString(KEY_BETA_MEDIAN3,"");
    }

    public void setBetaMedian3(String bl3m){
        editor.putString(KEY_BETA_MEDIAN3,bl3m);
        editor.commit();
    }

    public String getGammaMedian(){
        return pref.getString(KEY_GAMMA_MEDIAN,"");
    }

    public void setGammaMedian(String gml){
        editor.putString(KEY_GAMMA_MEDIAN,gml);
        editor.commit();
    }

    public String getAlphaMedian(){
        return pref.getString(KEY_ALPHA_MEDIAN,"");
    }

    public void setAlphaMedian(String aml){
        editor.putString(KEY_ALPHA_MEDIAN,aml);
        editor.commit();
    }

    public String getBetaMedian(){
        return pref.getString(KEY_BETA_MEDIAN,"");
    }

    public void setBetaMedian(String bml){
        editor.putString(KEY_BETA_MEDIAN,bml);
        editor.commit();
    }

    /**
     * Brightness is stored as text rather than a number, and reads "" when unset.
     */
    public String getBrightnessValue(){return pref.getString(KEY_BRIGHTNESS_VALUE,"");}

    public void setBrightnessValue(String brightness_value){
        editor.putString(KEY_BRIGHTNESS_VALUE,brightness_value);
        editor.commit();
    }





}
