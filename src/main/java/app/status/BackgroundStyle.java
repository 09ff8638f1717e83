/*
 * Names the backdrop kinds an AppTheme can carry in its style field.
 */
package app.status;

// Animated backdrop of a theme. ThemeBackgroundView switches on the ordinal, so the order matters.
public enum BackgroundStyle {
    STARS,
    SAKURA,
    NEBULA,
    NONE
}
