/*
 * Defines a throttle that callers start, take permits from and shut down, plus a no-op throttle
 * that never blocks.
 */
package com.tumblr.benchmark.util

import java.util.concurrent.TimeUnit

trait Throttle {
  def start(): Unit
  def rescale(size: Int): Unit
  def tryAcquire(time: Long, unit: TimeUnit): Boolean
  def acquire(): Unit
  def shutdown(): Unit
}

object NoThrottle extends Throttle {
  def start() = {}
  def rescale(size: Int) = {}
  def shutdown() = {}
  def acquire() = {}
  /**
   * Always grants at once, so callers never wait or time out.
   */
  def tryAcquire(time: Long, unit: TimeUnit) = true // you may pass!
}
