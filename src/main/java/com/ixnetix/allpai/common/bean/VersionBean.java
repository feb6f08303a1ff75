/*
 * Read by Gson from the version check answer; address is passed to Uri.parse in
 * LoadingDialog.showUpdateDialog when the user confirms.
 */
package com.ixnetix.allpai.common.bean;

/**
 * The newest version the server knows and where to download it; posted as an event by
 * ApiRequests.checkVersion.
 */
public class VersionBean {
    private String versionNumber;
    private String address;

    public String getVersionNumber() {
        return versionNumber;
    }

    public String getAddress() {
        return address;
    }
}
