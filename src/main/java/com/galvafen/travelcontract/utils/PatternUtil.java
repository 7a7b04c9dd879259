package com.galvafen.travelcontract.utils;

/**
 * Format checks of the numbers users type in.
 */
public class PatternUtil {
    // 11-digit mainland mobile number
    public static boolean checkPhone(String phone) {
        // A 1, then a digit from 3 to 9, then nine more digits. A null phone throws.
        return phone.matches("^1[3-9]\\d{9}$");
    }

    // bank card number of 16 to 19 digits
    public static boolean checkBankNo(String bankNo) {
        // 16 to 19 digits pass. 15 or 20 digits fail, and so do spaces.
        return bankNo.matches("^\\d{16,19}$");
    }
}
