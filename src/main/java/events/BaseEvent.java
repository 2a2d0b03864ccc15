package events;

/** An event handed to the tracker: its fields as JSON. */
public abstract class BaseEvent implements Callback {
}
