/*
 * Looks up the binding for a layout id; DataBindingUtil's bind calls it.
 */
package android.databinding;

import android.view.View;

/**
 * Stand-in for the data-binding runtime: maps layouts to binding classes
 * (android.databinding.DataBinderMapperImpl implements it).
 */
public abstract class DataBinderMapper {
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId);

    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId);

    public abstract int getLayoutId(String tag);

    public abstract String convertBrIdToString(int id);
}
