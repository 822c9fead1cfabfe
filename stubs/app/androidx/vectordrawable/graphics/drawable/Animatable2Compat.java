package androidx.vectordrawable.graphics.drawable;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

/**
 * Stand-in for androidx vectordrawable-animated's Animatable2Compat, which Glide's GIF drawable
 * implements and Glide loads when it starts. The build leaves that library out (pom.xml, Glide's
 * exclusions), so without this Glide can't start and no image loads.
 */
public interface Animatable2Compat extends Animatable {
    void registerAnimationCallback(AnimationCallback callback);

    boolean unregisterAnimationCallback(AnimationCallback callback);

    void clearAnimationCallbacks();

    abstract class AnimationCallback {
        public void onAnimationStart(Drawable drawable) {
        }

        public void onAnimationEnd(Drawable drawable) {
        }
    }
}
