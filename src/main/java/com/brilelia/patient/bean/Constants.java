/*
 * Shared constants: outside links, bundled agreement pages, codes naming which SMS-code flow is
 * running, answer codes, and string keys. Because the keys are plain strings, a writer and a
 * reader match only if both use the same constant.
 */
package com.brilelia.patient.bean;

public class Constants {

    public static final String WEBSITE="http://www.vendor-site.example/";
    public static final String DOWNLOAD_APK_URL="https://www.vendor-app.example/apk/patient-release.apk";
    public static final String SERVICE_PHONE="01012345678";

    //涉及到的协议详情
    public static final String WEBSITE_CANCEL_ID_PROTOCOL="file:///android_asset/t1.html";
    public static final String WEBSITE_PRIVACY_PROTOCOL="file:///android_asset/t2.html";
    public static final String WEBSITE_USER_PROTOCOL="file:///android_asset/t3.html";
    /**
     * These four flow codes are compared by value, so each must stay distinct from the others.
     */
    public static final String LOGIN="1";//登陆
    public static final String FORGOT_PASSWORD="2";//密码忘记重置
    public static final String CHANGE_PHONE_NUMBER="3";//修改手机号码
    public static final String CANCEL_ID="4";//发起注销

    /**
     * ACCEPT and REFUSE are ints while the flow codes above are strings; compare each kind with
     * its own type.
     */
    public static final int ACCEPT=1;//直接接受
    public static final int REFUSE=2;//拒绝 问询
    public static final String WEB_URL="web_url";
    public static final String WEB_TITLE="web_title";
    public static final String SMS_CODE="sms_code";
    public static final String USER_IDENO="user_ideno";
    public static final String USER_NAME="user_name";
    public static final String IDE_PIC="ide_pic";
    public static final String USER_IDPHOTO="user_idphoto";
    public static final String CHAT_INFO="chat_info";
    public static final String CUSTOM_MESSAGE="custom_message";
    public static final String REFRESH_TIP_MESSAGE="refresh_tip_message";
    public static final String DOCTOR_ID="doctor_id";
    public static final String ACTION="action";
    public static final String SHOW_PROTROL="protrol_patient";
    public static final String AGREE_PROTOCOL="agree_protocol";
    public static final String NOTIFICATION_HINT="notification_hint";
    public static final String REG_ID="reg_id";
    public static final String LOCATION_DATA="location_data";
    public static final String DOCTOR_DATA="doctor_data";
    public static final String PATIENT_DATA="patient_data";
    public static final String TELEPHONE_NUMBER="tel";
    /**
     * These reuse the values "1" and "2" also held by LOGIN and FORGOT_PASSWORD, so they can be
     * told apart only by where they are read.
     */
    public static final String IM_ADD_FRIEND_FROM_QRCODE="1";
    public static final String IM_ADD_FRIEND_FROM_BUTTON="2";
    //账号被注销
    public static final String CANCELED_USER_AVATAR="https://www.vendor-app.example/img/cancelpatient.jpg";
}
