/*
 * Renders a report as CSV: a header row of signal-metric names, then one row of values.
 */
package com.tumblr.benchmark.reporting

import scala.collection.mutable.StringBuilder

class ReportCSVGenerator(val report:GeneratedReport) {
  def generate(): String = {
    val sb = new StringBuilder
    
    for (signal <- report.signalReports;
         (metric, value) <- signal.values) { 
      sb.append(signal.name).append('-').append(metric).append(",") 
    }
    sb.append('\n')
    
    // Same iteration as the header loop, so values align with their columns; each cell ends in a
    // comma.
    for (signal <- report.signalReports;
         (metric, value) <- signal.values) { 
      sb.append(value.quantity).append(",") 
    }
    sb.toString
  }
}
