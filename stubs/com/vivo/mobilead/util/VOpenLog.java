// Stand-in for the vivo ad SDK's log switch: it has no effect.
package com.vivo.mobilead.util;

public class VOpenLog {
    public static void setEnableLog(boolean enable) {
    }
}
