/*
 * Maps a username to the string resource for its first problem. It checks for a leading digit,
 * then allowed characters, then a minimum length of six.
 */
package com.dalromex.dbtel.util;

import com.dalromex.dbtel.R;
import com.dalromex.dbtel.registration.RegistrationValidator;

public class UsernameValidator {
    /**
     * The first failing check decides the message, so "1ab" reports the leading digit rather than
     * the short length. A username that passes all three checks gets the "correct" message.
     */
    public static int getUsernameErrorMessage(String username) {
        if (RegistrationValidator.startsWithDigit(username)) {
            return R.string.set_username_msg_username_can_t_start_with_number;
        }
        if (!RegistrationValidator.isValidUsername(username)) {
            return R.string.set_username_msg_only_letters_and_numbers;
        }
        if (!isLongEnough(username)) {
            return R.string.set_username_msg_username_is_to_short;
        }
        return R.string.set_username_msg_username_correct;
    }

    public static boolean isLongEnough(String username) {
        return username.length() >= 6;
    }

    /**
     * Checks length only, not the allowed characters or a leading digit.
     */
    public static boolean isValidUsername(String username) {
        return hasMinimumLength(username);
    }

    public static boolean hasMinimumLength(String username) {
        return username.length() >= 6;
    }
}
