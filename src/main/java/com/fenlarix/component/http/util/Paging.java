/*
 * Tracks page-based loading: page size, current page, total item count, derived page count and
 * collected items. success() stores the server total and recomputes pageCount. error() steps
 * curPage back one, never below 1, so the failed page can be requested again. reset() restores the
 * defaults.
 */
package com.fenlarix.component.http.util;

import java.util.ArrayList;
import java.util.List;

public class Paging<T> {
    public String type;
    public int pageSize = 10;//每次请求条数
    public int totalNumber = 1;//数据总量
    public int curPage = 1;//当前页
    public int pageCount = 1; //页总量
    public List<T> mData = new ArrayList<>();

    public Paging() {
    }

    public Paging(String type) {
        this.type = type;
    }

    public void reset() {
        pageSize = 10; //每次请求条数
        totalNumber = 1;//数据总量
        curPage = 1; //当前页
        pageCount = 1; //页总量
        mData = new ArrayList<>();
    }

    public void success(int total) {
        this.totalNumber = total;
        this.pageCount = getPageCount(total, pageSize);
    }

    public void error() {
        curPage = curPage > 1 ? curPage - 1 : 1;
    }

    /**
     * Ceiling division: total 23, size 10 gives 2, plus 1 for remainder 3, so 3 pages. A zero
     * total or size returns total unchanged.
     */
    private int getPageCount(int total, int size) {
        if (total == 0 || size == 0) {
            return total;
        }
        int pageCount = total / size;
        if (total % size > 0) {
            pageCount += 1; //有余数  页总数增加一页
        }
        return pageCount;
    }
}
