package evrario;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.RoundRectShape;

/**
 * Factory for creating themed drawables
 * 
 */
public class ThemeDrawables {

    /**
     * Retrieves two color state lists from the theme.
     * 
     * @param context the context
     * @param resPrimary the primary color attribute id
     * @param resSecondary the secondary color attribute id
     * 
     * @return holder with two color state lists
     */
    public static ColorStateHolder resolveColors(Context context, int resPrimary, int resSecondary) {
        // Each attribute is tried first as a color state list, then as a single color. A resolved
        // color of 0 falls back to the built-in states: white for primary, accent for secondary.
        // Both fields are non-null on return.
        ColorStateHolder colors = new ColorStateHolder();

        int[] attrs = new int[] {resPrimary, resSecondary};
        TypedArray array = context.getTheme().obtainStyledAttributes(attrs);

        colors.primaryColors = array.getColorStateList(0);
        if (colors.primaryColors == null) {
            int primary = array.getColor(0, 0);
            if (primary != 0) {
                colors.primaryColors = ColorStateList.valueOf(primary);
            } else {
                colors.primaryColors = defaultColorStates();
            }
        }

        colors.secondaryColors = array.getColorStateList(1);
        if (colors.secondaryColors == null) {
            int secondary = array.getColor(1, 0);
            if (secondary != 0) {
                colors.secondaryColors = ColorStateList.valueOf(secondary);
            } else {
                colors.secondaryColors = accentColorStates();
            }
        }

        // Recycled only after both indices are read, since the array is not usable afterwards.
        array.recycle();

        return colors;
    }

    /**
     * Creates default color states
     * 
     * @return default color states
     */
    public static ColorStateList defaultColorStates() {
        // ColorStateList takes the first matching entry. Pressed and focused therefore come before
        // disabled, and the empty set comes last as the catch-all.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_pressed},
                new int[]{android.R.attr.state_focused},
                new int[]{-android.R.attr.state_enabled},
                new int[]{}
        };
        // The first byte is alpha: 0xE6 = 230, about 90 percent opaque. The disabled entry uses
        // 0x99 = 153, about 60 percent.
        int[] colors = new int[] {
                0xE6FFFFFF,
                0xE6FFFFFF,
                0x99FFFFFF,
                0xE6FFFFFF
        };
        return new ColorStateList(states, colors);
    }

    /**
     * Creates default accent color color states
     * 
     * @return accent color states
     */
    public static ColorStateList accentColorStates() {
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_pressed},
                new int[]{android.R.attr.state_focused},
                new int[]{-android.R.attr.state_enabled},
                new int[]{}
        };
        int[] colors = new int[] {
                0xFF708C0A,
                0xFF708C0A,
                0x4D97BE0D,
                0xFF97BE0D
        };
        return new ColorStateList(states, colors);
    }


    /**
     * Creates default dark color states
     *
     * @return dark color states
     */
    public static ColorStateList darkColorStates() {
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_pressed},
                new int[]{android.R.attr.state_focused},
                new int[]{-android.R.attr.state_enabled},
                new int[]{}
        };
        int[] colors = new int[] {
                0xFF333333,
                0xFF333333,
                0x4D676767,
                0xFF676767
        };
        return new ColorStateList(states, colors);
    }

    /**
     * Creates color states drawable
     * 
     * @param context the context
     * @param colors the color state list
     * @return the color states drawable
     */
    public static StateListDrawable createColorStateDrawable(Context context, ColorStateList colors) {
        StateListDrawable drawable = new StateListDrawable();

        int[] statePressed = new int[] { android.R.attr.state_pressed };
        int[] stateFocused = new int[] { android.R.attr.state_focused };
        // Pressed and focused share one drawable. The fallback colors used when the list has no
        // entry for a state match the pressed and disabled entries of accentColorStates.
        Drawable pressedDrawable = createRoundedBackground(context,
                colors.getColorForState(statePressed, 0xFF708C0A));
        drawable.addState(statePressed, pressedDrawable);
        drawable.addState(stateFocused, pressedDrawable);

        int[] stateDisabled = new int[] { -android.R.attr.state_enabled };
        drawable.addState(stateDisabled, createRoundedBackground(context,
                colors.getColorForState(stateDisabled, 0x4D97BE0D)));

        // StateListDrawable also matches in the order states were added, so the empty base state
        // must stay last.
        int[] base = new int[] { };
        drawable.addState(base, createRoundedBackground(context, colors.getDefaultColor()));

        return drawable;
    }

    /**
     * Creates NinePatch-based image drawable
     * 
     * @param context the context
     * @param resIdEnabled the enabled resource
     * @param resIdPressed the pressed resource
     * @return the image state drawable
     */
    public static StateListDrawable createNinePatchStateDrawable(Context context, int resIdEnabled, int resIdPressed) {
        StateListDrawable drawable = new StateListDrawable();

        // Pressed is added first so it wins over enabled. The empty state reuses the normal image
        // for disabled views.
        drawable.addState(new int[] { android.R.attr.state_pressed },
                DrawableComponent.loadNinePatch(context.getResources(), resIdPressed));
        NinePatchDrawable normal = DrawableComponent.loadNinePatch(context.getResources(), resIdEnabled);
        drawable.addState(new int[] { android.R.attr.state_enabled }, normal);
        drawable.addState(new int[] { }, normal);

        return drawable;
    }

    /**
     * Creates rounded shadow background with given background color
     * 
     * @param context the context
     * @param backgroundColor the background color
     * @return the shadow background
     */
    public static Drawable createRoundedBackground(Context context, int backgroundColor) {
        // The shadow is the same shape in 0x40000000 black, 64/255 or about 25 percent alpha. It
        // is inset 1dp from the top, while the fill is inset 1dp from the bottom, so 1dp of shadow
        // shows below the fill.
        float shadow = DensityUtils.dpToPx(context, 1);
        float radius = DensityUtils.dpToPx(context, 2);
        int padding = DensityUtils.dpToPx(context, 10);

        float[] radii = new float[]{ radius, radius, radius, radius, radius, radius, radius, radius };
        RoundRectShape shape = new RoundRectShape(radii, null, null);

        ShapeDrawable fillDrawable = new ShapeDrawable(shape);
        fillDrawable.setPadding(padding, padding, padding, padding);
        fillDrawable.getPaint().setStyle(Paint.Style.FILL);
        fillDrawable.getPaint().setColor(backgroundColor);

        ShapeDrawable shadowDrawable = new ShapeDrawable(shape);
        shadowDrawable.getPaint().setColor(0x40000000);

        Drawable[] layers = new Drawable[] { shadowDrawable, fillDrawable };
        LayerDrawable layerDrawable = new LayerDrawable(layers);
        layerDrawable.setLayerInset(0, 0, (int)shadow, 0, 0);
        layerDrawable.setLayerInset(1, 0, 0, 0, (int)shadow);

        return layerDrawable;
    }

    /**
     * Creates unthemed stroke drawable
     * 
     * @param context the context
     * @return the stroke drawable
     */
    public static Drawable createStrokeDrawable(Context context) {
        // The stroke uses the same color as the disabled entry of accentColorStates.
        ShapeDrawable strokeDrawable = new ShapeDrawable(new RectShape());
        strokeDrawable.getPaint().setColor(0x4D97BE0D);
        strokeDrawable.getPaint().setStyle(Paint.Style.STROKE);
        strokeDrawable.getPaint().setStrokeWidth(DensityUtils.dpToPx(context, 1));
        return strokeDrawable;
    }

    /**
     * Creates a "selectable item" background drawable with given color.
     * 
     * @param context the context
     * @param backgroundColor the background color
     * @return the selectable background
     */
    public static Drawable createSelectableBackground(Context context, int backgroundColor) {
        ColorDrawable backgroundDrawable = new ColorDrawable(backgroundColor);

        // The theme's selector is drawn on top of the plain color, so press feedback stays visible
        // over the background.
        TypedArray a = context.obtainStyledAttributes(new int[]{
                android.R.attr.selectableItemBackground
        });
        Drawable selectorDrawable = a.getDrawable(0);
        a.recycle();

        Drawable[] layers = new  Drawable[]{ backgroundDrawable, selectorDrawable };
        return new LayerDrawable(layers);
    }
}
