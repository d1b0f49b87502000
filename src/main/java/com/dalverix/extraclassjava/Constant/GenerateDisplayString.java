package com.dalverix.extraclassjava.Constant;

import android.content.Context;

/**
 * Turns a question or option text from the exam server into the text shown on screen.
 */
public class GenerateDisplayString {

    /**
     * Removes the "<<<" and ">>>" markers; any other text is returned unchanged. The chosen option
     * is stored as this displayed text and later compared with the marker-free option, so both
     * must agree. Null gives "".
     */
    public static CharSequence generateDisplayString(String text, Context context) {
        if (text == null) {
            return "";
        }
        return text.replace("<<<", "").replace(">>>", "");
    }
}
