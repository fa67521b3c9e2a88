/*
 * Exposes one custom permission name as a compile-time string constant.
 */
package com.welrevan.Unity.ResLib;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "jp.co.example.artist.permission.C2D_MESSAGE";
    }
}
