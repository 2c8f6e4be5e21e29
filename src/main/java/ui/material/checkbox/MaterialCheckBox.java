package ui.material.checkbox;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

import cz.dornetix.newsfeed.R;

import com.google.android.material.color.MaterialColors;

import com.google.android.material.internal.ThemeEnforcement;

import com.google.android.material.resources.MaterialResources;

import com.google.android.material.theme.overlay.MaterialThemeOverlay;

import styleable.Styleable;

public class MaterialCheckBox extends AppCompatCheckBox {
    private static final int DEF_STYLE_RES =
            R.style.Widget_MaterialComponents_CompoundButton_CheckBox;

    /**
     * ColorStateList uses the first row that matches, and colors[0..3] below are filled by index,
     * so the rows and colors must stay in the same order. A negative attribute means that state
     * must be absent.
     */
    public static final int[][] ENABLED_CHECKED_STATES = new int[][]{
            new int[]{android.R.attr.state_enabled, android.R.attr.state_checked},
            new int[]{android.R.attr.state_enabled, -android.R.attr.state_checked},
            new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked},
            new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked},
    };

    /**
     * This list is built on first use and then reused by later calls.
     */
    public ColorStateList materialTintList;
    public boolean useMaterialThemeColors;

    public MaterialCheckBox(Context context, AttributeSet attrs) {
        // The wrapped context goes to super, so getContext() below returns the themed context.
        super(MaterialThemeOverlay.wrap(context, attrs, R.attr.checkboxStyle, DEF_STYLE_RES), attrs,
                R.attr.checkboxStyle);

        // Ensure we are using the correctly themed context rather than the context that was passed in.
        context = getContext();

        TypedArray attributes =
                ThemeEnforcement.obtainStyledAttributes(
                        context,
                        attrs,
                        Styleable.MATERIAL_CHECK_BOX,
                        R.attr.checkboxStyle,
                        DEF_STYLE_RES);
        // Indexes 0 and 1 refer to positions in Styleable.MATERIAL_CHECK_BOX and must follow that
        // array. A tint is applied only when one is given.
        if (attributes.hasValue(0)) {
            setButtonTintList(
                    MaterialResources.getColorStateList(
                            context, attributes, 0));
        }
        useMaterialThemeColors =
                attributes.getBoolean(1, false);
        // Recycle only after the last read, because the TypedArray must not be used afterwards.
        attributes.recycle();
    }

    private ColorStateList getMaterialThemeColorsTintList() {
        if (materialTintList == null) {
            int[][] states = ENABLED_CHECKED_STATES;
            int[] colors = new int[states.length];

            int colorControlActivated =
                    MaterialColors.getColor(this, R.attr.colorControlActivated);
            int colorSurface = MaterialColors.getColor(this, R.attr.colorSurface);
            int colorOnSurface = MaterialColors.getColor(this, R.attr.colorOnSurface);

            // When enabled and checked, the full activated color is used. When unchecked,
            // on-surface is laid over surface at 54%. Both disabled rows use 38%, whatever the
            // checked state.
            colors[0] = MaterialColors.layer(colorSurface, colorControlActivated, 1f);
            colors[1] = MaterialColors.layer(colorSurface, colorOnSurface, 0.54f);
            colors[2] = MaterialColors.layer(colorSurface, colorOnSurface, 0.38f);
            colors[3] = MaterialColors.layer(colorSurface, colorOnSurface, 0.38f);
            materialTintList = new ColorStateList(states, colors);
        }
        return materialTintList;
    }

    /**
     * If {@code useMaterialThemeColors} is set to true, and there is no button tint
     * provided, the default material theme colors will be applied.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // This runs only when no tint is set, so a tint from attribute 0 applied in the
        // constructor wins over the theme colors.
        if (useMaterialThemeColors && getButtonTintList() == null) {
            setUseMaterialThemeColors(true);
        }
    }

    /**
     * Sets whether this checkbox should use the Material Design-related color scheme for its
     * button tint colors.
     *
     * <p>If it is set to {@code true}, the button tint is replaced with the material theme color
     * state list. If it is set to {@code false}, the button tint color state list is reset to null.
     */
    public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
        this.useMaterialThemeColors = useMaterialThemeColors;
        if (useMaterialThemeColors) {
            setButtonTintList(getMaterialThemeColorsTintList());
        } else {
            setButtonTintList(null);
        }
    }
}
