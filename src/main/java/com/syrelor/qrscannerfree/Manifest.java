/*
 * Holds the name string of the package's C2D_MESSAGE permission for code to reference.
 */
package com.syrelor.qrscannerfree;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.syrelor.qrscannerfree.permission.C2D_MESSAGE";
    }
}
