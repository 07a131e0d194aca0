package com.galleza.soulmatch

/**
 * 混淆配置映射
 * 处理混淆后的类名和成员名与真实名称的对应关系。
 */
class ObfuscationMapping {
    // 混淆名 -> 真实名
    private val mappings = mutableMapOf<String, String>()

    /**
     * 获取类的真实名称
     * @param obfuscatedClassName 混淆后的类名
     * @return 真实类名，若无映射则返回原名
     */
    fun mapClassName(obfuscatedClassName: String): String {
        return mappings[obfuscatedClassName] ?: obfuscatedClassName
    }

    /**
     * 获取成员的真实名称
     * @param obfuscatedClass 混淆后的类名
     * @param obfuscatedField 混淆后的字段/方法名
     * @return 真实字段/方法名，若无映射则返回原名
     */
    fun mapMemberName(obfuscatedClass: String, obfuscatedField: String): String {
        // Member keys take the form "Class.member", e.g. "a.b", which keeps them apart from plain
        // class-name keys in the same map.
        val key = "$obfuscatedClass.$obfuscatedField"
        return mappings[key] ?: obfuscatedField
    }
}
