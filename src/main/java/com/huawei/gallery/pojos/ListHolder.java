package com.huawei.gallery.pojos;

import java.util.ArrayList;

/**
 * 功 能： 列表对象 应用于：获取分页数据
 */
public class ListHolder<T> {
    // 该文件列表的总页数
    public int totalPageCount = Integer.MIN_VALUE;

    // 该文件列表的总文件个数
    public int totalCount = Integer.MIN_VALUE;

    // 返回的文件列表数据
    public ArrayList<T> responseData = new ArrayList<T>();
}
