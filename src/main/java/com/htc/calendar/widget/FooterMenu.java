/*
 * A bubble popup listing menu actions, rebuilt from the given fragment every time it is shown.
 * showPopupListByView calls refresh, which clears the adapter and refills it from buildMenuItems,
 * then anchors the popup to the view and shows it. The popup is passed as its own item-click
 * listener. release empties the adapter and drops it together with the stored context.
 */
package com.htc.calendar.widget;

import android.app.Fragment;
import android.content.Context;
import android.view.View;

import com.htc.calendar.MenuHelper;
import com.htc.calendar.R;
import com.htc.calendar.adapter.FooterMenuAdapter;
import com.htc.lib1.cc.widget.ListPopupBubbleWindow;

import java.util.ArrayList;

public class FooterMenu extends ListPopupBubbleWindow {

    private Context context = null;

    private FooterMenuAdapter adapter = null;

    public FooterMenu(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        // Keeps the application context rather than the caller's, and uses it for the adapter and
        // for every menu string.
        this.context = context.getApplicationContext();
        adapter = new FooterMenuAdapter(this.context,
                R.layout.footermenu_list_item, new ArrayList<FooterMenuAdapter.FooterMenuItem>());
        setAdapter(adapter);
        setOnItemClickListener(this);
        setFocusable(true);
        setOutsideTouchable(true);
    }

    /**
     * After this, refresh does nothing because the adapter is null, so the popup can no longer be
     * refilled.
     */
    public void release() {
        if (adapter != null) {
            adapter.clear();
            adapter = null;
        }

        if (context != null) {
            context = null;
        }
    }

    public void showPopupListByView(View view, Fragment fragment) {
        if (view == null) {
            return;
        }
        refresh(fragment);
        setAnchorView(view);
        show();
    }

    /**
     * The menu always has at least the account and settings rows, because buildMenuItems adds
     * those two with no condition.
     */
    public void refresh(Fragment fragment) {
        if (adapter != null) {
            adapter.clear();
            adapter.addAll(buildMenuItems(context, fragment));
        }
    }

    // Menu item ids: 38 account, 36 delete, 13 go to, 35 time zone, 14 settings,
    // 37 backup, 34 tips & help, 39 cancel sync
    private ArrayList buildMenuItems(Context context, Fragment fragment) {
        // Rows keep a fixed order, and the optional ones are left out rather than disabled: for
        // example, if only the delete and backup checks pass, the ids come out as 38, 36, 14, 37.
        ArrayList list = new ArrayList();
        String menuText = null;
        menuText = MenuHelper.getAccountMenuText(context);
        list.add(new FooterMenuAdapter.FooterMenuItem(38, menuText));
        if (MenuHelper.isDeleteItemShow(fragment))
            list.add(new FooterMenuAdapter.FooterMenuItem(36,
                    context.getString(R.string.menu_delete)));
        if (MenuHelper.isGoToItemShow(fragment))
            list.add(new FooterMenuAdapter.FooterMenuItem(13,
                    context.getString(R.string.menu_go_to)));
        if (MenuHelper.isTimezoneItemShow(fragment))
            list.add(new FooterMenuAdapter.FooterMenuItem(35,
                    context.getString(R.string.menu_timezone)));

        list.add(new FooterMenuAdapter.FooterMenuItem(14,
                context.getString(R.string.menu_settings)));

        if (MenuHelper.isBackupItemShow(context))
            list.add(new FooterMenuAdapter.FooterMenuItem(37,
                    context.getString(R.string.menu_personal_backup)));
        if (MenuHelper.isTipsHelpItemShow(context)) {
            list.add(new FooterMenuAdapter.FooterMenuItem(34,
                    context.getString(R.string.menu_tips_help)));
        }
        if (MenuHelper.isCancelSyncItemShow())
            list.add(new FooterMenuAdapter.FooterMenuItem(39,
                    context.getString(R.string.menu_refresh)));
        return list;
    }
}
