/*
 * Hosts the main screen's tabs, one fragment per MainTab value, and reacts to IM events while it
 * lives. onCreate builds each tab fragment by reflection, wires a bottom-bar button to it and
 * shows the first tab. It then registers three observers, which onDestroy unregisters: received
 * messages ring a sound, custom notifications are routed by onCustomNotification, and a kick-out
 * triggers logout. A logout, from a kick-out or the static logout call, delivers an intent
 * carrying the LOGOUT extra back to this activity, and onLogout turns it into opening the login
 * screen and finishing.
 */
package com.vallavio.chat.ui.activity.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.support.utils.RxEventBusTool;
import com.netease.nim.uikit.support.utils.RxLogTool;
import com.netease.nim.uikit.support.utils.RxLoginTool;
import com.netease.nim.uikit.support.utils.RxSharedPreferencesUtil;
import com.netease.nim.uikit.support.utils.RxSoundPoolTool;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.vallavio.chat.R;
import com.vallavio.chat.base.nimbase.DemoCache;
import com.vallavio.chat.ui.activity.findowner.ActivityFindOwnerGetOrder;
import com.vallavio.chat.ui.activity.login.LoginWxActivity;
import com.vallavio.chat.ui.fragment.MainTabFragment;
import com.vallavio.chat.ui.model.MainTab;

import java.util.List;

/**
 * The main screen: the tabs of MainTab with a bottom bar, sounds and the IM side's notifications.
 */
public class MainActivity extends UI {

    /**
     * Intent extras read by onLogout: LOGOUT marks the intent as a logout request, and KICK_OUT is
     * passed on to the login screen.
     */
    private static final String EXTRA_LOGOUT = "LOGOUT";
    private static final String EXTRA_KICK_OUT = "KICK_OUT";

    /**
     * Both arrays are indexed by MainTab ordinal, so their length follows the enum and a new tab
     * value gets a slot automatically.
     */
    private final MainTabFragment[] fragments = new MainTabFragment[MainTab.values().length];
    private final TextView[] tabButtons = new TextView[MainTab.values().length];
    /**
     * The tab whose container is visible; selectTab compares against it to tell a repeat tap from
     * a switch.
     */
    private MainTab current;

    /**
     * The observers are kept in fields so onDestroy can unregister the same instances that
     * onCreate registered.
     */
    private final Observer<List<IMMessage>> messageObserver = messages -> RxSoundPoolTool.playMessage();
    private final Observer<CustomNotification> notificationObserver = notification -> onCustomNotification(notification.getContent());
    private final Observer<StatusCode> onlineStatusObserver = status -> {
        if (status == StatusCode.KICKOUT) {
            logout(this, true);
        }
    };

    public static void start(Context context, Intent extras) {
        Intent intent = new Intent(context, MainActivity.class);
        // NEW_TASK together with CLEAR_TASK discards the existing task, so this screen becomes the
        // only activity in it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * Clears the login here, then goes back to this screen (closing everything above it), which
     * opens the login screen and closes itself.
     */
    public static void logout(Context context, boolean kickOut) {
        RxLoginTool.removeToken();
        RxSharedPreferencesUtil.saveUserAccount("");
        RxSharedPreferencesUtil.saveUserToken("");
        DemoCache.setAccount(null);
        NimUIKit.logout();
        Intent intent = new Intent(context, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses a running instance, closing whatever is above it, and
        // delivers the intent through onNewIntent; if there is none, a fresh instance reads the
        // extras in onCreate. In both cases onLogout handles the intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(EXTRA_LOGOUT, true);
        intent.putExtra(EXTRA_KICK_OUT, kickOut);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A logout intent finishes the activity before any layout, sound or observer setup.
        if (onLogout(getIntent())) {
            return;
        }
        setContentView(R.layout.activity_main);
        RxSoundPoolTool.initSoundPool();
        RxSoundPoolTool.initMessageVoice(this);
        RxSoundPoolTool.initXinDingdan(this);
        // Each MainTab value needs its button looked up here, because the loop below dereferences
        // tabButtons for every value.
        tabButtons[MainTab.FINDOWNER.ordinal()] = findView(R.id.tv_tab_findowner);
        tabButtons[MainTab.MINE.ordinal()] = findView(R.id.tv_tab_mine);
        for (MainTab tab : MainTab.values()) {
            try {
                // Each tab fragment class needs a no-argument constructor; a reflection failure
                // aborts creation with IllegalStateException.
                fragments[tab.ordinal()] = (MainTabFragment) addFragment(tab.clazz.getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            tabButtons[tab.ordinal()].setText(tab.title);
            tabButtons[tab.ordinal()].setOnClickListener(v -> selectTab(tab));
        }
        // The first tab makes itself current once its view exists.
        showTab(MainTab.FINDOWNER);
        MsgServiceObserve observe = NIMClient.getService(MsgServiceObserve.class);
        // Passing true registers the observer; onDestroy passes false with the same observers.
        observe.observeReceiveMessage(messageObserver, true);
        observe.observeCustomNotification(notificationObserver, true);
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(onlineStatusObserver, true);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        onLogout(intent);
    }

    private boolean onLogout(Intent intent) {
        if (!intent.getBooleanExtra(EXTRA_LOGOUT, false)) {
            return false;
        }
        LoginWxActivity.start(this, intent.getBooleanExtra(EXTRA_KICK_OUT, false));
        finish();
        return true;
    }

    private void selectTab(MainTab tab) {
        // A tap on the tab already shown is passed to its fragment instead of switching tabs.
        if (tab == current) {
            fragments[tab.ordinal()].onCurrentTabClicked();
            return;
        }
        showTab(tab);
        // onCurrent runs the fragment's onInit only on its first activation, so switching back
        // later does not rebuild it.
        fragments[tab.ordinal()].onCurrent();
    }

    private void showTab(MainTab tab) {
        current = tab;
        for (MainTab t : MainTab.values()) {
            // Only the selected tab's container is visible. The others are set to GONE, not
            // removed, so their fragments stay added.
            findViewById(t.fragmentId).setVisibility(t == tab ? View.VISIBLE : View.GONE);
            tabButtons[t.ordinal()].setTextColor(getResources().getColor(t == tab ? R.color.color_black_333333 : R.color.color_black_ff999999));
        }
    }

    /**
     * {"tag":N,...} goes to the bus as tag N with the whole JSON; {"type":"newOrder","orderId":N}
     * rings and opens the order.
     */
    private void onCustomNotification(String content) {
        // Any runtime failure below, such as content that is not a JSON object, a value of the
        // wrong type or a newOrder without orderId, is caught and logged rather than thrown to the
        // observer's caller.
        try {
            JsonObject json = JsonParser.parseString(content).getAsJsonObject();
            // tag is checked first, so {"tag":3,"type":"newOrder"} goes only to the bus, as event
            // 3. Content that matches neither branch is ignored.
            if (json.has("tag")) {
                RxEventBusTool.sendEvents(json.get("tag").getAsInt(), content);
            } else if (json.has("type") && "newOrder".equals(json.get("type").getAsString())) {
                RxSoundPoolTool.playXinDingdan();
                // For {"type":"newOrder","orderId":12}, the new-order sound plays and order 12
                // opens.
                ActivityFindOwnerGetOrder.start(this, json.get("orderId").getAsInt());
            }
        } catch (RuntimeException e) {
            RxLogTool.e("MainActivity custom notification " + content + ": " + e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MsgServiceObserve observe = NIMClient.getService(MsgServiceObserve.class);
        observe.observeReceiveMessage(messageObserver, false);
        observe.observeCustomNotification(notificationObserver, false);
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(onlineStatusObserver, false);
    }

    @Override
    protected boolean displayHomeAsUpEnabled() {
        return false;
    }
}
