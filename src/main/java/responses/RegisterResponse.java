/*
 * An Envelope with an untyped Object payload, used for the register reply.
 */
package responses;

import app.payload.Envelope;

public class RegisterResponse extends Envelope<Object> {
}
