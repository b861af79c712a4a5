package app.injector;

import androidx.annotation.VisibleForTesting;

import io.flutter.embedding.engine.loader.FlutterLoader;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import settings.Settings;

import io.flutter.embedding.engine.FlutterJNI;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The {@code FlutterInjector} can be used to inject global singleton dependencies for the Flutter app.
 *
 * <p>The singleton instance must be set before it is read.
 *
 * <p>If not set, it will automatically initialize with the default {@link Builder} constructor on first use.
 */
public final class FlutterInjector {
  private static FlutterInjector instance;
  private static boolean initialized = false;
  private FlutterLoader flutterLoader;
  private Settings settings;
  private FlutterJNI.Factory flutterJNIFactory;
  private ExecutorService executorService;

  /**
   * Returns the singleton instance of this class.
   *
   * <p>If not set, it will automatically initialize with the default {@link Builder} constructor on first call.
   */
  public static FlutterInjector getInstance() {
    // The flag is set before the null check, so even a read that builds the default locks the
    // instance. From then until reset, setInstance throws.
    FlutterInjector.initialized = true;
    if (instance == null) {
      instance = new Builder().build();
    }
    return instance;
  }

  /** Clears the instance of this class and allows it to be set again. */
  @VisibleForTesting
  public static void reset() {
    initialized = false;
    instance = null;
  }

  /** Sets the instance of this class. Must be called before any getter. */
  public static void setInstance(@NonNull FlutterInjector flutterInjector) {
    // Before any read, repeated calls are allowed and the last one wins.
    if (initialized) {
      throw new IllegalStateException(
          "Cannot change the FlutterInjector instance once it's been read. If you're trying to dependency inject,"
              + " be sure to do so at the beginning of the program");
    }
    FlutterInjector.instance = flutterInjector;
  }

  /**
   * Returns the Settings provided by the dependency injector, or null if none was provided.
   */
  @Nullable
  public Settings getSettings() {
    return settings;
  }

  /** Returns the ExecutorService provided by the dependency injector. */
  public ExecutorService getExecutorService() {
    return executorService;
  }

  /** Returns the FlutterLoader provided by the dependency injector. */
  @NonNull
  public FlutterLoader getFlutterLoader() {
    return flutterLoader;
  }

  /**
   * Returns a factory for {@link io.flutter.embedding.engine.FlutterJNI} instances.
   */
  @NonNull
  public FlutterJNI.Factory getFlutterJNIFactory() {
    return flutterJNIFactory;
  }

  /** Initialize a FlutterInjector. */
  private FlutterInjector(
      @NonNull FlutterLoader flutterLoader,
      @Nullable Settings settings,
      @NonNull FlutterJNI.Factory flutterJNIFactory,
      @NonNull ExecutorService executorService) {
    this.flutterLoader = flutterLoader;
    this.settings = settings;
    this.flutterJNIFactory = flutterJNIFactory;
    this.executorService = executorService;
  }

  /** Builder class for {@link FlutterInjector} instances. */
  public static final class Builder {
    private FlutterLoader flutterLoader;
    private Settings settings;
    private FlutterJNI.Factory flutterJNIFactory;
    private ExecutorService executorService;

    /**
     * Order matters here, because the default loader is built from the factory and the executor,
     * so both are filled in first. A loader set by the caller is kept, yet the factory and
     * executor still get defaults when unset.
     */
    private void ensureInitialized() {
      if (flutterJNIFactory == null) {
        flutterJNIFactory = new FlutterJNI.Factory();
      }
      if (executorService == null) {
        // A cached pool creates threads on demand and reuses idle ones, each named by
        // FlutterWorkerThreadFactory.
        executorService = Executors.newCachedThreadPool(new FlutterWorkerThreadFactory());
      }
      if (flutterLoader == null) {
        flutterLoader = new FlutterLoader(flutterJNIFactory.provideFlutterJNI(), executorService);
      }
    }

    /** Build the {@link FlutterInjector}. */
    public FlutterInjector build() {
      ensureInitialized();
      // Settings has no default, so getSettings returns null unless setSettings was given a value.
      return new FlutterInjector(flutterLoader, settings, flutterJNIFactory, executorService);
    }

    /**
     * Set the {@link Settings}.
     *
     * <p>Optional.
     */
    public Builder setSettings(@Nullable Settings settings) {
      this.settings = settings;
      return this;
    }

    /**
     * Set the {@link ExecutorService}.
     *
     * <p>Optional. Defaults to a cached thread pool of flutter-worker threads.
     */
    public Builder setExecutorService(@NonNull ExecutorService executorService) {
      this.executorService = executorService;
      return this;
    }

    /**
     * Set the factory for {@link FlutterJNI} instances.
     *
     * <p>Optional.
     */
    public Builder setFlutterJNIFactory(@NonNull FlutterJNI.Factory flutterJNIFactory) {
      this.flutterJNIFactory = flutterJNIFactory;
      return this;
    }

    /**
     * Set the {@link FlutterLoader}.
     *
     * <p>Optional.
     */
    public Builder setFlutterLoader(@NonNull FlutterLoader flutterLoader) {
      this.flutterLoader = flutterLoader;
      return this;
    }

    /**
     * Creates threads with consecutive numbered names, e.g. flutter-worker-0, flutter-worker-1, flutter-worker-2.
     */
    public class FlutterWorkerThreadFactory implements ThreadFactory {
      /**
       * Starts at 0 and grows with each thread made, so names are never reused and the third
       * thread is flutter-worker-2.
       */
      private int threadCount = 0;

      /**
       * Private, so only Builder creates it, and as an inner class each instance belongs to one
       * Builder.
       */
      private FlutterWorkerThreadFactory() {}

      @Override
      public Thread newThread(Runnable r) {
        Thread thread = new Thread(r);
        thread.setName("flutter-worker-" + threadCount++);
        return thread;
      }
    }
  }
}
