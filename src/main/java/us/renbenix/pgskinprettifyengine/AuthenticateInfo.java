/*
 * Holds authentication data as plain fields with getters and setters: platform name, secret, key,
 * a version string and two string lists. No validation is done and every value is stored as
 * passed.
 */
package us.renbenix.pgskinprettifyengine;

import java.util.List;

public class AuthenticateInfo {
    private String platform;//平台名称
    private List<String> units;
    private String secret;// 密钥
    private String genVer;
    private String key;
    private List<String> apps;

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public List<String> getUnits() {
        return units;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show up here too.
     */
    public void setUnits(List<String> units) {
        this.units = units;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public String getGenVer() {
        return genVer;
    }

    public void setGenVer(String genVer) {
        this.genVer = genVer;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public List<String> getApps() {
        return apps;
    }

    public void setApps(List<String> apps) {
        this.apps = apps;
    }
}
