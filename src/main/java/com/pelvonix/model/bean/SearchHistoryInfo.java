/*
 * Mutable entity for one saved search term and its row id. It has an empty constructor, a full
 * constructor, and getters and setters for both fields.
 */
package com.pelvonix.model.bean;

/**
 * 搜索记录. Entity mapped to table "SEARCH_HISTORY_INFO" (SearchHistoryDao).
 */
public class SearchHistoryInfo {

    private Long id;
    private String history;

    public SearchHistoryInfo() {
    }

    public SearchHistoryInfo(Long id, String history) {
        this.id = id;
        this.history = history;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getHistory() {
        return history;
    }

    public void setHistory(String history) {
        this.history = history;
    }
}
