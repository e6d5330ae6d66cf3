/*
 * Holds a single string constant naming a custom permission for this package.
 */
package com.calmevia.rsaa;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.calmevia.rsaa.permission.C2D_MESSAGE";
    }
}
