package com.vallavio.chat.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallavio.chat.base.adapter.IViewHolder;

/**
 * 扩展IViewHolder 根实现 -> 懒人初始化
 *
 * @param <T> 绑定数据类型
 */
public abstract class ViewHolderImpl<T> implements IViewHolder<T> {

    private View view;
    private Context context;

    @Override
    public View createItemView(ViewGroup parent) {
        // attachToRoot is false because the list attaches the row itself. Passing parent still
        // applies its layout params.
        view = LayoutInflater.from(parent.getContext()).inflate(getItemLayoutId(), parent, false);
        context = parent.getContext();
        return view;
    }

    /**
     * 得到当前的上下文 Context
     * @return 返回 Context
     */
    protected Context getContext() {
        return context;
    }

    /**
     * 得到当前条目的View对象
     * @return View对象
     */
    protected View getItemView() {
        return view;
    }

    /**
     * 实现类复写此方法返回布局文件id
     *
     * @return 布局文件id
     */
    protected abstract int getItemLayoutId();

    /**
     * 抽象类实现findById 简化 view.findViewById(id)
     *
     * @param id id
     * @param <V> id对应的 View 或 View 的子类
     * @return findViewById -> View
     */
    protected <V extends View> V findById(int id) {
        // Valid only after createItemView. Before that the view is null and this throws.
        return view.findViewById(id);
    }

    /**
     * Empty default, so subclasses override it only to react to clicks.
     */
    @Override
    public void onClick() {}

}
