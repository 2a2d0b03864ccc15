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
  private final Object lock;
  @Nullable private final RequestCoordinator parent;
  private volatile Request primary;
  private volatile Request thumb;

  @GuardedBy("requestLock")
  private RequestState primaryState = RequestState.CLEARED;

  @GuardedBy("requestLock")
  private RequestState thumbState = RequestState.CLEARED;

  public FallbackRequestCoordinator(Object lock, @Nullable RequestCoordinator parent) {
    this.lock = lock;
    this.parent = parent;
  }

  public void setRequests(Request primary, Request thumb) {
    this.primary = primary;
    this.thumb = thumb;
  }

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
      if (thumbState != RequestState.CLEARED) {
        thumbState = RequestState.CLEARED;
        thumb.clear();
      }
    }
  }

  @Override
  public void pause() {
    synchronized (lock) {
      if (primaryState == RequestState.RUNNING) {
        primaryState = RequestState.PAUSED;
        primary.pause();
      }
      if (thumbState == RequestState.RUNNING) {
        thumbState = RequestState.PAUSED;
        thumb.pause();
      }
    }
  }

  @Override
  public boolean isRunning() {
    synchronized (lock) {
      return primaryState == RequestState.RUNNING || thumbState == RequestState.RUNNING;
    }
  }

  @Override
  public boolean isComplete() {
    synchronized (lock) {
      return primaryState == RequestState.SUCCESS || thumbState == RequestState.SUCCESS;
    }
  }

  @Override
  public boolean isCleared() {
    synchronized (lock) {
      return primaryState == RequestState.CLEARED && thumbState == RequestState.CLEARED;
    }
  }

  @Override
  public boolean isEquivalentTo(Request request) {
    if (request instanceof FallbackRequestCoordinator) {
      FallbackRequestCoordinator other = (FallbackRequestCoordinator) request;
      return primary.isEquivalentTo(other.primary) && thumb.isEquivalentTo(other.thumb);
    }
    return false;
  }

  @Override
  public boolean canSetImage(Request request) {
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
      return parentCanNotifyStatusChange() && canNotifyWithThumb(request);
    }
  }

  @Override
  public boolean canNotifyCleared(Request request) {
    synchronized (lock) {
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
  private boolean canNotifyWithThumb(Request request) {
    if (primaryState != RequestState.FAILED) {
      return request.equals(primary);
    }
    return request.equals(thumb)
        && (thumbState == RequestState.SUCCESS || thumbState == RequestState.FAILED);
  }

  @Override
  public boolean isAnyResourceSet() {
    synchronized (lock) {
      return primary.isAnyResourceSet() || thumb.isAnyResourceSet();
    }
  }

  @Override
  public void onRequestSuccess(Request request) {
    synchronized (lock) {
      if (request.equals(primary)) {
        primaryState = RequestState.SUCCESS;
      } else if (request.equals(thumb)) {
        thumbState = RequestState.SUCCESS;
      }
      if (parent != null) {
        parent.onRequestSuccess(this);
      }
    }
  }

  @Override
  public void onRequestFailed(Request request) {
    synchronized (lock) {
      if (!request.equals(thumb)) {
        primaryState = RequestState.FAILED;
        if (thumbState != RequestState.RUNNING) {
          thumbState = RequestState.RUNNING;
          thumb.begin();
        }
        return;
      }
      thumbState = RequestState.FAILED;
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
