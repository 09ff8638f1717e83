package app.status;

import android.graphics.Color;

import java.util.Iterator;
import java.util.List;

import base.ServiceHost;
import collect.ListFactory;

public abstract class ThemeRegistry {
    public static final List themes;

    public static final AppTheme loadSavedTheme(ServiceHost context) {
        Object obj;
        String id = context.getSharedPreferences("bb", 0).getString("theme", "cosmic");
        Iterator it = themes.iterator();
        while (true) {
            if (!it.hasNext()) {
                obj = null;
                break;
            }
            obj = it.next();
            if (((AppTheme) obj).id.equals(id)) {
                break;
            }
        }
        AppTheme match = (AppTheme) obj;
        return match == null ? (AppTheme) themes.get(0) : match;
    }

    static {
        AppTheme obj = new AppTheme("cosmic",
                2131689694,
                Color.parseColor(""),
                Color.parseColor(""),
                Color.parseColor(""),
                Color.parseColor(""),
                Color.parseColor(""),
                Color.parseColor(""),
                Color.parseColor(""),
                BackgroundStyle.STARS,
                false);

        AppTheme obj2 = new AppTheme(
                "sakura",
                2131689698,
                Color.parseColor(""),
                Color.parseColor(""),
                Color.parseColor(""),
                Color.parseColor(""),
                Color.parseColor(""),
                Color.parseColor(""),
                Color.parseColor(""),
                BackgroundStyle.SAKURA,
                true);

        AppTheme obj3 = new AppTheme(
                "nebula",
                2131689696,
                Color.parseColor(""),
                Color.parseColor(""),
                Color.parseColor(""),
                Color.parseColor(""),
                Color.parseColor(""),
                Color.parseColor(""),
                Color.parseColor(""),
                BackgroundStyle.NEBULA,
                false);

        AppTheme obj4 = new AppTheme(
                "night",
                2131689697,
                Color.parseColor(""),
                Color.parseColor(""),
                Color.parseColor(""),
                Color.parseColor(""),
                Color.parseColor(""),
                Color.parseColor(""),
                Color.parseColor(""),
                BackgroundStyle.NONE,
                false);

        AppTheme obj5 = new AppTheme(
                "day",
                2131689695,
                Color.parseColor(""),
                Color.parseColor(""),
                Color.parseColor(""),
                Color.parseColor(""),
                Color.parseColor(""),
                Color.parseColor(""),
                Color.parseColor(""),
                BackgroundStyle.NONE,
                true);

        themes = ListFactory.listOf(new AppTheme[]{obj, obj2, obj3, obj4, obj5});
    }
}
