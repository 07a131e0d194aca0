/*
 * Adapts a header view for a refresh layout. When the wrapped view can initialize itself,
 * onInitialized gives it a java.lang.reflect proxy of StateChangeChain instead of the real layout,
 * and invoke routes every call made on that proxy. Three warm-up calls, made while target is still
 * null, fill setIndexMethod, updateMethod and setFlagMethod in call order. Once target is set,
 * those three methods become applyIndex, applyUpdate and applyFlag on the layout, and every other
 * method is forwarded to it unchanged.
 */
package com.galleza.soulmatch;

import android.view.View;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class HeaderViewWrapper extends ViewWrapperBase implements HeaderComponent, InvocationHandler{

    private StateChangeChain target;

    private Method setIndexMethod;
    private Method updateMethod;
    private Method setFlagMethod;

    public HeaderViewWrapper(View header) {
        super(header);
    }

    @Override
    public void onInitialized(StateChangeChain layout, final int headerHeight, final int extendHeight) {
        if (handle instanceof InitializableComponent) {
            // Calls on the proxy while target is still null record the three methods to redirect
            StateChangeChain proxy = (StateChangeChain) Proxy.newProxyInstance(
                StateChangeChain.class.getClassLoader(),
                new Class[]{StateChangeChain.class}, this);
            // The slots fill in call order, so this order must match the if-chain in invoke; a
            // call is recorded only if its method returns StateChangeChain.
            proxy.setIndex(0);
            proxy.requestUpdate();
            proxy.setFlag(false);
            // target must be assigned only after the warm-up calls, since recording happens only
            // while it is null.
            target = layout;
            ((InitializableComponent) handle).onInitialized(proxy, headerHeight, extendHeight);
        } else {
            // When the view's layout params are SmartRefreshLayout.LayoutParams, their
            // backgroundColor is passed straight to applyIndex.
            ViewGroup.LayoutParams lp = handle.getLayoutParams();
            if (lp instanceof SmartRefreshLayout.LayoutParams) {
                layout.applyIndex(((SmartRefreshLayout.LayoutParams) lp).backgroundColor);
            }
        }
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        Object result = null;
        if (target != null) {
            if (method.equals(setIndexMethod)) {
                target.applyIndex((int) args[0]);
            } else if (method.equals(updateMethod)) {
                target.applyUpdate();
            } else if (method.equals(setFlagMethod)) {
                target.applyFlag((boolean) args[0]);
            } else {
                // method.invoke wraps any exception thrown by the layout in an
                // InvocationTargetException.
                result = method.invoke(target, args);
            }
        }

        // Methods returning StateChangeChain always hand back the proxy, so chained calls stay
        // routed through invoke instead of reaching the real layout directly.
        if (method.getReturnType().equals(StateChangeChain.class)) {
            if (target == null && StateChangeChain.class.equals(method.getDeclaringClass())) {
                if (setIndexMethod == null) {
                    setIndexMethod = method;
                } else if (updateMethod == null) {
                    updateMethod = method;
                } else if (setFlagMethod == null) {
                    setFlagMethod = method;
                }
            }
            return proxy;
        }

        // While target is null, every call whose method does not return StateChangeChain returns
        // null.
        return result;
    }
}
