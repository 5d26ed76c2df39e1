/*
 * Builds and drives the app's side menu on top of the ResideMenu library. The constructor attaches
 * the menu to the activity and adds one item per enabled MenuItem, into the main list (type 0) or
 * the bottom list (type 1). Each item view is tagged with its enum value and takes the ordinal as
 * its view id, and is then recoloured from remote settings. Clicks are forwarded to the activity
 * when it implements OnMenuItemClickListener, and open and close events fan out to the listeners
 * registered through addMenuListener. selectMenuItem, isLiveOpened and setEnabled find items and
 * views by those ids.
 */
package com.selsatia.golive.utils;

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

import com.selsatia.golive.R;
import com.selsatia.golive.data.FeatureConfig;
import com.selsatia.golive.data.Settings;
import com.selsatia.golive.ui.listener.OnMenuItemClickListener;
import com.selsatia.golive.utils.image.ImageDownloadManager;
import com.special.residemenu.ResideMenu;
import com.special.residemenu.ResideMenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * MenuManager contains ResideMenu and all sub items
 */
public class MenuManager implements View.OnClickListener {

    private static final String TAG = "MenuManager";

    private ResideMenu resideMenu;
    /**
     * Stays null unless the activity implements OnMenuItemClickListener; setEnabled then does
     * nothing.
     */
    private Activity activity;
    private List<ResideMenu.OnMenuListener> menuListenerList;
    /**
     * Tracks whether the activity content is excluded from the menu; starts true, when no content
     * view has been added as ignored.
     */
    private boolean isEnabled = true;

    public MenuManager(Activity activity) {
        this(activity, null);
    }

    /**
     * onClickListener goes to the menu button and may be null.
     */
    public MenuManager(Activity activity, View.OnClickListener onClickListener) {
        if (activity instanceof OnMenuItemClickListener) {
            this.activity = activity;
        }
        resideMenu = new ResideMenu(activity);
        resideMenu.setBackground(R.drawable.back_login);
        ImageView background = resideMenu.findViewById(R.id.iv_background);
        if (background != null) {
            // Replaced by CENTER_CROP in initRemoteResources, which also loads the remote
            // background.
            background.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        resideMenu.attachToActivity(activity);

        resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_RIGHT);
        resideMenu.setShadowVisible(false);

        // The menu container and the activity view are made non-focusable so that key focus goes
        // to the menu items, which are made focusable below.
        resideMenu.setFocusable(false);
        resideMenu.getViewActivity().setFocusable(false);

        resideMenu.setOnMenuBtnClickListener(onClickListener);

        // Each enabled check runs once here, so a feature flag that changes later adds or removes
        // no item until a new MenuManager is built.
        for (MenuItem item : MenuItem.values()) {
            if (item.isEnabled()) {
                ResideMenuItem menuItem;
                if (item.getMenuType() == 0) {
                    menuItem = new MainResideMenuItem(activity, item.name);
                } else {
                    menuItem = new BottomResideMenuItem(activity, item.name);
                }
                menuItem.setOnClickListener(this);
                menuItem.setTag(item);
                // The ordinal serves as view id; selectMenuItem and isLiveOpened compare against
                // it.
                menuItem.setId(item.ordinal());
                menuItem.setBackground(ContextCompat.getDrawable(activity, R.drawable.bg_focusable_primary));
                menuItem.setFocusable(true);
                resideMenu.addMenuItem(menuItem, ResideMenu.DIRECTION_LEFT, item.getMenuType());
            }
        }

        // The list must exist before the relay listener can fire; ResideMenu gets this single
        // listener, which passes open and close to every registered listener in order.
        menuListenerList = new ArrayList<>();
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

        // Runs last because it recolours the items added above.
        initRemoteResources();
    }

    // for custom menu item
    static MenuItemEnabledInterface MENU_ITEM_ENABLED = () -> true;
    /**
     * Fixed false answer for items not tied to a feature flag, the counterpart of
     * MENU_ITEM_ENABLED used by SETTINGS.
     */
    static MenuItemEnabledInterface MENU_ITEM_DISABLED = () -> false;

    // What item should list contain depends on features, which are enabled in config file
    public enum MenuItem {
        /**
         * Declaration order sets menu order and ids. name is a string resource id, and menuType 0
         * places the item in the main list while 1 places it in the bottom list.
         */
        LIVE(R.string.menu_live, 0, FeatureConfig.Companion::isFeatureLiveEnabled),
        TV_GUIDE(R.string.menu_tvguide, 0, FeatureConfig.Companion::isFeatureLiveEnabled),
        TV_SERIES(R.string.menu_series, 0, FeatureConfig.Companion::isFeatureTvSeriesEnabled),
        /**
         * ON_DEMAND and MOVIES are exclusive: with movies on and series off ON_DEMAND shows; with
         * both on, MOVIES shows beside TV_SERIES instead.
         */
        ON_DEMAND(R.string.menu_on_demand, 0, () -> FeatureConfig.Companion.isFeatureMoviesEnabled() &&
                !FeatureConfig.Companion.isFeatureTvSeriesEnabled()),
        MOVIES(R.string.menu_movies, 0, () -> FeatureConfig.Companion.isFeatureMoviesEnabled() &&
                FeatureConfig.Companion.isFeatureTvSeriesEnabled()),
        DOWNLOADS(R.string.menu_downloads, 0, () -> FeatureConfig.Companion.isFeatureMoviesEnabled() &&
                FeatureConfig.Companion.isFeatureD2gEnabled()),
        CONNECTED_APPS(R.string.menu_connected_apps, 0, () -> FeatureConfig.Companion.isFeatureConnectedAppsEnabled()),

        SETTINGS(R.string.menu_settings, 1, MENU_ITEM_ENABLED);

        private int name;
        private int menuType;
        private MenuItemEnabledInterface delegate;
        MenuItem(int name, int menuType, MenuItemEnabledInterface delegate) {
            this.name = name;
            this.delegate = delegate;
            this.menuType = menuType;
        }

        public boolean isEnabled() {
            return delegate.isItemEnabled();
        }

        public int getMenuType() {
            return menuType;
        }
    }

    /**
     * Reads colours and the background from Settings; every item in both lists gets the primary
     * colour for title text and background tint and the secondary colour for its marker.
     */
    private void initRemoteResources() {
        // Initialize menu using remote resources
        Settings.RemoteResources remoteResources = Settings.getInstance(resideMenu.getContext().getApplicationContext()).getRemoteResources();

        int primaryColor = remoteResources.getPrimaryColor();

        ImageView background = resideMenu.findViewById(R.id.iv_background);
        if (background != null) {
            background.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageDownloadManager.loadBackground(background, remoteResources);
        }

        for (ResideMenuItem menuItem : resideMenu.getMenuItems(ResideMenu.DIRECTION_LEFT, 0)) {
            // The cast holds for both lists because BottomResideMenuItem extends
            // MainResideMenuItem; bottom items tint their marker image through their override.
            MainResideMenuItem mainMenuItem = (MainResideMenuItem) menuItem;
            mainMenuItem.updateTitleTextColor(primaryColor);
            mainMenuItem.updateIconColorFilter(remoteResources.getSecondaryColor());
            mainMenuItem.updateBackgroundColor(primaryColor);
        }

        for (ResideMenuItem menuItem : resideMenu.getMenuItems(ResideMenu.DIRECTION_LEFT, 1)) {
            MainResideMenuItem mainMenuItem = (MainResideMenuItem) menuItem;
            mainMenuItem.updateTitleTextColor(primaryColor);
            mainMenuItem.updateIconColorFilter(remoteResources.getSecondaryColor());
            mainMenuItem.updateBackgroundColor(primaryColor);
        }
    }

    public View getView() {
        return resideMenu;
    }

    /**
     * Listeners run in the order added on each open and close; adding the same one twice makes it
     * run twice.
     */
    public void addMenuListener (ResideMenu.OnMenuListener listener) {
        menuListenerList.add(listener);
    }

    public void removeMenuListener (ResideMenu.OnMenuListener listener) {
        menuListenerList.remove(listener);
    }

    private void setMenuListener(ResideMenu.OnMenuListener listener) {
        if (resideMenu != null) {
            resideMenu.setMenuListener(listener);
        }
    }

    /**
     * Hands the touch to the menu so it can react to swipes; returns false when there is no menu.
     */
    public boolean touchEvent(MotionEvent event) {
        if (resideMenu != null) {
            return resideMenu.dispatchTouchEvent(event);
        } else {
            return false;
        }
    }

    public void closeMenu() {
        if (resideMenu != null) {
            resideMenu.closeMenu();
        }
    }

    public void openMenu() {
        if (resideMenu != null) {
            resideMenu.openMenu(ResideMenu.DIRECTION_LEFT);
        }
    }

    public void toggleMenu() {
        if (isOpen()) {
            closeMenu();
        } else {
            openMenu();
        }
    }

    public boolean isOpen() {
        return resideMenu != null && resideMenu.isOpened();
    }

    @Override
    public void onClick(View view) {
        // Only menu items carry a MenuItem tag. The tap is forwarded, then all items are disabled
        // for 1000 ms so a fast second tap cannot start another navigation; the menu closes in
        // either case.
        MenuItem tag = (MenuItem) view.getTag();
        if (tag != null && activity instanceof OnMenuItemClickListener) {
            ((OnMenuItemClickListener)activity).onMenuItemClick(tag);
            resideMenu.setEnabledMenuItems(false);
            view.postDelayed(() -> resideMenu.setEnabledMenuItems(true), 1000);
        }
        closeMenu();
    }

    /**
     * Shows the marker only on the item whose id equals the type's ordinal, in both lists, and
     * hides it on every other item.
     */
    public void selectMenuItem(MenuItem type) {
        selectMenuItem(type, resideMenu.getMenuItems(ResideMenu.DIRECTION_LEFT, 0));
        selectMenuItem(type, resideMenu.getMenuItems(ResideMenu.DIRECTION_LEFT, 1));
    }

    private void selectMenuItem(MenuItem type, List<ResideMenuItem> items) {
        for (ResideMenuItem item : items){
            if (item.getId() == type.ordinal()) {
                item.setMarkerVisibility(View.VISIBLE);
            } else {
                item.setMarkerVisibility(View.INVISIBLE);
            }
        }
    }

    public void setHeaderVisibility(int visibility) {
        resideMenu.setHeaderVisibility(visibility);
    }

    public void setMenuHeaderTitle(String title, View view) {
        resideMenu.setMenuHeaderTitle(title);
        resideMenu.setMenuHeaderTitleMargins(view);
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    /**
     * Disabling registers the activity's content view as ignored by the menu, and enabling removes
     * it again. A call with the current status returns early, so the view is never added twice.
     */
    public void setEnabled(boolean status) {
        if (activity == null || resideMenu == null) return;
        if (status == isEnabled) return;
        isEnabled = status;
        View content = activity.findViewById(android.R.id.content);
        if (!status) {
            resideMenu.addIgnoredView(content);
        } else {
            resideMenu.removeIgnoredView(content);
        }
    }

    public void addIgnoredView(View view) {
        resideMenu.addIgnoredView(view);
    }

    public void removeIgnoredView(View view) {
        resideMenu.removeIgnoredView(view);
    }

    /**
     * Reads the marker state set by selectMenuItem; only the main list is searched, and the result
     * is false when LIVE is not in the menu.
     */
    public boolean isLiveOpened() {
        for (ResideMenuItem item : resideMenu.getMenuItems(ResideMenu.DIRECTION_LEFT,0)){
            if (item.getId() == MenuItem.LIVE.ordinal()) {
                return item.isMarked();
            }
        }
        return false;
    }

    /**
     * Adds recolouring hooks used by initRemoteResources; tvTitle and marker come from
     * ResideMenuItem and are null-checked before use.
     */
    private class MainResideMenuItem extends ResideMenuItem {

        public MainResideMenuItem(Context context) {
            super(context);
        }

        public MainResideMenuItem(Context context, int titleRes) {
            super(context, titleRes);
        }

        public MainResideMenuItem(Context context, String title) {
            super(context, title);
        }

        public void updateTitleTextColor(int color) {
            if (tvTitle != null) {
                tvTitle.setTextColor(color);
            }
        }

        public void updateIconColorFilter(int color) {
            if (marker != null) {
                ViewCompat.setBackgroundTintList(marker, ColorStateList.valueOf(color));
            }
        }

        public void updateBackgroundColor(int color) {
            ViewCompat.setBackgroundTintList(this, ColorStateList.valueOf(color));
        }
    }

    /**
     * Inflates its own layout for bottom-list items, where the marker is an ImageView.
     */
    private class BottomResideMenuItem extends MainResideMenuItem {

        public BottomResideMenuItem(Context context) {
            super(context);
        }

        public BottomResideMenuItem(Context context, int titleRes) {
            super(context, titleRes);
        }

        public BottomResideMenuItem(Context context, String title) {
            super(context, title);
        }

        @Override
        protected void initViews(Context context) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            inflater.inflate(R.layout.residemenu_icon_item, this);
            marker = findViewById(R.id.view_marker);
            tvTitle = (TextView) findViewById(R.id.tv_title);
        }

        @Override
        public void updateIconColorFilter(int color) {
            if (marker != null) {
                // Tints the image rather than the background, because the marker in this layout is
                // an ImageView.
                ImageViewCompat.setImageTintList((ImageView) marker, ColorStateList.valueOf(color));
            }
        }
    }

    interface MenuItemEnabledInterface {
        boolean isItemEnabled();
    }
}
