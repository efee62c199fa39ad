package com.miratia.duoshibao;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
