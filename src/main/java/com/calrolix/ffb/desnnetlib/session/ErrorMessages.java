/*
 * Turns a server error code, given as a string, into a localized message read from the context's
 * string resources. For code "16" it also opens a registered login screen. Many codes share one
 * message, such as a code and its negative form or an extra numeric code in the same group. A code
 * with no case, such as "20", yields the empty string. loginActivity is static state shared by all
 * calls, so until setLoginActivity runs, code "16" only returns its message.
 */
package com.calrolix.ffb.desnnetlib.session;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.calrolix.ffb.desnnetlib.R;

public class ErrorMessages {

    /**
     * Static, so one registration serves the whole process; null means no login screen has been
     * set.
     */
    private static Class<?> loginActivity;

    /**
     * The login screen that code "16" opens; set where the app joins its parts (MyApplication).
     */
    public static void setLoginActivity(Class<?> activity) {
        loginActivity = activity;
    }

    /**
     * errorCode must not be null, because a switch on a null String throws NullPointerException.
     * Matching is on exact text, so "01" or " 1" match no case and give the empty string, while
     * "-1" and "1" both give the authentication message.
     */
    public static String getErrorMessage(Context context, String errorCode) {
        // Stays empty for any code that no case lists, so callers get "" rather than null.
        String errorMessage = "";
        switch (errorCode) {
            case "-1":
            case "1":
                errorMessage = context.getString(R.string.authentication);
                break;
            // Three spellings reach one message here: "-2", "2" and the four-digit "2001".
            case "-2":
            case "2":
            case "2001":
                errorMessage = context.getString(R.string.cannotAddDevice);
                break;
            case "-3":
            case "3":
                errorMessage = context.getString(R.string.deviceInfoErr);
                break;
            case "-4":
            case "4":
                errorMessage = context.getString(R.string.simErr);
                break;
            // Codes "-5", "5" and "2003" all report deviceExist.
            case "-5":
            case "5":
            case "2003":
                errorMessage = context.getString(R.string.deviceExist);
                break;
            case "-6":
            case "6":
                errorMessage = context.getString(R.string.donotActiveSubUserDevice);
                break;
            // "1000" joins the 7 group here, while "1001" and "1002" join other groups below and
            // "1003" and "1004" have their own messages.
            case "-7":
            case "7":
            case "1000":
                errorMessage = context.getString(R.string.userNotExist);
                break;
            case "-8":
            case "8":
                errorMessage = context.getString(R.string.notRegisterCannotUnbound);
                break;
            case "-9":
            case "9":
                errorMessage = context.getString(R.string.boundedByOther);
                break;
            case "-10":
            case "10":
                errorMessage = context.getString(R.string.macidPassWordErr);
                break;
            // Four codes share repeatUserName: "-11", "11", "400" and "1001".
            case "-11":
            case "11":
            case "400":
            case "1001":
                errorMessage = context.getString(R.string.repeatUserName);
                break;
            // Four codes share notExistMacid, including "606" from the 600 range and "2000".
            case "-12":
            case "12":
            case "606":
            case "2000":
                errorMessage = context.getString(R.string.notExistMacid);
                break;
            case "-13":
            case "13":
            case "1002":
                errorMessage = context.getString(R.string.notExistSortId);
                break;
            // repeatPassword is also returned for "30" further down, so "-14", "14" and "30" give
            // the same text.
            case "-14":
            case "14":
                errorMessage = context.getString(R.string.repeatPassword);
                break;
            case "-15":
            case "15":
                errorMessage = context.getString(R.string.registeredMacid);
                break;
            case "16":
                // Code "16" also opens the login screen before returning its message, but only
                // once loginActivity is non-null. From a context that is not an Activity (the
                // application, as most requests pass) the screen opens in a new task.
                if (loginActivity != null) {
                    Intent intent = new Intent(context, loginActivity);
                    if (!(context instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(intent);
                }
                errorMessage = context.getString(R.string.str_authorization_expired);
                break;
            // "404" is grouped with "17" and gives username_or_pwd_error, not the repeatUserName
            // text of "400".
            case "404":
            case "17":
                errorMessage = context.getString(R.string.username_or_pwd_error);
                break;
            // From "16" upward no negative forms are listed, so "-16", "-18" and the like give the
            // empty string.
            case "18":
                errorMessage = context.getString(R.string.no_permission);
                break;
            case "19":
                errorMessage = context.getString(R.string.repeatAuthorizedUserName);
                break;
            case "21":
                errorMessage = context.getString(R.string.verificationCodeFailure);
                break;
            case "22":
                errorMessage = context.getString(R.string.verificationCodeError);
                break;
            case "23":
                errorMessage = context.getString(R.string.mobilePhoneFormatDoesNotSupport);
                break;
            case "24":
                errorMessage = context.getString(R.string.str_carnum_exist);
                break;
            case "25":
                errorMessage = context.getString(R.string.qrcode_was_not_found);
                break;
            case "26":
                errorMessage = context.getString(R.string.qrcode_has_been_binding);
                break;
            // The numbers are not contiguous: "27" has no case, and "29" follows "28".
            case "28":
                errorMessage = context.getString(R.string.qrcode_has_been_unbounded);
                break;
            case "29":
                errorMessage = context.getString(R.string.username_or_pwd_can_not_empty);
                break;
            case "30":
                errorMessage = context.getString(R.string.repeatPassword);
                break;
            case "31":
                errorMessage = context.getString(R.string.two_dimensional_code_not_used);
                break;
            case "32":
                errorMessage = context.getString(R.string.this_account_is_not_law_enforcement_or_management);
                break;
            case "33":
                errorMessage = context.getString(R.string.overtime);
                break;
            case "34":
                errorMessage = context.getString(R.string.your_credit_is_running_low);
                break;
            case "35":
                errorMessage = context.getString(R.string.bind_user);
                break;
            case "36":
                errorMessage = context.getString(R.string.send_notification_interval);
                break;
            case "37":
                errorMessage = context.getString(R.string.test_equipment_more_than_200);
                break;
            case "38":
                errorMessage = context.getString(R.string.two_dimensional_code_added_cap);
                break;
            case "39":
                errorMessage = context.getString(R.string.non_subordinate_users);
                break;
            // "401" has its own message, while "400" and "404" join groups above.
            case "401":
                errorMessage = context.getString(R.string.experience_account_can_not_operate_this_function);
                break;
            // "505" to "508" each map to their own message; "501" to "504" are not listed.
            case "505":
                errorMessage = context.getString(R.string.lib_net_err_code_the_landing_type_does_not_exist);
                break;
            case "506":
                errorMessage = context.getString(R.string.lib_net_err_code_the_security_question_is_not_set);
                break;
            case "507":
                errorMessage = context.getString(R.string.lib_net_err_code_failed_validation_information);
                break;
            case "508":
                errorMessage = context.getString(R.string.lib_net_err_code_receipt_number_expired);
                break;
            // Of "600" to "609", only "602" and "605" to "609" have cases, with "606" listed above
            // under notExistMacid; the rest give the empty string.
            case "602":
                errorMessage = context.getString(R.string.str_Instruction_not_supported);
                break;
            case "605":
                errorMessage = context.getString(R.string.str_send_fail);
                break;
            case "607":
                errorMessage = context.getString(R.string.str_pwd_error);
                break;
            case "608":
                errorMessage = context.getString(R.string.str_data_repeat);
                break;
            case "609":
                errorMessage = context.getString(R.string.str_franchisee_repeat);
                break;
            // The only five-digit code handled.
            case "50019":
                errorMessage = context.getString(R.string.str_insufficient_permissions);
                break;
            // "1003" and "1004" get their own messages, unlike "1000" to "1002", which join the
            // low-number groups above.
            case "1003":
            	errorMessage = context.getString(R.string.lib_net_err_code_the_answer_input_is_incorrect_one);
            	break;
            case "1004":
            	errorMessage = context.getString(R.string.lib_net_err_code_the_answer_input_is_incorrect_two);
            	break;
            // "2004" to "2008" each have their own message; "2002" has no case and gives the empty
            // string.
            case "2004":
            	errorMessage = context.getString(R.string.lib_net_err_code_car_record_not_exist);
                break;
            case "2005":
            	errorMessage = context.getString(R.string.lib_net_err_code_the_frame_number_is_not_validated);
            	break;
            case "2006":
            	errorMessage = context.getString(R.string.lib_net_err_code_the_engine_number_is_not_validated);
                break;
            case "2007":
            	errorMessage = context.getString(R.string.lib_net_err_code_the_license_plate_number_is_not_verified);
            	break;
            case "2008":
            	errorMessage = context.getString(R.string.lib_net_err_code_car_record_existed);
            	break;
            // Last case; any other code leaves the switch with errorMessage still empty.
            case "3000":
            	errorMessage = context.getString(R.string.com_contact_the_superior_service_provider_for_details);
            	break;
        }
        // For "16" the login screen has already been started by this point, and the message is
        // returned either way.
        return errorMessage;
    }
}
