/*
 * Holds one permission-name constant, reachable as Manifest.permission.receiver.
 */
package com.fenneren.ddkd;

public final class Manifest {
    public final static class permission {
        public final static String receiver = "getui.permission.GetuiService.com.fmm.ddkd.receiver";
    }
}
