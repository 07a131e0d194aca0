package com.galleza.soulmatch;

/**
 * @description 描述 - 用于元素信息描述
 */
public class getDecoratedBoundsWithMargins {

    /**
     * 元素信息格式化
     * @param o 待描述的元素
     * @return 格式化后的元素信息
     */
    public static String describe(Object o) {
        //  null对象信息描述
        if (o == null)
            return "null";

        //  获取对象类，并且获取类的简单名
        Class<?> oClass = o.getClass();
        // Anonymous classes have an empty simple name, so their output starts with "{"; null input
        // gives the text "null".
        String className = oClass.getSimpleName();

        //  获取对象内容信息
        String content = getSelectionModeForAccessibility.describeFields(o);

        //  返回元素信息
        return className + "{" + content + '}';
    }
}
