/*
 * Opens PersonActivity for a given user id through open, which builds the intent with source 1 as
 * the follow list does, and checks the page against data created on the server. The first test
 * loads another user's works, follows them and sees the fan count rise after a resume, then uses
 * the settings sheet to report and to block. The second checks that without a session the follow
 * and block actions lead to LoginActivity, and that following oneself is refused with a toast.
 */
package com.ixnetix.allpai.personalmsg;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ixnetix.allpai.R;
import com.ixnetix.allpai.TestSupport;
import com.ixnetix.allpai.common.bean.UserBean;
import com.ixnetix.allpai.home.ReportActivity;
import com.ixnetix.allpai.login.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Another user's page (PersonActivity): info, works, follow, block and report.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonActivityTest {

    @Before
    public void setUp() {
        Accounts.setUp();
    }

    /**
     * Runs the activity through setup, so the page is created, started and resumed when the
     * controller is returned.
     */
    private static ActivityController<PersonActivity> open(long userId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonActivity.class)
                .putExtra("userId", userId).putExtra("source", 1);
        return Robolectric.buildActivity(PersonActivity.class, intent).setup();
    }

    private static String text(PersonActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * Robolectric removes the intent it returns, so each call sees the next start.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void showsAUserWithWorksAndFollowsBlocksAndReportsThem() {
        // The owner publishes two works; the second newUser leaves a different user logged in as
        // the visitor.
        UserBean owner = Accounts.newUser();
        Accounts.publish("page1");
        Accounts.publish("page2");
        Accounts.newUser();
        ActivityController<PersonActivity> controller = open(owner.getUserId());
        PersonActivity page = controller.get();
        View grid = page.findViewById(R.id.content_view);
        TestSupport.waitUntil("the user's works", () -> {
            Accounts.layout(grid);
            return Accounts.all(grid, R.id.player_img).size() == 2;
        });
        assertEquals(owner.getNickName(), text(page, R.id.person_name));
        assertEquals(owner.getUserNum(), text(page, R.id.person_id));
        // person_comment holds the fan count, 0 before anyone follows.
        assertEquals("0", text(page, R.id.person_comment));
        assertEquals(View.GONE, page.findViewById(R.id.person_sign).getVisibility());
        // On someone else's page the delete button stays hidden, even after a long press.
        assertEquals("not my own works: no delete", View.GONE, Accounts.all(grid, R.id.player_delete).get(0).getVisibility());
        Accounts.all(grid, R.id.player_img).get(0).performLongClick();
        assertEquals(View.GONE, Accounts.all(grid, R.id.player_delete).get(0).getVisibility());

        TextView concern = page.findViewById(R.id.person_concern);
        assertEquals("关注TA", concern.getText().toString());
        concern.performClick();
        TestSupport.waitUntil("the follow", () -> "取消关注".equals(concern.getText().toString()));
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        // The count is read again after pause and resume and must then show the new follower.
        controller.pause().resume();
        TestSupport.waitUntil("one fan more", () -> "1".equals(text(page, R.id.person_comment)));

        // Calls the settings handler directly, passing null for the view.
        page.setting(null);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("拉黑", ((TextView) sheet.findViewById(R.id.dialogbottom_tv2)).getText().toString());
        // The third sheet item reports the user: type 1 with toId set to the owner's id.
        sheet.findViewById(R.id.dialogbottom_tv3).performClick();
        Intent report = nextStarted();
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(1, report.getIntExtra("type", -1));
        assertEquals(owner.getUserId(), report.getLongExtra("toId", -1));

        page.setting(null);
        // The second item asks for confirmation; accepting blocks the user, shows a toast and
        // opens BlackListActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogbottom_tv2).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要将此人加入黑名单吗？一旦拉黑过后将无法获取跟它相关的任何信息。", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitUntil("the block", () -> "已加入黑名单".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(BlackListActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void followNeedsLoginAndIsRefusedOnMyOwnPage() {
        // Nobody has logged in yet in this test; the page waits for the existing user with id 2.
        PersonActivity page = open(2).get();
        TestSupport.waitUntil("Bob's page", () -> "Bob".equals(text(page, R.id.person_name)));
        // The follow button is hidden, yet a click on it still leads to LoginActivity, as does the
        // block item.
        assertEquals(View.GONE, page.findViewById(R.id.person_concern).getVisibility());
        page.findViewById(R.id.person_concern).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        page.setting(null);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogbottom_tv2).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        // Once logged in, opening one's own page and pressing follow is refused with a toast.
        UserBean me = Accounts.newUser();
        PersonActivity mine = open(me.getUserId()).get();
        TestSupport.waitUntil("my page", () -> me.getNickName().equals(text(mine, R.id.person_name)));
        mine.findViewById(R.id.person_concern).performClick();
        assertEquals("不能关注自己哦！", ShadowToast.getTextOfLatestToast());
    }
}
