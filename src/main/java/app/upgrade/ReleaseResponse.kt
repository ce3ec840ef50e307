/*
 * Release endpoint response whose data carries the descriptor payload.
 */
package app.upgrade

class ReleaseResponse : ApiResponse<ReleasePayload>()
