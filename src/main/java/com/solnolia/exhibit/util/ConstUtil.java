package com.solnolia.exhibit.util;

import java.util.regex.Pattern;

/**
 * Addresses of the backend and its web pages, and the input check the forms share.
 */
public class ConstUtil {
    /** The backend's root: the one setting for where the app connects. */
    public static final String baseUrl = "http://127.0.0.1:10027/";
    public static final String webUrl = baseUrl + "h5/";
    public static final String oldWebUrl = baseUrl + "web/";
    public static final String userAgreementUrl = oldWebUrl + "pages/agreement/user";
    public static final String privacyPolicyUrl = oldWebUrl + "pages/agreement/privacy";

    public static boolean isMatcher(String regex, String input) {
        return Pattern.matches(regex, input);
    }
}
