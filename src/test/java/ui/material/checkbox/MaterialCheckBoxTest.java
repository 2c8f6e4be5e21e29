/*
 * Checks, under Robolectric, how MaterialCheckBox picks its button tint. An explicit buttonTint
 * wins even when useMaterialThemeColors is true. Without one, the box uses its own material tint
 * list, built from theme colours.
 */
package ui.material.checkbox;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cz.dornetix.newsfeed.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MaterialCheckBoxTest {

    /**
     * The themed wrapper lets theme attributes such as colorControlActivated resolve. Attaching
     * the box to a set-up activity and idling the main looper runs the attach-time and posted work
     * before any assertion reads the tint.
     */
    private MaterialCheckBox attached(AttributeSet attrs) {
        ContextThemeWrapper themed = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_MaterialComponents_Light);
        MaterialCheckBox box = new MaterialCheckBox(themed, attrs);
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(box);
        shadowOf(Looper.getMainLooper()).idle();
        return box;
    }

    @Test
    public void takesButtonTintOrMaterialThemeColors() {
        // With both attributes set, the green tint is kept and materialTintList is never created.
        MaterialCheckBox tinted = attached(Robolectric.buildAttributeSet()
                .addAttribute(R.attr.buttonTint, "#ff00ff00").addAttribute(R.attr.useMaterialThemeColors, "true").build());
        assertEquals(Color.GREEN, tinted.getButtonTintList().getDefaultColor());
        assertNull(tinted.materialTintList);

        MaterialCheckBox themed = attached(Robolectric.buildAttributeSet()
                .addAttribute(R.attr.useMaterialThemeColors, "true").build());
        assertSame(themed.materialTintList, themed.getButtonTintList());
        // The checked and enabled state of the material list must resolve to the theme's
        // colorControlActivated, read from the same view.
        int activated = com.google.android.material.color.MaterialColors.getColor(themed, R.attr.colorControlActivated);
        assertEquals(activated, themed.getButtonTintList().getColorForState(
                new int[]{android.R.attr.state_enabled, android.R.attr.state_checked}, 0));
    }
}
