package transport;

import androidx.annotation.Nullable;

/** A callback which gets invoked on scheduling an event. */
public interface SchedulingCallback {

  void onSchedule(@Nullable Exception e);
}
