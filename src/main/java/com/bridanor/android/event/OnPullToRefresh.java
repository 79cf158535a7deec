/*
 * Pull callbacks: the offset during an edge drag, then the result on release.
 */
package com.bridanor.android.event;

public interface OnPullToRefresh {
    public void isPullToRefresh(boolean isRefresh, boolean isTop);
    public boolean moveTopOrBottom(int y);

}
