/*
 * Checks Chinese resident ID numbers by format and by check character, and converts 15-digit
 * numbers to 18 digits. isValid checks the pattern first, upgrades a 15-digit number with
 * toEighteenDigits, then compares the last character with checkDigit. checkDigit multiplies the
 * first 17 digits by the weights, takes the sum modulo 11 and maps the remainder to a check
 * character. The two arrays are shared read-only tables.
 */
package com.taldazo.app.ui.util;

/**
 * 身份证工具类
 */
public class IdCardUtil {
    // 加权因子
    private final int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2,
            1};
    // 身份证校验码
    private final int[] checkChars = {1, 0, 88, 9, 8, 7, 6, 5, 4, 3, 2};

    /**
     * 计算身份证校验码
     *
     * @param idCard 身份证号，只使用前17位
     * @return String 校验位
     */
    private String checkDigit(String idCard) {
        // 截取前17位
        idCard = idCard.substring(0, 17);
        int[] digits = new int[17];
        int mode;
        // 将十七位数转换为数字
        for (int i = 0; i < 17; i++) {
            // Integer.parseInt throws NumberFormatException for a non-digit, so callers must pass
            // 17 leading digits, which the pattern in isValid ensures.
            digits[i] = Integer.parseInt(idCard.substring(i, i + 1));
        }
        // 计算前17位数字与相应位置的加权因子乘积之和
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += weights[i] * digits[i];
        }
        // 将sum除11，取余数
        mode = sum % 11;
        // Only the first 17 weights are read. For seventeen 1s the sum is 100 and 100 % 11 is 1,
        // so the result is checkChars[1], the string "0".
        return mode == 2 ? "X" : String.valueOf(checkChars[mode]);
    }

    /**
     * 校验身份证是否有效
     *
     * @return 有效时为空串，否则为错误提示
     */
    public String isValid(String idCard) {
        String errorinfo = "身份证号有误，请核对后重新输入";
        // 检查格式(15位纯数字，或前17位为数字、最后一位为数字、逗号或X)
        if (!idCard.matches("\\d{15}|\\d{17}[\\d,X]")) {
            return errorinfo;
        }
        // 如果为15位需要先转为18位
        if (idCard.length() == 15) {
            // Inserting "19" after the six-digit prefix and appending a new check character
            // produces an 18-digit number, which the check below then verifies.
            idCard = toEighteenDigits(idCard);
            if (idCard.length() != 18) {
                return errorinfo;
            }
        }
        // 校验位验证
        if (!idCard.substring(17, 18).equals(checkDigit(idCard))) {
            return errorinfo;
        }
        // The empty string means valid, so callers must test the result for emptiness rather than
        // for null.
        return "";
    }


    /**
     * 将15位身份证号码转为18位
     *
     * @param idCard 15位身份编码
     * @return 18位身份编码
     */
    public String toEighteenDigits(String idCard) {
        // For example, "110105491231002" becomes "11010519491231002" before its check character is
        // appended.
        String idCard17 = idCard.substring(0, 6) + "19" + idCard.substring(6, 15);
        return idCard17 + checkDigit(idCard17);
    }
}
