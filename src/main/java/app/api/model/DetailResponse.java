/*
 * Response envelope whose payload type, Detail, declares no fields.
 */
package app.api.model;

import app.payload.Envelope;

public class DetailResponse extends Envelope<DetailResponse.Detail> {

    public class Detail {
    }

}
