/*
 * Declares one custom permission name string, scoped to this application's package, as a constant.
 */
package com.drateno.SkiSafari.XIAOMI_01;

public final class Manifest {
  public static final class permission {
    /**
     * 自定义权限
     */
    public static final String TT_PANGOLIN = "com.drateno.SkiSafari.XIAOMI_01.openadsdk.permission.TT_PANGOLIN";
  }
}
