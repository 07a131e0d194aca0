/*
 * Abstract base for a drawn loading indicator: it holds its host View weakly, lets subclasses draw
 * with a supplied Canvas and Paint, and builds a list of Animators that updateStatus starts, ends
 * or cancels. initAnimators must run before updateStatus has any effect, because the list stays
 * null until then. The size and invalidate helpers return 0 or do nothing when the view was never
 * set or has been collected.
 */
package com.quavatro.ingkee.base.ui.view.sloading.indicator;

import android.animation.Animator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Base controller for indicator
 */
public abstract class BaseIndicatorController{
    /**
     * Held through a WeakReference so the controller does not keep the host view reachable; get()
     * may return null later.
     */
    private WeakReference<View> viewReference;

    private List<Animator> animators;

    public void setView(View view){
        viewReference = new WeakReference<>(view);
    }

    public View getView(){
        return viewReference != null ? viewReference.get() : null;
    }

    public int getWidth2(){
        return getView() != null ? getView().getWidth() : 0;
    }

    public int getHeight2(){
        return getView() != null ? getView().getHeight() : 0;
    }

    public void postInvalidate2(){
        if(getView() != null)
            getView().postInvalidate();
    }

    public abstract void draw(Canvas canvas,Paint paint);

    public abstract List<Animator> createAnimators();

    public void initAnimators(){
        animators = createAnimators();
    }

    /**
     * Each animator is checked before acting, so START leaves running ones alone and END or CANCEL
     * skip idle ones.
     */
    public void updateStatus(AnimStatus status){
        if(animators == null) return;
        Animator animator;
        boolean running;
        int i =0,size = animators.size();
        for(;i < size;i++){
            animator = animators.get(i);
            running = animator.isRunning();
            switch (status){
                case START:{
                    if(!running){
                        animator.start();
                    }
                    break;
                }
                case END:{
                    if(running){
                        animator.end();
                    }
                    break;
                }
                case CANCEL:{
                    if(running){
                        animator.cancel();
                    }
                    break;
                }
            }
        }
    }

    public enum AnimStatus{
        START,END,CANCEL;
    }
}
