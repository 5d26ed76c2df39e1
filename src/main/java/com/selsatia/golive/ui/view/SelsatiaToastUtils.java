/*
 * Shows a long custom-layout toast whose text comes from a string resource or a plain string. Both
 * overloads inflate toast_layout with the same root lookup and differ only in the setText call.
 */
package com.selsatia.golive.ui.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.selsatia.golive.R;

public class SelsatiaToastUtils {
    /**
     * A private constructor, so the class cannot be instantiated from outside.
     */
    private SelsatiaToastUtils() {
    }

    public static void showToast(View view, int resId) {
        LayoutInflater inflater =
                LayoutInflater.from(view.getContext());
        // If the given view contains custom_toast_container, inflate attaches the layout to it and
        // returns that container; otherwise the root is null and the new layout is returned
        // detached, and either way findViewById below reaches the text view.
        View toastLayout = inflater.inflate(R.layout.toast_layout,
                (ViewGroup) view.findViewById(R.id.custom_toast_container));

        TextView text = toastLayout.findViewById(R.id.text);
        text.setText(resId);

        Toast toast = new Toast(view.getContext());
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(toastLayout);
        toast.show();
    }

    public static void showToast(View view, String string) {
        LayoutInflater inflater =
                LayoutInflater.from(view.getContext());
        View toastLayout = inflater.inflate(R.layout.toast_layout,
                (ViewGroup) view.findViewById(R.id.custom_toast_container));

        TextView text = toastLayout.findViewById(R.id.text);
        text.setText(string);

        Toast toast = new Toast(view.getContext());
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(toastLayout);
        toast.show();
    }
}
