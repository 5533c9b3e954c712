/*
 * Renders a GeneratedReport as plain text: a title bar padded with '=', one right-aligned line per
 * report variable, then a TextGrid table with a row per signal and a column per metric. TextGrid
 * keeps rows of string cells and the widest text seen in each column. writeCell always writes into
 * the last row, so newRow must come before a row's writes. The header row is left-justified and
 * data rows right-justified to those widths.
 */
package com.tumblr.benchmark.reporting

import scala.collection.mutable.ArrayBuffer
import com.tumblr.benchmark.util.StringUtilities

class ReportSummaryGenerator(val report : GeneratedReport) {

  def generate() : String = {
    // Signal names go in the first column, and the metric columns follow in reversed metricSet
    // order.
    val grid = new TextGrid("signalsPattern" :: report.metricSet.toList.reverse)
    for(signal <- report.signalReports.reverse) {
      grid.newRow()
      grid.writeCell("signalsPattern", signal.name)
      // A value key absent from metricSet makes the map lookup in writeCell throw.
      for((key,value) <- signal.values) {
        grid.writeCell(key, value.toString)
      }
    }
    val sb = new StringBuilder()
    sb ++= StringUtilities.ljust("[ " + report.name + " ]", grid.charWidth, "=") ++ "\n"
    for((key,value) <- report.variables) {
      sb ++= StringUtilities.rjust("     " + key, 25) ++ " -> " ++ value.toString ++ "\n"
    }
    if(report.variables.nonEmpty) sb ++= StringUtilities.ljust("", grid.charWidth, "-") ++ "\n"
    sb ++= grid.toString
    sb ++= StringUtilities.ljust("", grid.charWidth, "-")
    sb.toString()
  }

}

class TextGrid(val columnHeaders: Traversable[String]) {

  private val columnCount    = columnHeaders.size

  private var index = -1
  // Maps each header to its column position, in header order
  private val columnIndexMap : scala.collection.immutable.HashMap[String, Int] =
    scala.collection.immutable.HashMap(columnHeaders.map(hd => {index +=1; hd -> index}).toSeq: _*)

  private var columnWidthMap = scala.collection.immutable.HashMap[Int, Int]()

  var rows = ArrayBuffer[ArrayBuffer[String]]()
  newRow()
  columnHeaders.map(header => writeCell(header, header))

  def newRow() = {
    val row = ArrayBuffer[String]()
    row.appendAll(new com.tumblr.benchmark.metrics.ConstantArray[String]("", columnCount))
    rows.append(row)
  }

  def writeCell(header : String, text : String) {
    val headerIndex = columnIndexMap(header)
    // Widths only grow and headers count too, so a column is never narrower than its header.
    if(text.size > (columnWidthMap.getOrElse(headerIndex, 0))) {
      columnWidthMap += (headerIndex -> text.size)
    }
    rows.last(headerIndex) = text
  }

  def charWidth = {
    // Each column adds its width plus three separator spaces, less one overall: widths 5 and 8
    // give 13 + 6 - 1 = 18.
    columnWidthMap.values.sum + 3 * columnWidthMap.size - 1
  }

  def charHeight = {
    2 + rows.size
  }

  override def toString() : String = {
    val sb = new StringBuilder()

    var column = 0
    for(cell <- rows.head) {
      sb ++= com.tumblr.benchmark.util.StringUtilities.ljust(cell, columnWidthMap.getOrElse(column, 0)) ++ "   "
      column += 1
    }
    sb +='\n'
    sb ++= "-" * charWidth
    sb += '\n'

    for(row <- rows.tail) {
      column = 0
      for(cell <- row) {
        sb ++= com.tumblr.benchmark.util.StringUtilities.rjust(cell, columnWidthMap.getOrElse(column, 0)) ++ "   "
        column += 1
      }
      sb += '\n'
    }

    sb.toString()
  }

}
