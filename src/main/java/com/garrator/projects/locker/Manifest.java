/*
 * Exposes the package's C2D_MESSAGE permission name as a constant string.
 */
package com.garrator.projects.locker;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.garrator.projects.locker.permission.C2D_MESSAGE";
    }
}
