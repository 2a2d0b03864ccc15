/*
 * Runs a primary request and, only after it fails, a fallback request, and presents the pair to a
 * parent coordinator as one request. All state changes happen under the lock passed in by the
 * caller. setRequests must run before begin, clear or pause. begin starts only the primary; a
 * primary failure in onRequestFailed starts the fallback instead of reporting upward. The parent
 * hears of a failure only when the fallback fails, and is told of success from either child.
 */
package app.request;

import androidx.annotation.GuardedBy;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.RequestCoordinator;

/**
 * A coordinator that can have a primary and a fallback request. The fallback request is only
 * attempted if the primary request fails.
 */
public final class FallbackRequestCoordinator implements RequestCoordinator, Request {
  /**
   * The caller's lock guards both state fields, even though the annotations name "requestLock".
   */
  private final Object lock;
  @Nullable private final RequestCoordinator parent;
  /**
   * Set by setRequests. The lifecycle methods call these without null checks.
   */
  private volatile Request primary;
  private volatile Request fallback;

  @GuardedBy("requestLock")
  private RequestState primaryState = RequestState.CLEARED;

  @GuardedBy("requestLock")
  private RequestState fallbackState = RequestState.CLEARED;

  public FallbackRequestCoordinator(Object lock, @Nullable RequestCoordinator parent) {
    this.lock = lock;
    this.parent = parent;
  }

  public void setRequests(Request primary, Request fallback) {
    this.primary = primary;
    this.fallback = fallback;
  }

  /**
   * Does nothing while the primary is already running. The fallback is never started here.
   */
  @Override
  public void begin() {
    synchronized (lock) {
      if (primaryState != RequestState.RUNNING) {
        primaryState = RequestState.RUNNING;
        primary.begin();
      }
    }
  }

  @Override
  public void clear() {
    synchronized (lock) {
      primaryState = RequestState.CLEARED;
      primary.clear();
      if (fallbackState != RequestState.CLEARED) {
        fallbackState = RequestState.CLEARED;
        fallback.clear();
      }
    }
  }

  @Override
  public void pause() {
    // Only children that are currently running are paused and marked PAUSED.
    synchronized (lock) {
      if (primaryState == RequestState.RUNNING) {
        primaryState = RequestState.PAUSED;
        primary.pause();
      }
      if (fallbackState == RequestState.RUNNING) {
        fallbackState = RequestState.PAUSED;
        fallback.pause();
      }
    }
  }

  @Override
  public boolean isRunning() {
    synchronized (lock) {
      // The pair is running if either child runs and complete if either succeeded. It counts as
      // cleared only when both are CLEARED.
      return primaryState == RequestState.RUNNING || fallbackState == RequestState.RUNNING;
    }
  }

  @Override
  public boolean isComplete() {
    synchronized (lock) {
      return primaryState == RequestState.SUCCESS || fallbackState == RequestState.SUCCESS;
    }
  }

  @Override
  public boolean isCleared() {
    synchronized (lock) {
      return primaryState == RequestState.CLEARED && fallbackState == RequestState.CLEARED;
    }
  }

  @Override
  public boolean isEquivalentTo(Request request) {
    // Matches only another coordinator of this type whose primary and fallback are each equivalent
    // to this one's.
    if (request instanceof FallbackRequestCoordinator) {
      FallbackRequestCoordinator other = (FallbackRequestCoordinator) request;
      return primary.isEquivalentTo(other.primary) && fallback.isEquivalentTo(other.fallback);
    }
    return false;
  }

  @Override
  public boolean canSetImage(Request request) {
    // Either child may set the image. Only the parent can refuse.
    synchronized (lock) {
      return parentCanSetImage();
    }
  }

  @GuardedBy("requestLock")
  private boolean parentCanSetImage() {
    return parent == null || parent.canSetImage(this);
  }

  @Override
  public boolean canNotifyStatusChanged(Request request) {
    synchronized (lock) {
      return parentCanNotifyStatusChange() && canNotifyWithFallback(request);
    }
  }

  @Override
  public boolean canNotifyCleared(Request request) {
    synchronized (lock) {
      // Clear notifications pass only for the primary.
      return parentCanNotifyCleared() && request.equals(primary);
    }
  }

  @GuardedBy("requestLock")
  private boolean parentCanNotifyCleared() {
    return parent == null || parent.canNotifyCleared(this);
  }

  @GuardedBy("requestLock")
  private boolean parentCanNotifyStatusChange() {
    return parent == null || parent.canNotifyStatusChanged(this);
  }

  @GuardedBy("requestLock")
  private boolean canNotifyWithFallback(Request request) {
    // Before the primary fails, only the primary may report status. After that, only the fallback
    // may, and only once it has succeeded or failed. For example, with the primary FAILED and the
    // fallback RUNNING, both children get false.
    if (primaryState != RequestState.FAILED) {
      return request.equals(primary);
    }
    return request.equals(fallback)
        && (fallbackState == RequestState.SUCCESS || fallbackState == RequestState.FAILED);
  }

  @Override
  public boolean isAnyResourceSet() {
    synchronized (lock) {
      return primary.isAnyResourceSet() || fallback.isAnyResourceSet();
    }
  }

  @Override
  public void onRequestSuccess(Request request) {
    synchronized (lock) {
      if (request.equals(primary)) {
        primaryState = RequestState.SUCCESS;
      } else if (request.equals(fallback)) {
        fallbackState = RequestState.SUCCESS;
      }
      if (parent != null) {
        parent.onRequestSuccess(this);
      }
    }
  }

  @Override
  public void onRequestFailed(Request request) {
    synchronized (lock) {
      // Any request other than the fallback counts as the primary. Its failure starts the fallback
      // unless it is already running, and returns without telling the parent.
      if (!request.equals(fallback)) {
        primaryState = RequestState.FAILED;
        if (fallbackState != RequestState.RUNNING) {
          fallbackState = RequestState.RUNNING;
          fallback.begin();
        }
        return;
      }
      fallbackState = RequestState.FAILED;
      if (parent != null) {
        parent.onRequestFailed(this);
      }
    }
  }

  @Override
  public RequestCoordinator getRoot() {
    synchronized (lock) {
      return parent != null ? parent.getRoot() : this;
    }
  }
}
