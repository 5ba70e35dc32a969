package com.zaldetec.game.jigsaw.puzzles;

public final class BuildConfig {
  public static final String APPLICATION_ID = "com.zaldetec.game.jigsaw.puzzles";

  public static final String BUILD_TYPE = "release";

  public static final boolean DEBUG = false;

  public static final int VERSION_CODE = 5351;

  public static final String VERSION_NAME = "5.351";
}
