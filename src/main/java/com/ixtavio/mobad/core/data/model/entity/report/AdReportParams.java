package com.ixtavio.mobad.core.data.model.entity.report;

/**
 * Parameters a report delegate may use.
 */
public class AdReportParams {
}
