/*
 * Holds a report's results as data: each GeneratedSignalReport maps metric names to Quantity
 * values, and GeneratedReport gathers them and unions their metric names; toString hands the
 * report to ReportPropertiesGenerator.
 */
package com.tumblr.benchmark.reporting

import scala.collection.immutable.ListSet
import scala.collection.mutable.HashMap
import com.tumblr.benchmark.metrics.Quantity

class GeneratedReport(var name:String, var variables:HashMap[String,_]) {
  var signalReports:List[GeneratedSignalReport] = Nil
  var metricSet:ListSet[String] = ListSet()
    
  /**
   * Prepends, so signalReports lists the most recently added report first.
   */
  def addSignalReports(signalReport:GeneratedSignalReport) = {
    signalReports = signalReport :: signalReports
    metricSet ++= signalReport.metrics
  }
  
  override def toString = new ReportPropertiesGenerator(this).generate
}

class GeneratedSignalReport(var name:String, private var inOrderNames:ListSet[String] = ListSet(), var values:Map[String,Quantity] = Map()) {
  /**
   * A repeated name replaces its value but keeps its first position.
   */
  def addMetricValue(metricName:String, value:Quantity) = {
    values += metricName -> value
    inOrderNames += metricName
  }
  
  def metrics = inOrderNames.toList.reverse // reversed to get the order in which the names were added
  
  override def toString = "GeneratedSignalReport[name=%s][iON=%s, values=%s]".format(name, inOrderNames, values)
}
