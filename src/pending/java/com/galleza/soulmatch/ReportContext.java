/*
 * A process-wide holder for the Application, an activity tracker, the ReportConfig and a
 * VisibleChecker, all reached through static accessors. init must run before getApplication
 * returns non-null. setReportConfig must run before getImageSpec or any of the directory getters,
 * which otherwise dereference a null config. The directory paths are cached in static fields on
 * first use, so a later setReportConfig does not change them.
 */
package com.galleza.soulmatch;

import android.app.Application;

import java.io.File;

public class ReportContext {

  private static String hprofDir;
  private static String reportDir;
  private static String dirPath;

  private static ReportContext instance;

  private ReportContext() {
  }

  private static ReportContext instance() {
    // The lazy creation is unsynchronized, so the first call is expected to come from one thread.
    if (instance == null) {
      instance = new ReportContext();
    }
    return instance;
  }

  private Application application;
  private ActivityTracker activityTracker;

  public void attach(Application application) {
    this.application = application;
    this.activityTracker = new DefaultActivityTracker(application);
  }

  public static void init(Application application) {
    instance().attach(application);
  }

  public static Application getApplication() {
    return instance().application;
  }

  private ReportConfig reportConfig;

  public void applyReportConfig(ReportConfig config) {
    reportConfig = config;
  }

  public static void setReportConfig(ReportConfig config) {
    instance().applyReportConfig(config);
  }

  public static ReportConfig getReportConfig() {
    return instance().reportConfig;
  }

  public static MonitorConfig getImageSpec() {
    return instance().reportConfig.getReporterConfig();
  }

  public static String getDirPath() {
    if (dirPath != null) {
      return dirPath;
    }
    // The value is cached after the first call. For example, with dirPath /cache/koom the report
    // directory becomes /cache/koom/report.
    dirPath = instance().reportConfig.getDirPath();
    return dirPath;
  }

  public static String getReportDir() {
    if (reportDir != null) {
      return reportDir;
    }
    reportDir = getDirPath() + File.separator + "report";
    return reportDir;
  }

  public static String getHprofDir() {
    if (hprofDir != null) {
      return hprofDir;
    }
    hprofDir = getDirPath() + File.separator + "hprof";
    return hprofDir;
  }

  private VisibleChecker visibleChecker;
  public static ActivityTracker getActivityCallbacks() {
    return instance().activityTracker;
  }
  public static VisibleChecker getVisibleChecker() {
    // A DefaultVisibleChecker is created on first request.
    if (instance().visibleChecker != null) {
      return instance().visibleChecker;
    }
    instance().visibleChecker = new DefaultVisibleChecker();
    return instance().visibleChecker;
  }
}
