/*
 * Static helpers shared across screens. They build SpannableStringBuilders in which consecutive
 * text pieces get their own color, size or bold style, run small string splitting and formatting
 * routines, check ID-number format, and wrap the input-method and clipboard system services. The
 * class has no fields, so each method works on its arguments alone.
 */
package com.galvafen.travelcontract.utils;

import android.app.Activity;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;

/**
 * description：提供全局使用的方法
 */

public class Utils {
    public Utils() {
    }

    // 仅设置一次颜色
    public static SpannableStringBuilder setTextSize(String text1, int textSize1, int color1, String text2, int textSize2, int color2) {
        // Sizes go to AbsoluteSizeSpan, which reads them as pixels, and 0 falls back to 36. The
        // spans cover [0, len1) and [len1, end): for "¥" and "99" the first covers index 0 and the
        // second indices 1 to 2. Both texts must be non-null, since their lengths are read.
        if (textSize1 == 0) {
            textSize1 = 36;
        }
        if (textSize2 == 0) {
            textSize2 = 36;
        }
        String fullText = text1 + text2;
        SpannableStringBuilder builder = new SpannableStringBuilder(fullText);
        builder.setSpan(new ForegroundColorSpan(color1), 0, text1.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 第0位数字设置颜色
        builder.setSpan(new AbsoluteSizeSpan(textSize1), 0, text1.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        builder.setSpan(new ForegroundColorSpan(color2), text1.length(),
                fullText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new AbsoluteSizeSpan(textSize2), text1.length(),
                fullText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return builder;

    }

    // 仅设置一次颜色--黑体
    public static SpannableStringBuilder setTextSize(String text1,
                                                     int textSize3, String text2, int textSize4, int color) {
        // Only the first piece gets a color and bold style; the second piece gets only its size
        // and keeps the TextView's own color.
        if (textSize3 == 0) {
            textSize3 = 36;
        }
        if (textSize4 == 0) {
            textSize4 = 36;
        }
        String fullText = text1 + text2;
        SpannableStringBuilder builder = new SpannableStringBuilder(fullText);
        builder.setSpan(new ForegroundColorSpan(color), 0, text1.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 第0位数字设置颜色
        builder.setSpan(new AbsoluteSizeSpan(textSize3), 0, text1.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0,
                text1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new AbsoluteSizeSpan(textSize4), text1.length(),
                fullText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;

    }

    // 设置两次颜色
    public static SpannableStringBuilder setTextSize(String text1, int textSize1, int color1, String text2, int textSize2, int color2, String text3, int extSize3, int color3) {
        // A zero size falls back to 36, as in the other overloads.
        if (textSize1 == 0) {
            textSize1 = 36;
        }
        if (textSize2 == 0) {
            textSize2 = 36;
        }
        if (extSize3 == 0) {
            extSize3 = 36;
        }
        // The three pieces occupy [0, len1), [len1, len1+len2) and [len1+len2, end);
        // fullText.length() - text3.length() is the same end as len1+len2. For "a", "bc", "d"
        // these ranges are 0–1, 1–3 and 3–4.
        String fullText = text1 + text2 + text3;
        SpannableStringBuilder builder = new SpannableStringBuilder(fullText);
        builder.setSpan(new ForegroundColorSpan(color1), 0, text1.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 第0位数字设置颜色
        builder.setSpan(new AbsoluteSizeSpan(textSize1), 0, text1.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        builder.setSpan(new ForegroundColorSpan(color2), text1.length(),
                fullText.length() - text3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new AbsoluteSizeSpan(textSize2), text1.length(),
                fullText.length() - text3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        builder.setSpan(new ForegroundColorSpan(color3), text1.length()
                        + text2.length(), fullText.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new AbsoluteSizeSpan(extSize3), text1.length()
                        + text2.length(), fullText.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;

    }

    // 设置两次颜色
    public static SpannableStringBuilder getTextTwoColor(String text1, int color1, String text2, int color2) {
        // Only colors are set, so both pieces keep the TextView's text size.
        String fullText = text1 + text2;
        SpannableStringBuilder builder = new SpannableStringBuilder(fullText);
        builder.setSpan(new ForegroundColorSpan(color1), 0, text1.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 第0位数字设置颜色
        builder.setSpan(new ForegroundColorSpan(color2), text1.length(),
                fullText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;

    }

    // 设置三次颜色
    public static SpannableStringBuilder getTextThreeColor(String text1, int color1, String text2, int color2, String text3, int color3) {
        // Colors cover the same three ranges as the three-part setTextSize overload, with no size
        // changes.
        String fullText = text1 + text2 + text3;
        SpannableStringBuilder builder = new SpannableStringBuilder(fullText);
        builder.setSpan(new ForegroundColorSpan(color1), 0, text1.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 第0位数字设置颜色
        builder.setSpan(new ForegroundColorSpan(color1), 0, text1.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(color2), text1.length(),
                text1.length() + text2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(color3), text1.length()
                + text2.length(), fullText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;

    }

    //分割字符串  得到汉字
    public static String getSplit(String userData) {
        // Returns the text before the first full-width opening parenthesis: "abc（x）" gives "abc",
        // text without one comes back whole, and text starting with one gives "".
        if (!TextUtils.isEmpty(userData)) {
            String[] split1 = userData.split("（");
            if (!TextUtils.isEmpty(split1[0])) {
                return split1[0];
            } else {
                return "";
            }
        } else {
            return "";
        }
    }

    // 支付方式分割字符串
    public static String[] getPayWay(String payWay) {
        if (!TextUtils.isEmpty(payWay)) {
            // String.split drops trailing empty entries, so "a,b," gives two elements. Null or
            // empty input returns null rather than an empty array.
            String[] split = payWay.split(",");
            return split;

        }
        return null;
    }

    /*获取等级*/
    public static String getGrade(String custom_grade) {
        String singleCustomGrade = "游客";
        // A switch on a String throws NullPointerException for null, and any code other than the
        // five listed keeps the default label.
        switch (custom_grade) {
            case "lv10":
                singleCustomGrade = "创客";
                break;
            case "lv20":
                singleCustomGrade = "经理";
                break;
            case "lv30":
                singleCustomGrade = "总监";
                break;
            case "lv40":
                singleCustomGrade = "总裁";
                break;
            case "lv50":
                singleCustomGrade = "合伙人";
                break;
        }
        return singleCustomGrade;
    }

    // 去掉小数点后的零元
    public static String getSplitDot(String money) {
        String dot0;
        if (!TextUtils.isEmpty(money)) {
            if (!money.contains(".")) {//判断是否含小数点
                return money;
            } else {
                // Only a single zero decimal is stripped: "12.0" becomes "12", while "12.00" and
                // "12.5" come back unchanged. Text without a dot is returned as is.
                String[] split = money.split("\\.");
                dot0 = split[1];
                if (dot0.equals("0")) {
                    return split[0];
                }
            }
        } else {
            return "";
        }
        return money;
    }

    // 银行卡
    public static String getSplitCard(String cardId) {
        String finallyCard;
        // Needs a non-null number of at least four characters, or substring throws.
        // "1234567812345678" becomes "1234  ****  ****  ****  5678", and the output always shows
        // three masked groups whatever the input length.
        String head = cardId.substring(0, 4);
        String tail = cardId.substring(cardId.length() - 4, cardId.length());
        finallyCard = head + "  ****  ****  ****  " + tail;
        return finallyCard;
    }

    public static String[] splitTwo(String s) {
        String[] split = null;
        if (!TextUtils.isEmpty(s)) {
            // Splits on single spaces, so two spaces in a row produce an empty element; empty or
            // null input gives null.
            split = s.split(" ");
        }
        if (null != split) {
            return split;
        }
        return null;
    }


    /**
     * 关闭弹框
     *
     * @param popWindow
     */
    public static void closePop(PopupWindow popWindow) {
        if (popWindow != null) {
            // Checks for null first so callers can close a popup that was never created.
            popWindow.dismiss();
        }
    }

    /**
     * 隐藏软键盘
     *
     * @param view
     */
    public static void hideKeyBoard(View view) {
        // 隐藏软键盘
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The token comes from the given view, so this hides the keyboard of the window that view
        // belongs to.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 撤回软键盘
     *
     * @param mActivity
     */
    public static void withDrawKeyboard(Activity mActivity) {
        InputMethodManager localInputMethodManager = (InputMethodManager)
                mActivity.getBaseContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (localInputMethodManager != null) {
            // The decor view's token identifies the activity's own window, so no focused view has
            // to be found.
            localInputMethodManager.hideSoftInputFromWindow(mActivity.getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    /**
     * 匹配身份证
     *
     * @param idCard
     * @return
     */
    public static boolean isLegalId(String idCard) {
        boolean isLegal = false;
        // Checks format only: 15 digits, or 17 digits followed by a digit or X. Upper-casing first
        // lets a lowercase x pass. No checksum is computed, and null input throws.
        if ((idCard.toUpperCase()).matches("(^\\d{15}$)|(^\\d{17}([0-9]|X)$)")) {
            isLegal = true;
        }
        return isLegal;
    }

    /**
     * 复制文本内容至剪贴板
     *
     * @param mContext
     * @param text
     */
    public static ClipboardManager copyText(Context mContext, String text) {
        // The text is trimmed before it goes on the clipboard, and the manager is returned to the
        // caller.
        ClipboardManager cmb = (ClipboardManager) mContext
                .getSystemService(Context.CLIPBOARD_SERVICE);

        // 将文本内容放到系统剪贴板里。
        cmb.setText(text.toString().trim());
        return cmb;
    }

    /**
     * 黏贴剪贴板内容
     */
    public static CharSequence pasteText(Context mContext) {
        ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);

        // 剪贴板有数据且为纯文本时才读取
        if (cmb.hasPrimaryClip() && cmb.getPrimaryClipDescription().hasMimeType(
                ClipDescription.MIMETYPE_TEXT_PLAIN)) {
            // Only the first item of the primary clip is read, and only when the clip is described
            // as plain text; otherwise the method returns null.
            CharSequence text = cmb.getPrimaryClip().getItemAt(0).getText();
            if (text == null) {
                return null;
            } else {
                return text;
            }
        }
        return null;
    }


}
