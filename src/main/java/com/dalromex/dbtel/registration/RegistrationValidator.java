/*
 * Static validation helpers for registration input, plus a random password generator that retries
 * until its result passes the same strength check; none of the methods keep state.
 */
package com.dalromex.dbtel.registration;

import java.security.SecureRandom;
import java.util.Random;

public class RegistrationValidator {
    public static String generatePassword() {
        //at least one upper case letter, one lower case letter and one digit
        String pass;
        // Each digit appears twice, so digits are 20 of the 70 choices, which raises the chance
        // that a 13-character draw contains one.
        String saltChars = "abcdefghijklmnopqrstuwxyz" +
                "12345678901234567890" +
                "ABCDEFGHIJKLMNOPQRSTUWXYZ";
        int x = 0;
        Random rnd = new SecureRandom();
        // Draws repeat until isStrongPassword accepts one; x counts the attempts for the log line.
        do {
            x++;
            pass = "";
            for (int i = 0; i < 13; i++) {
                pass += saltChars.charAt(rnd.nextInt(saltChars.length()));
            }
        } while (!isStrongPassword(pass));
        System.out.println("pass generation count " + x);
        return pass;
    }

    /**
     * Returns true only if some character is upper case, some is lower case and some is a digit.
     * Each is found by its own scan that stops at the first hit. An empty string gives false, and
     * the character tests are Unicode-aware.
     */
    public static boolean isStrongPassword(String pass) {
        boolean isStrong = false;
        boolean upper = false;
        boolean lower = false;
        boolean num = false;
        char[] chars = pass.toCharArray();
        for (char aChar : chars) {
            if (Character.isUpperCase(aChar)) {
                upper = true;
                break;
            }
        }
        chars = pass.toCharArray();
        for (char aChar : chars) {
            if (Character.isLowerCase(aChar)) {
                lower = true;
                break;
            }
        }
        chars = pass.toCharArray();
        for (char aChar : chars) {
            if (Character.isDigit(aChar)) {
                num = true;
                break;
            }
        }

        if (upper && lower && num) {
            isStrong = true;
        }
        return isStrong;
    }

    public static boolean isFourDigitPin(String pin) {
        int pinInt = 0;
        try {
            // Any parse failure, including null, leaves pinInt at 0, which the range check
            // rejects. "0123" parses to 123 and is rejected too, so the first digit must be
            // non-zero.
            pinInt = Integer.parseInt(pin);
        } catch (Exception e) {
        }
        if (pinInt < 1000 || pinInt > 9999) {
            return false;
        }
        return true;
    }



    public static boolean isValidUsername(String username) {
        // Whole-string match: a letter, then letters or digits, each optionally preceded by one
        // '.' or '_'. So "a.b1" passes, while "a..b", "a_" and "1a" fail.
        return username.matches("^[a-zA-Z]([\\._]?[a-zA-Z0-9])*");
    }

    public static boolean startsWithDigit(String username) {
        // True for one or more digits followed only by word characters, for example "12ab", but
        // not "1a-b".
        return username.matches("^[0-9]{1,}\\w*");
    }
}
