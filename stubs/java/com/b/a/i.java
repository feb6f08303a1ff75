package com.b.a;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the runtime-permission library's request builder (not served by any registry):
 * i.a(activity).a().a(permissions...).a(callback). When the app holds them all it answers at once;
 * otherwise it asks Android for the missing ones (through a fragment without a view, which gets
 * Android's answer) and then answers the callback: a(granted, all) when any is held, b(denied,
 * never) when any is refused.
 */
public class i {
    private final Activity activity;
    private List<String> permissions = new ArrayList<>();

    private i(Activity activity) {
        this.activity = activity;
    }

    public static i a(Activity activity) {
        return new i(activity);
    }

    /**
     * Keep asking until granted; the stand-in asks once.
     */
    public i a() {
        return this;
    }

    public i a(String... permissions) {
        this.permissions = new ArrayList<>(Arrays.asList(permissions));
        return this;
    }

    public void a(c callback) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.a(new ArrayList<>(permissions), true);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = permissions;
        fragment.missing = missing;
        fragment.callback = callback;
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                .add(fragment, "permission-request").commitNow();
        fragment.requestPermissions(missing.toArray(new String[0]), 1);
    }

    /**
     * Receives Android's answer to the request and hands it to the callback.
     */
    public static class RequestFragment extends Fragment {
        List<String> permissions;
        List<String> missing;
        c callback;

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] asked, @NonNull int[] results) {
            if (callback == null) {
                return;
            }
            // Android's answer for the ones asked (none when the request was cut short); the
            // others were held already.
            List<String> answeredYes = new ArrayList<>();
            for (int k = 0; k < asked.length && k < results.length; k++) {
                if (results[k] == PackageManager.PERMISSION_GRANTED) {
                    answeredYes.add(asked[k]);
                }
            }
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            boolean never = false;
            for (String permission : permissions) {
                if (missing.contains(permission) && !answeredYes.contains(permission)) {
                    denied.add(permission);
                    never |= !ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission);
                } else {
                    granted.add(permission);
                }
            }
            c answer = callback;
            callback = null;
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (!granted.isEmpty()) {
                answer.a(granted, denied.isEmpty());
            }
            if (!denied.isEmpty()) {
                answer.b(denied, never);
            }
        }
    }
}
