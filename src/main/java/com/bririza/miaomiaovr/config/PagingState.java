/*
 * Keeps one process-wide paging position in static fields, so all callers share it.
 */
package com.bririza.miaomiaovr.config;

/*
 * 存储分页状态
 */
public class PagingState {
    private static int pageNum;
    /**
     * -1 marks a page size that has not been set, and reset restores it.
     */
    private static int pageSize = -1;
    private static boolean hasMore;

    public static void setPaging(int num, int size) {
        // Resetting first also clears hasMore, so callers must set it again after each setPaging.
        reset();
        pageNum = num;
        pageSize = size;
    }

    public static int getPageNum() {
        return pageNum;
    }

    public static void setPageNum(int pageNum) {
        PagingState.pageNum = pageNum;
    }

    public static boolean isHasMore() {
        return hasMore;
    }

    public static void setHasMore(boolean hasMore) {
        PagingState.hasMore = hasMore;
    }

    public static void setPageSize(int pageSize) {
        PagingState.pageSize = pageSize;
    }

    public static int getPageSize() {
        return pageSize;
    }

    public static void reset() {
        pageNum = 0;
        pageSize = -1;
        hasMore = false;
    }
}
