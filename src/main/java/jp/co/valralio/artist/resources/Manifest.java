/*
 * Holds this package's custom permission name as a compile-time constant string for code to
 * reference.
 */
package jp.co.valralio.artist.resources;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "jp.co.valralio.artist.permission.C2D_MESSAGE";
  }
}
