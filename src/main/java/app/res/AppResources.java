/*
 * Holds integer resource IDs as compile-time constants, one nested class per resource kind, and in
 * Styleable holds attr ID arrays with constants giving positions within them. Every value is a
 * plain int literal, so javac inlines it into each class that reads it, and a changed ID reaches
 * that class only when it is recompiled. Several Styleable arrays repeat Attr values as literals,
 * so changing an Attr constant leaves the old number in every array that holds it.
 */
package app.res;

/**
 * Gathers the resource IDs by resource type.
 */
public final class AppResources {
  /**
   * Private, like each nested constructor, so code outside these classes cannot instantiate them
   * and members are reached statically.
   */
  private AppResources() {}

  /** Gathers all attr resource IDs. */
  public static final class Attr {
    /**
     * Values ascend in the sequence a to z and then A to D, though the source lists A to D first;
     * for example z is 2130969381, and A, B and C continue at 2130969382, 2130969383 and
     * 2130969384.
     */
    public static final int A = 2130969382;

    public static final int B = 2130969383;

    public static final int C = 2130969384;

    public static final int D = 2130969546;

    public static final int a = 2130968612;

    public static final int b = 2130968614;

    public static final int c = 2130968626;

    public static final int d = 2130968629;

    public static final int e = 2130968764;

    public static final int f = 2130968945;

    public static final int g = 2130968946;

    public static final int h = 2130968969;

    /**
     * i through r form an unbroken run from 2130968971 to 2130968980, and Styleable.o holds i
     * through o in that order.
     */
    public static final int i = 2130968971;

    public static final int j = 2130968972;

    public static final int k = 2130968973;

    public static final int l = 2130968974;

    public static final int m = 2130968975;

    public static final int n = 2130968976;

    public static final int o = 2130968977;

    public static final int p = 2130968978;

    public static final int q = 2130968979;

    public static final int r = 2130968980;

    public static final int s = 2130969237;

    public static final int t = 2130969303;

    public static final int u = 2130969319;

    public static final int v = 2130969324;

    public static final int w = 2130969347;

    public static final int x = 2130969348;

    public static final int y = 2130969359;

    public static final int z = 2130969381;

    private Attr() {}
  }

  /** Gathers all bool resource IDs. */
  public static final class Bool {
    /**
     * a and b are adjacent at 2131099683 and 2131099684, as are c and d at 2131099962 and
     * 2131099963, while e and f differ by two.
     */
    public static final int a = 2131099683;

    public static final int b = 2131099684;

    public static final int c = 2131099962;

    public static final int d = 2131099963;

    public static final int e = 2131099986;

    public static final int f = 2131099988;

    private Bool() {}
  }

  /** Gathers all color resource IDs. */
  public static final class Color {
    /**
     * a to g run consecutively from 2131165276 to 2131165282, and h to v from 2131165590 to
     * 2131165604, so the class holds two unbroken blocks.
     */
    public static final int a = 2131165276;

    public static final int b = 2131165277;

    public static final int c = 2131165278;

    public static final int d = 2131165279;

    public static final int e = 2131165280;

    public static final int f = 2131165281;

    public static final int g = 2131165282;

    public static final int h = 2131165590;

    public static final int i = 2131165591;

    public static final int j = 2131165592;

    public static final int k = 2131165593;

    public static final int l = 2131165594;

    public static final int m = 2131165595;

    public static final int n = 2131165596;

    public static final int o = 2131165597;

    public static final int p = 2131165598;

    public static final int q = 2131165599;

    public static final int r = 2131165600;

    public static final int s = 2131165601;

    public static final int t = 2131165602;

    public static final int u = 2131165603;

    public static final int v = 2131165604;

    private Color() {}
  }

  /** Gathers all drawable resource IDs. */
  public static final class Drawable {
    /**
     * a to l are twelve consecutive values, 2131230982 to 2131230993.
     */
    public static final int a = 2131230982;

    public static final int b = 2131230983;

    public static final int c = 2131230984;

    public static final int d = 2131230985;

    public static final int e = 2131230986;

    public static final int f = 2131230987;

    public static final int g = 2131230988;

    public static final int h = 2131230989;

    public static final int i = 2131230990;

    public static final int j = 2131230991;

    public static final int k = 2131230992;

    public static final int l = 2131230993;

    private Drawable() {}
  }

  /** Gathers all id resource IDs. */
  public static final class Id {
    /**
     * Values ascend in the sequence A to Z after z, then a0 to x0, not in source order: z is
     * 2131296296 and A continues at 2131296297 through G at 2131296303, while a0 at 2131296693
     * comes after Z at 2131296613.
     */
    public static final int A = 2131296297;

    public static final int B = 2131296298;

    public static final int C = 2131296299;

    public static final int D = 2131296300;

    public static final int E = 2131296301;

    public static final int F = 2131296302;

    public static final int G = 2131296303;

    public static final int H = 2131296312;

    public static final int I = 2131296314;

    public static final int J = 2131296315;

    public static final int K = 2131296323;

    public static final int L = 2131296324;

    public static final int M = 2131296335;

    public static final int N = 2131296340;

    public static final int O = 2131296381;

    public static final int P = 2131296428;

    public static final int Q = 2131296481;

    public static final int R = 2131296525;

    public static final int S = 2131296546;

    public static final int T = 2131296547;

    public static final int U = 2131296564;

    public static final int V = 2131296567;

    public static final int W = 2131296597;

    public static final int X = 2131296598;

    public static final int Y = 2131296611;

    public static final int Z = 2131296613;

    /**
     * a through z are consecutive, 2131296271 to 2131296296, so each lowercase letter is one more
     * than the letter before it; for example m is 2131296283.
     */
    public static final int a = 2131296271;

    public static final int a0 = 2131296693;

    public static final int b = 2131296272;

    public static final int b0 = 2131296695;

    public static final int c = 2131296273;

    public static final int c0 = 2131296696;

    public static final int d = 2131296274;

    public static final int d0 = 2131296697;

    public static final int e = 2131296275;

    public static final int e0 = 2131296753;

    public static final int f = 2131296276;

    public static final int f0 = 2131296754;

    public static final int g = 2131296277;

    public static final int g0 = 2131296767;

    public static final int h = 2131296278;

    public static final int h0 = 2131296841;

    public static final int i = 2131296279;

    public static final int i0 = 2131296842;

    public static final int j = 2131296280;

    public static final int j0 = 2131296843;

    public static final int k = 2131296281;

    public static final int k0 = 2131296844;

    public static final int l = 2131296282;

    public static final int l0 = 2131296845;

    public static final int m = 2131296283;

    public static final int m0 = 2131296846;

    public static final int n = 2131296284;

    public static final int n0 = 2131296847;

    public static final int o = 2131296285;

    public static final int o0 = 2131296848;

    public static final int p = 2131296286;

    public static final int p0 = 2131296849;

    public static final int q = 2131296287;

    public static final int q0 = 2131296850;

    public static final int r = 2131296288;

    public static final int r0 = 2131296851;

    public static final int s = 2131296289;

    public static final int s0 = 2131296852;

    public static final int t = 2131296290;

    public static final int t0 = 2131296853;

    public static final int u = 2131296291;

    public static final int u0 = 2131296858;

    public static final int v = 2131296292;

    public static final int v0 = 2131296859;

    public static final int w = 2131296293;

    public static final int w0 = 2131296878;

    public static final int x = 2131296294;

    public static final int x0 = 2131296880;

    public static final int y = 2131296295;

    public static final int z = 2131296296;

    private Id() {}
  }

  /** Gathers all integer resource IDs. */
  public static final class Integer {
    /**
     * This class has a single entry, and Plurals likewise holds only a.
     */
    public static final int a = 2131361819;

    private Integer() {}
  }

  /** Gathers all layout resource IDs. */
  public static final class Layout {
    /**
     * a stands apart at 2131492899, while b to g run consecutively from 2131493005 to 2131493010.
     */
    public static final int a = 2131492899;

    public static final int b = 2131493005;

    public static final int c = 2131493006;

    public static final int d = 2131493007;

    public static final int e = 2131493008;

    public static final int f = 2131493009;

    public static final int g = 2131493010;

    private Layout() {}
  }

  /** Gathers all plurals resource IDs. */
  public static final class Plurals {
    public static final int a = 2131820837;

    private Plurals() {}
  }

  /** Gathers all string resource IDs. */
  public static final class Str {
    /**
     * a to e run from 2131886471 to 2131886475, and f and g follow later at 2131886709 and
     * 2131886710.
     */
    public static final int a = 2131886471;

    public static final int b = 2131886472;

    public static final int c = 2131886473;

    public static final int d = 2131886474;

    public static final int e = 2131886475;

    public static final int f = 2131886709;

    public static final int g = 2131886710;

    private Str() {}
  }

  /** Gathers attr arrays and the indices into them. */
  public static final class Styleable {
    /**
     * Each int[] lists attr IDs in ascending order, and the int constants after it give positions
     * in that array, matching the index order of a TypedArray obtained with it through
     * obtainStyledAttributes. a holds Attr.a then Attr.b, so b = 0 reads Attr.a and c = 1 reads
     * Attr.b; inserting an ID shifts every later index.
     */
    public static final int[] a = {2130968612, 2130968614};

    public static final int b = 0;

    public static final int c = 1;

    /**
     * d holds only Attr.d, so e = 0 is its sole index.
     */
    public static final int[] d = {2130968629};

    public static final int e = 0;

    /**
     * f holds Attr.v then Attr.y, read through g = 0 and h = 1.
     */
    public static final int[] f = {2130969324, 2130969359};

    public static final int g = 0;

    public static final int h = 1;

    /**
     * i holds three IDs below the Attr range, then Attr.c at position 3, read as m, and at
     * position 4 a value, 2130969062, that has no constant in Attr.
     */
    public static final int[] i = {16843173, 16843551, 16844359, 2130968626, 2130969062};

    public static final int j = 0;

    public static final int k = 1;

    public static final int l = 2;

    public static final int m = 3;

    public static final int n = 4;

    /**
     * o is Attr.i through Attr.o in order, so p = 0 reads Attr.i and v = 6 reads Attr.o.
     */
    public static final int[] o = {2130968971, 2130968972, 2130968973, 2130968974, 2130968975, 2130968976, 2130968977};

    public static final int p = 0;

    public static final int q = 1;

    public static final int r = 2;

    public static final int s = 3;

    public static final int t = 4;

    public static final int u = 5;

    public static final int v = 6;

    /**
     * w holds five IDs below the Attr range at x to B, then Attr.h, Attr.p, Attr.q and Attr.r at C
     * to F, and Attr.D at G = 9.
     */
    public static final int[] w = {16844082, 16844083, 16844095, 16844143, 16844144, 2130968969, 2130968978, 2130968979, 2130968980, 2130969546};

    public static final int x = 0;

    public static final int y = 1;

    public static final int z = 2;

    public static final int A = 3;

    public static final int B = 4;

    public static final int C = 5;

    public static final int D = 6;

    public static final int E = 7;

    public static final int F = 8;

    public static final int G = 9;

    /**
     * H has twelve entries, none matching an Attr constant, indexed by I = 0 through T = 11.
     */
    public static final int[] H = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};

    public static final int I = 0;

    public static final int J = 1;

    public static final int K = 2;

    public static final int L = 3;

    public static final int M = 4;

    public static final int N = 5;

    public static final int O = 6;

    public static final int P = 7;

    public static final int Q = 8;

    public static final int R = 9;

    public static final int S = 10;

    public static final int T = 11;

    /**
     * U begins with the same ID as i, so V here and j for i both read that attribute at position 0
     * of their own TypedArrays.
     */
    public static final int[] U = {16843173, 16844052};

    public static final int V = 0;

    public static final int W = 1;

    /**
     * X holds Attr.u, Attr.w and Attr.x at Y, Z and a0.
     */
    public static final int[] X = {2130969319, 2130969347, 2130969348};

    public static final int Y = 0;

    public static final int Z = 1;

    public static final int a0 = 2;

    /**
     * b0 holds Attr.e, Attr.f and Attr.g, then Attr.z, Attr.A, Attr.B and Attr.C, so f0 = 3 reads
     * Attr.z.
     */
    public static final int[] b0 = {2130968764, 2130968945, 2130968946, 2130969381, 2130969382, 2130969383, 2130969384};

    public static final int c0 = 0;

    public static final int d0 = 1;

    public static final int e0 = 2;

    public static final int f0 = 3;

    public static final int g0 = 4;

    public static final int h0 = 5;

    public static final int i0 = 6;

    /**
     * j0 repeats the Attr.z to Attr.C run of b0 but after Attr.t, so Attr.z sits at f0 = 3 in b0
     * and at l0 = 1 here; an index is valid only for its own array.
     */
    public static final int[] j0 = {2130969303, 2130969381, 2130969382, 2130969383, 2130969384};

    public static final int k0 = 0;

    public static final int l0 = 1;

    public static final int m0 = 2;

    public static final int n0 = 3;

    public static final int o0 = 4;

    private Styleable() {}
  }
}
