/*
 * Request subclass that finds a ViewRef by its name in bindView and hands it to the holder in
 * release.
 */
package com.galleza.soulmatch;

public class ViewBinder extends BaseRequest {
    private ViewRef view;
    public ViewBinder(String name, ResultHolder holder) {
        super(name, holder);
    }

    @Override
    public void bindView() {
        view = ViewFinder.find(name, ViewRef.class);
    }

    @Override
    public void release() {
        // Skips the handoff if bindView has not run or found no view.
        if(view!=null &&holder!=null){
            holder.setShareRedPocketImageInfo(view);
        }
    }
}
