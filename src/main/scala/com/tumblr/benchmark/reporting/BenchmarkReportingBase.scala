/*
 * Records timed intervals per named signal and derives rates and durations from them. statSignal
 * is the only writer: under a lock on signalMap it adds the name to signalSet and prepends a
 * Trace, so each history lists newest first.
 */
package com.tumblr.benchmark.reporting

import scala.collection.immutable.ListSet
import scala.collection.mutable.HashMap

case class Trace(start:Long, stop:Long, multiplier: Long = 1) {
  /**
   * Scaled events per second: start 0, stop 500000000 and multiplier 2 give 4.0, while equal start
   * and stop give Infinity.
   */
  def hertz = multiplier * (1000000000.0 / nanoseconds)
  def nanoseconds = stop - start
  /**
   * Integer division truncates, so 1999999 ns gives 1.
   */
  def milliseconds = nanoseconds / 1000000  
}

trait BenchmarkReportingBase {
  class SignalWithTrace(val signal:String, var trace:List[Trace] = Nil)
  
  var reportName = getClass().getSimpleName
  var planVariableMap = HashMap[String, Any]()
  
	val signalMap:HashMap[String, SignalWithTrace] = HashMap[String, SignalWithTrace]()
  private var signalSet:ListSet[String] = ListSet[String]()
  
  def statSignal(signal:String, start:Long, stop:Long, multiplier: Long = 1): Unit = {
  	signalMap.synchronized {
  	  signalSet = signalSet + signal
  	
  	  val history:SignalWithTrace = signalMap.getOrElseUpdate(signal, new SignalWithTrace(signal))
  	  history.trace = Trace(start, stop, multiplier) :: history.trace
  	}
  }
  
  def signalTrace(signal:String):Option[List[Trace]] = signalMap.get(signal).map(_.trace)
  
  def signals:ListSet[String] = signalSet
  
  def signalTraces:HashMap[String, SignalWithTrace] = signalMap
  
  def registerPlanVariable(name: String, value: Any): HashMap[String, Any] = {
    planVariableMap.synchronized {
      planVariableMap += (name -> value)
    }
  }
}
