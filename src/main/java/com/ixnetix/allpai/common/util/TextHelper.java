/*
 * Reads an EditText's text with the surrounding whitespace trimmed, and treats a null view as
 * empty.
 */
package com.ixnetix.allpai.common.util;

import android.text.TextUtils;
import android.widget.EditText;

public class TextHelper {

    public static boolean isTextEmpty(EditText editText) {
        // Text made only of spaces counts as empty as well.
        if (editText == null)
            return true;
        String value = editText.getText().toString().trim();
        return TextUtils.isEmpty(value);
    }

    public static String getTrimmedText(EditText editText) {
        if (editText == null)
            return "";
        return editText.getText().toString().trim();
    }

}
