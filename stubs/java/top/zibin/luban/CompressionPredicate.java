// Stand-in for Luban's CompressionPredicate (top.zibin.luban), which is not served.
package top.zibin.luban;

/**
 * Decides per path whether the file is compressed (true) or handed back unchanged (false).
 */
public interface CompressionPredicate {
    boolean apply(String path);
}
