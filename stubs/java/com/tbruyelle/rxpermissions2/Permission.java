// Stand-in for RxPermissions 2's Permission, written from the app's callers (PermissionsUtils,
// BluetoothNativeActivity): the combined result of a request.
package com.tbruyelle.rxpermissions2;

public class Permission {
    public final boolean granted;

    public Permission(boolean granted) {
        this.granted = granted;
    }
}
