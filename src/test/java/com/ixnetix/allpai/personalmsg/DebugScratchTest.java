package com.ixnetix.allpai.personalmsg;

import android.widget.Switch;
import com.ixnetix.allpai.R;
import com.ixnetix.allpai.TestSupport;
import com.ixnetix.allpai.common.api.ApiRequests;
import com.ixnetix.allpai.personalmsg.bean.CommentControlEvent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DebugScratchTest {
    @Test
    public void privacy() {
        Accounts.setUp();
        Accounts.newUser();
        TestSupport.EventCatcher catcher = new TestSupport.EventCatcher();
        ApiRequests.setCommentControl(1);
        System.out.println("DBG set: " + catcher.await(CommentControlEvent.class).getCode());
        PrivacyActivity again = Robolectric.setupActivity(PrivacyActivity.class);
        TestSupport.waitUntil("the privacy info", () -> again.findViewById(R.id.privacy_blacklist_view).hasOnClickListeners());
        Switch s = again.findViewById(R.id.privacy_mustnot_switch);
        System.out.println("DBG checked=" + s.isChecked() + " clickable=" + s.isClickable());
        try { System.out.println("DBG second event code " + catcher.await(CommentControlEvent.class).getCode()); } catch (Throwable t) { System.out.println("DBG no second event"); }
    }
}
