/*
 * Caches the current user in a static field and mirrors its id, token, name and phone into
 * preferences under the AppConstants user keys. The first call to getCurrentUser rebuilds the user
 * from those preferences. An id of "0" means logged out. Writes update the object in memory and
 * the stored preference together, so both stay in step.
 */
package com.pelvonix.config;

import android.content.Context;
import android.text.TextUtils;

import com.pelvonix.app.AppConstants;
import com.pelvonix.app.NestHomeApplication;
import com.pelvonix.model.bean.UserData;
import com.pelvonix.utils.PreferenceHelper;
import com.pelvonix.utils.StringUtils;

public class UserSession {

    /**
     * Null until getCurrentUser loads it or saveUser assigns it. The save and logout methods read
     * this field directly.
     */
    private static UserData currentUser;

    /**
     * The lazy load needs NestHomeApplication.getAppContext, so it only works after the
     * Application's onCreate.
     */
    public static synchronized UserData getCurrentUser() {
        if (currentUser == null) {
            currentUser = loadUserFromPrefs();
        }
        return currentUser;
    }

    /**
     * A null userData is ignored. An id that StringUtils.isEmpty finds empty is stored as "0", which means
     * logged out. Null token, name and phone become "" both in memory and in preferences.
     */
    public static void saveUser(Context context, UserData userData) {
        if (userData != null) {
            currentUser = userData;
            if (StringUtils.isEmpty(currentUser.getId())) {
                currentUser.setId("0");
                PreferenceHelper.putString(context, AppConstants.USER_ID_KEY, "0");
            } else {
                PreferenceHelper.putString(context, AppConstants.USER_ID_KEY, userData.getId());
            }

            if (currentUser.getToken() == null) {
                currentUser.setToken("");
            }
            // currentUser and userData are the same object here, so the null-to-empty replacement
            // above has already applied to the token being stored.
            PreferenceHelper.putString(context, AppConstants.USER_TOKEN_KEY, StringUtils.valueOf(userData.getToken()));

            if (currentUser.getName() == null) {
                currentUser.setName("");
            }
            PreferenceHelper.putString(context, AppConstants.USER_NAME_KEY, StringUtils.valueOf(userData.getName()));

            if (currentUser.getMobile_phone() == null) {
                currentUser.setMobile_phone("");
            }
            PreferenceHelper.putString(context, AppConstants.USER_MOBILE_KEY, StringUtils.valueOf(userData.getMobile_phone()));
        }
    }

    /**
     * Reads currentUser directly, so the user must already be loaded by getCurrentUser or
     * saveUser. A fresh UserData goes through saveUser, so if its id is empty it is stored as "0".
     */
    public static void logout(Context context) {
        if (!"0".equals(currentUser.getId())) {
            saveUser(context, new UserData());
        }
    }

    /**
     * Logged in only when the id is not "0" and StringUtils.isEmpty finds it not empty.
     */
    public static boolean isLoggedIn() {
        return !getCurrentUser().getId().equals("0") && !StringUtils.isEmpty(getCurrentUser().getId());

    }

    public static void saveMobilePhone(Context context, String mobilePhone) {
        // Changes nothing unless a user is loaded and the number is non-empty and all digits. For
        // example, "13800000000" is saved, but "+8613800000000" is ignored because "+" is not a
        // digit.
        if (currentUser != null && !StringUtils.isEmpty(mobilePhone) && TextUtils.isDigitsOnly(
                mobilePhone)) {
            currentUser.setMobile_phone(mobilePhone);
            PreferenceHelper.putString(context, AppConstants.USER_MOBILE_KEY, mobilePhone);
        }
    }

    public static void saveUserName(Context context, String name){
        // Changes nothing if no user is loaded or the name is empty.
        if(currentUser!=null&&!StringUtils.isEmpty(name)){
            currentUser.setName(name);
            PreferenceHelper.putString(context, AppConstants.USER_NAME_KEY, name);
        }
    }

    /**
     * The defaults, "0" for the id and "" for the other fields, turn a missing preference into a
     * logged-out user with empty fields.
     */
    private static UserData loadUserFromPrefs() {
        UserData userData = new UserData();
        userData.setId(PreferenceHelper.getString(NestHomeApplication.getAppContext(), AppConstants.USER_ID_KEY, "0"));
        userData.setToken(
                PreferenceHelper.getString(NestHomeApplication.getAppContext(), AppConstants.USER_TOKEN_KEY, ""));
        userData.setName(PreferenceHelper.getString(NestHomeApplication.getAppContext(), AppConstants.USER_NAME_KEY, ""));
        userData.setMobile_phone(
                PreferenceHelper.getString(NestHomeApplication.getAppContext(), AppConstants.USER_MOBILE_KEY, ""));
        com.orhanobut.logger.Logger.d(userData.toString());
        return userData;
    }
}
