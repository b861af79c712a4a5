package webcontact;

/**
 * The page's "EchatJsBridge" object.
 */
public interface IEchatJsBridge {
    void callEchatNative(String params);
}
