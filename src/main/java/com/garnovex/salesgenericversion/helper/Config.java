package com.garnovex.salesgenericversion.helper;

public class Config {

    //URLs
    public static String register = "http://backend.example/staff_handler/staff_handler_json/emp_register.php";//emp_register.php
    public static String LOGIN = "http://backend.example/staff_handler/staff_handler_json/password_set.php";//password_set.php
    public static String PRODUCTS = "http://backend.example/staff_handler/staff_handler_json/product_list.php";
    public static String getAttribute = "http://backend.example/staff_handler/staff_handler_json/attribute_details.php";
    public static String setUSERDATA = "http://backend.example/staff_handler/staff_handler_json/set_attribute_value.php";
    public static String LEADS = "http://backend.example/staff_handler/staff_handler_json/assign_lead.php";
    public static String RECEIVE_LEADS = "http://backend.example/staff_handler/staff_handler_json/receive_lead.php";
    public static String CameraImages = "http://backend.example/staff_handler/staff_handler_json/upload_image.php";
    public static String bgImages = "http://backend.example/staff_handler/staff_handler_json/org_image.php";
    public static String LOCATIONUPDATEBG = "http://backend.example/staff_handler/staff_handler_json/emp_location_info.php";
    public static String SIGNATUREJSON = "http://backend.example/staff_handler/staff_handler_json/upload_signature.php";
    public static String POLICY = "http://backend.example/staff_handler/staff_handler_json/policy.php";//policy.php
    public static String MYVISITS = "http://backend.example/staff_handler/staff_handler_json/my_visit_index.php";
    public static String MYVISITS2 = "http://backend.example/staff_handler/staff_handler_json/my_visit_details.php";
    public static String lead2case = "http://backend.example/staff_handler/staff_handler_json/lead_to_case_convert.php";
    public static String location_update = "http://backend.example/staff_handler/staff_handler_json/emp_location_info.php";
    public static String notification_update = "http://backend.example/staff_handler/staff_handler_json/view_notification.php";
    public static String SIGNINURL = "http://backend.example/staff_handler/staff_handler_json/today_attendance.php";
    public static String notification_attendance = "http://backend.example/staff_handler/staff_handler_json/attendance_notification.php";
    public static String getEmpDetails = "http://backend.example/staff_handler/staff_handler_json/get_emp_details.php";
    public static String startDay = "http://backend.example/staff_handler/staff_handler_json/start_day.php";
    public static String endDay = "http://backend.example/staff_handler/staff_handler_json/end_day.php";
    public static String checkStartEndDay = "http://backend.example/staff_handler/staff_handler_json/check_start_end_day.php";
    public static String getFaceData = "http://backend.example/staff_handler/staff_handler_json/get_face_data.php";

    public static String getVideoData =  "http://backend.example/staff_handler/staff_handler_json/getVideoData.php";
    public static String get_products_video_doc =  "http://backend.example/staff_handler/staff_handler_json/get_products_video_doc.php";
    public static String get_products_category =  "http://backend.example/staff_handler/staff_handler_json/get_products_category.php";
    public static String get_travel_meter_data =  "http://backend.example/staff_handler/staff_handler_json/get_travel_meter_data.php";
    public static String getHRNotification = "http://backend.example/staff_handler/staff_handler_json/get_notification.php";
    public static String setHRNotification = "http://backend.example/staff_handler/staff_handler_json/set_delivery_read_status.php";

    public static String getHelpData = "http://backend.example/staff_handler/staff_handler_json/help_menu_json.php";
    public static String videoURL = "http://backend.example/staff_handler/staff_handler_json/video_page.php?url=";

}
