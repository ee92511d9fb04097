/*
 * Holds one string constant, formed by joining a fixed prefix with this package's name.
 */
package com.norvanor.word.activity;

public final class Manifest {
    public static final class permission {
        public static final String activity="getui.permission.GetuiService."
                + "com.norvanor.word.activity";
    }
}
