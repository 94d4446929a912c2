/*
 * Holds the app's custom C2D_MESSAGE permission name as a string constant.
 */
package com.pelratec.ActionBrickBreaker.SwipeBall;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.pelratec.ActionBrickBreaker.SwipeBall.permission.C2D_MESSAGE";
    }
}
