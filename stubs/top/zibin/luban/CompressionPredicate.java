// Stand-in for Luban's CompressionPredicate, for host runs.
package top.zibin.luban;

public interface CompressionPredicate {

    boolean apply(String path);
}
