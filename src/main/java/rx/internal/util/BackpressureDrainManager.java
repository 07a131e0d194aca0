/*
 * Emits queued values to a consumer under backpressure, with the AtomicLong value as the
 * outstanding request count and Long.MAX_VALUE meaning unbounded. request adds to the count with a
 * compare-and-set loop capped at Long.MAX_VALUE and may trigger drain. drain lets one thread emit
 * at a time through the emitting flag, polling the callback until requests run out, the queue
 * empties or accept returns true, then subtracts what it emitted. Once terminated, drain calls
 * complete after the queue is empty.
 */
package rx.internal.util;

import java.util.concurrent.atomic.AtomicLong;

import rx.Producer;

public final class BackpressureDrainManager
  extends AtomicLong
  implements Producer
{
  private static final long serialVersionUID = 2826241102729529449L;
  final BackpressureQueueCallback actual;
  boolean emitting;
  Throwable exception;
  volatile boolean terminated;
  
  public BackpressureDrainManager(BackpressureQueueCallback actual)
  {
    this.actual = actual;
  }
  
  public boolean isTerminated()
  {
    return this.terminated;
  }
  
  public void terminate()
  {
    this.terminated = true;
  }
  
  /**
   * Only the first error is kept; calls after termination are ignored.
   */
  public void terminate(Throwable error)
  {
    if (!this.terminated)
    {
      this.exception = error;
      this.terminated = true;
    }
  }
  
  public void terminateAndDrain()
  {
    this.terminated = true;
    drain();
  }
  
  public void terminateAndDrain(Throwable error)
  {
    if (!this.terminated)
    {
      this.exception = error;
      this.terminated = true;
      drain();
    }
  }
  
  @Override
  public void request(long n)
  {
    if (n == 0L) {
      return;
    }
    long r;
    long u;
    boolean mayDrain;
    do
    {
      r = get();
      // only the request that lifts the count from zero (or makes it unbounded) drains
      mayDrain = r == 0L;
      // Already unbounded: nothing to add, and mayDrain stays false because r is not zero.
      if (r == Long.MAX_VALUE) {
        break;
      }
      if (n == Long.MAX_VALUE)
      {
        u = n;
        mayDrain = true;
      }
      else if (r > Long.MAX_VALUE - n)
      {
        // Caps at the maximum instead of overflowing, e.g. r = Long.MAX_VALUE - 5 and n = 10 gives
        // Long.MAX_VALUE.
        u = Long.MAX_VALUE;
      }
      else
      {
        u = r + n;
      }
    } while (!compareAndSet(r, u));
    if (mayDrain) {
      drain();
    }
  }
  
  public void drain()
  {
    boolean term;
    synchronized (this)
    {
      // Another thread is emitting; it rereads the count and the terminated flag under this lock
      // before it stops.
      if (this.emitting) {
        return;
      }
      this.emitting = true;
      term = this.terminated;
    }
    long n = get();
    boolean skipFinal = false;
    try
    {
      BackpressureQueueCallback callback = this.actual;
      for (;;)
      {
        int emitted = 0;
        while ((n > 0L) || (term))
        {
          Object value;
          // After termination the queue is still emptied first; complete runs only when peek finds
          // nothing, with exception null after a plain terminate.
          if (term)
          {
            value = callback.peek();
            if (value == null)
            {
              skipFinal = true;
              Throwable error = this.exception;
              callback.complete(error);
              return;
            }
            // Terminated with items left but no requests: stop and wait for more requests before
            // completing.
            if (n == 0L) {
              break;
            }
          }
          value = callback.poll();
          if (value == null) {
            break;
          }
          // A true result ends draining and leaves emitting set, so later drain calls return at
          // once.
          if (callback.accept(value))
          {
            skipFinal = true;
            return;
          }
          n -= 1L;
          emitted++;
        }
        synchronized (this)
        {
          term = this.terminated;
          boolean more = callback.peek() != null;
          // An unbounded count is never decremented; draining stops only when the queue is empty
          // and not terminated.
          if (get() == Long.MAX_VALUE)
          {
            if ((!more) && (!term))
            {
              skipFinal = true;
              this.emitting = false;
              return;
            }
            n = Long.MAX_VALUE;
          }
          else
          {
            // E.g. a count of 5 with 3 emitted leaves 2, and the loop goes on if items remain.
            n = addAndGet(-emitted);
            // Exit when no more can be emitted, unless terminated with an empty queue, which must
            // loop back to call complete.
            if (((n == 0L) || (!more)) && ((!term) || (more)))
            {
              skipFinal = true;
              this.emitting = false;
              return;
            }
          }
        }
      }
    }
    finally
    {
      // release the emitting flag when leaving through an exception
      if (!skipFinal) {
        synchronized (this)
        {
          this.emitting = false;
        }
      }
    }
  }
  
  public static abstract interface BackpressureQueueCallback
  {
    public abstract void complete(Throwable exception);
    
    public abstract boolean accept(Object value);
    
    public abstract Object peek();
    
    public abstract Object poll();
  }
}
