package styleable;

import cz.dornetix.newsfeed.R;

/** Attribute arrays for obtainStyledAttributes; a value's index is its position in the array. */
public final class Styleable {
    /** 0 button tint, 1 useMaterialThemeColors. */
    public static final int[] MATERIAL_CHECK_BOX = {R.attr.buttonTint, R.attr.useMaterialThemeColors};

    private Styleable() {
    }
}
