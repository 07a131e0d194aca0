/*
 * Holds a MonitorConfig, a directory path and a package name. Builder fills the defaults from
 * DefaultConfig.Values and from the application held by ReportContext. create returns a config
 * built entirely from those defaults.
 */
package com.galleza.soulmatch;

import java.io.File;

public class ReportConfig {
  private String dirPath;
  private String packageName;
  private MonitorConfig imageSpec;

  public ReportConfig(MonitorConfig imageSpec, String dirPath, String packageName) {
    this.dirPath = dirPath;
    this.packageName = packageName;
    this.imageSpec = imageSpec;
  }

  public MonitorConfig getReporterConfig() {
    return imageSpec;
  }

  public String getDirPath() {
    return dirPath;
  }

  public String getPackageName2() {
    return packageName;
  }

  public static ReportConfig create() {
    return new Builder().build();
  }

  public static class Builder {
    private float ratio;
    private int width;
    private int height;
    private String dirPath;
    private String packageName;

    /**
     * ReportContext.init must have run before this, because the constructor reads the
     * application's cache directory and package name.
     */
    public Builder() {
      ratio = DefaultConfig.Values.getRatio();
      width = DefaultConfig.Values.width;
      height = DefaultConfig.Values.height;
      dirPath = ReportContext.getApplication().getCacheDir().getAbsolutePath() + File.separator + "koom";
      File file = new File(dirPath);
      // The default directory is created eagerly, even if setDirPath later replaces the path.
      if (!file.exists()) {
        file.mkdirs();
      }
      packageName = ReportContext.getApplication().getPackageName();
    }

    public Builder setRatio(float ratio) {
      this.ratio = ratio;
      return this;
    }

    public Builder setWidth(int width) {
      this.width = width;
      return this;
    }

    public Builder setDirPath(String path) {
      this.dirPath = path;
      return this;
    }

    public ReportConfig build() {
      // The height always comes from the DefaultConfig default, because Builder has no setter for
      // it.
      MonitorConfig spec = new MonitorConfig(ratio, width, height);
      return new ReportConfig(spec, dirPath, packageName);
    }
  }
}
