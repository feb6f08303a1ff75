package com.b.a;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the runtime-permission library's request builder (not served by any registry):
 * i.a(activity).a().a(permissions...).a(callback). It reports at once which of the permissions
 * the app holds and which it does not, and asks the system for the missing ones.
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
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                granted.add(permission);
            } else {
                denied.add(permission);
            }
        }
        callback.a(granted, denied.isEmpty());
        if (!denied.isEmpty()) {
            callback.b(denied, false);
            ActivityCompat.requestPermissions(activity, denied.toArray(new String[0]), 1);
        }
    }
}
