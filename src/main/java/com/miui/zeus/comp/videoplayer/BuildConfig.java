package com.miui.zeus.comp.videoplayer;

import mirera.s.s.s;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = s.d(new byte[]{}, "");
  public static final String BUILD_TYPE = s.d(new byte[]{}, "");
}
