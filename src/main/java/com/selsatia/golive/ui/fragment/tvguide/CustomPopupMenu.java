package com.selsatia.golive.ui.fragment.tvguide;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;

import androidx.appcompat.view.menu.ListMenuItemView;
import androidx.appcompat.widget.MenuPopupWindow;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.selsatia.golive.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * This class for realize custom popup menu style. RadioButton tint for checked menu item called
 * initStyle() method.
 */

public class CustomPopupMenu extends PopupMenu {
    public CustomPopupMenu(Context context, View anchor, int gravity, int popupStyleAttr, int popupStyleRes) {
        super(context, anchor, gravity, popupStyleAttr, popupStyleRes);
    }

    public void initStyle() {
        //try to get getMenuListView method which take MenuDropDownListView for applying tint for RadioButton
        try {
            // getMenuListView is looked up by reflection on PopupMenu itself. Any failure in this
            // block is only logged, so the popup still shows, just without the tint.
            Method method = PopupMenu.class.getDeclaredMethod("getMenuListView");
            method.setAccessible(true);
            //getting ViewGroup
            MenuPopupWindow.MenuDropDownListView menuListView = (MenuPopupWindow.MenuDropDownListView) method.invoke(this);

            // getChildAt returns null past the last row, which ends the loop. Only rows the list
            // has already created get tinted. A null list view or a non-ListMenuItemView row
            // throws, and the generic catch below handles it.
            ListMenuItemView listMenuItemView = (ListMenuItemView) menuListView.getChildAt(0);
            int i = 0;
            /* Traversal every List Item View of ListView*/
            //TODO не очевидное решение
            while (listMenuItemView != null) {
                traverse(listMenuItemView);
                i++;
                listMenuItemView = (ListMenuItemView) menuListView.getChildAt(i);
            }
        } catch (NoSuchMethodException e) {
            Log.e("CustomPopupMenu", "initStyle", e);
        } catch (IllegalAccessException e) {
            Log.e("CustomPopupMenu", "initStyle", e);
        } catch (InvocationTargetException e) {
            Log.e("CustomPopupMenu", "initStyle", e);
        } catch (Exception e) {
            Log.e("CustomPopupMenu", "initStyle", e);
        }
    }

    /**
     * Traversal of every List Item View of MenuItem
     *
     * @param view
     */
    private void traverse(View view) {
        int i = 0;
        // Every RadioButton in the row gets the same white tint, whether or not it is checked.
        int tintColor = ContextCompat.getColor(view.getContext(), R.color.white);
        View childView = fetchChild(view, i);
        while (childView != null) {
            if (childView instanceof RadioButton) {
                RadioButton rb = (RadioButton) childView;

                // setButtonTintList exists only from API 21. Older versions fall back to tinting
                // the background.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    rb.setButtonTintList(ColorStateList.valueOf(tintColor));
                } else {
                    ViewCompat.setBackgroundTintList(childView, ColorStateList.valueOf(tintColor));
                }
            }
            i++;
            childView = fetchChild(view, i);
        }
    }

    /**
     * Get child of given view
     *
     * @param view
     * @param index
     * @return View
     */
    private View fetchChild(View view, int index) {
        View childView = null;
        // Only ListMenuItemView children are walked. Any other view yields null, so traverse stops
        // at once.
        if (view instanceof ListMenuItemView) {
            childView = ((ListMenuItemView) view).getChildAt(index);
        }
        return childView;
    }
}
