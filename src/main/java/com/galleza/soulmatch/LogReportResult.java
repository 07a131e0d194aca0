/*
 * Empty result model for a log report request.
 */
package com.galleza.soulmatch;

import com.quavatro.ingkee.common.plugin.model.BaseModel;

public class LogReportResult extends BaseModel {
}
