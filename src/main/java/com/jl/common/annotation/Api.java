package com.jl.common.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 此标签用于标示Api类中调用云端接口的方法
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.SOURCE)
public @interface Api {

    /**
     *
     * @return 所模拟的api版本
     */
    String version() default "0.0.1";

}
