// Stand-in for the JiaoZi video player, which is not served (see the class comment).
package jzvd;

import java.io.FileDescriptor;

/**
 * Stands in for the JiaoZi player's JZDataSource (customised cn.jzvd, not served): what to play,
 * either a URL or path, or an open file descriptor.
 */
public class JZDataSource {
    public final String url;
    public final FileDescriptor fileDescriptor;

    public JZDataSource(String url) {
        this.url = url;
        this.fileDescriptor = null;
    }

    public JZDataSource(FileDescriptor fileDescriptor) {
        this.url = null;
        this.fileDescriptor = fileDescriptor;
    }
}
