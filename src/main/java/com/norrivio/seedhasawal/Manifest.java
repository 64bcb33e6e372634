/*
 * Declares one permission-name string constant, C2D_MESSAGE, in a nested permission class.
 */
package com.norrivio.seedhasawal;

public final class Manifest {
    public final static class permission {
        public static final String C2D_MESSAGE = "com.technoplayers.manasavb.permission.C2D_MESSAGE";
    }
}
