// Stand-in for the IM kit's title bar options: the title text.
package com.netease.nim.uikit.api.wrapper;

public class NimToolBarOptions {
    public String titleString;
}
