/*
 * Gives appearing and disappearing views the same animator, built from one float value, with no
 * target or listener attached, so it changes no view property itself.
 */
package unnamed;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.transition.TransitionValues;
import android.transition.Visibility;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class FloatAnimatorVisibility extends Visibility {
    @NonNull
    @Override
    public Animator onAppear(@NonNull ViewGroup group,
            @NonNull View view,
            @Nullable TransitionValues startValues,
            @Nullable TransitionValues endValues) {
        // A new animator is made on each call, and the group, view and captured values all go
        // unused.
        return ValueAnimator.ofFloat(0f);
    }

    @NonNull
    @Override
    public Animator onDisappear(@NonNull ViewGroup group,
            @NonNull View view,
            @Nullable TransitionValues startValues,
            @Nullable TransitionValues endValues) {
        // This matches onAppear exactly, so direction makes no difference to the animator
        // returned.
        return ValueAnimator.ofFloat(0f);
    }
}
