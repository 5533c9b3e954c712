package com.tumblr.benchmark.util

import com.twitter.concurrent.NamedPoolThreadFactory

import java.util.concurrent.{Executors, Semaphore, TimeUnit}
import java.util.concurrent.atomic.AtomicInteger

/**
 * Throttle that works like a leaky bucket.
 *
 * @param size number of permits
 * @param leakFrequency how often per second we leak permits back into the semaphore
 * @param multiple how many permits to take per operation (i.e for batching)
 */
class LeakySemaphore(size: Int, leakFrequency: Int=50, multiple: AtomicInteger = new AtomicInteger(1))
    extends Throttle {
  /**
   * Starts with no permits and is fair, so acquirers wait in arrival order until start() leaks
   * permits in.
   */
  val semaphore = new Semaphore(0, true)
  val executor = Executors.newScheduledThreadPool(1, new NamedPoolThreadFactory("throttle"))
  val leakSize = {
    // Integer division floored at 1: size 1000 at 50 Hz leaks 20 every 20 ms, about 1000 per
    // second.
    if (size / leakFrequency < 1) 1
    else size / leakFrequency
  }

  def start(): Unit = {
    val runnable = new Runnable {
      override def run = {
        val available = semaphore.availablePermits
        // Never fills past size; the last tick releases only the shortfall.
        if (available < size - leakSize)
          semaphore.release(leakSize)
        else
          semaphore.release(size - available)
      }
    }
    executor.scheduleAtFixedRate(runnable, 0, 1000 / leakFrequency, TimeUnit.MILLISECONDS)
  }

  /**
   * Changes permits per acquire, not the bucket size.
   */
  def rescale(size: Int) = {
    multiple.set(size)
  }

  def tryAcquire(time: Long, unit: TimeUnit) = {
    semaphore.tryAcquire(multiple.get(), time, unit)
  }

  def acquire(): Unit = {
    semaphore.acquire(multiple.get())
  }

  def shutdown(): Unit = {
    executor.shutdown()
  }
}
