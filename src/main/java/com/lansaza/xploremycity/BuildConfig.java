package com.lansaza.xploremycity;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
