/*
 * Builds and shows the app's two stock dialogs: a loading dialog with a spinning image, and an
 * update prompt for a VersionBean. Both are shown before being returned, so callers keep the
 * Dialog only to dismiss it later, as BaseActivity does with the loading one.
 */
package com.ixnetix.allpai.common.weight;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnetix.allpai.R;
import com.ixnetix.allpai.common.bean.VersionBean;
import com.ixnetix.allpai.common.util.RotateAnimationUtils;

public class LoadingDialog {
    /**
     * Shows a spinning loading dialog with the message and returns it.
     */
    public static Dialog show(Context context, String msg) {
        Dialog loadingDialog = new Dialog(context, R.style.DialogStyle);
        // Inflated with no parent because setContentView places the view in the dialog's own
        // window.
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
        loadingDialog.setContentView(v);
        // Touches outside do not close it; the back key still can, since the dialog stays
        // cancelable.
        loadingDialog.setCanceledOnTouchOutside(false);
        ImageView image = v.findViewById(R.id.dialog_loading_image);
        image.setImageResource(R.mipmap.loading);
        ((TextView) v.findViewById(R.id.dialog_loading_text)).setText(msg);
        loadingDialog.show();
        RotateAnimationUtils.startRotation(image, 800L);
        return loadingDialog;
    }

    /**
     * Offers the newer version; confirming opens its download address.
     */
    public static Dialog showUpdateDialog(final Activity activity, final VersionBean versionBean) {
        // The title string takes the version number as its format argument. The cancel button has
        // a null listener, so it only closes the dialog.
        Dialog dialog = new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.common_update_title, versionBean.getVersionNumber()))
                .setPositiveButton(R.string.common_update_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The address is opened by whichever app handles ACTION_VIEW for that URI,
                        // usually a browser.
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(versionBean.getAddress())));
                    }
                })
                .setNegativeButton(R.string.common_cancel, null)
                .create();
        dialog.show();
        return dialog;
    }
}
