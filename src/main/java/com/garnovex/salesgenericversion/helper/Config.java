/*
 * Holds the absolute URLs of the backend's staff handler scripts as public static strings, all
 * under one base path, which screens use as Volley request targets. The fields are not final, so
 * any code can reassign them at runtime.
 */
package com.garnovex.salesgenericversion.helper;

/**
 * Only static fields, all URLs; callers read them directly, as SignOutFragment does with
 * SIGNINURL.
 */
public class Config {

    //URLs
    public static String register = "https://backend.example/staff_handler/staff_handler_json/emp_register.php";//emp_register.php
    public static String LOGIN = "https://backend.example/staff_handler/staff_handler_json/password_set.php";//password_set.php
    public static String PRODUCTS = "https://backend.example/staff_handler/staff_handler_json/product_list.php";
    public static String getAttribute = "https://backend.example/staff_handler/staff_handler_json/attribute_details.php";
    public static String setUSERDATA = "https://backend.example/staff_handler/staff_handler_json/set_attribute_value.php";
    public static String LEADS = "https://backend.example/staff_handler/staff_handler_json/assign_lead.php";
    public static String RECEIVE_LEADS = "https://backend.example/staff_handler/staff_handler_json/receive_lead.php";
    public static String CameraImages = "https://backend.example/staff_handler/staff_handler_json/upload_image.php";
    public static String bgImages = "https://backend.example/staff_handler/staff_handler_json/org_image.php";
    /**
     * Same URL as location_update below; the two names point to one script.
     */
    public static String LOCATIONUPDATEBG = "https://backend.example/staff_handler/staff_handler_json/emp_location_info.php";
    public static String SIGNATUREJSON = "https://backend.example/staff_handler/staff_handler_json/upload_signature.php";
    public static String POLICY = "https://backend.example/staff_handler/staff_handler_json/policy.php";//policy.php
    public static String MYVISITS = "https://backend.example/staff_handler/staff_handler_json/my_visit_index.php";
    public static String MYVISITS2 = "https://backend.example/staff_handler/staff_handler_json/my_visit_details.php";
    public static String lead2case = "https://backend.example/staff_handler/staff_handler_json/lead_to_case_convert.php";
    /**
     * Identical text to LOCATIONUPDATEBG, so changing one without the other makes the two callers
     * use different endpoints.
     */
    public static String location_update = "https://backend.example/staff_handler/staff_handler_json/emp_location_info.php";
    public static String notification_update = "https://backend.example/staff_handler/staff_handler_json/view_notification.php";
    /**
     * Also used for sign-out data; SignOutFragment posts here with type "sign_out", so the script
     * serves more than sign-in.
     */
    public static String SIGNINURL = "https://backend.example/staff_handler/staff_handler_json/today_attendance.php";
    public static String notification_attendance = "https://backend.example/staff_handler/staff_handler_json/attendance_notification.php";
    public static String getEmpDetails = "https://backend.example/staff_handler/staff_handler_json/get_emp_details.php";
    public static String startDay = "https://backend.example/staff_handler/staff_handler_json/start_day.php";
    public static String endDay = "https://backend.example/staff_handler/staff_handler_json/end_day.php";
    public static String checkStartEndDay = "https://backend.example/staff_handler/staff_handler_json/check_start_end_day.php";
    public static String getFaceData = "https://backend.example/staff_handler/staff_handler_json/get_face_data.php";

    /**
     * The fields from here on use the same base path, so moving the backend means editing each
     * string.
     */
    public static String getVideoData =  "https://backend.example/staff_handler/staff_handler_json/getVideoData.php";
    public static String get_products_video_doc =  "https://backend.example/staff_handler/staff_handler_json/get_products_video_doc.php";
    public static String get_products_category =  "https://backend.example/staff_handler/staff_handler_json/get_products_category.php";
    public static String get_travel_meter_data =  "https://backend.example/staff_handler/staff_handler_json/get_travel_meter_data.php";
    public static String getHRNotification = "https://backend.example/staff_handler/staff_handler_json/get_notification.php";
    public static String setHRNotification = "https://backend.example/staff_handler/staff_handler_json/set_delivery_read_status.php";

    public static String getHelpData = "https://backend.example/staff_handler/staff_handler_json/help_menu_json.php";
    /**
     * Ends in "?url=", so a caller must append the target value, URL-encoded if needed, before
     * loading it.
     */
    public static String videoURL = "https://backend.example/staff_handler/staff_handler_json/video_page.php?url=";

}
