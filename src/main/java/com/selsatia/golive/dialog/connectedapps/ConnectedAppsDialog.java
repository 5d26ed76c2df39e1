/*
 * Shows a dialog listing connected apps. On creation it builds a presenter bound to this
 * fragment's LoaderManager, inflates the list and OK button, and asks the presenter to load. The
 * presenter then calls back into showAppList with the loaded items. Tapping an item starts that
 * app if the package manager can launch it. Otherwise it opens the app's store page, preferring
 * the com.android.vending activity and falling back to an https store URL.
 */
package com.selsatia.golive.dialog.connectedapps;

import android.content.ComponentName;
import android.content.Intent;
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
import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsatia.golive.R;
import com.selsatia.golive.adapter.ConnectedAppsAdapter;
import com.selsatia.golive.data.Settings;
import com.selsatia.golive.dialog.BaseDialog;
import com.selsatia.golive.model.ConnectedApp;
import com.selsatia.golive.utils.Log;

import java.util.List;

public class ConnectedAppsDialog extends BaseDialog implements ConnectedAppsContract.View {
    public static final String TAG = ConnectedAppsDialog.class.getSimpleName();

    private ConnectedAppsPresenter presenter;

    private RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The presenter is built on each view creation. LoaderManager.getInstance(this) scopes the
        // loading to this fragment, so results come back through showAppList while the fragment is
        // alive.
        presenter = new ConnectedAppsPresenter(getContext(), this, LoaderManager.getInstance(this));

        View view = inflater.inflate(R.layout.dialog_connected_apps, container, false);

        recyclerView = view.findViewById(R.id.rv_connected_apps);

        Button btnOk = view.findViewById(R.id.dialog_btn_ok);
        btnOk.setOnClickListener(v -> dismiss());

        // The OK button is tinted with the remote third colour rather than a fixed theme colour.
        ViewCompat.setBackgroundTintList(
                btnOk,
                ColorStateList.valueOf(Settings.getInstance(view.getContext()).getRemoteResources().getThirdColor()));

        // Loading starts only after recyclerView is assigned, because showAppList writes into it.
        presenter.loadAppList();
        return view;
    }

    @Override
    public void showAppList(final List<ConnectedApp> appList) {
        Log.d(TAG, "Connected app list: " + appList.toString());
        // The click handler maps the tapped item view back to its adapter position to pick the
        // app, so appList must keep the same order as the adapter's items.
        ConnectedAppsAdapter adapter = new ConnectedAppsAdapter(getContext(), appList,  view -> {
            ConnectedApp app = appList.get(recyclerView.getChildAdapterPosition(view));
            // A null launch intent means the package is not installed or has no launcher entry, so
            // the store page is shown instead.
            Intent launchIntent = getContext().getPackageManager().getLaunchIntentForPackage(app.getAppId());
            if (launchIntent != null)
                startActivity(launchIntent);
            else
                openAppOnMarket(app.getAppId());
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }

    private void openAppOnMarket(String productId) {
        Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + productId));
        PackageManager packageManager = getContext().getPackageManager();
        // Each activity that can open the market URI is checked, but only the one from
        // com.android.vending is used. It is made explicit with its component, started with
        // new-task flags, and the loop stops at the first match.
        List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(viewIntent, 0);
        boolean nativeAppExists = false;

        for (ResolveInfo res : resolveInfo) {
            if (!res.activityInfo.applicationInfo.packageName.equals("com.android.vending"))
                continue;

            nativeAppExists = true;
            ComponentName componentName = new ComponentName(
                    res.activityInfo.applicationInfo.packageName, res.activityInfo.name);

            viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            viewIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            viewIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            viewIntent.setComponent(componentName);

            getContext().startActivity(viewIntent);
            break;
        }

        // If no such store activity is found, the same id is opened as an https store page through
        // whatever handles ACTION_VIEW.
        if (!nativeAppExists) {
            viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + productId));
            getContext().startActivity(viewIntent);
        }
    }
}
