/*
 * Base binding that keeps only the root and fills binding slots by view id.
 */
package android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the data-binding runtime: the base of every binding class. It finds the layout's
 * views for the binding's fields and runs the bindings.
 */
public abstract class ViewDataBinding {
    private final View mRoot;

    /**
     * Both bindingComponent and localFieldCount are ignored here; the library keeps the component
     * and sets up field listeners.
     */
    protected ViewDataBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
        mRoot = root;
    }

    public View getRoot() {
        return mRoot;
    }

    public abstract void invalidateAll();

    public abstract boolean hasPendingBindings();

    public abstract boolean setVariable(int variableId, Object value);

    protected abstract boolean onFieldChange(int localFieldId, Object object, int fieldId);

    protected abstract void executeBindings();

    /** The bindings have no variables, so a rebind runs at once. */
    protected void requestRebind() {
        // The library schedules the rebind for a later frame instead of running it at once.
        executeBindings();
    }

    protected void setRootTag(View view) {
        view.setTag(this);
    }

    protected static <T extends ViewDataBinding> T bind(DataBindingComponent bindingComponent, View view, int layoutId) {
        return DataBindingUtil.bind(bindingComponent, view, layoutId);
    }

    /**
     * Slot 0 holds the root; each view whose id viewsWithIds lists goes to that id's slot.
     */
    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root, int numBindings,
            IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        bindings[0] = root;
        mapViews(root, bindings, viewsWithIds);
        return bindings;
    }

    private static void mapViews(View view, Object[] bindings, SparseIntArray viewsWithIds) {
        int index = viewsWithIds == null ? -1 : viewsWithIds.get(view.getId(), -1);
        if (index > 0 && bindings[index] == null) {
            bindings[index] = view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                mapViews(group.getChildAt(i), bindings, viewsWithIds);
            }
        }
    }

    /** Layouts included with a binding of their own; none of the app's layouts has one. */
    protected static class IncludedLayouts {
    }
}
