/*
 * Lets the user report a target by ticking any of nine fixed reasons and an optional free-text
 * "other" reason. The target id and report type come from the launching intent. `report` joins the
 * chosen texts with "|" and sends them through `ApiRequests.addReport`. The answer arrives as an
 * `AddReportEvent` on EventBus, where success shows a dialog that closes the screen and most
 * failures show a toast.
 */
package com.ixnetix.allpai.home;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.ixnetix.allpai.R;
import com.ixnetix.allpai.common.api.ApiRequests;
import com.ixnetix.allpai.common.base.BaseActivity;
import com.ixnetix.allpai.common.util.ToastUtils;
import com.ixnetix.allpai.home.bean.AddReportEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ReportActivity extends BaseActivity {

    /**
     * Values for the intent's "type" extra, which is passed to `addReport` unchanged; a missing
     * extra gives 0.
     */
    public static final int TYPE_USER=1;
    public static final int TYPE_VIDEO=2;
    public static final int TYPE_THIRD=3;
    public static final int TYPE_TOPIC=4;

    /**
     * Has nine slots, one for each of the layout's `report_box0` to `report_box8`; `report` walks
     * every slot, so all nine must be bound.
     */
    private CheckBox[] checkBoxes=new CheckBox[9];
    private CheckBox otherCheckBox;
    private EditText otherEditText;
    private int reportType;
    private long toId;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)){

            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setTitleText("举报内容");
        reportType=getIntent().getIntExtra("type",0);
        // A missing extra gives 0.
        toId=getIntent().getLongExtra("toId",0);
        checkBoxes[0]=((CheckBox)findViewById(R.id.report_box0));
        checkBoxes[1]=((CheckBox)findViewById(R.id.report_box1));
        checkBoxes[2]=((CheckBox)findViewById(R.id.report_box2));
        checkBoxes[3]=((CheckBox)findViewById(R.id.report_box3));
        checkBoxes[4]=((CheckBox)findViewById(R.id.report_box4));
        checkBoxes[5]=((CheckBox)findViewById(R.id.report_box5));
        checkBoxes[6]=((CheckBox)findViewById(R.id.report_box6));
        checkBoxes[7]=((CheckBox)findViewById(R.id.report_box7));
        checkBoxes[8]=((CheckBox)findViewById(R.id.report_box8));
        otherCheckBox=((CheckBox)findViewById(R.id.report_box_other));
        otherEditText=((EditText)findViewById(R.id.report_et_other));
        otherEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Longer input is cut to the first 200 characters, and the cursor is moved to the
                // end. The `setText` call triggers this watcher again, but at length 200 the check
                // fails, so it does not loop.
                if(s.length()>200) {
                    ToastUtils.showToast(ReportActivity.this, "不能超过200字");
                    otherEditText.setText(s.subSequence(0, 200));
                    otherEditText.setSelection(200);
                }
            }
        });
        otherCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Hiding the field keeps its text, but `report` uses the text only while the box
                // is checked.
                if(isChecked){
                    otherEditText.setVisibility(View.VISIBLE);
                }
                else {
                    otherEditText.setVisibility(View.GONE);
                }
            }
        });
    }

    public void report(View view){
        String content="";
        for(int i=0;i<checkBoxes.length;i++){
            // Each checked box's label gets a trailing "|". For example, boxes with labels A and C
            // checked give "A|C|", which the trim below turns into "A|C".
            if(checkBoxes[i].isChecked()){
                content+=checkBoxes[i].getText().toString()+"|";
            }
        }
        if(otherCheckBox.isChecked()){
            content+=otherEditText.getText().toString()+"|";
        }
        // With nothing selected, no request is sent and no loading indicator appears.
        if(content.length()>0){
            content=content.substring(0,content.length()-1);
            // The loading indicator stays up until `onEvent` receives the answer.
            showLoading();
            ApiRequests.addReport(toId,content,reportType);
        }
    }

    @Subscribe
    public void onEvent(AddReportEvent event){
        dismissLoading();
        // Only code 0 with result 1 counts as success, and dismissing the dialog finishes the
        // screen. Code 0 with any other result still shows the failure toast, and only code 30000
        // shows nothing beyond dismissing the loading indicator.
        if(event.getCode()==0&&event.getResult()==1){
            new AlertDialog.Builder(this).setTitle("举报成功")
                    .setMessage(event.getMsg())
                    .setNeutralButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).show();
        }else if(event.getCode()!=30000){
            ToastUtils.showToast(this, "提交失败");
        }
    }
}
