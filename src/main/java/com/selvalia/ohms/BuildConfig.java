package com.selvalia.ohms;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
