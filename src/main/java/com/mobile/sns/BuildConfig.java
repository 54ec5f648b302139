package com.mobile.sns;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
