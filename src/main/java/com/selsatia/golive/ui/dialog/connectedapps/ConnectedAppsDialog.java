/*
 * Shows a list of connected apps in a dialog and opens the one the user taps. The presenter is
 * injected in onAttach. onCreateView wires the OK button, tints it from the remote settings
 * colours and then asks the presenter to load the list, which comes back through showAppList. A
 * tapped row launches its app when the package manager has a launch intent for it. Otherwise the
 * app's store page opens, preferring the Play Store app and falling back to the web store page.
 */
package com.selsatia.golive.ui.dialog.connectedapps;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsatia.golive.R;
import com.selsatia.golive.data.Settings;
import com.selsatia.golive.model.ConnectedApp;
import com.selsatia.golive.ui.adapter.ConnectedAppsAdapter;
import com.selsatia.golive.ui.dialog.BaseDialog;
import com.selsatia.golive.utils.Log;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.HasAndroidInjector;
import dagger.android.support.AndroidSupportInjection;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class ConnectedAppsDialog extends BaseDialog
        implements ConnectedAppsContract.View, HasAndroidInjector {
    /**
     * Log tag used by showAppList.
     */
    public static final String TAG = ConnectedAppsDialog.class.getSimpleName();

    /**
     * Handed out by androidInjector() so fragments attached under this dialog can be injected
     * through it.
     */
    @Inject
    DispatchingAndroidInjector<Object> androidInjector;

    /**
     * Set during injection in onAttach; it must be in place before onCreateView calls loadAppList.
     */
    @Inject
    ConnectedAppsContract.Presenter presenter;

    private RecyclerView recyclerView;

    @Override
    public void onAttach(Context context) {
        // Injection runs before super.onAttach so presenter and androidInjector are assigned
        // before any later lifecycle callback touches them.
        AndroidSupportInjection.inject(this);
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_connected_apps, container, false);

        recyclerView = view.findViewById(R.id.rv_connected_apps);
        Button btnOk = view.findViewById(R.id.dialog_btn_ok);
        btnOk.setOnClickListener((v) -> dismiss());

        // Button colours come from the remote resources: the secondary colour tints the background
        // and the primary colour is the text colour.
        Settings.RemoteResources resources = Settings.getInstance(view.getContext()).getRemoteResources();
        ViewCompat.setBackgroundTintList(btnOk, ColorStateList.valueOf(resources.getSecondaryColor()));
        btnOk.setTextColor(resources.getPrimaryColor());

        // Loading starts only after recyclerView is assigned, because showAppList writes the
        // adapter and layout manager into it.
        presenter.loadAppList();
        return view;
    }

    @Override
    public void showAppList(ArrayList<ConnectedApp> connectedAppItems) {
        Log.d(TAG, "Connected app list: " + connectedAppItems.toString());
        // The click listener receives the tapped row view, and its adapter position indexes back
        // into the same list given to the adapter, so the list and the rows must stay in the same
        // order.
        ConnectedAppsAdapter adapter = new ConnectedAppsAdapter(getContext(), connectedAppItems, onItemClicked ->
        {
            ConnectedApp app = connectedAppItems.get(recyclerView.getChildAdapterPosition(onItemClicked));
            // The app id is used as a package name; a null launch intent means the package is not
            // installed or has no launcher entry, so the store page is shown instead.
            Intent intent = getContext().getPackageManager().getLaunchIntentForPackage(app.getAppId());
            if (intent != null) {
                startActivity(intent);
            } else {
                openAppOnMarket(app.getAppId());
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }

    private void openAppOnMarket(String packageName) {
        Intent intentMarketApp = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        PackageManager packageManager = getContext().getPackageManager();
        List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intentMarketApp, 0);

        boolean marketFound = false;
        for (ResolveInfo resolveInfo : resolveInfos) {
            if (resolveInfo.activityInfo.applicationInfo.packageName.equals("com.android.vending")) {
                ActivityInfo activity = resolveInfo.activityInfo;
                ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);

                // The intent is started in its own task, reset if needed and cleared above the
                // target, and setComponent pins it to the matched Play Store activity.
                intentMarketApp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intentMarketApp.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                intentMarketApp.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intentMarketApp.setComponent(name);
                getContext().startActivity(intentMarketApp);
                marketFound = true;
                break;
            }
        }

        //Open google play in web browser
        if (!marketFound) {
            // Reached when no Play Store activity matched, including when resolveInfos is empty;
            // the same package id goes into the web details URL.
            Intent webIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            getContext().startActivity(webIntent);
        }
    }

    @Override
    public AndroidInjector<Object> androidInjector() {
        return androidInjector;
    }
}
