/*
 * An Envelope with an untyped Object payload, used for the consume reply.
 */
package responses;

import app.payload.Envelope;

public class ConsumeResponse extends Envelope<Object> {
}
