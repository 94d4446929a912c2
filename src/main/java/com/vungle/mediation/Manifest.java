/*
 * Exposes a manifest permission name as a compile-time string constant.
 */
package com.vungle.mediation;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.example.sampleapp.permission.C2D_MESSAGE";
    }
}
