/*
 * Exposes the app-specific C2D_MESSAGE permission name as a string constant.
 */
package com.calnenix.hsc;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.calnenix.hsc.permission.C2D_MESSAGE";

    }
}
