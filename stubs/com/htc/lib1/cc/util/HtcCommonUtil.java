// Stand-in for the common controls' theme utility: theme colours from the app's colour resources or a fixed readable palette, theme observers and theme package resources.
package com.htc.lib1.cc.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.htc.lib1.theme.ThemeFileUtil;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class HtcCommonUtil {

    /** Told when a theme of the type it registered for changes. */
    public interface ThemeChangeObserver {
        void onThemeChange(int themeType);
    }

    // Category n uses the colours of the app's "Category<n>_" block first, category 0 the plain names.
    private static final String[] CATEGORY_PREFIXES = {"", "CategoryOne_", "CategoryTwo_", "CategoryThree_", "CategoryFour_"};

    private static final SparseArray<List<ThemeChangeObserver>> sObservers = new SparseArray<>();
    private static final SparseIntArray sColors = new SparseIntArray();
    private static int sCategory = 0;

    private HtcCommonUtil() {
    }

    public static void initTheme(Context context, int category) {
        synchronized (sColors) {
            sCategory = category;
            sColors.clear();
        }
    }

    /**
     * No theme package is installed here, so there are no theme files to copy and the callback
     * is never called.
     */
    public static void initTheme(Context context, int category, ThemeFileUtil.FileCallback callback) {
        initTheme(context, category);
    }

    /** Drops the cached colours, so they are read again under the new configuration. */
    public static void updateCommonResConfiguration(Context context) {
        synchronized (sColors) {
            sColors.clear();
        }
    }

    public static int getCommonThemeColor(Context context, int index) {
        synchronized (sColors) {
            int cached = sColors.get(index, 0);
            if (cached != 0) {
                return cached;
            }
            int color = paletteColor(index);
            String name = colorName(index);
            if (name != null) {
                Resources res = context.getResources();
                String prefix = sCategory >= 0 && sCategory < CATEGORY_PREFIXES.length ? CATEGORY_PREFIXES[sCategory] : "";
                int id = res.getIdentifier(prefix + name, "color", context.getPackageName());
                if (id == 0) {
                    id = res.getIdentifier(name, "color", context.getPackageName());
                }
                if (id != 0) {
                    color = context.getColor(id);
                }
            }
            sColors.put(index, color);
            return color;
        }
    }

    /** The fixed theme has no textures; callers fall back to the theme colours. */
    public static Drawable getCommonThemeTexture(Context context, int index) {
        return null;
    }

    /** The one theme in effect is the application's theme. */
    public static int getHtcThemeId(Context context, int category) {
        return context.getApplicationInfo().theme;
    }

    /** Resources of the installed theme package "com.htc.theme.<name>", or null without one. */
    public static Resources getResources(Context context, String themeName) {
        try {
            return context.getPackageManager().getResourcesForApplication(
                    "com.htc.theme." + themeName.toLowerCase(Locale.ROOT));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static void registerThemeChangeObserver(Context context, int themeType, ThemeChangeObserver observer) {
        synchronized (sObservers) {
            List<ThemeChangeObserver> list = sObservers.get(themeType);
            if (list == null) {
                list = new CopyOnWriteArrayList<>();
                sObservers.put(themeType, list);
            }
            if (!list.contains(observer)) {
                list.add(observer);
            }
        }
    }

    public static void unregisterThemeChangeObserver(int themeType, ThemeChangeObserver observer) {
        synchronized (sObservers) {
            List<ThemeChangeObserver> list = sObservers.get(themeType);
            if (list != null) {
                list.remove(observer);
            }
        }
    }

    /** Tells every observer registered for themeType that the theme changed. */
    public static void notifyChange(Context context, int themeType) {
        List<ThemeChangeObserver> list;
        synchronized (sObservers) {
            list = sObservers.get(themeType);
        }
        if (list != null) {
            for (ThemeChangeObserver observer : list) {
                observer.onThemeChange(themeType);
            }
        }
    }

    private static String colorName(int index) {
        switch (index) {
            case 1: return "text_selection_color";
            case 5: return "light_category_color";
            case 6: return "category_color";
            case 8: return "multiply_color";
            case 10: return "overlay_color";
            case 14: return "dark_primaryfont_color";
            case 17: return "tabfont_color";
            case 21: return "list_item_bg_bottom_color";
            default: return null;
        }
    }

    // Dark bars carry white text, light backgrounds carry near-black text.
    private static int paletteColor(int index) {
        switch (index) {
            case 1: return 0xFF9CD3F0;  // text selection
            case 5: return 0xFF4FB3E8;  // light category
            case 6: return 0xFF0086CB;  // category
            case 8: return 0xFF2F3B45;  // multiply: status, action and tab bars
            case 10: return 0xFF0086CB; // overlay: today and focus marks
            case 14: return 0xFFFFFFFF; // primary font on the bars
            case 17: return 0xFF202020; // tab font on the light list background
            case 21: return 0xFFF2F2F2; // list background
            default: return 0xFF808080;
        }
    }
}
