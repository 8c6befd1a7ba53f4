/*
 * List refresh modes: pull-to-refresh, no pull-to-refresh, or load more.
 */
package app.base.core;

public  enum RefreshMode {

  PulltoRefresh,
  NoPullToRefresh,
  LoadMore;
}
