// Stand-in for AgentWeb's AgentWebUIControllerImplBase: messages and choices the web page raises.
package com.just.agentweb;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;
import android.widget.Toast;

public class AgentWebUIControllerImplBase {
    protected static final String TAG = "AgentWebUIController";
    private Activity mActivity;

    void bindActivity(Activity activity) {
        mActivity = activity;
    }

    public void onShowMessage(String message, String from) {
        Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
    }

    // Lets the user pick one of ways; callback gets a Message whose what is the index, or -1 when dismissed.
    public void onSelectItemsPrompt(WebView view, String url, String[] ways, final Handler.Callback callback) {
        new AlertDialog.Builder(mActivity)
                .setItems(ways, (dialog, which) -> {
                    Message msg = Message.obtain();
                    msg.what = which;
                    callback.handleMessage(msg);
                })
                .setOnCancelListener(dialog -> {
                    Message msg = Message.obtain();
                    msg.what = -1;
                    callback.handleMessage(msg);
                })
                .show();
    }
}
