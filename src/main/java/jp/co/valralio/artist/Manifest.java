/*
 * Declares the same permission constant, whose string begins with this package's own name.
 */
package jp.co.valralio.artist;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "jp.co.valralio.artist.permission.C2D_MESSAGE";
  }
}
