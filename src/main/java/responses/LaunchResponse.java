/*
 * An Envelope with an untyped Object payload, used for the launch reply.
 */
package responses;

import app.payload.Envelope;

public class LaunchResponse extends Envelope<Object> {
}
