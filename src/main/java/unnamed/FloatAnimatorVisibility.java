package unnamed;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

public final class FloatAnimatorVisibility extends VisibilityBase {
    @NonNullRef
    @Override
    public Animator onAppear(@NonNullRef ViewGroup group,
            @NonNullRef View view,
            @NullableRef ViewTransitionValues startValues,
            @NullableRef ViewTransitionValues endValues) {
        // With only the value 0f the animator outputs a constant and touches no view property, so
        // only its timing counts.
        return ValueAnimator.ofFloat(0f);
    }

    @NonNullRef
    @Override
    public Animator onDisappear(@NonNullRef ViewGroup group,
            @NonNullRef View view,
            @NullableRef ViewTransitionValues startValues,
            @NullableRef ViewTransitionValues endValues) {
        // Same constant animator as onAppear, so disappearing views are left unchanged while it
        // runs.
        return ValueAnimator.ofFloat(0f);
    }
}
