// Stand-in for the Flutter settings type that app.injector.FlutterInjector carries (optional, no default).
package settings;

public interface Settings {
}
