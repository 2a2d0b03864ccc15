/*
 * An Envelope with an untyped Object payload, used for the verify reply.
 */
package responses;

import app.payload.Envelope;

public class VerifyResponse extends Envelope<Object> {
}
