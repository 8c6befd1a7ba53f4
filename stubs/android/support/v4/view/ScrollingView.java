// Stand-in for the Android support library, for host runs: the served SmartRefreshLayout kernel
// 2.1.0 was built against android.support and checks its content view against these types. No
// view of this app is one of them, so each is only a type to test against.
package android.support.v4.view;

public interface ScrollingView {
}
