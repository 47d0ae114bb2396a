// Stand-in for Luban's OnCompressListener (top.zibin.luban), which is not served.
package top.zibin.luban;

import java.io.File;

/**
 * Called on the main thread: onStart before work begins, then onSuccess per file or onError.
 */
public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
