/*
 * Holds a list of permission entries and one request code. PermissionManager asks for the missing
 * ones together under that code, and matches the system's answer by the code.
 */
package com.valrovan.sdk.permission;

import java.util.ArrayList;
import java.util.List;

/**
 * The permissions to ask for at once, with the text that explains each.
 */
public class RequestPermissionInfo {
    /**
     * Starts as an empty list. If no entry is missing, or the list is empty, PermissionManager
     * reports granted at once without asking.
     */
    private List<Info> permissionsInfos = new ArrayList<>();
    /**
     * Defaults to 0. A second request with the same code replaces the first in PermissionManager's
     * pending map, so only the later listener is answered.
     */
    private int requestCode;

    public List<Info> getPermissionsInfos() {
        return permissionsInfos;
    }

    public void setPermissionsInfos(List<Info> permissionsInfos) {
        this.permissionsInfos = permissionsInfos;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    /**
     * One permission name, with the explaining text and denied message that callers show
     * themselves.
     */
    public static class Info {
        private String permission;
        private String permissionDocs;
        private String permissionDeniedMsg;

        public String getPermission() {
            return permission;
        }

        public void setPermission(String permission) {
            this.permission = permission;
        }

        public String getPermissionDocs() {
            return permissionDocs;
        }

        public void setPermissionDocs(String permissionDocs) {
            this.permissionDocs = permissionDocs;
        }

        public String getPermissionDeniedMsg() {
            return permissionDeniedMsg;
        }

        public void setPermissionDeniedMsg(String permissionDeniedMsg) {
            this.permissionDeniedMsg = permissionDeniedMsg;
        }
    }
}
