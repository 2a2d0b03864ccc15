/*
 * Runs a thumbnail request next to a full (primary) request and presents both to a parent
 * coordinator as one request. begin starts the thumbnail first and then the primary, all under the
 * caller's lock. Thumbnail outcomes stay local. Only the primary's success or failure reaches the
 * parent, and a primary success clears an unfinished thumbnail. The thumbnail may draw only until
 * the primary succeeds. The running, complete and cleared checks look at the primary alone.
 * setRequests must run before any lifecycle call.
 */
package app.request;

import androidx.annotation.GuardedBy;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.RequestCoordinator;

/**
 * A coordinator that manages a full request and a thumbnail request. The thumbnail request is
 * started first and is cleared once the full request succeeds.
 */
public class ThumbnailRequestCoordinator implements RequestCoordinator, Request {
  private final Object lock;
  @Nullable private final RequestCoordinator parent;
  private volatile Request primary;
  private volatile Request thumb;

  @GuardedBy("requestLock")
  private RequestState primaryState = RequestState.CLEARED;

  @GuardedBy("requestLock")
  private RequestState thumbState = RequestState.CLEARED;

  /**
   * True only while begin runs. clear resets it, so if clear happens during thumb.begin() on the
   * same thread (the monitor is reentrant), begin skips starting the primary.
   */
  @GuardedBy("requestLock")
  private boolean isBeginning;

  public ThumbnailRequestCoordinator(Object lock, @Nullable RequestCoordinator parent) {
    this.lock = lock;
    this.parent = parent;
  }

  public void setRequests(Request primary, Request thumb) {
    this.primary = primary;
    this.thumb = thumb;
  }

  @Override
  public boolean canSetImage(Request request) {
    synchronized (lock) {
      return parentCanSetImage() && (request.equals(primary) || primaryState != RequestState.SUCCESS);
    }
  }

  @GuardedBy("requestLock")
  private boolean parentCanSetImage() {
    return parent == null || parent.canSetImage(this);
  }

  @Override
  public boolean canNotifyStatusChanged(Request request) {
    synchronized (lock) {
      // Only the primary reports status, and only while neither child has set a resource. Once a
      // thumbnail is shown, the primary's status changes are held back.
      return parentCanNotifyStatusChange() && request.equals(primary) && !isAnyResourceSet();
    }
  }

  @Override
  public boolean canNotifyCleared(Request request) {
    synchronized (lock) {
      // Clear notifications pass for the primary unless it is paused.
      return parentCanNotifyCleared() && request.equals(primary) && primaryState != RequestState.PAUSED;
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

  @Override
  public boolean isAnyResourceSet() {
    synchronized (lock) {
      return thumb.isAnyResourceSet() || primary.isAnyResourceSet();
    }
  }

  @Override
  public void onRequestSuccess(Request request) {
    synchronized (lock) {
      if (request.equals(thumb)) {
        thumbState = RequestState.SUCCESS;
        return;
      }
      primaryState = RequestState.SUCCESS;
      if (parent != null) {
        parent.onRequestSuccess(this);
      }

      if (!isDone(thumbState)) {
        thumb.clear();
      }
    }
  }

  @Override
  public void onRequestFailed(Request request) {
    synchronized (lock) {
      // Any request other than the primary counts as the thumbnail, whose failure stays local.
      // Only a primary failure reaches the parent.
      if (!request.equals(primary)) {
        thumbState = RequestState.FAILED;
        return;
      }
      primaryState = RequestState.FAILED;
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

  @Override
  public void begin() {
    synchronized (lock) {
      isBeginning = true;
      try {
        if (primaryState != RequestState.SUCCESS && thumbState != RequestState.RUNNING) {
          thumbState = RequestState.RUNNING;
          thumb.begin();
        }

        if (isBeginning && primaryState != RequestState.RUNNING) {
          primaryState = RequestState.RUNNING;
          primary.begin();
        }
      } finally {
        isBeginning = false;
      }
    }
  }

  @Override
  public void clear() {
    synchronized (lock) {
      isBeginning = false;
      primaryState = RequestState.CLEARED;
      thumbState = RequestState.CLEARED;
      thumb.clear();
      primary.clear();
    }
  }

  @Override
  public void pause() {
    synchronized (lock) {
      if (!isDone(thumbState)) {
        thumbState = RequestState.PAUSED;
        thumb.pause();
      }
      if (!isDone(primaryState)) {
        primaryState = RequestState.PAUSED;
        primary.pause();
      }
    }
  }

  @Override
  public boolean isRunning() {
    synchronized (lock) {
      // A running thumbnail does not count. Only the primary's state is checked.
      return primaryState == RequestState.RUNNING;
    }
  }

  @Override
  public boolean isComplete() {
    synchronized (lock) {
      return primaryState == RequestState.SUCCESS;
    }
  }

  @Override
  public boolean isCleared() {
    synchronized (lock) {
      return primaryState == RequestState.CLEARED;
    }
  }

  /**
   * SUCCESS and FAILED count as finished. RUNNING, PAUSED and CLEARED do not.
   */
  private static boolean isDone(RequestState state) {
    return state == RequestState.SUCCESS || state == RequestState.FAILED;
  }

  @Override
  public boolean isEquivalentTo(Request request) {
    if (request instanceof ThumbnailRequestCoordinator) {
      ThumbnailRequestCoordinator other = (ThumbnailRequestCoordinator) request;
      return (primary == null
              ? other.primary == null
              : primary.isEquivalentTo(other.primary))
          && ((thumb == null
              ? other.thumb == null
              : thumb.isEquivalentTo(other.thumb)));
    }
    return false;
  }
}
