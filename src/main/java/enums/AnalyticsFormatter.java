package enums;

import app.analytics.AnalyticsTracker;

/** Analytics names of the theme (pref "8") and cell-size (pref "7") settings. */
public final class AnalyticsFormatter {
    private static final String[] THEMES = {"system", "light", "dark"};

    /** 0 follow system, 1 light, 2 dark. */
    public static String themeName(int theme) {
        return THEMES[theme];
    }

    /** The cell type of each cell-size value 0, 1, 2: the ordinals of AnalyticsTracker.CellType. */
    public static int[] cellTypeValues() {
        AnalyticsTracker.CellType[] types = AnalyticsTracker.CellType.values();
        int[] values = new int[types.length];
        for (int i = 0; i < types.length; i++) {
            values[i] = types[i].ordinal();
        }
        return values;
    }

    public static String cellSizeName(int cellType) {
        return AnalyticsTracker.CellType.values()[cellType].name();
    }
}
