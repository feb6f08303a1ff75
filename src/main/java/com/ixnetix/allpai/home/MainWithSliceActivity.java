/*
 * Shows a three-step tap-through image guide over the main screen. The image sits in a container
 * anchored to the bottom-right corner. Each tap on the image swaps to the next picture and moves
 * the container by changing its right and bottom margins, and the third tap finishes. An empty
 * `View` placed over the image finishes early during the first two steps. `finish` always reports
 * `RESULT_OK` to the caller, whichever way it is reached.
 */
package com.ixnetix.allpai.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixnetix.allpai.R;
import com.ixnetix.allpai.common.base.BaseActivity;

public class MainWithSliceActivity extends BaseActivity {

    private ImageView sliceImage;
    private RelativeLayout sliceContainer;
    private View closeView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mainwithslice);

        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.mainwithslice_rl);

        //init
        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // `setMargins` takes left, top, right, bottom, so only the right (`dim_51`) and bottom
        // (`dim_116`) offsets move the container away from the corner.
        containerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        containerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        containerParams.setMargins(0,0,(int)getResources().getDimension(R.dimen.dim_51),(int)getResources().getDimension(R.dimen.dim_116));
        sliceContainer = new RelativeLayout(this);
        sliceContainer.setLayoutParams(containerParams);

        sliceImage = new ImageView(this);
        sliceImage.setLayoutParams( new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        sliceImage.setImageResource(R.mipmap.slice_1);
        // The listener fields are initialised during construction, before `onCreate`, so they are
        // already set here.
        sliceImage.setOnClickListener(firstStepListener);

        // This view has no content of its own; it acts only as a tap area placed over part of the
        // image.
        closeView = new View(this);
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams((int)getResources().getDimension(R.dimen.dim_48), (int)getResources().getDimension(R.dimen.dim_18));
        // The area is offset `dim_22` from the left and `dim_79` from the top of the container,
        // with size `dim_48` by `dim_18`.
        closeParams.setMargins((int)getResources().getDimension(R.dimen.dim_22),(int)getResources().getDimension(R.dimen.dim_79),0,0);
        closeView.setLayoutParams(closeParams);
        closeView.setOnClickListener(finishListener);

        sliceContainer.addView(sliceImage);
        sliceContainer.addView(closeView);
        // The container is added to the layout last, after both children are in place.
        relativeLayout.addView(sliceContainer);
    }

    @Override
    public void finish() {
        // Back presses and both finish taps all end here, so the caller always gets `RESULT_OK`.
        setResult(RESULT_OK,new Intent(this,MainActivity.class));
        super.finish();
    }

    private View.OnClickListener firstStepListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //第二步
            sliceImage.setImageResource(R.mipmap.slice_2);
            // The listener is replaced on each step, so the same image view advances the sequence
            // one step per tap.
            sliceImage.setOnClickListener(secondStepListener);
            // The container's existing params are edited and set again so the new margins take
            // effect.
            RelativeLayout.LayoutParams containerParams = (RelativeLayout.LayoutParams)sliceContainer.getLayoutParams();
            containerParams.setMargins(0,0,(int)getResources().getDimension(R.dimen.dim_40),(int)getResources().getDimension(R.dimen.dim_45));
            sliceContainer.setLayoutParams(containerParams);
        }
    };

    private View.OnClickListener secondStepListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            sliceImage.setImageResource(R.mipmap.slice_3);
            sliceImage.setOnClickListener(finishListener);
            // The tap area is removed in the last step, because tapping the image itself now
            // finishes.
            closeView.setVisibility(View.GONE);
            RelativeLayout.LayoutParams containerParams = (RelativeLayout.LayoutParams)sliceContainer.getLayoutParams();
            containerParams.setMargins(0,0,(int)getResources().getDimension(R.dimen.dim_85),(int)getResources().getDimension(R.dimen.dim_260));
            sliceContainer.setLayoutParams(containerParams);
        }
    };

    private View.OnClickListener finishListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };
}
