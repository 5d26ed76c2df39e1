/*
 * Callback that receives the MenuManager.MenuItem that was clicked.
 */
package com.selsatia.golive.ui.listener;

import com.selsatia.golive.utils.MenuManager;

public interface OnMenuItemClickListener {

    void onMenuItemClick(MenuManager.MenuItem menuItem);
}
