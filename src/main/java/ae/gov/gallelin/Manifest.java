/*
 * Constant holding the app's permission name for cloud-to-device messages.
 */
package ae.gov.gallelin;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="ae.gov.gallelin.permission.C2D_MESSAGE";
  }
}
