package com.jl.common.annotation;

import androidx.annotation.RestrictTo;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 使用此注解标示成员映射到返回结果中的哪个字段
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
@RestrictTo(RestrictTo.Scope.LIBRARY)
public @interface JsonResponse {

    /**
     * 如果json数据中没拿到这些字段中的数据，用这些值替代
     *
     * @return 替换值
     */
    String[] replacement() default {""};

    /**
     * 此注解可标注多个名称
     *
     * @return 名称
     */
    String[] value();

}
