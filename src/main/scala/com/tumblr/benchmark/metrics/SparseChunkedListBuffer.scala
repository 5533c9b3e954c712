/*
 * Holds run-length pairs of value and repeat count. apply walks the chunks subtracting counts, so
 * (a,2),(b,3) gives b at index 3, and an index at or past size throws.
 */
package com.tumblr.benchmark.metrics

import scala.collection.mutable.ListBuffer

class SparseChunkedListBuffer[A] {
  val chunks = new ListBuffer[(A,Int)]
  var chunkSumSize = 0

  def +=(entry: (A,Int)): SparseChunkedListBuffer[A] = {
    chunks += entry
    chunkSumSize += entry._2
    this
  }

  def apply(index: Int): A = {
    var remainingIndex = index
    for ( (value,count) <- chunks) {
      if (remainingIndex < count) {
        return value
      }
      remainingIndex -= count
    }
    throw new IndexOutOfBoundsException
  }

  def size: Int = chunkSumSize
}
