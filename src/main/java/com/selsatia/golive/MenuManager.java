/*
 * Builds and drives a side menu around a ResideMenu attached to an activity. The constructor adds
 * one view per enabled MenuItem constant, registers itself as their click handler, and recolors
 * them from remote resources. A click is passed to the activity when it implements
 * OnMenuItemClickListener, the menu items are disabled for one second, and the menu closes. Open
 * and close events from ResideMenu are relayed to listeners added through addMenuListener. Views
 * are matched back to constants by an id equal to the constant's ordinal, which selectMenuItem and
 * isLiveOpened rely on.
 */
package com.selsatia.golive;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.ImageViewCompat;

import com.selsatia.golive.data.FeatureConfig;
import com.selsatia.golive.data.Settings;
import com.selsatia.golive.utils.image.ImageDownloadManager;
import com.special.residemenu.ResideMenu;
import com.special.residemenu.ResideMenuItem;

import java.util.ArrayList;
import java.util.List;

public class MenuManager implements View.OnClickListener {

    private static final String TAG = MenuManager.class.getSimpleName();
    private ResideMenu resideMenu;
    private List<ResideMenu.OnMenuListener> menuListenerList;
    /**
     * Stays null unless the activity implements OnMenuItemClickListener; onClick and setEnabled
     * both depend on that.
     */
    private Activity activity;

    /**
     * Fixed enablement answers that a MenuItem constant can use in place of a feature-flag check.
     */
    static MenuItemEnabledInterface MENU_ITEM_ENABLED = () -> true;

    static MenuItemEnabledInterface MENU_ITEM_DISABLED = () -> false;

    MenuManager(Activity activity, View.OnClickListener onMenuBtnClickListener) {

        // Otherwise the field stays null, so clicks are not forwarded and setEnabled returns at
        // once.
        if (activity instanceof OnMenuItemClickListener) {
            this.activity = activity;
        }

        resideMenu = new ResideMenu(activity);

        if (App.isTvDongle())
            resideMenu.setBackground(R.drawable.back_login_tv);
        else
            resideMenu.setBackground(R.drawable.back_login);

        ImageView background = (ImageView) resideMenu.findViewById(R.id.iv_background);
        // initRemoteResources, called at the end of this constructor, sets this same view to
        // CENTER_CROP afterwards.
        if (background != null) background.setScaleType(ImageView.ScaleType.FIT_XY);

        resideMenu.attachToActivity(activity);
        resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_RIGHT);
        resideMenu.setShadowVisible(false);
        resideMenu.setFocusable(false);
        resideMenu.getViewActivity().setFocusable(false);
        resideMenu.setOnMenuBtnClickListener(onMenuBtnClickListener);

        // Constants are visited in declaration order, so views appear in enum order; a constant
        // whose check returns false gets no view at all.
        for (MenuItem item : MenuItem.values()) {
            if (!item.isEnabled())
                continue;

            ResideMenuItem itemForAdd;
            // LEFT constants become full items and any other, here SETTINGS, becomes an icon item.
            // All are added to the left menu with the constant's menuType as the third argument,
            // and the same groups are read back later with indexes 0 and 1.
            if (item.getMenuType() == ResideMenu.DIRECTION_LEFT)
                itemForAdd = new MainResideMenuItem(activity, item.name);
            else
                itemForAdd = new BottomResideMenuItem(activity, item.name);

            itemForAdd.setOnClickListener(this);
            // The tag lets onClick recover the constant, and the ordinal id lets selectMenuItem
            // and isLiveOpened find a constant's view.
            itemForAdd.setTag(item);
            itemForAdd.setId(item.ordinal());
            itemForAdd.setBackground(ContextCompat.getDrawable(activity, R.drawable.bg_focusable_primary));
            itemForAdd.setFocusable(true);

            resideMenu.addMenuItem(itemForAdd, ResideMenu.DIRECTION_LEFT, item.getMenuType());
        }

        menuListenerList = new ArrayList<>();

        // One listener is given to ResideMenu, and it relays each open or close to every added
        // listener in insertion order. It reads menuListenerList only when an event fires, so the
        // list just has to exist by then.
        setMenuListener(new ResideMenu.OnMenuListener() {
            @Override
            public void openMenu() {
                for (int i = 0; i < menuListenerList.size(); i++) {
                    menuListenerList.get(i).openMenu();
                }
            }

            @Override
            public void closeMenu() {
                for (int i = 0; i < menuListenerList.size(); i++) {
                    menuListenerList.get(i).closeMenu();
                }
            }
        });

        // Must run after the loop above, because it recolors the views that loop created.
        initRemoteResources();
    }

    private void initRemoteResources() {
        // Title text and item background take the primary color, and the marker or icon takes the
        // secondary color, for both item groups. The casts hold because the constructor adds only
        // MainResideMenuItem or its subclass BottomResideMenuItem, whose overridden
        // updateIconColorFilter tints the icon image instead.
        Settings.RemoteResources remoteResources = Settings.getInstance(resideMenu.getContext().getApplicationContext()).getRemoteResources();
        int primaryColor = remoteResources.getPrimaryColor();

        ImageView background = (ImageView) resideMenu.findViewById(R.id.iv_background);
        if (background != null) {
            background.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageDownloadManager.loadBackground(background, remoteResources);
        }

        List<ResideMenuItem> mainItems = resideMenu.getMenuItems(ResideMenu.DIRECTION_LEFT, 0);
        for (ResideMenuItem item : mainItems) {
            MainResideMenuItem menuItem = (MainResideMenuItem) item;
            menuItem.updateTitleTextColor(primaryColor);
            menuItem.updateIconColorFilter(remoteResources.getSecondaryColor());
            menuItem.updateBackgroundColor(primaryColor);
        }

        List<ResideMenuItem> extraItems = resideMenu.getMenuItems(ResideMenu.DIRECTION_LEFT, 1);
        for (ResideMenuItem item : extraItems) {
            MainResideMenuItem menuItem = (MainResideMenuItem) item;
            menuItem.updateTitleTextColor(primaryColor);
            menuItem.updateIconColorFilter(remoteResources.getSecondaryColor());
            menuItem.updateBackgroundColor(primaryColor);
        }
    }

    MenuManager(Activity context) {
        // Builds the menu with no menu-button click listener.
        this(context, null);
    }

    public View getView() {
        return resideMenu;
    }

    /**
     * The list is an ArrayList, so the same listener added twice is called twice, and remove drops
     * only one occurrence.
     */
    public void addMenuListener(ResideMenu.OnMenuListener listener) {
        menuListenerList.add(listener);
    }

    public void removeMenuListener(ResideMenu.OnMenuListener listener) {
        menuListenerList.remove(listener);
    }

    private void setMenuListener(ResideMenu.OnMenuListener listener) {
        if (resideMenu != null)
            resideMenu.setMenuListener(listener);
    }

    /**
     * Lets the host activity route its touches through the menu; returns false when no menu
     * exists.
     */
    public boolean touchEvent(MotionEvent event) {
        if (resideMenu == null)
            return false;
        return resideMenu.dispatchTouchEvent(event);
    }

    public void closeMenu() {
        if (resideMenu != null) resideMenu.closeMenu();
    }

    public void openMenu() {
        if (resideMenu != null) resideMenu.openMenu(ResideMenu.DIRECTION_LEFT);
    }

    public void toggleMenu() {
        if (isOpen())
            closeMenu();
        else
            openMenu();
    }

    public boolean isOpen() {
        return (resideMenu != null) && resideMenu.isOpened();
    }

    @Override
    public void onClick(View view) {
        MenuItem menuItem = (MenuItem) view.getTag();

        // A view without a tag, or a host that is not a listener, skips the forwarding but still
        // closes the menu below.
        if (menuItem != null && activity instanceof OnMenuItemClickListener) {
            ((OnMenuItemClickListener) activity).onMenuItemClick(menuItem);
            // Menu items stay disabled for 1000 ms after a forwarded click and are re-enabled by a
            // runnable posted on the clicked view.
            resideMenu.setEnabledMenuItems(false);
            view.postDelayed(() -> resideMenu.setEnabledMenuItems(true), 1_000);
        }

        closeMenu();
    }

    /**
     * Shows the marker only on the view whose id equals the constant's ordinal, in both groups,
     * and hides every other marker. A constant with no view, because its check was false, leaves
     * all markers hidden.
     */
    public void selectMenuItem(MenuItem item) {
        List<ResideMenuItem> itemList = resideMenu.getMenuItems(ResideMenu.DIRECTION_LEFT, 0);

        selectMenuItem(item, itemList);

        itemList = resideMenu.getMenuItems(ResideMenu.DIRECTION_LEFT, 1);

        selectMenuItem(item, itemList);
    }

    private void selectMenuItem(MenuItem item, List<ResideMenuItem> itemList) {
        for (ResideMenuItem menuItem : itemList) {
            if (menuItem.getId() == item.ordinal())
                menuItem.setMarkerVisibility(View.VISIBLE);
            else {
                menuItem.setMarkerVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * The value is passed straight through as the header visibility, whatever the parameter name
     * says.
     */
    public void setHeaderVisibility(int INVISIBLE) {
        resideMenu.setHeaderVisibility(INVISIBLE);
    }

    public void setMenuHeaderTitle(String userMail, View iconProfile) {
        resideMenu.setMenuHeaderTitle(userMail);
        resideMenu.setMenuHeaderTitleMargins(iconProfile);
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    /**
     * Holds the last applied state, so setEnabled with an unchanged value does nothing.
     */
    private boolean isEnabled = true;

    public void setEnabled(boolean isEnabled) {
        if (activity == null) return;
        if (resideMenu == null || isEnabled == this.isEnabled) return;
        this.isEnabled = isEnabled;
        View contentView = activity.findViewById(android.R.id.content);

        // Disabling adds the activity's content view to the menu's ignored views, and enabling
        // removes it again.
        if (!isEnabled) resideMenu.addIgnoredView(contentView);
        else {
            resideMenu.removeIgnoredView(contentView);
        }
    }

    public void addIgnoredView(View view) {
        resideMenu.addIgnoredView(view);
    }

    public void removeIgnoredView(View view) {
        resideMenu.removeIgnoredView(view);
    }

    /**
     * Reports the marker state of the LIVE view in group 0; returns false when LIVE has no view
     * because its feature is off.
     */
    public boolean isLiveOpened() {
        List<ResideMenuItem> itemList = resideMenu.getMenuItems(ResideMenu.DIRECTION_LEFT, 0);

        for (ResideMenuItem menuItem : itemList)
            if (menuItem.getId() == MenuItem.LIVE.ordinal())
                return menuItem.isMarked();

        return false;
    }

    /**
     * Each constant carries a title string resource, its menu group and an enablement check. The
     * check runs only while a MenuManager is being built, so a flag change later shows up only in
     * a new MenuManager.
     */
    public enum MenuItem {
        LIVE(R.string.menu_home, ResideMenu.DIRECTION_LEFT, FeatureConfig::isFeatureLiveEnabled),
        TV_GUIDE(R.string.menu_tvguide, ResideMenu.DIRECTION_LEFT, FeatureConfig::isFeatureLiveEnabled),
        ON_DEMAND(R.string.menu_ondemand, ResideMenu.DIRECTION_LEFT, FeatureConfig::isFeatureVodEnabled),
        /**
         * Downloads needs both the VOD flag and the D2g flag to be on.
         */
        DOWNLOADS(R.string.menu_downloads, ResideMenu.DIRECTION_LEFT, () -> FeatureConfig.isFeatureVodEnabled() && FeatureConfig.isFeatureD2gEnabled()),
        /**
         * Hidden on devices that App reports as TV dongles, whatever the feature flag says.
         */
        CONNECTED_APPS(R.string.menu_connected_apps, ResideMenu.DIRECTION_LEFT, () -> FeatureConfig.isFeatureConnectedAppsEnabled() && !App.isTvDongle()),
        SETTINGS(R.string.menu_settings, ResideMenu.DIRECTION_RIGHT, MENU_ITEM_ENABLED);

        private int name;
        private MenuItemEnabledInterface delegate;
        private int menuType;

        MenuItem(int name, int menuType, MenuItemEnabledInterface enabledInterface) {
            this.name = name;
            this.delegate = enabledInterface;
            this.menuType = menuType;
        }

        public boolean isEnabled() {
            return delegate.isItemEnabled();
        }

        public int getMenuType() {
            return menuType;
        }
    }

    interface MenuItemEnabledInterface {
        boolean isItemEnabled();
    }

    private class MainResideMenuItem extends ResideMenuItem {

        public MainResideMenuItem(Context context) {
            super(context);
        }

        public MainResideMenuItem(Context context, int title) {
            super(context, title);
        }

        public MainResideMenuItem(Context context, String title) {
            super(context, title);
        }

        /**
         * tvTitle and marker are fields from ResideMenuItem; the null checks cover layouts that
         * lack those views.
         */
        public void updateTitleTextColor(int titleTextColor) {
            if (tvTitle != null)
                tvTitle.setTextColor(titleTextColor);
        }

        public void updateIconColorFilter(int iconColorFilter) {
            if (marker != null)
                ViewCompat.setBackgroundTintList(marker, ColorStateList.valueOf(iconColorFilter));
        }

        public void updateBackgroundColor(int backgroundColor) {
            // Tints the item's own background, which the constructor set to bg_focusable_primary.
            ViewCompat.setBackgroundTintList(this, ColorStateList.valueOf(backgroundColor));
        }
    }

    private class BottomResideMenuItem extends MainResideMenuItem {

        @Override
        protected void initViews(Context context) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflates residemenu_icon_item instead of the base layout and binds marker and
            // tvTitle from it.
            inflater.inflate(R.layout.residemenu_icon_item, this);
            marker = findViewById(R.id.view_marker);
            tvTitle = (TextView) findViewById(R.id.tv_title);
        }

        public BottomResideMenuItem(Context context) {
            super(context);
        }

        public BottomResideMenuItem(Context context, int title) {
            super(context, title);
        }

        public BottomResideMenuItem(Context context, String title) {
            super(context, title);
        }

        @Override
        public void updateIconColorFilter(int iconColorFilter) {
            if (marker != null)
                ImageViewCompat.setImageTintList((ImageView) marker, ColorStateList.valueOf(iconColorFilter));
        }
    }
}
