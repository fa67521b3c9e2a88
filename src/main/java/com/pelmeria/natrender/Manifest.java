/*
 * Repeats the identical permission string, letting code in this package reference it without
 * importing another package.
 */
package com.pelmeria.natrender;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "jp.co.valralio.artist.permission.C2D_MESSAGE";
  }
}
