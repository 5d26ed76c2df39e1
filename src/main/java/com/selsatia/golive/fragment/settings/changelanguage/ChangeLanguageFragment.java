/*
 * Shows a list of selectable app languages inside its own SelsatiaFragmentActivity. onCreateView
 * creates the presenter, connects list clicks and the back button to it, and asks it to fill the
 * list before returning the view. onViewCreated then tints the controls from the remote primary
 * color. A tapped row makes the presenter pass its locale to setNewLanguage. Back, whether from
 * the button or the system key, goes through the presenter to closeScreen.
 */
package com.selsatia.golive.fragment.settings.changelanguage;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.fragment.app.Fragment;

import com.selsatia.golive.App;
import com.selsatia.golive.SelsatiaFragmentActivity;
import com.selsatia.golive.R;
import com.selsatia.golive.adapter.LanguageSelectorAdapter;
import com.selsatia.golive.data.Settings;

import java.util.List;
import java.util.Locale;

public class ChangeLanguageFragment extends Fragment
        implements ChangeLanguageContract.View,
        SelsatiaFragmentActivity.OnBackPressedListener {

    private ChangeLanguagePresenter presenter;

    private View divider;
    private ListView languageList;
    private ImageView backBtn;
    private TextView titleTv;

    /**
     * Launches the host activity by this class's name with an empty argument bundle.
     */
    public static void showFragment(Activity activity) {
        Bundle bundle = new Bundle();
        SelsatiaFragmentActivity.startActivityWithFragment(activity, ChangeLanguageFragment.class.getName(), false, bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        presenter = new ChangeLanguagePresenter(this);
        // A container that already holds exactly one child is emptied before the new layout is
        // inflated into it.
        if (container != null && container.getChildCount() == 1) {
            container.removeAllViews();
        }
        View rootView = inflater.inflate(R.layout.fragment_change_language, container, false);
        languageList = rootView.findViewById(R.id.lv_languages);
        languageList.setOnItemClickListener((adapterView, view, i, l) -> presenter.onLanguageItemClick(i));
        backBtn = rootView.findViewById(R.id.iv_btn_back);
        backBtn.setOnClickListener(v -> presenter.onBackPressed());
        titleTv = rootView.findViewById(R.id.tv_fragment_title);
        divider = rootView.findViewById(R.id.settings_language_divider);
        // This call must come after languageList is assigned, because the presenter calls
        // showLanguageList synchronously.
        presenter.prepareLanguageList(getContext());
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindRemoteResources(view.getContext());
    }

    private void bindRemoteResources(Context context) {
        Settings settings = Settings.getInstance(context);
        Settings.RemoteResources remoteResources = settings.getRemoteResources();
        final int primaryColor = remoteResources.getPrimaryColor();
        ViewCompat.setBackgroundTintList(backBtn, ColorStateList.valueOf(primaryColor));
        ImageViewCompat.setImageTintList(backBtn, ColorStateList.valueOf(primaryColor));
        titleTv.setTextColor(primaryColor);
        DrawableCompat.setTintList(languageList.getSelector(), ColorStateList.valueOf(primaryColor));
        final int primaryColor179 = remoteResources.getPrimaryColorWithAlpha(179);
        ViewCompat.setBackgroundTintList(divider, ColorStateList.valueOf(primaryColor179));
    }

    @Override
    public void showLanguageList(int selectedItem, List<String> languageList) {
        // The adapter needs a context, so a detached fragment skips building the list.
        if (getContext() == null) {
            return;
        }
        this.languageList.setAdapter(new LanguageSelectorAdapter(getContext(), languageList));
        // The presenter passes -1 when no locale matched, so no row is checked.
        if (selectedItem >= 0) {
            this.languageList.setItemChecked(selectedItem, true);
        }
    }

    @Override
    public boolean onBackPressed() {
        presenter.onBackPressed();
        // The presenter does the closing, and false is returned to the host listener.
        return false;
    }

    @Override
    public void setNewLanguage(Locale locale) {
        // Only the locale manager is updated here, and the screen stays open.
        App.getLocaleManager().setNewLocale(locale);
    }

    @Override
    public void closeScreen() {
        if (getActivity() == null) {
            return;
        }
        // Finishes the host activity, then replaces its exit animation with a slide to the right.
        getActivity().finish();
        getActivity().overridePendingTransition(R.anim.no_change, R.anim.exit_to_right);
    }
}
