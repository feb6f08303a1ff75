/*
 * Tests for the profile editor: open() builds the activity and caches its fields, pickSex picks
 * from the sex dialog, and saving sends the fields and finishes the activity once the server has
 * answered. Avatar uploads are followed through the private field avatarUrl, read by reflection,
 * and the saved profile is read back from UserSession. timerThreads counts live java.util.Timer
 * threads so that the date picker can be shown to stop the timers its wheels start.
 */
package com.ixnetix.allpai.personalmsg;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.ixnetix.allpai.R;
import com.ixnetix.allpai.TestSupport;
import com.ixnetix.allpai.common.bean.UserBean;
import com.ixnetix.allpai.common.util.UserSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Editing my profile (UserInfoActivity), with the avatar uploaded through the OSS SDK to
 * the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {
    /**
     * Set by open(), which each test calls first.
     */
    private UserInfoActivity activity;
    private EditText name, sign;
    private TextView sex, birthday;

    @Before
    public void setUp() {
        Accounts.setUp();
    }

    private void open() {
        activity = Robolectric.setupActivity(UserInfoActivity.class);
        name = activity.findViewById(R.id.user_info_name);
        sign = activity.findViewById(R.id.user_info_sign);
        sex = activity.findViewById(R.id.user_info_sex);
        birthday = activity.findViewById(R.id.user_info_birthday);
    }

    /**
     * As the tests show, camera_btn selects male and album_btn selects female; picking either must
     * also close the dialog.
     */
    private void pickSex(int button) {
        sex.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(button).performClick();
        assertFalse(dialog.isShowing());
    }

    /**
     * Matched by class name, since TimerThread is not public in java.util; only live threads are
     * counted, so threads that have finished drop out.
     */
    private static long timerThreads() {
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.isAlive() && t.getClass().getName().equals("java.util.TimerThread")).count();
    }

    @Test
    public void editsNameSexBirthdaySignAndAvatar() {
        UserBean me = Accounts.newUser();
        open();
        assertEquals("编辑个人资料", ((TextView) activity.findViewById(R.id.title_text)).getText().toString());
        assertEquals(me.getNickName(), name.getText().toString());
        assertEquals(me.getUserNum(), ((TextView) activity.findViewById(R.id.user_info_id)).getText().toString());
        // The sex label shown for a newly created user, taken from their profile.
        assertEquals("女", sex.getText().toString());

        name.setText("新名字");
        pickSex(R.id.camera_btn);
        assertEquals("男", sex.getText().toString());
        // Baseline taken before the picker opens: its three wheels add three timer threads, which
        // must all end once the dialog is confirmed.
        long timers = timerThreads();
        birthday.performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        assertEquals(timers + 3, timerThreads());
        TestSupport.waitUntil("the wheels shown", () -> picker.findViewById(R.id.date_picker_year).isAttachedToWindow());
        picker.findViewById(R.id.date_picker_ok).performClick();
        // the wheels' timer threads end with the dialog
        TestSupport.waitUntil("the wheels' timers", () -> timerThreads() == timers);
        // Confirming without turning the wheels keeps today's date, shown as yyyy-MM-dd.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        assertEquals(today, birthday.getText().toString());
        sign.setText("新的签名");

        byte[] first = "first avatar".getBytes(), picture = "avatar picture".getBytes();
        Accounts.pickPhoto(activity, activity.findViewById(R.id.user_head_img), first);
        TestSupport.waitUntil("the avatar upload", () -> ReflectionHelpers.getField(activity, "avatarUrl") != null);
        String firstUrl = ReflectionHelpers.getField(activity, "avatarUrl");
        // a second pick is an upload of its own, under another name
        Accounts.pickPhoto(activity, activity.findViewById(R.id.user_head_img), picture);
        TestSupport.waitUntil("the second upload", () -> !firstUrl.equals(ReflectionHelpers.getField(activity, "avatarUrl")));

        activity.findViewById(R.id.user_info_update).performClick();
        TestSupport.waitUntil("the profile is saved", activity::isFinishing);
        assertEquals("编辑资料成功", ShadowToast.getTextOfLatestToast());
        UserBean saved = UserSession.getUser();
        assertEquals("新名字", saved.getNickName());
        assertEquals(1, saved.getSex());
        assertEquals(today, saved.getBirthday());
        assertEquals("新的签名", saved.getSign());
        // The token survives the save, so the saved user is not replaced by a profile without it.
        assertEquals(me.getToken(), saved.getToken());
        // The URL is built from the user id followed by digits, the same pattern the feedback
        // upload uses.
        assertTrue(saved.getHeadUrl(), saved.getHeadUrl().matches("https://uploads.example/image/headimg/fybl2018userheader" + me.getUserId() + "_\\d+\\.jpg"));
        assertArrayEquals(picture, TestSupport.download(saved.getHeadUrl()));
        assertArrayEquals(first, TestSupport.download(firstUrl));
    }

    @Test
    public void aBlankNameIsRefusedAndFemaleIsSentAsTwo() {
        UserBean me = Accounts.newUser();
        open();
        // Only spaces: the blank check still refuses it.
        name.setText("  ");
        activity.findViewById(R.id.user_info_update).performClick();
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        name.setText("小红");
        pickSex(R.id.camera_btn);
        // Switching to male and back to female checks that the last pick wins and that female is
        // sent as 2.
        pickSex(R.id.album_btn);
        assertEquals("女", sex.getText().toString());
        activity.findViewById(R.id.user_info_update).performClick();
        TestSupport.waitUntil("the profile is saved", activity::isFinishing);
        assertEquals(2, UserSession.getUser().getSex());
        // Without a new pick, the existing avatar URL is kept.
        assertEquals(me.getHeadUrl(), UserSession.getUser().getHeadUrl());
    }
}
