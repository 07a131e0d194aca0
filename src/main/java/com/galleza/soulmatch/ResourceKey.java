/*
 * Subclasses supply the name, key, directory and file, and isSameResource combines them to decide
 * whether two instances denote one resource.
 */
package com.galleza.soulmatch;

import java.io.File;

public abstract class ResourceKey {
    public static final File EMPTY_FILE = new File("");

    public abstract String getKey();

    public abstract String getName();

    public abstract int getType();

    public abstract File getDirectory();

    protected abstract File getFile();

    /**
     * 判断两个资源是否等价（同一资源）
     * 规则：
     * 一，名称相同（子类重写getName）
     * 二，满足各自条件之一：
     *  1.资源的文件路径相同（子类重写getFile）
     *  2.资源所存在的目录相同（子类重写getDirectory）并且key相同(子类重写getKey)
     */
    public boolean isSameResource(ResourceKey key) {
        if(!this.getName().equals(key.getName())){
            return false;
        }
        // An empty name or a directory equal to EMPTY_FILE on this side always yields false, even
        // when compared with itself.
        if(this.getName().equals("") || this.getDirectory().equals(EMPTY_FILE)){
            return false;
        }
        if(this.getFile().equals(key.getFile())){
            return true;
        }
        if(!this.getDirectory().equals(key.getDirectory())){
            return false;
        }
        String key1 = this.getKey();
        String key2 = key.getKey();
        // Keys count only when both are non-null, so two null keys in the same directory do not
        // match.
        if(key2 != null && key1 != null && key2.equals(key1)){
            return true;
        }
        return false;
    }
}
