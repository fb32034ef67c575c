package com.netease.nim.uikit.support.model.local;

import com.netease.nim.uikit.support.model.bean.TokenBean;

import java.util.ArrayDeque;
import java.util.List;

/**
 * In-memory pool of request tokens; each token is handed out once.
 */
public class TokensRepository {
    private static final TokensRepository INSTANCE = new TokensRepository();
    private final ArrayDeque<TokenBean> tokens = new ArrayDeque<>();

    public static TokensRepository getInstance() {
        return INSTANCE;
    }

    public synchronized void saveTokens(List<TokenBean> list) {
        if (list != null) {
            tokens.addAll(list);
        }
    }

    /**
     * Takes one token out of the pool; null when none is left.
     */
    public synchronized TokenBean getToken() {
        return tokens.poll();
    }
}
