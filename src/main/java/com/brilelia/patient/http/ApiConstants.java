/*
 * Holds the server endpoints of the patient app as string constants. Each is a complete absolute
 * URL with the same scheme, host and port. OKGoHelper's init sets no base URL, so every entry must
 * stay complete, and moving to another server means editing each one. The class has no methods or
 * state.
 */
package com.brilelia.patient.http;

public class ApiConstants {

    public static final String CHECK_IDCARD = "https://api.patient-service.example:8020/api/app/common/calcAuthorization";

    public static final String GET_DOCTOR_INFO  = "https://api.patient-service.example:8020/api/app/doctor/getDoctor";
    public static final String LOGIN_BY_ID  = "https://api.patient-service.example:8020/api/app/patient/getPatientById";
    public static final String INSERT_USER_INFO  = "https://api.patient-service.example:8020/api/app/patient/insertPatient";
    public static final String INSERT_USER_INFO_BY_HAND  = "https://api.patient-service.example:8020/api/app/patient/insertPatientByHand";
    /**
     * GET_DICTIONARY_VERSION and GET_DICTIONARY form a pair: the second path fetches dictionary
     * info by version.
     */
    public static final String GET_DICTIONARY_VERSION  = "https://api.patient-service.example:8020/api/app/dictionary/getDictionaryVersion";
    public static final String GET_DICTIONARY = "https://api.patient-service.example:8020/api/app/dictionary/getDictionaryInfoByVersion";
    public static final String GET_SMS_CODE = "https://api.patient-service.example:8020/api/app/common/sendSMSIdentifyCode";
    /**
     * Same URL as UPDATE_USER_INFO, so both names reach one endpoint and a path change has to be
     * made in both.
     */
    public static final String CHANGE_USER_INFO = "https://api.patient-service.example:8020/api/app/patient/updatePatientById";
    public static final String CHANGE_PASSWORD_BY_OLDER  = "https://api.patient-service.example:8020/api/app/patient/updatePatientPasswordByPassword";
    public static final String FORGOT_PASSWORD_SMS_CODE  = "https://api.patient-service.example:8020/api/app/patient/forgetPassword";
    public static final String UPDATE_USER_INFO  = "https://api.patient-service.example:8020/api/app/patient/updatePatientById";
    /**
     * The patientreg entries cover insert, paged list, unpaged list and state update for patient
     * registrations.
     */
    public static final String INSERT_PATIENT_REG  = "https://api.patient-service.example:8020/api/app/patientreg/insertPatientReg";
    public static final String PATIENT_REG_LIST  = "https://api.patient-service.example:8020/api/app/patientreg/queryPatientRegListByPages";
    public static final String DEALER_LIST  = "https://api.patient-service.example:8020/api/app/dealerbranch/queryDealerBranchByPages";
    public static final String CANCEL_ID  = "https://api.patient-service.example:8020/api/app/patient/cancelPatientBySMS";
    public static final String LOGIN_BY_SMS_CODE  = "https://api.patient-service.example:8020/api/app/patient/loginPatientBySMS";
    public static final String SEARCH_DOCTOR  = "https://api.patient-service.example:8020/api/app/patient/queryDoctorList";
    public static final String HOME_PAGE  = "https://api.patient-service.example:8020/api/app/patient/getPatientHomePage";
    public static final String DOCTOR_HOME_PAGE  = "https://api.patient-service.example:8020/api/app/doctor/getDoctorHomePage";
    /**
     * Differs from PATIENT_REG_LIST in the path: this is the unpaged queryPatientRegList, the
     * other is queryPatientRegListByPages.
     */
    public static final String PATIENT_REG_LIST_BY_REGID  = "https://api.patient-service.example:8020/api/app/patientreg/queryPatientRegList";
    public static final String MATERIAL_DETAIL_SELL_LIST  = "https://api.patient-service.example:8020/api/app/sell/querySellInfoByPages";
    public static final String CHANGE_PATIENT_TELEPHONE  = "https://api.patient-service.example:8020/api/app/patient/updatePatientTelephone";
    public static final String UPDATE_PATIENT_REG_STATE  = "https://api.patient-service.example:8020/api/app/patientreg/updatePatientRegState";
    /**
     * ADD_FRIEND, QUERY_FRIEND_RELATIONSHIP and DELETE_FRIEND all go to patientdoctor endpoints,
     * so a friend here is a patient-doctor link.
     */
    public static final String ADD_FRIEND  = "https://api.patient-service.example:8020/api/app/patientdoctor/insertPatientDoctor";
    public static final String QUERY_FRIEND_RELATIONSHIP  = "https://api.patient-service.example:8020/api/app/patientdoctor/queryPatientDoctorList";
    public static final String DELETE_FRIEND  = "https://api.patient-service.example:8020/api/app/patientdoctor/deletePatientDoctor";

}
