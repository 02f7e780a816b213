package com.bridafen.ekyc_sajag.www;

import com.bridafen.ekyc_sajag.GlobalClass;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;

/**
 * Checks on an Aadhaar number and on the name it carries.
 */
public class AadharInputValidation {

    // Verhoeff tables: multiplication in the dihedral group D5, and the position permutation
    private static final int[][] D = {
            {0, 1, 2, 3, 4, 5, 6, 7, 8, 9},
            {1, 2, 3, 4, 0, 6, 7, 8, 9, 5},
            {2, 3, 4, 0, 1, 7, 8, 9, 5, 6},
            {3, 4, 0, 1, 2, 8, 9, 5, 6, 7},
            {4, 0, 1, 2, 3, 9, 5, 6, 7, 8},
            {5, 9, 8, 7, 6, 0, 4, 3, 2, 1},
            {6, 5, 9, 8, 7, 1, 0, 4, 3, 2},
            {7, 6, 5, 9, 8, 2, 1, 0, 4, 3},
            {8, 7, 6, 5, 9, 3, 2, 1, 0, 4},
            {9, 8, 7, 6, 5, 4, 3, 2, 1, 0}};
    private static final int[][] P = {
            {0, 1, 2, 3, 4, 5, 6, 7, 8, 9},
            {1, 5, 7, 6, 2, 8, 3, 0, 9, 4},
            {5, 8, 0, 3, 7, 9, 6, 1, 4, 2},
            {8, 9, 1, 6, 0, 4, 3, 5, 2, 7},
            {9, 4, 5, 3, 1, 2, 8, 7, 6, 0},
            {4, 2, 8, 6, 5, 7, 3, 9, 0, 1},
            {2, 7, 9, 3, 8, 0, 6, 4, 1, 5},
            {7, 0, 4, 6, 9, 1, 3, 2, 5, 8}};

    /**
     * True for a number of the length the server asks for (GlobalClass.aadharmaxlength, e.g. the
     * last 4 digits) made of digits only; a full 12-digit number must also pass the Verhoeff check
     * digit.
     */
    public static boolean validate(String aadhar) {
        if (aadhar == null || aadhar.length() != GlobalClass.aadharmaxlength || !aadhar.matches("[0-9]+")) {
            return false;
        }
        if (aadhar.length() == 12) {
            int c = 0;
            for (int i = 0; i < aadhar.length(); i++) {
                int digit = aadhar.charAt(aadhar.length() - 1 - i) - '0';
                c = D[c][P[i % 8][digit]];
            }
            return c == 0;
        }
        return true;
    }

    /**
     * Compares the words of the two names, ignoring case, order and punctuation: 1 when they are
     * the same, 2 when only some words match, 0 when none do.
     */
    public static int matchName(String nameOnPan, String nameOnAadhar) {
        HashSet<String> panWords = words(nameOnPan);
        HashSet<String> aadharWords = words(nameOnAadhar);
        if (panWords.equals(aadharWords)) {
            return 1;
        }
        for (String word : panWords) {
            if (aadharWords.contains(word)) {
                return 2;
            }
        }
        return 0;
    }

    private static HashSet<String> words(String name) {
        String clean = name.toUpperCase(Locale.ENGLISH).replaceAll("[^A-Z ]", " ").trim();
        return new HashSet<>(Arrays.asList(clean.split("\\s+")));
    }
}
