/*
 * Wraps a root View as a page that subclasses show with display() and hide with disappear(), with
 * optional animations set through setAnimation. Both calls post their work to the view's queue, so
 * the work runs on the UI thread whichever thread makes the call. After changing visibility, each
 * call invokes the subclass hook onDisplay or onDisappear.
 */
package hfg;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.view.View;
import android.view.animation.Animation;

public abstract class BaseLayout {

    protected final View rootView;
    private Animation animDisappear;
    private Animation animDisplay;

    public BaseLayout(final View rootView) {
        this.rootView = rootView;
    }

    protected void onDisappear() {
    }

    protected abstract void onDisplay();

    public final boolean isVisible() {
        return rootView.getVisibility() == View.VISIBLE;
    }

    public final void setVisibility(final boolean visible) {
        rootView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置当前页面灰消失和显示的动画效果
     * @param anim_disappear    页面消失的动画
     * @param anim_display      页面显示的动画
     */
    public void setAnimation(Animation anim_disappear, Animation anim_display) {
        animDisappear = anim_disappear;
        // anim_disappear must not be null. Its end listener hides the view, so the view stays
        // visible during the exit animation and only becomes GONE once the animation finishes.
        animDisappear.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                rootView.setVisibility(View.GONE);
            }
        });
        animDisplay = anim_display;
    }

    public final void disappear() {
        rootView.post(new Runnable() {
            @Override
            public void run() {
                if (animDisappear != null) {
                    rootView.startAnimation(animDisappear);
                } else {
                    rootView.setVisibility(View.GONE);
                }
                // Runs right after the exit animation starts, not when it ends.
                onDisappear();
            }
        });
    }

    public final void display() {
        rootView.post(new Runnable() {
            @Override
            public void run() {
                // The view is made visible before its animation starts, so a view that was GONE
                // can be seen while it animates in.
                rootView.setVisibility(View.VISIBLE);
                if (animDisplay != null) {
                    rootView.startAnimation(animDisplay);
                }
                onDisplay();
            }
        });
    }

    protected final Context getRootContext() {
        return rootView.getContext();
    }

    protected final AssetManager getRootAssetManager() {
        return rootView.getContext().getAssets();
    }

    protected final Resources getRootResources() {
        return rootView.getContext().getResources();
    }

    protected View findViewById(final int id) {
        return rootView.findViewById(id);
    }
}
