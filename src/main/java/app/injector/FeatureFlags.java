/*
 * Holds four compile-time boolean switches, which javac inlines wherever they are read.
 */
package app.injector;

public final class FeatureFlags {

  public static final boolean flagOne = false;

  public static final boolean flagTwo = false;

  public static final boolean flagThree = true;

  public static final boolean flagFour = false;

  private FeatureFlags() {}
}
