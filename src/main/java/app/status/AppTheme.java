/*
 * Immutable record of one theme's colours, backdrop style and light flag, which views read
 * directly. ProgressBarView paints its track with borderColor and its fill with accentColor,
 * ProjectIconView falls back to mutedColor, and PreferencesPanel matches id to mark the theme in
 * use.
 */
package app.status;

// One colour theme. nameRes is the string resource of its display name.
public final class AppTheme {
    public final String id;
    public final int nameRes;
    public final int backgroundColor;
    public final int cardColor;
    public final int textColor;
    public final int mutedColor;
    public final int borderColor;
    public final int accentColor;
    public final int secondaryAccent;
    public final BackgroundStyle style;
    public final boolean isLight;

    public AppTheme(String id, int nameRes, int backgroundColor, int cardColor, int textColor, int mutedColor,
                    int borderColor, int accentColor, int secondaryAccent, BackgroundStyle style, boolean isLight) {
        this.id = id;
        this.nameRes = nameRes;
        this.backgroundColor = backgroundColor;
        this.cardColor = cardColor;
        this.textColor = textColor;
        this.mutedColor = mutedColor;
        this.borderColor = borderColor;
        this.accentColor = accentColor;
        this.secondaryAccent = secondaryAccent;
        this.style = style;
        this.isLight = isLight;
    }
}
