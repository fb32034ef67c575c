/*
 * Server answer carrying the token list that TokensRepository.saveTokens takes; data is null when
 * absent.
 */
package com.netease.nim.uikit.support.utils;

import com.netease.nim.uikit.support.model.bean.TokenBean;

import java.util.List;

public class MyTokensResponse extends BaseBean {
    private List<TokenBean> data;

    public List<TokenBean> getData() {
        return data;
    }
}
