/*
 * Holds the app's five built-in AppTheme palettes and restores the one the user saved. Each theme
 * is built from an id, an int resource id, seven parsed colors, a BackgroundStyle and a boolean.
 * List order matters, because the first entry, "cosmic", is the fallback. loadSavedTheme reads the
 * "theme" id from the private "bb" preferences and returns the matching theme.
 */
package app.status;

import android.content.ContextWrapper;
import android.graphics.Color;

import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;

public abstract class ThemeRegistry {
    public static final List themes;

    public static final AppTheme loadSavedTheme(ContextWrapper context) {
        Object obj;
        // Mode 0 is MODE_PRIVATE; with no saved value, the id defaults to "cosmic".
        String id = context.getSharedPreferences("bb", 0).getString("theme", "cosmic");
        Iterator it = themes.iterator();
        while (true) {
            if (!it.hasNext()) {
                obj = null;
                break;
            }
            obj = it.next();
            // Ids are compared exactly, so a stored id that differs only in case matches nothing.
            if (((AppTheme) obj).id.equals(id)) {
                break;
            }
        }
        AppTheme match = (AppTheme) obj;
        // An unknown or stale id falls back to index 0 instead of returning null.
        return match == null ? (AppTheme) themes.get(0) : match;
    }

    static {
        // The trailing boolean is true only for "sakura" and "day".
        AppTheme obj = new AppTheme("cosmic",
                2131689694,
                Color.parseColor("#0B1026"),
                Color.parseColor("#161D3F"),
                Color.parseColor("#E8EAF6"),
                Color.parseColor("#9FA8DA"),
                Color.parseColor("#2A3366"),
                Color.parseColor("#6B70F0"),
                Color.parseColor("#B388FF"),
                BackgroundStyle.STARS,
                false);

        AppTheme obj2 = new AppTheme(
                "sakura",
                2131689698,
                Color.parseColor("#FFF0F5"),
                Color.parseColor("#FFFFFF"),
                Color.parseColor("#3E2731"),
                Color.parseColor("#8A6574"),
                Color.parseColor("#F3CFDC"),
                Color.parseColor("#D81B60"),
                Color.parseColor("#9C6ADE"),
                BackgroundStyle.SAKURA,
                true);

        AppTheme obj3 = new AppTheme(
                "nebula",
                2131689696,
                Color.parseColor("#140A24"),
                Color.parseColor("#221338"),
                Color.parseColor("#F3E5F5"),
                Color.parseColor("#BFA2CF"),
                Color.parseColor("#3D2556"),
                Color.parseColor("#C13FCB"),
                Color.parseColor("#7E57FF"),
                BackgroundStyle.NEBULA,
                false);

        // "night" and "day" use BackgroundStyle.NONE, so ThemeBackgroundView keeps its animator
        // stopped for them.
        AppTheme obj4 = new AppTheme(
                "night",
                2131689697,
                Color.parseColor("#0E0F11"),
                Color.parseColor("#1A1C1F"),
                Color.parseColor("#ECEDEE"),
                Color.parseColor("#9EA3A8"),
                Color.parseColor("#2C2F33"),
                Color.parseColor("#3D7BE0"),
                Color.parseColor("#3FB68B"),
                BackgroundStyle.NONE,
                false);

        AppTheme obj5 = new AppTheme(
                "day",
                2131689695,
                Color.parseColor("#F4F5F7"),
                Color.parseColor("#FFFFFF"),
                Color.parseColor("#1C1E21"),
                Color.parseColor("#5F6670"),
                Color.parseColor("#DADDE1"),
                Color.parseColor("#1A73E8"),
                Color.parseColor("#0F9D58"),
                BackgroundStyle.NONE,
                true);

        themes = CollectionsKt.listOf(new AppTheme[]{obj, obj2, obj3, obj4, obj5});
    }
}
