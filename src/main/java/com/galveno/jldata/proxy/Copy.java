/*
 * Source-only marker for methods and types, carrying a source string; it is dropped at compile
 * time and does nothing at runtime.
 */
package com.galveno.jldata.proxy;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 这个flag专门用来标记是哪些代码是参考了哪个哪个项目里面的实现代码
 */
@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.METHOD, ElementType.TYPE})
public @interface Copy {
    String source() default "Project#name";
}
