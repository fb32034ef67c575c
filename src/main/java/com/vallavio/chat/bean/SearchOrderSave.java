package com.vallavio.chat.bean;

import java.util.List;

/**
 * Body of /search/searchOrderSave: the chosen label names and the user's remark.
 */
public class SearchOrderSave {
    private List<String> lables;
    private String remarks;

    public void setLables(List<String> lables) { this.lables = lables; }
    public void setRemarks(String remarks) { this.remarks = remarks; }
}
