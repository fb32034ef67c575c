// Stand-in for the IM kit's title bar options: title (resource or text) and the back arrow.
package com.netease.nim.uikit.api.wrapper;

public class NimToolBarOptions {
    public int titleId = 0;
    public String titleString;
    public int navigateId = 0;
    public boolean isNeedNavigate = true;
}
