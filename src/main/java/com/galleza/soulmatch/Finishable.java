package com.galleza.soulmatch;

/**
 * 结束视图接口, 关闭视图{@link #finish()}
 *
 */
public interface Finishable {
    /**
     * 用户界面关闭时回调，一些资源的释放逻辑可以写在这里。
     *
     */
    void finish();
}
