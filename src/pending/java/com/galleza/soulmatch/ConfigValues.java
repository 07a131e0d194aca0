/*
 * Exposes the current configuration through static getters, each fetching the config from the
 * ConfigManager singleton on every call, so nothing is cached here. When no config is loaded,
 * boolean getters return false, numeric ones fixed defaults, and string and array getters return
 * empty values. Session getters and setTitle go through the manager's user session instead, and
 * reset is passed to the manager.
 */
package com.galleza.soulmatch;

/**
 * 静态读取当前配置，配置未加载时返回默认值
 */
 public abstract class ConfigValues {
     public static boolean isActive() {
        // The config is read once into a local, so the null check and the read use the same
        // object.
        final AppConfig config = ConfigManager.getInstance().getConfig();
        return config != null && config.isActive();
     }

     public static String getSessionToken(){
         return ConfigManager.getInstance().getUserSession().getSessionToken();
     }

     public static int getMaxRetries(){
         final AppConfig config = ConfigManager.getInstance().getConfig();
         // The default of 4 applies only while no config is loaded; a loaded config's value is
         // returned unchanged, whether zero or negative.
         return config != null ? config.getMaxRetries() : 4;
     }

     public static String getName(){
        return ConfigManager.getInstance().getUserSession().getName();
     }

     public static String getDescription(){
         final AppConfig config = ConfigManager.getInstance().getConfig();
         return config != null ? config.getDescription() : "";
     }

     public static int getInitialDelay(){
         final AppConfig config = ConfigManager.getInstance().getConfig();
         // Each getter fetches the config separately, so if a config is loaded between this call
         // and getInitialDelayUnit, the default delay 5 can be paired with a loaded unit.
         return config != null ? config.getInitialDelay() : 5;
     }

     public static int getInitialDelayUnit(){
         final AppConfig config = ConfigManager.getInstance().getConfig();
         return config != null ? config.getInitialDelayUnit() : 0;
     }

     public static String[] getItems(){
         final AppConfig config = ConfigManager.getInstance().getConfig();
         // While unloaded, a fresh empty array is returned, so callers can iterate it without a
         // null check.
         return (config != null) ? config.getItems() : new String[0];
     }

     public static String getLabel(){
         final AppConfig config = ConfigManager.getInstance().getConfig();
         return (config != null) ? config.getLabel() : "";
     }

     public static int getPriority(){
         final AppConfig config = ConfigManager.getInstance().getConfig();
         return config != null ? config.getPriority() : 3;
     }

     public static boolean isEnabled(){
        final AppConfig config = ConfigManager.getInstance().getConfig();
        return config != null && config.isEnabled();
     }

     public static boolean isVisible(){
        final AppConfig config = ConfigManager.getInstance().getConfig();
        return config != null && config.isVisible();
     }

     public static String getReportLocation() {
        final AppConfig config = ConfigManager.getInstance().getConfig();
        return config != null ? config.getReportLocation() : "";
     }

     public static String getUpdateCallback() {
        final AppConfig config = ConfigManager.getInstance().getConfig();
        return config != null ? config.getUpdateCallback() : "";
     }

     public static String getExtraInfo() {
        final AppConfig config = ConfigManager.getInstance().getConfig();
        return config != null ? config.getExtraInfo() : "";
     }

     public static String getSessionExpiry(){
         return ConfigManager.getInstance().getUserSession().getSessionExpiry();
     }

     public static void reset(){
         ConfigManager.getInstance().reset();
     }

     public static void setTitle(String title){
         ConfigManager.getInstance().getUserSession().setTitle(title);
     }
}
