/*
 * Holds a constant permission name string, nested as Manifest.permission.
 */
package com.dortalor;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE = "com.bikkuridonkey.permission.MAPS_RECEIVE";
    }
}
