/*
 * Pair of theme color lists returned by a single color lookup.
 */
package evrario;

import android.content.res.ColorStateList;

public class ColorStateHolder {
    public ColorStateList primaryColors;
    public ColorStateList secondaryColors;
}
