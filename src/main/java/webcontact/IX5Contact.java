package webcontact;

/**
 * What an X5 web screen hears from its web view and header.
 */
public interface IX5Contact {
    void onUrlChanged(String url);

    void onPageStarted(String url);

    void onPageFinished(String url);

    void onProgressChanged(int progress);

    void onHeaderVisibilityChanged(int visibility);

    void finishActivity();
}
