/*
 * Extends the AppCompat popup menu so that, once shown, the radio buttons inside its items are
 * tinted white. initStyle reads the popup's item list through reflection, because that list is not
 * public on PopupMenu, and walks it child by child. traverse and fetchChild then walk the children
 * of each item row and tint any RadioButton they find. initStyle must run after show(), since the
 * rows only exist while the popup is on screen.
 */
package com.selsatia.golive.fragment.tvguide;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;

import androidx.annotation.Nullable;
import androidx.appcompat.view.menu.ListMenuItemView;
import androidx.appcompat.widget.MenuPopupWindow;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.selsatia.golive.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

@SuppressLint("RestrictedApi")
public class CustomPopupMenu extends PopupMenu {

    /**
     * Passes the anchor, gravity and style attribute/resource straight to PopupMenu, so the
     * popup's look comes from the caller's theme.
     */
    public CustomPopupMenu(final Context context, final View anchor, final int gravity, final int popupStyleAttr, final int popupStyleRes) {
        super(context, anchor, gravity, popupStyleAttr, popupStyleRes);
    }

    @TargetApi(21)
    public void initStyle() {
        // Every failure, including a null list (NullPointerException) or a row of another type
        // (ClassCastException), lands in the final catch and is only logged, so the menu still
        // shows untinted.
        try {
            Method m = PopupMenu.class.getDeclaredMethod("getMenuListView");
            m.setAccessible(true);
            final MenuPopupWindow.MenuDropDownListView view = (MenuPopupWindow.MenuDropDownListView) m.invoke(this);
            ListMenuItemView itemView = (ListMenuItemView) view.getChildAt(0);
            int i = 0;
            // getChildAt returns null once the index passes the last row, so this loop stops after
            // the last visible row; with no rows it does nothing.
            while (itemView != null) {
                traverse(itemView);
                itemView = (ListMenuItemView) view.getChildAt(++i);
            }
        } catch (NoSuchMethodException e) {
            Log.e(CustomPopupMenu.class.getSimpleName(), "initStyle", e);
        } catch (IllegalAccessException e) {
            Log.e(CustomPopupMenu.class.getSimpleName(), "initStyle", e);
        } catch (InvocationTargetException e) {
            Log.e(CustomPopupMenu.class.getSimpleName(), "initStyle", e);
        } catch (Exception e) {
            Log.e(CustomPopupMenu.class.getSimpleName(), "initStyle", e);
        }
    }


    private void traverse(View itemView) {
        View child = fetchChild(itemView, 0);
        int index = 0;
        // Radio buttons are always tinted the app's white color resource.
        int itemColor = ContextCompat.getColor(itemView.getContext(), R.color.white);
        while (child != null) {
            if (child instanceof RadioButton) {
                // setButtonTintList exists from API 21; older devices fall back to a background
                // tint through ViewCompat.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ((RadioButton) child).setButtonTintList(ColorStateList.valueOf(itemColor));
                } else {
                    ViewCompat.setBackgroundTintList(child, ColorStateList.valueOf(itemColor));
                }
            }
            child = fetchChild(itemView, ++index);
        }
    }

    @Nullable
    private View fetchChild(View itemView, int index) {
        // Returning null for a view that is not a menu item row ends traverse's loop at once.
        if (!(itemView instanceof ListMenuItemView)) {
            return null;
        }
        return ((ListMenuItemView) itemView).getChildAt(index);
    }
}
