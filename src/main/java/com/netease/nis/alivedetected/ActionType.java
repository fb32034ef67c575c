/*
 * Liveness actions a user can be asked to do, each carrying the tip sent with onStateTipChanged.
 */
package com.netease.nis.alivedetected;

public enum ActionType {
    ACTION_STRAIGHT_AHEAD("请正对手机屏幕"),
    ACTION_TURN_HEAD_TO_RIGHT("请慢慢向右转头"),
    ACTION_TURN_HEAD_TO_LEFT("请慢慢向左转头"),
    ACTION_OPEN_MOUTH("请张张嘴"),
    ACTION_BLINK_EYES("请眨眨眼");

    final String tip;

    ActionType(String tip) {
        this.tip = tip;
    }
}
