/*
 * Keeps a typed single space out of an EditText.
 */
package com.ixnetix.allpai.common.util;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

public class SpaceFilters {

    public static void disableSpaces(EditText editText) {
        editText.setFilters(new InputFilter[]{
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence src, int start,
                                               int end, Spanned dst, int dstart, int dend) {

                        // Only input that is exactly one space is dropped, by returning ""; null
                        // keeps the input as typed, so pasted text like "a b" still gets through.
                        if (src.equals(" ")) {
                            return "";
                        }
                        return null;
                    }
                }
        });
    }
}
