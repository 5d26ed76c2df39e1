/*
 * Shows a long toast with the app's custom layout, its text set from either a string resource or a
 * plain string.
 */
package com.selsatia.golive.utils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.selsatia.golive.R;

public class SelsatiaToastUtils {

    private SelsatiaToastUtils() {
    }

    public static void showToast(View view, int errorInfoResource) {
        LayoutInflater inflater = LayoutInflater.from(view.getContext());
        // With a found container as root, inflate attaches the layout and returns that container;
        // when the view has no such child the root is null and the new layout itself is returned.
        View layout = inflater.inflate(R.layout.toast_layout, (ViewGroup) view.findViewById(R.id.custom_toast_container));
        TextView text = layout.findViewById(R.id.text);

        text.setText(errorInfoResource);

        Toast toast = new Toast(view.getContext());
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Same steps as the resource overload, except the message is set as literal text.
     */
    public static void showToast(View view, String message) {
        LayoutInflater inflater = LayoutInflater.from(view.getContext());
        View layout = inflater.inflate(R.layout.toast_layout, (ViewGroup) view.findViewById(R.id.custom_toast_container));
        TextView text = layout.findViewById(R.id.text);

        text.setText(message);

        Toast toast = new Toast(view.getContext());
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }

}
