// Stand-in for Tiny 0.0.7's FileCallback: reports whether compression worked and the output file.
package com.zxy.tiny.callback;

public interface FileCallback {
    void callback(boolean isSuccess, String outfile);
}
