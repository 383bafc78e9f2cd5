/*
 * Re-applies REPEAT tiling to a view's bitmap background on platform versions below API 14. For a
 * layered background, only the bitmap layers already set to repeat on both axes are touched. A
 * single bitmap background is always forced to repeat. On API 14 and above the view is left
 * unchanged.
 */
package com.calvalin.illico.mobile.ui;

import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.view.View;

public final class TiledBackgroundHelper {

    @Deprecated
    public interface TiledBackgroundHandler {
        public void setTileMode();
    }

    public static void fixBackgroundRepeat(View view) {
        if (Build.VERSION.SDK_INT < 14) {
            Drawable bg = view.getBackground();
            if (bg != null) {
                if (bg instanceof LayerDrawable) {
                    for (int i = 0; i < ((LayerDrawable) bg).getNumberOfLayers(); i++) {
                        Drawable layerbg = ((LayerDrawable) bg).getDrawable(i);
                        if (layerbg instanceof BitmapDrawable
                                && ((BitmapDrawable) layerbg).getTileModeX() == Shader.TileMode.REPEAT && ((BitmapDrawable) layerbg).getTileModeY() == Shader.TileMode.REPEAT) {
                            setTileModeXY(layerbg);
                        }
                    }
                } else {
                    setTileModeXY(bg);
                }
            }
        }
    }

    /**
     * Drawables that are not bitmaps are ignored, so calling this on a layer of another kind has
     * no effect.
     */
    private static void setTileModeXY(Drawable bg) {
        if (bg instanceof BitmapDrawable) {
            BitmapDrawable bmp = (BitmapDrawable) bg;
            bmp.mutate(); // make sure that we aren't sharing state anymore
            // Because of the mutate call above, this tile change stays on this drawable and does
            // not reach others built from the same resource.
            bmp.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        }
    }
}
