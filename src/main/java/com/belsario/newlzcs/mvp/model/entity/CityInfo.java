/*
 * Read-only holder filled by JSON parsing; rows is null, not empty, when the reply has no rows
 * key.
 */
package com.belsario.newlzcs.mvp.model.entity;

import java.util.List;

// 城市分页: 总数与本页城市名
public class CityInfo {
    private int total;
    private List<String> rows;

    public int getTotal() {
        return total;
    }

    public List<String> getRows() {
        return rows;
    }
}
