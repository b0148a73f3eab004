// Stand-in for the vivo ad SDK (com.vivo.mobilead): what the host lets the SDK read.
package com.vivo.mobilead.model;

public abstract class VCustomController {
    public boolean isCanUsePhoneState() {
        return true;
    }

    public boolean isCanUseLocation() {
        return true;
    }
}
