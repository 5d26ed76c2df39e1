/*
 * Shows the available languages, marks the current one and applies the one tapped, with a back
 * button, title, divider and list highlight tinted in the remote primary color. onCreateView finds
 * the views, wires the list and back button to the presenter and asks it to prepareLanguageList,
 * which calls straight back into showLanguageList with the names and the row to check. A tap sends
 * the row position to the presenter, which maps it to a Locale and calls setNewLanguage; back,
 * from the button or the activity, ends in closeScreen.
 */
package com.selsatia.golive.ui.fragment.settings.changelanguage;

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

import com.selsatia.golive.App;
import com.selsatia.golive.R;
import com.selsatia.golive.data.Settings;
import com.selsatia.golive.ui.activity.SelsatiaFragmentActivity;
import com.selsatia.golive.ui.adapter.LanguageSelectorAdapter;

import dagger.android.support.DaggerFragment;

import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

public class ChangeLanguageFragment extends DaggerFragment implements ChangeLanguageContract.View,
        SelsatiaFragmentActivity.OnBackPressedListener {

    /**
     * Package-visible so ChangeLanguageFragment_MembersInjector can assign it; onCreateView then
     * sets it to a new ChangeLanguagePresenter bound to this fragment.
     */
    @Inject ChangeLanguageContract.Presenter presenter;
    private ListView languageList;
    private ImageView backBtn;
    private TextView titleTv;
    private View divider;

    /**
     * Opens this fragment inside a new SelsatiaFragmentActivity, and the bundle carries no arguments.
     */
    public static void showFragment(Activity parentActivity) {
        Bundle bundle = new Bundle();
        SelsatiaFragmentActivity.startActivityWithFragment(parentActivity,
                ChangeLanguageFragment.class.getName(), false, bundle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        presenter = new ChangeLanguagePresenter(this);

        // The container is cleared only when it holds exactly one child; an empty container or one
        // with several children is left as it is.
        if (container != null && container.getChildCount() == 1) {
            container.removeAllViews();
        }

        View root = inflater.inflate(R.layout.fragment_change_language, container, false);

        languageList = root.findViewById(R.id.lv_languages);
        // The row position is passed on unchanged; it indexes the presenter's sorted locale list,
        // whose order matches the displayed names.
        languageList.setOnItemClickListener(
                (parent, view, position, id) -> presenter.onLanguageItemClick(position));

        backBtn = root.findViewById(R.id.iv_btn_back);
        backBtn.setOnClickListener(v -> presenter.onBackPressed());

        titleTv = root.findViewById(R.id.tv_fragment_title);
        divider = root.findViewById(R.id.settings_language_divider);

        // Must follow the lookups above, because the presenter answers synchronously through
        // showLanguageList, which sets the adapter on languageList.
        presenter.prepareLanguageList();

        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Colors are applied here, after onCreateView has found every view they tint.
        bindRemoteResources(view.getContext());
    }

    @SuppressWarnings("ConstantConditions")
    private void bindRemoteResources(Context context) {
        final Settings.RemoteResources remoteResources =
                Settings.getInstance(context).getRemoteResources();

        final int primaryColor = remoteResources.getPrimaryColor();

        ViewCompat.setBackgroundTintList(backBtn, ColorStateList.valueOf(primaryColor));
        ImageViewCompat.setImageTintList(backBtn, ColorStateList.valueOf(primaryColor));
        titleTv.setTextColor(primaryColor);
        // The list selector gets the primary color too, so row highlighting follows the remote
        // color.
        DrawableCompat.setTintList(languageList.getSelector(), ColorStateList.valueOf(primaryColor));

        // Uses the alpha variant with argument 179, the same value the settings screen uses for
        // its dividers.
        final int primaryColorWithAlpha = remoteResources.getPrimaryColorWithAlpha(179);
        ViewCompat.setBackgroundTintList(divider, ColorStateList.valueOf(primaryColorWithAlpha));
    }

    @Override
    public void showLanguageList(int checkedItemPosition, List<String> language) {
        // A detached fragment skips the update, since the adapter needs a context.
        if (getContext() == null)
            return;
        LanguageSelectorAdapter languageSelectorAdapter =
                new LanguageSelectorAdapter(getContext(), language);
        languageList.setAdapter(languageSelectorAdapter);
        // The presenter passes -1 when no locale matches the device language, and then no row is
        // checked.
        if (checkedItemPosition >= 0) {
            languageList.setItemChecked(checkedItemPosition, true);
        }
    }

    @Override
    public boolean onBackPressed() {
        // The presenter answers by calling closeScreen, which finishes the activity; this method
        // returns false every time.
        presenter.onBackPressed();
        return false;
    }

    @Override
    public void setNewLanguage(Locale locale) {
        // The presenter has already mapped the tapped row to a Locale; the app-wide locale manager
        // applies it.
        App.getLocaleManager().setNewLocale(locale);
    }

    @Override
    public void closeScreen() {
        if (getActivity() == null)
            return;

        // Finishing first and then overriding the transition gives the closing activity the
        // no_change and exit_to_right animations.
        getActivity().finish();
        getActivity().overridePendingTransition(R.anim.no_change, R.anim.exit_to_right);
    }
}
