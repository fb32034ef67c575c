/*
 * Shows a full-width dialog at the bottom of the screen for picking one item from a horizontal
 * list of GetAllRewardConfig.DataBean entries and a quantity, with a balance label. initView
 * inflates dialog_select_dashang, caches its views in fields and wires every listener. Callers
 * then fill mdatalist or swap it with setMdatalist, call updateData to refresh the list, set the
 * balance with setLiaoBei, and read the quantity with getAmountType. A tapped list item is handed
 * to the adapter through setChooseData. The quantity options sit in a panel that tv_choose_count
 * toggles, and setAmountType keeps amountType, the option colors and the button label in step.
 */
package com.netease.nim.uikit.support.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.adapter.DashangAdapter;
import com.netease.nim.uikit.common.ui.recyclerview.listener.OnItemClickListener;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class RxDialogDashang extends Dialog {
    RecyclerView recycler_view;
    TextView tv_amount;
    TextView tv_click_recharge;
    TextView tv_choose_count;
    TextView tv_send;
    private DashangAdapter adapter;
    /**
     * The adapter receives this list when initView builds it and again on each updateData, so
     * after filling or replacing it, call updateData to show the new items.
     */
    List<GetAllRewardConfig.DataBean> mdatalist = new ArrayList<>();

    /**
     * Panel holding the five quantity options; tv_choose_count shows and hides it, and picking an
     * option hides it again.
     */
    private LinearLayout ly_choose_amount;
    TextView tv_amount1;
    TextView tv_amount2;
    TextView tv_amount3;
    TextView tv_amount4;
    TextView tv_amount5;

    /**
     * Last balance stored. setLiaoBei also shows it in tv_amount, while setLiaobei only stores it.
     */
    double liaobei;

    public RecyclerView getRecycler_view() {
        return recycler_view;
    }

    /**
     * Setters here only swap the field. Listeners attached in initView stay on the inflated views,
     * while setAmountType and the panel toggle act on whichever view the field holds at click
     * time.
     */
    public void setRecycler_view(RecyclerView recycler_view) {
        this.recycler_view = recycler_view;
    }

    public TextView getTv_amount() {
        return tv_amount;
    }

    public void setTv_amount(TextView tv_amount) {
        this.tv_amount = tv_amount;
    }

    public TextView getTv_click_recharge() {
        return tv_click_recharge;
    }

    public void setTv_click_recharge(TextView tv_click_recharge) {
        this.tv_click_recharge = tv_click_recharge;
    }

    public TextView getTv_choose_count() {
        return tv_choose_count;
    }

    public void setTv_choose_count(TextView tv_choose_count) {
        this.tv_choose_count = tv_choose_count;
    }

    public TextView getTv_send() {
        return tv_send;
    }

    public void setTv_send(TextView tv_send) {
        this.tv_send = tv_send;
    }

    public DashangAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(DashangAdapter adapter) {
        this.adapter = adapter;
    }

    public List<GetAllRewardConfig.DataBean> getMdatalist() {
        return mdatalist;
    }

    /**
     * A new list does not reach the adapter until updateData is called.
     */
    public void setMdatalist(List<GetAllRewardConfig.DataBean> mdatalist) {
        this.mdatalist = mdatalist;
    }

    public LinearLayout getLy_choose_amount() {
        return ly_choose_amount;
    }

    public void setLy_choose_amount(LinearLayout ly_choose_amount) {
        this.ly_choose_amount = ly_choose_amount;
    }

    public TextView getTv_amount1() {
        return tv_amount1;
    }

    public void setTv_amount1(TextView tv_amount1) {
        this.tv_amount1 = tv_amount1;
    }

    public TextView getTv_amount2() {
        return tv_amount2;
    }

    public void setTv_amount2(TextView tv_amount2) {
        this.tv_amount2 = tv_amount2;
    }

    public TextView getTv_amount3() {
        return tv_amount3;
    }

    public void setTv_amount3(TextView tv_amount3) {
        this.tv_amount3 = tv_amount3;
    }

    public TextView getTv_amount4() {
        return tv_amount4;
    }

    public void setTv_amount4(TextView tv_amount4) {
        this.tv_amount4 = tv_amount4;
    }

    public TextView getTv_amount5() {
        return tv_amount5;
    }

    public void setTv_amount5(TextView tv_amount5) {
        this.tv_amount5 = tv_amount5;
    }

    public double getLiaobei() {
        return liaobei;
    }

    public void setLiaobei(double liaobei) {
        this.liaobei = liaobei;
    }

    /**
     * Returns the last quantity option picked, 1 to 5 from the option views, or 1 right after
     * construction.
     */
    public int getAmountType() {
        return amountType;
    }

    /**
     * Starts at 1 and is set to 1 again by initView through setAmountType, so the first label
     * reads 送1个.
     */
    int amountType = 1;

    /**
     * Every constructor runs initView after the Dialog super call. Field initializers such as
     * mdatalist have already run by then, so the views, listeners and list exist before any getter
     * or setter is used.
     */
    public RxDialogDashang(Context context, int themeResId) {
        super(context, themeResId);
        initView();
    }

    public RxDialogDashang(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView();
    }

    public RxDialogDashang(Context context) {
        super(context);
        initView();
    }

    public RxDialogDashang(Activity activity) {
        super(activity);
        initView();
    }

    /**
     * Builds the whole dialog once. It sizes and places the window, inflates the layout, finds the
     * views, wires the listeners and the list, and then sets the content view.
     */
    private void initView() {
        Window window = getWindow();
        // Zero decor padding together with MATCH_PARENT width lets the content span the full
        // screen width, and the gravity pins it to the bottom edge.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;  // 宽度持平
        lp.gravity = Gravity.CENTER | Gravity.BOTTOM;
        window.setAttributes(lp);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_select_dashang, null);
        recycler_view = view.findViewById(R.id.recycler_view);
        tv_amount = view.findViewById(R.id.tv_amount);
        tv_click_recharge = view.findViewById(R.id.tv_click_recharge);
        tv_choose_count = view.findViewById(R.id.tv_choose_count);
        tv_send = view.findViewById(R.id.tv_send);

        ly_choose_amount = view.findViewById(R.id.ly_choose_amount);
        tv_amount1 = view.findViewById(R.id.tv_amount1);
        tv_amount2 = view.findViewById(R.id.tv_amount2);
        tv_amount3 = view.findViewById(R.id.tv_amount3);
        tv_amount4 = view.findViewById(R.id.tv_amount4);
        tv_amount5 = view.findViewById(R.id.tv_amount5);
        // A tap on rl_root that no child consumes closes the dialog, and because of
        // setCanceledOnTouchOutside below, taps outside the window cancel it too.
        view.findViewById(R.id.rl_root).setOnClickListener(v -> {
            dismiss();
        });
        // This call must come after the option views and tv_choose_count are found, because
        // setAmountType recolors them and sets the label; any earlier, those fields would still be
        // null.
        setAmountType(1);
        // Toggles the option panel: VISIBLE becomes GONE, and any other state becomes VISIBLE.
        tv_choose_count.setOnClickListener(view12 -> {
            if (ly_choose_amount.getVisibility() == View.VISIBLE) {
                ly_choose_amount.setVisibility(View.GONE);
            } else {
                ly_choose_amount.setVisibility(View.VISIBLE);
            }
        });
        // Each option view N selects amount type N and closes the panel. For example, tapping
        // tv_amount3 sets amountType to 3 and the label to 送10个.
        tv_amount1.setOnClickListener(view1 -> {
            setAmountType(1);
            ly_choose_amount.setVisibility(View.GONE);
        });
        tv_amount2.setOnClickListener(view1 -> {
            setAmountType(2);
            ly_choose_amount.setVisibility(View.GONE);
        });
        tv_amount3.setOnClickListener(view1 -> {
            setAmountType(3);
            ly_choose_amount.setVisibility(View.GONE);
        });
        tv_amount4.setOnClickListener(view1 -> {
            setAmountType(4);
            ly_choose_amount.setVisibility(View.GONE);
        });
        tv_amount5.setOnClickListener(view1 -> {
            setAmountType(5);
            ly_choose_amount.setVisibility(View.GONE);
        });
        // mdatalist is still empty at this point, so the list shows nothing until items are added
        // and updateData runs.
        adapter = new DashangAdapter(recycler_view, mdatalist);
        recycler_view.setAdapter(adapter);
        recycler_view.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        // Item decoration built with 18dp converted to pixels for the current screen, passed as
        // its second argument.
        RxRecyclerViewDividerTool decoration = new RxRecyclerViewDividerTool(0, ScreenUtil.dip2px(18), 0, 0);
        recycler_view.addItemDecoration(decoration);
        // A tap on an item looks it up by adapter position and marks it as the chosen entry in the
        // adapter.
        recycler_view.addOnItemTouchListener(new OnItemClickListener<DashangAdapter>() {
            @Override
            public void onItemClick(DashangAdapter antoAdapter, View view, int position) {
                GetAllRewardConfig.DataBean dataBean = antoAdapter.getItem(position);
                antoAdapter.setChooseData(dataBean);
            }
        });
        setCanceledOnTouchOutside(true);
        setContentView(view);
    }

    /**
     * Pushes the current mdatalist into the adapter; call it after filling or replacing the list.
     */
    public void updateData() {
        adapter.setNewData(mdatalist);
    }

    @SuppressLint("SetTextI18n")
    public void setLiaoBei(double liaobei) {
        this.liaobei = liaobei;
        tv_amount.setText("聊贝: " + this.liaobei + " | ");
    }

    /**
     * Records the choice and redraws the picker. The chosen option gets color_black_333333, the
     * other four get color_black_ff999999, and tv_choose_count shows the matching label: 1 gives
     * 送1个, 2 gives 送5个, 3 gives 送10个, 4 gives 送20个, and 5 gives 送全部. Any other value is stored but
     * changes nothing on screen.
     */
    private void setAmountType(int i) {
        amountType = i;
        switch (amountType) {
            case 1:
                tv_amount1.setTextColor(getContext().getResources().getColor(R.color.color_black_333333));
                tv_amount2.setTextColor(getContext().getResources().getColor(R.color.color_black_ff999999));
                tv_amount3.setTextColor(getContext().getResources().getColor(R.color.color_black_ff999999));
                tv_amount4.setTextColor(getContext().getResources().getColor(R.color.color_black_ff999999));
                tv_amount5.setTextColor(getContext().getResources().getColor(R.color.color_black_ff999999));
                tv_choose_count.setText("送1个");
                break;
            case 2:
                tv_amount1.setTextColor(getContext().getResources().getColor(R.color.color_black_ff999999));
                tv_amount2.setTextColor(getContext().getResources().getColor(R.color.color_black_333333));
                tv_amount3.setTextColor(getContext().getResources().getColor(R.color.color_black_ff999999));
                tv_amount4.setTextColor(getContext().getResources().getColor(R.color.color_black_ff999999));
                tv_amount5.setTextColor(getContext().getResources().getColor(R.color.color_black_ff999999));
                tv_choose_count.setText("送5个");
                break;
            case 3:
                tv_amount1.setTextColor(getContext().getResources().getColor(R.color.color_black_ff999999));
                tv_amount2.setTextColor(getContext().getResources().getColor(R.color.color_black_ff999999));
                tv_amount3.setTextColor(getContext().getResources().getColor(R.color.color_black_333333));
                tv_amount4.setTextColor(getContext().getResources().getColor(R.color.color_black_ff999999));
                tv_amount5.setTextColor(getContext().getResources().getColor(R.color.color_black_ff999999));
                tv_choose_count.setText("送10个");
                break;
            case 4:
                tv_amount1.setTextColor(getContext().getResources().getColor(R.color.color_black_ff999999));
                tv_amount2.setTextColor(getContext().getResources().getColor(R.color.color_black_ff999999));
                tv_amount3.setTextColor(getContext().getResources().getColor(R.color.color_black_ff999999));
                tv_amount4.setTextColor(getContext().getResources().getColor(R.color.color_black_333333));
                tv_amount5.setTextColor(getContext().getResources().getColor(R.color.color_black_ff999999));
                tv_choose_count.setText("送20个");
                break;
            case 5:
                tv_amount1.setTextColor(getContext().getResources().getColor(R.color.color_black_ff999999));
                tv_amount2.setTextColor(getContext().getResources().getColor(R.color.color_black_ff999999));
                tv_amount3.setTextColor(getContext().getResources().getColor(R.color.color_black_ff999999));
                tv_amount4.setTextColor(getContext().getResources().getColor(R.color.color_black_ff999999));
                tv_amount5.setTextColor(getContext().getResources().getColor(R.color.color_black_333333));
                tv_choose_count.setText("送全部");
                break;
            case 6:
                break;
        }
    }

}
