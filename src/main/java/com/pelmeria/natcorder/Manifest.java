/*
 * Exposes one permission-name string constant, nested under permission, for compile-time
 * reference.
 */
package com.pelmeria.natcorder;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "jp.co.valralio.artist.permission.C2D_MESSAGE";
  }
}
