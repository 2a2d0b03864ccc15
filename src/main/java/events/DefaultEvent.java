package events;

/** An event with no fields. */
public class DefaultEvent extends BaseEvent {
}
