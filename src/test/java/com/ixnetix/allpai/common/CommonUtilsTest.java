/*
 * Checks three string helpers on the input each is easiest to get wrong, with plain JUnit and no
 * Android runtime. Only the first assertion changes global state.
 */
package com.ixnetix.allpai.common;

import com.ixnetix.allpai.common.util.FileUtils2;
import com.ixnetix.allpai.common.util.NumberFormatUtils;
import com.ixnetix.allpai.common.util.StringUtils;

import org.junit.Test;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The common helpers on plain input: a compact number on a device whose locale writes a decimal
 * comma, a phone number whose middle digits also occur elsewhere, a file with no extension in a
 * folder with a dot.
 */
public class CommonUtilsTest {

    @Test
    public void helpersGiveTheResultsTheirCommentsDescribe() {
        Locale device = Locale.getDefault();
        // The German locale writes 3,1, so expecting 3.1 asserts that the format does not follow
        // the default locale.
        Locale.setDefault(Locale.GERMANY);
        try {
            assertEquals("3.1", NumberFormatUtils.formatCompact(3.104));
        } finally {
            // The locale is restored in finally, so a failure cannot leave later tests in this JVM
            // on the German locale.
            Locale.setDefault(device);
        }
        // The middle four digits equal the last four, so only a mask based on position gives this
        // result.
        assertEquals("138****1234", StringUtils.maskPhone("13812341234"));
        // The dot in the folder name must not count as an extension, and a name with no extension
        // gives null.
        assertNull(FileUtils2.getFileNameWithoutExtension("/sdcard/my.videos/clip"));
    }
}
