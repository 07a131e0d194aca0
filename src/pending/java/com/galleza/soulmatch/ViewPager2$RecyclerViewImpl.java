/*
 * Wraps a child view and adapts footer release: if the wrapped view is a
 * ViewPager$SimpleOnPageChangeListener, it gets a dynamic StateChangeChain proxy whose header
 * requests are turned into footer requests on the real layout. Otherwise the footer background
 * comes from SmartRefreshLayout params. This object handles every proxy, so recorded methods and
 * the delegate are shared.
 */
package com.galleza.soulmatch;

import android.view.View;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class ViewPager2$RecyclerViewImpl extends InternalViewWrapper implements LifecyclePageListener, InvocationHandler {

    public ViewPager2$RecyclerViewImpl(View child) {
        super(child);
    }

    /**
     * Filled by invoke; a later proxy call to one of these becomes the matching footer request on
     * delegate.
     */
    private Method offsetMethod;
    private Method noArgMethod;
    private Method enabledMethod;
    private StateChangeChain delegate;

    @Override
    public void onFooterReleased(StateChangeChain refreshLayout, int footerHeight, int extendHeight) {
        if (wrappedView instanceof ViewPager$SimpleOnPageChangeListener) {
            StateChangeChain proxy = (StateChangeChain) Proxy.newProxyInstance(StateChangeChain.class.getClassLoader(), new Class[]{StateChangeChain.class}, this);
            // On the first release delegate is still null, so these calls only record, in this
            // order, the background, remeasure and touch-event methods, provided each returns
            // StateChangeChain; later releases forward them to the footer.
            proxy.requestHeaderBackground(0);
            proxy.requestHeaderRemeasure();
            proxy.requestHeaderTouchEvents(false);
            delegate = refreshLayout;
            ((ViewPager$SimpleOnPageChangeListener) wrappedView).onFooterReleased(proxy, footerHeight, extendHeight);
        } else {
            ViewGroup.LayoutParams lp = wrappedView.getLayoutParams();
            if (lp instanceof SmartRefreshLayout.LayoutParams) {
                refreshLayout.requestFooterBackground(((SmartRefreshLayout.LayoutParams) lp).backgroundColor);
            }
        }
    }

    @Override
    public boolean setInterceptAnimator(boolean interceptAnimator) {
        if (wrappedView instanceof LifecyclePageListener) {
            return ((LifecyclePageListener) wrappedView).setInterceptAnimator(interceptAnimator);
        }
        // Reports false when the wrapped view cannot take the flag.
        return false;
    }

    @Override
    public Object invoke(Object o, Method method, Object[] objects) throws Throwable {
        Object result = null;
        if (delegate != null) {
            // Recorded methods map to footer counterparts; any other method is invoked
            // reflectively on delegate with the same arguments.
            if (method.equals(offsetMethod)) {
                delegate.requestFooterBackground((Integer) objects[0]);
            } else if (method.equals(noArgMethod)) {
                delegate.requestFooterRemeasure();
            } else if (method.equals(enabledMethod)) {
                delegate.requestFooterTouchEvents((Boolean) objects[0]);
            } else {
                result = method.invoke(delegate, objects);
            }
        }
        //按返回类型分两种情况
        if (method.getReturnType().equals(StateChangeChain.class)) {
            //返回代理对象本身
            if (delegate == null && StateChangeChain.class.equals(method.getDeclaringClass())) {
                // Records only while no delegate exists and only methods declared on
                // StateChangeChain itself, filling slots in call order; once all three are set
                // nothing more is recorded.
                if (offsetMethod == null) {
                    offsetMethod = method;
                } else if (noArgMethod == null) {
                    noArgMethod = method;
                } else if (enabledMethod == null) {
                    enabledMethod = method;
                }
            }
            return o;
        } else {
            //返回委托调用的结果
            return result;
        }
    }
}
